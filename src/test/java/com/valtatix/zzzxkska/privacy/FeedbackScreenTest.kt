/*
 * A Robolectric test that starts a local backend stub, types feedback into FeedbackActivity,
 * submits it, and waits until the activity finishes. It then checks that the stub received exactly
 * that text and that the thank-you toast appeared. The stub is shut down in finally, so it stops
 * even when an assertion fails.
 */
package com.valtatix.zzzxkska.privacy

import android.os.Looper
import android.widget.EditText
import android.view.View
import backend.stub.shutDown
import backend.stub.startBackend
import backend.stub.waitFor
import com.cq.battery.speedcharging.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackScreenTest {
    @Test
    fun submittedFeedbackReachesTheServer() {
        val stub = startBackend()
        try {
            val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
            activity.findViewById<EditText>(R.id.et_feedback).setText("充电动画有点卡")
            activity.findViewById<View>(R.id.tv_submit).performClick()
            // Idling runs the click's main-thread work. The request itself completes
            // asynchronously, so waitFor polls until the activity is finishing.
            shadowOf(Looper.getMainLooper()).idle()
            waitFor { activity.isFinishing }
            assertEquals(listOf("充电动画有点卡"), stub.feedback)
            assertEquals("反馈已提交，感谢您的意见", ShadowToast.getTextOfLatestToast())
        } finally {
            stub.shutDown()
        }
    }
}
