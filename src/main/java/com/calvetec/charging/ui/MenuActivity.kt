/*
 * Presents a menu screen with a back arrow and two text entries, each leading to another screen.
 * Both entries go through ClickBinder rather than a plain listener. Each one starts its target and
 * then finishes this activity, so the menu does not stay on the back stack.
 */
package com.calvetec.charging.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.charging.history.ClickBinder
import app.charging.history.StatusBarHelper
import com.cq.battery.speedcharging.R
import com.gyf.immersionbar.ImmersionBar
import com.calvetec.charging.base.BaseActivity

class MenuActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_menu

    override fun initData() {

    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Sets light status bar text and icons, applied after the base class has set up its own
        // bar.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_com_title).apply {
            StatusBarHelper.fitTitleBar(this@MenuActivity, this)
        }

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }

        // Opens the charging screen. Finishing here means pressing back from there does not return
        // to this menu.
        ClickBinder.bind(findViewById<TextView>(R.id.tv_history), object : ClickBinder.OnClickListener {
            override fun onClick() {
                startActivity(Intent(this@MenuActivity, ChargingActivity::class.java))
                finish()
            }
        })

        ClickBinder.bind(findViewById<TextView>(R.id.tv_detail), object : ClickBinder.OnClickListener {
            override fun onClick() {
                startActivity(Intent(this@MenuActivity, BatteryInfoActivity::class.java))
                finish()
            }
        })
    }
}
