package com.data.bean

/** Posted on EventBus when the user has logged in. */
class LoginEvent(val type: String)
