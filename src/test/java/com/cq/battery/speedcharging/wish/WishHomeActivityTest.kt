/*
 * Checks the wish home and wish list screens against the contents of WishStore. The tests add
 * WishItem objects built by wish and build the activity, then run pause and resume to make a
 * screen read the store again after a change. Clicks are checked through the intents the activity
 * shadow records.
 */
package com.cq.battery.speedcharging.wish

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.wish.WishItem
import app.ui.dialog.wish.WishStore
import com.cq.battery.speedcharging.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Top-level, so the writer tests in the same package share it. The vararg tags are copied into a
 * mutable list, and every wish gets the same written date.
 */
fun wish(id: Int, content: String, vararg tags: String) = WishItem().apply {
    this.id = id
    this.content = content
    this.tags = tags.toMutableList()
    // A fixed date lets the list row be checked as "写于2024-03-01 10:00" and the editor's date
    // field against the same string.
    date = "2024-03-01 10:00"
}

@RunWith(RobolectricTestRunner::class)
class WishHomeActivityTest {

    @Test
    fun showsTheNumberOfWishesAndOpensTheListAndTheWriter() {
        WishStore.addWish(wish(1, "去海边"))
        WishStore.addWish(wish(2, "学游泳"))
        val controller = Robolectric.buildActivity(WishHomeActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("2", activity.findViewById<TextView>(R.id.tv_number).text.toString())

        activity.findViewById<View>(R.id.tv_xyc).performClick()
        assertEquals(WishListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.tv_xy).performClick()
        assertEquals(WishWriteActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        WishStore.addWish(wish(3, "看极光"))
        // The count moves from 2 to 3 only after resume, which is where the screen is expected to
        // read the store again.
        controller.pause().resume()
        assertEquals("3", activity.findViewById<TextView>(R.id.tv_number).text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
class WishListActivityTest {

    @Test
    fun showsTheWishesOrTheEmptyViewAndOpensOneInTheWriter() {
        val controller = Robolectric.buildActivity(WishListActivity::class.java).setup()
        val activity = controller.get()
        // With no wishes stored, the empty view shows and the list is gone.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_empty).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rv_wish).visibility)

        WishStore.addWish(wish(1, "去海边", "旅行", "夏天"))
        controller.pause().resume()
        // Idling lets the adapter's update lay out rows; until then
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_empty).visibility)
        val row = activity.findViewById<RecyclerView>(R.id.rv_wish).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("去海边", row.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("写于2024-03-01 10:00", row.findViewById<TextView>(R.id.tv_date).text.toString())
        // The tag list nested in the row also has the id rv_wish, and searching from the row finds
        // it. Position 1 holds the second tag, so tag order is kept.
        val tags = row.findViewById<RecyclerView>(R.id.rv_wish)
        assertEquals("夏天", tags.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.tag_name).text.toString())

        row.performClick()
        val write = shadowOf(activity).nextStartedActivity
        // Building the writer from the intent the row click started gives edit mode, titled
        // "编辑心愿", filled with the wish's text.
        val writer = Robolectric.buildActivity(WishWriteActivity::class.java, write).setup().get()
        assertEquals("编辑心愿", writer.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("去海边", writer.findViewById<TextView>(R.id.et_content).text.toString())
    }
}
