/*
 * Creates or edits one wish item. The caller passes the item in through the static slot set by
 * start(). initView wires up the tag list, the completion radio group, the completion-date picker,
 * and the delete and save buttons. initData then fills the views, using new mode when the item's
 * id is 0 and edit mode otherwise. User edits build up in the activity's fields and are copied
 * back onto that same WishItem by submitWish, which adds it to or updates it in WishStore and
 * closes the screen.
 */
package com.cq.battery.speedcharging.wish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.cq.battery.speedcharging.R
import com.cq.battery.speedcharging.ui.wish.TagAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.calvetec.charging.base.BaseActivity
import app.charging.history.ClickBinder
import app.charging.history.DateUtils
import app.charging.history.SpUtils
import app.charging.history.ToastUtils
import app.charging.history.StatusBarHelper
import app.ui.dialog.wish.DateSelectDialog
import app.recipe.ConfirmDialog
import app.ui.dialog.wish.TagDialog
import app.ui.dialog.wish.WishItem
import app.ui.dialog.wish.WishStore
import java.text.SimpleDateFormat

class WishWriteActivity : BaseActivity() {
    private var tagAdapter: TagAdapter? = null
    /**
     * Mirrors the radio group, and decides whether submitWish stores the picked year, month and
     * day or zeros.
     */
    private var isCompleted = false
    private var isEditMode = false
    /**
     * In new mode this is derived from the saved counter in initData; in edit mode it is the
     * item's own id.
     */
    private var wishId = 0
    private val tags = mutableListOf<String>()
    private var dateText = ""
    private var content: String? = ""
    /**
     * These hold the picker's state; initData seeds them from the item or from defaultDate before
     * any dialog opens.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    companion object {
        /**
         * Static slot handed over by start(); the activity reads and mutates this same object. A
         * screen recreated after the process was gone takes it back from its saved state.
         */
        private var currentWish: WishItem? = null

