/*
 * Shows a diary screen for the single date held in date, with buttons to go back, open the
 * calendar, or start a new entry. The calendar and write actions both run inside the
 * loadInterstitialAd callback rather than directly on click. initView wires the listeners, and
 * initData fills the three date labels from the same array.
 */
package com.valtatix.zzzxkska.nbjfks

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.ad.util.loadInterstitialAd
import app.charging.history.ClickBinder
import app.charging.history.DateUtils
import app.charging.history.StatusBarHelper
import appkit.module.diary.record.data.DiaryDao
import app.charging.history.DateUtils.defaultDate
import appkit.module.diary.record.bean.DiaryBean
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity

class DiaryActivity : BaseActivity() {

    // 年、月、日
    private var date: IntArray? = defaultDate()

    override fun getLayoutId(): Int = R.layout.activity_diary

    override fun initView(savedInstanceState: Bundle?) {
        // 顶部栏
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_diary_top))

        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // 进入日历
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_cal)) {
            loadInterstitialAd {
                val intent = Intent(this, DiaryCalendarActivity::class.java)
                startActivity(intent)
            }
        }

        // 写日记
        ClickBinder.bind(findViewById<TextView>(R.id.tv_write_rj)) {

            loadInterstitialAd {
                // contentEquals compares array contents, since == on IntArray compares references
                // only.
                val list = DiaryDao.list().filter { it.date.contentEquals(date) }
                // With four entries already on this date a fifth may be written; with five, the
                // toast shows instead.
                if (list.size >= 5) {
                    Toast.makeText(this, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                    // Leaves only the callback, so no edit screen opens.
                    return@loadInterstitialAd
                }
                // 跳详情页创建新日记
                DiaryEditActivity.start(this, DiaryBean(date = date))
            }
        }
    }

    override fun initData() {
        // For month 3 and day 7 this shows "3/7日".
        findViewById<TextView>(R.id.tv_date).text = "${date!![1]}/${date!![2]}日"
        findViewById<TextView>(R.id.tv_week).text = DateUtils.getWeekDay(date!![0], date!![1], date!![2])
        findViewById<TextView>(R.id.tv_nyr).text = "${date!![0]}年${date!![1]}月${date!![2]}日"
    }
}
