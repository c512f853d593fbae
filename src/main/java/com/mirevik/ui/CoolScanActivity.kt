/*
 * Builds a scan screen that lists the user's non-system installed apps and a fixed set of hardware
 * labels, each in its own RecyclerView. initView wires the back and start buttons, and initData
 * fills both lists. A count animation then runs to a random figure derived from the app count.
 * When it ends, the start button is shown and the scan Lottie animation pauses; tapping start
 * opens CoolingActivity and closes this screen.
 */
package com.mirevik.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.calvetec.charging.ui.CoolingActivity
import com.app.ui.AnimatedNumberView
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import com.appdata.model.AppIconItem
import com.appdata.model.AppLabelItem

import app.charging.history.ClickBinder
import app.charging.history.SpUtils
import app.charging.history.StatusBarHelper

import kotlin.random.Random

class CoolScanActivity : BaseActivity() {

    /**
     * Filled by loadInstalledApps and passed as-is to appAdapter.
     */
    private var appList: MutableList<AppIconItem> = mutableListOf()
    /**
     * Both adapters are created lazily, on first use in initData.
     */
    private val appAdapter by lazy { AppIconAdapter(this) }
    private val unitAdapter by lazy { AppLabelAdapter(this) }

    override fun getLayoutId(): Int {
        return 2131492895
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 统一顶部标题栏
        val titleBar = findViewById<android.widget.RelativeLayout>(R.id.rl_com_title)
        StatusBarHelper.fitTitleBar(this, titleBar)

        // Writes this flag each time the screen is set up.
        SpUtils.put("isFirst1", true)


        // 返回按钮
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }

        // 开始按钮
        val tvStart = findViewById<TextView>(R.id.tv_start)
        ClickBinder.bind(tvStart, object : ClickBinder.OnClickListener {
            override fun onClick() {
                startActivity(Intent(this@CoolScanActivity, CoolingActivity::class.java))
                // Set before finish so the caller receives result code 301.
                setResult(301)
                finish()
            }
        })
    }




    fun loadUnitList() {
        val items = mutableListOf<AppLabelItem>()
        items.add(AppLabelItem("CPU", 2131558441))
        items.add(AppLabelItem("GPU", 2131558464))
        items.add(AppLabelItem("电池", 2131558427))
        items.add(AppLabelItem("RAM", 2131558483))
        items.add(AppLabelItem("GPS", 2131558463))
        items.add(AppLabelItem("蓝牙", 2131558435))
        items.add(AppLabelItem("WiFi", 2131558504))
        items.add(AppLabelItem("屏幕", 2131558485))

        val ry = findViewById<RecyclerView>(R.id.ry_unit)
        ry.adapter = unitAdapter
        unitAdapter.setList(items)
    }

    override fun initData() {
        loadInstalledApps()
        loadUnitList()
    }

    /**
     * Queries the package manager, keeps non-system apps with a usable icon and label, and fills
     * the app list, the count text and the count animation.
     */
    fun loadInstalledApps() {
        val pm = packageManager
        // MATCH_UNINSTALLED_PACKAGES also returns apps that were uninstalled but kept their data.
        val packages = pm.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES)
        packages.forEach { info ->
            // 过滤系统应用
            if (info.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                val label = info.loadLabel(pm).toString()
                val packageName = info.packageName
                val icon = info.loadIcon(pm)

                // The listed package names are skipped.
                if ("com.cq.battery.speedcharging" == packageName || "com.cmic.mmnes" == packageName || "com.cq.battery.speedcharging" == packageName) {
                    return@forEach
                }

                // 确保应用有图标和名称
                if (icon != null && label.isNotEmpty()) {
                    appList.add(AppIconItem(label, packageName, icon, false))
                }
            }
        }


        val ry = findViewById<RecyclerView>(R.id.ry_app)
        ry.adapter = appAdapter
        appAdapter.setList(appList)

        findViewById<TextView>(R.id.tv_app_size).text = "${appList.size}个应用正在导致发热"

        // 设置动画数字
        val minNum = appList.size / 2
        val maxNum = (appList.size / 10.0 * 7).toInt()
        // floor(0.7n) is never below floor(n/2), so maxNum + 1 always exceeds minNum and nextInt
        // does not throw.
        val random = Random.nextInt(minNum, maxNum + 1)
        findViewById<AnimatedNumberView>(R.id.natv_phone_cool).setDuration(4000L)
        findViewById<AnimatedNumberView>(R.id.natv_phone_cool).animateNumber("1", "$random")
        findViewById<AnimatedNumberView>(R.id.natv_phone_cool).setOnEndListener(object:
            AnimatedNumberView.OnEndListener{
            override fun onEnd() {
                // The listener can fire after the activity starts finishing, so view updates are
                // skipped then.
                if (isFinishing) return
                // The start button appears only after the count animation ends.
                findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lav_scan).pauseAnimation()
            }
        })
    }

}
