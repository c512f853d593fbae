/*
 * Entry screen for wishes. It shows how many wishes loadWishes() returns and offers two buttons:
 * one opens WishListActivity and the other opens WishWriteActivity. The count is set in onResume
 * rather than initView, so it reflects any wish added on those screens once the user comes back.
 */
package com.cq.battery.speedcharging.wish

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.charging.history.ClickBinder
import app.ui.dialog.wish.WishItem
import app.ui.dialog.wish.WishStore.loadWishes
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import org.jetbrains.anko.startActivity

class WishHomeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wish_home
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_number).text = loadWishes().size.toString()
    }

    override fun initView(savedInstanceState: Bundle?) {
        app.charging.history.StatusBarHelper.fitTitleBar(this@WishHomeActivity, findViewById(R.id.rl_top))
        app.charging.history.StatusBarHelper.setLightMode(this@WishHomeActivity)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        ClickBinder.bind(findViewById(R.id.tv_xyc), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 跳转到 WishListActivity 页面
                this@WishHomeActivity.startActivity<WishListActivity>()
            }
        })
        // Passes a new WishItem, so the write screen starts from a fresh item rather than one
        // taken from the stored list.
        ClickBinder.bind(findViewById(R.id.tv_xy), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 跳转到 WishWriteActivity 页面
                WishWriteActivity.start(this@WishHomeActivity, WishItem())
            }
        })
    }
}
