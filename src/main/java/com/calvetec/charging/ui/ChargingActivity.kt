/*
 * Shows a charging screen: the battery percent and a battery graphic, an estimated time until full
 * or until empty, an ad container, and a calendar grid for the current month with a count of this
 * month's charging history entries. Two observers on a BatteryViewModel share the percent field.
 * The battery observer stores each new reading, and the connection observer builds the time
 * estimate from the percent stored last. The calendar is built once in initView from the current
 * date.
 */
package com.calvetec.charging.ui

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.util.loadAd
import app.charging.history.StatusBarHelper
import app.charging.history.ClickBinder
import app.charging.history.DateUtils
import app.charging.history.SpUtils
import com.app.ui.BatteryView
import com.cq.battery.speedcharging.R
import com.ralvilio.feedback.BatteryViewModel
import com.calvetec.charging.base.BaseActivity
import com.ui.adapter.NumberAdapter
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class ChargingActivity : BaseActivity() {

    /**
     * A value of -1 means no battery reading has arrived yet. Because the batteryInfo observer
     * redraws only when a reading differs, the first reading other than -1 always updates the
     * views.
     */
    var percent = -1
    var connected = false
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<ConstraintLayout>(R.id.rl_top)
        StatusBarHelper.fitTitleBar(this, rlTop)
        StatusBarHelper.setLightMode(this, false)
        SpUtils.put("isFirst1", true)
        SpUtils.put("isFirst", true)
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_phono_info), object : ClickBinder.OnClickListener {
            override fun onClick() {
                startActivity(Intent(this@ChargingActivity, BatteryInfoActivity::class.java))
            }
        })
        // BatteryViewModel sets the connection state after the percent on every reading, so this
        // text is redrawn with the latest percent.
        viewModel.connectionState.observe(this) { state ->
            connected = state.isConnected
            // Both branches show 已充满 at 100%, so a full battery reads the same whether or not a
            // charger is connected.
            if (connected) {
                if (percent == 100) {
                    findViewById<TextView>(R.id.tv_time).text = "已充满"
                } else {
                    // The estimate assumes ten minutes per missing percent. At 70% this is 30 * 10
                    // / 60 = 5.0 hours, shown as 5小时0分钟.
                    findViewById<TextView>(R.id.tv_time).text =
                        "预计需要" + formatDuration((100 - percent) * 10f / 60) + "充满"
                }
            } else {
                if (percent == 100) {
                    findViewById<TextView>(R.id.tv_time).text = "已充满"
                } else {
                    // Remaining use is estimated at the same rate. At 70% it is 700 / 60 ≈ 11.67
                    // hours, shown as 11小时40分钟.
                    findViewById<TextView>(R.id.tv_time).text =
                        "预计可用" + formatDuration(percent * 10f / 60)
                }
            }
        }
        viewModel.batteryInfo.observe(this) { info ->
            if (percent != info.percent) {
                percent = info.percent
                findViewById<TextView>(R.id.tv_percent).text = "$percent%"
                findViewById<BatteryView>(R.id.battery3).setProgress(percent)
            }
        }
        val ad = findViewById<FrameLayout>(R.id.fl_a_conta)
        loadAd(ad)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        // Seven columns, one per weekday, so that the leading -1 cells built below line the first
        // day up under its weekday.
        recycleView.layoutManager = GridLayoutManager(this, 7)
        val adapter = NumberAdapter()
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter


        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        // Counts entries from the charging history whose year and month, formatted as yyyyMM,
        // equal those of the current time.
        findViewById<TextView>(R.id.tv_month).text =
            "${currentMonth}月健康充电${DateUtils.loadHistory().count { DateUtils.formatMillis(it, "yyyyMM") == DateUtils.formatMillis(calendar.timeInMillis, "yyyyMM") }}天"

        val maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        val firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK) // 日历中的第一天的星期，例如：星期日，返回值为1，星期一为2，星期二为3依次类推

        val data = arrayListOf<Int>()
        // 月初第一天之前的空白格，用 -1 占位
        for (i in 0..firstDayOfMonth - 1) {
            // The loop skips i = 0, so firstDayOfMonth - 1 blanks come before day 1 in a
            // Sunday-first grid. A month starting on Wednesday (4) gets three -1 cells, and with
            // 31 days the list holds 34 items.
            if (i > 0) data.add(-1)
        }
        for (day in 1..maxDayOfMonth) {
            data.add(day)
        }
        adapter.setList(data)

    }

    fun formatDuration(hours: Float): String {
        val hour = hours.toInt()
        // abs drops the sign of a negative input. Example: 1.75 hours gives 1小时45分钟, and the
        // minutes are rounded, so a float just under a whole minute keeps it.
        return "${abs(hour)}小时${abs(Math.round((hours - hour) * 60))}分钟"
    }

    override fun getLayoutId() = R.layout.activity_charing
}
