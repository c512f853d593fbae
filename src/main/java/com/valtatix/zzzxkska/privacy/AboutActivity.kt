/*
 * About screen: passes the top bar to StatusBarHelper.fitTitleBar, closes on the back icon and
 * shows the app version name after "V ".
 */
package com.valtatix.zzzxkska.privacy

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.charging.history.AppInfo
import app.charging.history.StatusBarHelper
import com.calvetec.charging.base.BaseActivity
import com.cq.battery.speedcharging.R

/** Shows the app's name and version. */
class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_about_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_about_version).text = "V " + AppInfo.getAppVersionName()
    }
}
