package backend.stub

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts the backend stand-in on a free loopback port and points the app's services at it. */
fun startBackend(data: String = File(DEFAULT_DATA).readText()): BackendStub {
    val stub = BackendStub(data)
    // start() returns the port it bound. The app's services read the base address from this system
    // property.
    System.setProperty("app.base.url", "http://127.0.0.1:${stub.start()}/")
    return stub
}

/**
 * Clearing the property stops later tests from reaching a stub that is no longer running.
 */
fun BackendStub.shutDown() {
    stop()
    System.clearProperty("app.base.url")
}

/** Runs the main looper until [done] holds (requests answer on other threads), at most 10 s. */
fun waitFor(done: () -> Boolean) {
    // Polls every 20 ms for up to 10 s, idling the main looper each time so callbacks posted from
    // request threads run.
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
