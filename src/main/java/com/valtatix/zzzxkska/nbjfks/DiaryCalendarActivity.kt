/*
 * Shows a month calendar and, below it, the diary entries for the selected day, and opens the
 * editor to add or change an entry. selectedDate is shared state: the calendar's single-choose
 * listener overwrites it, and loadDiaries filters DiaryDao.list() against it before pushing the
 * result into the adapter built in initView. The editor reports changes back through
 * onDiaryChanged, which reloads the list and redraws the calendar. The header text follows the
 * calendar's paging, not the selected day.
 */
package com.valtatix.zzzxkska.nbjfks

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.util.loadAd
import app.ad.util.loadInterstitialAd
import appkit.module.diary.record.bean.DiaryBean
import appkit.module.diary.record.listener.DiaryChangeListener
import app.charging.history.DateUtils
import appkit.module.diary.record.data.DiaryDao
import app.charging.history.StatusBarHelper
import app.charging.history.ClickBinder
import app.charging.history.SpUtils
import com.cq.battery.speedcharging.R
import com.valtatix.zzzxkska.nbjfks.bvnxks.CalendarView
import com.valtatix.zzzxkska.nbjfks.gudfi.DiaryAdapter
import com.calvetec.charging.base.BaseActivity
import java.util.Arrays
import kotlinx.android.synthetic.main.activity_diary_calendar.*

/*记事本日历*/
class DiaryCalendarActivity : BaseActivity(),DiaryChangeListener {

    // initView sets "isFirst4" to true, so loadAd runs on the first resume after each creation,
    // and clearing the flag here skips it on later resumes.
    override fun onResume() {
        super.onResume()
        if (SpUtils.getBoolean("isFirst4")){
            SpUtils.put("isFirst4",false)
            loadAd(findViewById(R.id.fl_a_container))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_diary_calendar
    }

    override fun onDiaryChanged(status: String) {
        // The list is reloaded from storage first, then the calendar is refreshed so it redraws
        // after the edit.
        loadDiaries()
        calendarView.refresh()
    }

    override fun initData() {
        // selectedDate holds year, month and day at indices 0, 1 and 2, so the header shows the
        // year and month of the starting date.
        tv_solar.text = "${selectedDate!![0]}年${selectedDate!![1]}月"
        findViewById<CalendarView>(R.id.calendarView).run {
            val year =
                selectedDate!![0]
            val month =
                selectedDate!![1]
            val day = selectedDate!![2]
            // CalendarView receives dot-separated strings built from the stored numbers without
            // padding.
            setYearMonth("$year.$month")
            setYearMonthDay("$year.$month.$day")
            refresh()
            loadDiaries()
            // Choosing a day replaces selectedDate with the chosen date's ymd array, so any entry
            // added afterwards carries that day.
            setOnSingleChooseListener { _, date ->
                selectedDate = date.ymd
                this@DiaryCalendarActivity.loadDiaries()
            }
            setOnPagerChangeListener { position, date ->
                Log.e("position", position.toString())
                // Paging only rewrites the header; selectedDate and the list keep their previous
                // values.
                tv_solar.text = "${date!![0]}年${date[1]}月"
            }
        }
    }

    private var selectedDate: IntArray? = DateUtils.defaultDate()
    private var adapter: DiaryAdapter? = null
    private var diaries: List<DiaryBean>? = null

    // Keeps only the entries written on the selected day
    private fun loadDiaries() {
        // Arrays.equals compares the IntArray contents element by element, because two separate
        // arrays are never equal by reference.
        diaries = DiaryDao.list().filter { Arrays.equals(it.date, selectedDate!!) }
        if (!diaries.isNullOrEmpty()) {
            rcv_diary.visibility = View.VISIBLE
        }
        // While adapter is still null, the ?. call skips the update and the filtered list is kept
        // only in diaries.
        adapter?.setNewData(diaries as MutableList<DiaryBean>)
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarHelper.fitTitleBar(this,rl_calendar_top)
        StatusBarHelper.setLightMode(this, true)

        SpUtils.put("isFirst4",true)
        iv_back.setOnClickListener {
            finish()
        }
        ClickBinder.bind(iv_left) {
            loadInterstitialAd(this) {}
            calendarView.previousPage()
        }
        ClickBinder.bind(iv_right) {
            loadInterstitialAd(this) {}
            calendarView.nextPage()
        }
        ClickBinder.bind(iv_add) {
            // The count comes from the entries loaded for selectedDate, so once a day has five
            // entries the toast is shown and no editor opens.
            if (!diaries.isNullOrEmpty()&& diaries!!.size>=5) {
                Toast.makeText(this, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                return@bind
            }

            loadInterstitialAd(this){
                // The new DiaryBean takes selectedDate as its date, so once onDiaryChanged
                // reloads, it is listed under that day.
                DiaryEditActivity.start(this, DiaryBean(date = selectedDate), this)

            }
        }
        val layoutManager =
            object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false  // 禁止垂直滚动
                }
            }
        rcv_diary.layoutManager = layoutManager
        adapter = DiaryAdapter()
        rcv_diary.adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            loadInterstitialAd(this){
                // position indexes diaries, which is the same list last handed to setNewData.
                DiaryEditActivity.start(this, diaries!![position], this)
            }
        }
    }
}
