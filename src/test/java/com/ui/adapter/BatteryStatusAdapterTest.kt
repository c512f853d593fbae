/*
 * Builds a RecyclerView in a bare activity and gives BatteryStatusAdapter four DetectItem rows. It
 * then forces a measure and layout so the view holders exist, and reads their texts.
 */
package com.ui.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.bean.DetectItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BatteryStatusAdapterTest {

    @Test
    fun rowsForSpeedUpPowerSavingAndCoolingAndTheAdSlot() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = BatteryStatusAdapter().apply {
            // The first item has type 1 and the next three have type 2 with values 2, 3 and 11.
            // The test expects them as the speed-up, power-saving and cooling rows, in that order.
            setList(listOf(DetectItem(1), DetectItem(2, 2), DetectItem(2, 3), DetectItem(2, 11)))
        }
        // Without a fixed size and a layout pass no holders are bound, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        assertEquals(1, list.findViewHolderForAdapterPosition(0)!!.itemViewType)
        fun text(position: Int, id: Int) =
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
        // Descriptions are regexes because the numbers in them vary; they fix only how many digits
        // appear.
        val rows = listOf(
            Triple("手机加速", "立即加速", "内存被占用\\d{3}MB，拖慢手机"),
            Triple("一键省电", "立即处理", "\\d个应用正在耗电"),
            Triple("电池降温", "立即降温", "警告！手机温度\\d{2}°C，请尽快降温")
        )
        // Rows are checked from position 1, after the type-1 row at position 0.
        rows.forEachIndexed { i, (title, button, description) ->
            assertEquals(title, text(i + 1, 2131296985))
            assertEquals(button, text(i + 1, 2131296909))
            assertTrue(text(i + 1, 2131296918).matches(Regex(description)))
        }
    }
}
