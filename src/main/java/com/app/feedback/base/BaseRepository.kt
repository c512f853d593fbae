package com.app.feedback.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** ViewModel base: runs a request block on the main thread within the ViewModel's scope. */
open class BaseRepository : ViewModel() {

    fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still ends when the ViewModel is cleared.
            // Other failures are only printed.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
