package com.event.message

/** A message posted on the EventBus ("show", "notifi"). */
class EventMessage private constructor(val message: String) {
    companion object {
        /**
         * Builds a new message on every call, and Java can call it statically.
         */
        @JvmStatic
        fun getInstance(message: String) = EventMessage(message)
    }
}
