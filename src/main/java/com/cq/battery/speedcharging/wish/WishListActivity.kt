/*
 * Lists stored wishes in a vertical RecyclerView through WishAdapter, or shows the ll_empty view
 * when loadWishes() returns nothing. initView only sets up the title bar and back button. All list
 * content is built in onResume, and tapping a row opens WishWriteActivity with that row's
 * WishItem.
 */
package com.cq.battery.speedcharging.wish

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.wish.WishItem
import app.ui.dialog.wish.WishStore.loadWishes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity

class WishListActivity : BaseActivity() {

    var adapter: WishAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_wish_list
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // The layout manager and adapter are rebuilt on every resume, so the list always shows the
        // current result of loadWishes() after returning from the write screen.
        findViewById<RecyclerView>(R.id.rv_wish).layoutManager = LinearLayoutManager(
            this@WishListActivity,
            LinearLayoutManager.VERTICAL,
            false
        )
        adapter = WishAdapter(this@WishListActivity)
        findViewById<RecyclerView>(R.id.rv_wish).adapter = adapter
        // loadWishes() is called once for this check and again for the data. With zero wishes the
        // RecyclerView is hidden and the newly created adapter is left without data.
        if (loadWishes().size > 0) {
            findViewById<RecyclerView>(R.id.rv_wish).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            adapter?.setNewData(loadWishes())
        } else {
            findViewById<RecyclerView>(R.id.rv_wish).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        }
        // The listener is attached again on each resume because the adapter it belongs to is
        // created anew above. The callback's own adapter parameter is the clicked adapter, and its
        // item at position is cast to WishItem.
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                WishWriteActivity.start(
                    this@WishListActivity,
                    adapter.getItem(position) as WishItem
                )

            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        app.charging.history.StatusBarHelper.fitTitleBar(this, findViewById(R.id.rl_write_top))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