        /**
         * Only the reference is stored, so submitWish writes its changes onto the caller's object
         * as well as into WishStore.
         */
        fun start(activity: Activity, wishBean: WishItem) {
            currentWish = wishBean
            activity.startActivity(Intent(activity, WishWriteActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_wish_write

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the item is serialized, under the key "wish"; the field values the user has changed
        // on this screen are not part of the bundle.
        outState.putString("wish", Gson().toJson(currentWish))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only runs when there is a saved bundle, and it replaces the static slot with a
        // deserialized copy of the item.
        savedInstanceState?.getString("wish")?.let { currentWish = Gson().fromJson(it, WishItem::class.java) }
        val topBar = findViewById<RelativeLayout>(R.id.rl_write_top)
        StatusBarHelper.fitTitleBar(this, topBar)

        findViewById<RecyclerView>(R.id.rv_tag).run {
            layoutManager = FlexboxLayoutManager(this@WishWriteActivity)
            tagAdapter = TagAdapter(this@WishWriteActivity, 1)
            adapter = tagAdapter
        }
        // The "add" entry is a placeholder that the adapter shows as the add button. submitWish
        // removes it before the list is stored on the item.
        tags.add("add")
        tagAdapter?.setNewData(tags)
        tagAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.tag -> {
                        // 添加标签
                        if (tags[position] == "add") {
                            val dialog = TagDialog(this@WishWriteActivity)
                            dialog.setOnSaveListener(object : TagDialog.OnSaveListener {
                                override fun onSave(tagName: String) {
                                    // Inserting at index 0 keeps the placeholder last. For
                                    // example, [add] becomes [A, add], and then [B, A, add].
                                    tags.add(0, tagName)
                                    tagAdapter?.notifyDataSetChanged()
                                }
                            })
                            dialog.show()
                        }
                    }

                    R.id.delete -> {
                        // 删除标签
                        tagAdapter?.removeAt(position)
                    }
                }
            }

        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Shows or hides the completion-time row and keeps isCompleted in step with the checked
        // button.
        findViewById<RadioGroup>(R.id.rg_complete).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    R.id.tv_yes -> {
                        // 是
                        findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.VISIBLE
                        isCompleted = true
                    }

                    R.id.tv_no -> {
                        findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.GONE
                        isCompleted = false
                    }
                }
            }
        })

        val completeTime = findViewById<TextView>(R.id.tv_complete_time)
        ClickBinder.bind(completeTime, object : ClickBinder.OnClickListener {
            override fun onClick() {
                // The dialog opens on the fields' current values, so it starts from the last
                // picked or loaded date.
                val dialog = DateSelectDialog(this@WishWriteActivity, year, month, day)
                dialog.setOnDateSetListener(object : DateSelectDialog.OnDateSetListener {
                    override fun onDateSet(year: Int, month: Int, day: Int) {
                        this@WishWriteActivity.year = year
                        this@WishWriteActivity.month = month
                        this@WishWriteActivity.day = day
                        run {
                            // The parts are joined unpadded, so year 2000, month 3, day 7 reads
                            // "2000-3-7".
                            val completeTimeText = year.toString() + "-" + month + "-" + day
                            completeTime.text = completeTimeText
                        }
                    }
                })
                dialog.show()
            }
        })

        val delete = findViewById<TextView>(R.id.tv_delete)
        ClickBinder.bind(delete, object : ClickBinder.OnClickListener {
            override fun onClick() {
                val dialog = ConfirmDialog(this@WishWriteActivity)
                dialog.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                    override fun onConfirm() {
                        // The removal is skipped when the slot is empty, but the toast and
                        // finish() still run.
                        currentWish?.let { WishStore.removeWish(it) }
                        ToastUtils.show("删除成功")
                        finish()
                    }
                })
                dialog.show()
            }
        })

        val save = findViewById<TextView>(R.id.tv_save)
        ClickBinder.bind(save, object : ClickBinder.OnClickListener {
            override fun onClick() {
                checkContentAndSave()
            }
        })
    }

    override fun initData() {
        // Because null == 0 is false, a missing item takes the edit branch.
        if (currentWish?.id == 0) {
            // 新建模式
            isEditMode = false
            val title = findViewById<TextView>(R.id.tv_title)
            title.text = "记录心愿"
            val wishItems = WishStore.loadWishes()
            // Ids come from the counter in SpUtils, not from the list; an empty store restarts
            // numbering at 1 even if the counter is higher.
            wishId = if (wishItems.isEmpty()) 1 else getSavedWishId() + 1

            val pattern = "yyyy-MM-dd HH:mm"
            // This creation stamp is shown with the "写于" prefix here, but in edit mode the stored
            // text is shown without the prefix.
            val date = SimpleDateFormat(pattern).format(DateUtils.now())
            dateText = date
            findViewById<TextView>(R.id.tv_date).text = "写于$dateText"
            // The date picker of a new wish starts from the defaults too.
            year = defaultDate!![0]
            month = defaultDate!![1]
            day = defaultDate!![2]
        } else {
            // 编辑模式
            isEditMode = true
            val title = findViewById<TextView>(R.id.tv_title)
            title.text = "编辑心愿"
            wishId = currentWish?.id ?: 0
            dateText = currentWish?.date.toString()
            findViewById<TextView>(R.id.tv_date).text = dateText
            content = currentWish?.content
            findViewById<EditText>(R.id.et_content).setText(content)

            if (!currentWish?.tags.isNullOrEmpty()) {
                // Inserting at index 0 puts the loaded tags ahead of the "add" placeholder added
                // in initView.
                currentWish?.tags?.let { tags.addAll(0, it) }
            }

            isCompleted = currentWish?.completed!!
            // Year and month fall back to the defaults when they are 0, which is how submitWish
            // marks an incomplete wish.
            year = if (currentWish?.year!! != 0) currentWish?.year!! else defaultDate!![0]
            month = if (currentWish?.month!! != 0) currentWish?.month!! else defaultDate!![1]
            day = if (currentWish?.month!! != 0) currentWish?.day!! else defaultDate!![2]
            run {
                val completeTimeText = "$year-$month-$day"
                findViewById<TextView>(R.id.tv_complete_time).text = completeTimeText
            }

            // The completion section and the delete button are only made visible in edit mode; new
            // mode leaves them as the layout declares them.
            findViewById<LinearLayout>(R.id.ll_wish_complete).visibility = View.VISIBLE
            if (isCompleted) {
                findViewById<RadioButton>(R.id.tv_yes).isChecked = true
                findViewById<RadioButton>(R.id.tv_no).isChecked = false
                findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.VISIBLE
            } else {
                findViewById<RadioButton>(R.id.tv_yes).isChecked = false
                findViewById<RadioButton>(R.id.tv_no).isChecked = true
            }

            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        }
    }

    private fun saveWishId(id: Int) {
        // The counter lives under "wish_id" in SpUtils and is read back by getSavedWishId.
        SpUtils.put("wish_id", id)
    }

    fun getSavedWishId(): Int {
        return SpUtils.getInt("wish_id")
    }

    fun checkContentAndSave() {
        val etContent = findViewById<EditText>(R.id.et_content)
        // Only an empty string is rejected; text made only of spaces passes.
        if (TextUtils.isEmpty(etContent.text.toString())) {
            Toast.makeText(this, "愿望内容不能为空~", Toast.LENGTH_SHORT).show()
        } else {
            submitWish()
        }
    }

    fun submitWish() {
        // The counter is written on every save, edits included, and never goes below an id in use.
        saveWishId(maxOf(wishId, getSavedWishId()))

        // The placeholder must go before the list is assigned, because the item keeps this same
        // list object.
        tags.remove("add")
        currentWish?.id = wishId
        currentWish?.date = dateText
        currentWish?.content = findViewById<EditText>(R.id.et_content).text.toString()

        currentWish?.tags = tags
        currentWish?.completed = isCompleted
        // Zeros mark an unfinished wish, and initData reads them back as "use defaults" for year
        // and month.
        if (isCompleted) {
            currentWish?.year = year
            currentWish?.month = month
            currentWish?.day = day
        } else {
            currentWish?.year = 0
            currentWish?.month = 0
            currentWish?.day = 0
        }

        // isEditMode, set once in initData, picks between updateWish and addWish for the same
        // mutated item.
        if (isEditMode) {
            currentWish?.let { WishStore.updateWish(it) }
        } else {
            currentWish?.let { WishStore.addWish(it) }
        }

        finish()
    }

    // 获取日期默认值
    private val defaultDate: IntArray? = DateUtils.defaultDate()
}
