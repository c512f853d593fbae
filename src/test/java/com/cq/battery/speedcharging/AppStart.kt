package com.cq.battery.speedcharging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Looper
import backend.stub.BackendStub
import com.ralvilio.feedback.sendBattery
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app as a phone would, in Robolectric: the backend stand-in up on -Dbackend.port (8080),
 * a battery reading from the stand-in device, then the launcher. Saves what it shows to
 * target/home.png (and an open dialog to target/home-dialog.png). Left out of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val backend = BackendStub()
        val port = backend.start(System.getProperty("backend.port", "8080").toInt())
        System.setProperty("app.base.url", "http://127.0.0.1:$port/")
        // Sent before launch: the sticky broadcast is already there when the launcher first looks
        // at the battery.
        sendBattery(76, plugged = BatteryManager.BATTERY_PLUGGED_USB)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // About two seconds in all. Each round moves the paused main looper on 20 ms and also
        // sleeps 20 ms of real time, so work on other threads can post back.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        save(activity.window.decorView, "target/home.png")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { save(it.window!!.decorView, "target/home-dialog.png") }
        backend.stop()
    }

    private fun save(view: android.view.View, path: String) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value 100 has no effect.
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $path")
    }
}
