/*
 * Lets the user write a new diary entry, or view, edit and delete an existing one. A caller hands
 * over the diary and an optional change listener through start(), which keeps them in the
 * companion object. initData then picks new mode (diary id 0) or read-only mode, fills in the
 * views and assigns an id. The picker dialogs store the chosen weather, feel and image in fields
 * that the show methods render. save() copies those fields and the two text boxes into the shared
 * diary, stores it through DiaryDao, tells the listener and closes, while back, from the button or
 * the key, goes through one prompt check.
 */
package com.valtatix.zzzxkska.nbjfks

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import app.charging.history.StatusBarHelper
import app.charging.history.ClickBinder
import app.charging.history.SpUtils
import appkit.module.diary.record.bean.DiaryBean
import appkit.module.diary.record.bean.FeelBean
import appkit.module.diary.record.bean.ImageBean
import appkit.module.diary.record.bean.WeatherBean
import appkit.module.diary.record.data.DiaryDao
import appkit.module.diary.record.dialog.ConfirmDialog
import appkit.module.diary.record.dialog.ExitDialog
import appkit.module.diary.record.dialog.FeelSelectDialog
import appkit.module.diary.record.dialog.ImageSelectDialog
import appkit.module.diary.record.dialog.WeatherSelectDialog
import appkit.module.diary.record.listener.DiaryChangeListener
import appkit.ui.helper.DialogLauncher
import com.google.gson.Gson

/**
 * 写日记
 */
class DiaryEditActivity : BaseActivity() {

    /**
     * Set from the diary in initData; elements 1 and 2 fill the date label, and save writes the
     * array back unchanged.
     */
    private var currentDate: IntArray? = null
    /**
     * The three selections start null for a new diary and are filled only by the pickers; for an
     * existing diary initData gives each a fallback bean when the diary has none. save stores
     * whatever they hold, null included.
     */
    private var selectedWeather: WeatherBean? = null
    private var selectedFeel: FeelBean? = null
    private var selectedImage: ImageBean? = null

    /**
     * Filled only for an existing diary, to prefill the text boxes; save reads the boxes, not
     * these fields.
     */
    private var title: String? = ""
    private var content: String? = ""
    /**
     * Becomes true only through the confirm dialog's edit choice and is never reset, so from then
     * on the save button saves instead of asking.
     */
    private var editable = false
    /**
     * The id save writes into the diary: the diary's own id when it already exists, otherwise
     * picked in initData from the stored counter.
     */
    private var diaryId = 0

    companion object{
        /**
         * The diary and listener live in the companion object, so start() must run before this
         * activity opens, and each call replaces what any earlier call set. A screen recreated
         * after the process was gone takes the diary back from its saved state.
         */
        private var diary: DiaryBean? = null
        private var listener: DiaryChangeListener? = null
        fun start(activity: Activity, diaryBean: DiaryBean, listener: DiaryChangeListener? = null){
            diary = diaryBean
            this.listener = listener
            activity.startActivity(Intent(activity, DiaryEditActivity::class.java))
        }
    }

    /**
     * The diary is written as Gson JSON under the key "diary", the same key initView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("diary", Gson().toJson(diary))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With no saved state, the diary given to start() stays in place.
        savedInstanceState?.getString("diary")?.let { diary = Gson().fromJson(it, DiaryBean::class.java) }
        val llWriteTop = findViewById<RelativeLayout>(R.id.rl_write_top)
        StatusBarHelper.fitTitleBar(this, llWriteTop)
        StatusBarHelper.setLightMode(this, true)
        // Both flags are written as true each time this screen initializes.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst4", true)
        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            handleBack()
        }
        //保存
        val ivSave = findViewById<ImageView>(R.id.iv_save)
        ClickBinder.bind(ivSave, object : ClickBinder.OnClickListener {
            override fun onClick() {
                // New diaries and diaries unlocked for editing are checked and then saved; a
                // read-only diary gets the confirm dialog instead. The title is checked first, so
                // with both boxes empty only the title message shows.
                if (diary?.id == 0 || editable) {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())) {
                        Toast.makeText(this@DiaryEditActivity, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
                        Toast.makeText(this@DiaryEditActivity, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                        return
                    }
                    save()
                } else {
                    val dialog = ConfirmDialog(this@DiaryEditActivity)
                    dialog.setListener(object : ConfirmDialog.Listener {
                        override fun onConfirm() {
                            // Deleting removes the stored diary, sends "delete" to the listener
                            // and closes the screen.
                            diary?.let { DiaryDao.delete(it) }
                            listener?.onDiaryChanged("delete")
                            finish()
                        }

                        // This turns back on exactly the views that initData disables for an
                        // existing diary.
                        override fun onEdit() {
                            editable = true
                            findViewById<ImageView>(R.id.iv_save).setImageResource(2131558448)
                            findViewById<EditText>(R.id.et_title).isEnabled = true
                            findViewById<EditText>(R.id.et_content).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
                        }
                    })
                    dialog.show()
                }
            }
        })
        //选择图片
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener {
            // Each picker follows the same pattern: the dialog is built inside the block given to
            // DialogLauncher, and its choice is kept in a field and rendered at once. The three
            // layouts are disabled for a read-only diary, so these clicks only fire in new or edit
            // mode.
            DialogLauncher.launch(this) {
                val dialog = ImageSelectDialog(this)
                dialog.setListener(object : ImageSelectDialog.SelectListener {
                    override fun onSelect(bean: ImageBean) {
                        selectedImage = bean
                        showImage()
                    }
                })
                dialog.show()
            }
        }
        //选择天气
        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener {
            DialogLauncher.launch(this) {
                val dialog = WeatherSelectDialog(this)
                dialog.setListener(object : WeatherSelectDialog.SelectListener {
                    override fun onSelect(bean: WeatherBean) {
                        selectedWeather = bean
                        showWeather()
                    }
                })
                dialog.show()
            }
        }
        //选择心情
        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener {
            DialogLauncher.launch(this) {
                val dialog = FeelSelectDialog(this)
                dialog.setListener(object : FeelSelectDialog.SelectListener {
                    override fun onSelect(bean: FeelBean) {
                        selectedFeel = bean
                        showFeel()
                    }
                })
                dialog.show()
            }
        }
    }

    private fun showWeather() {
        // Nothing changes while no weather is chosen; once one is, the tile switches background
        // and shows the bean's icon and name in dark text.
        selectedWeather?.let { w ->
            findViewById<LinearLayout>(R.id.ll_select_weather).setBackgroundResource(2131230916)
            findViewById<ImageView>(R.id.iv_add_weather).setImageResource(w.icon)
            findViewById<TextView>(R.id.tv_add_weather).text = w.name
            findViewById<TextView>(R.id.tv_add_weather).setTextColor(Color.parseColor("#333333"))
        }
    }

    /**
     * Same rendering as showWeather, applied to the feel tile.
     */
    private fun showFeel() {
        selectedFeel?.let { feel ->
            findViewById<LinearLayout>(R.id.ll_select_feel).setBackgroundResource(2131230916)
            findViewById<ImageView>(R.id.iv_add_feel).setImageResource(feel.icon)
            findViewById<TextView>(R.id.tv_add_feel).text = feel.name
            findViewById<TextView>(R.id.tv_add_feel).setTextColor(Color.parseColor("#333333"))
        }
    }

    private fun showImage() {
        // The placeholder layout is hidden and the chosen image shown in its place; resource 0
        // clears the tile's background.
        selectedImage?.let { image ->
            findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
            findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_select).setImageResource(image.icon)
        }
    }

    override fun initData() {
        if (diary?.id == 0) {
            //新建日记
            findViewById<ImageView>(R.id.iv_save).setImageResource(2131558448)
            // With no stored diaries the id starts at 1; otherwise it is the counter plus one. For
            // example, a counter of 5 gives 6, and save then writes max(6, 5) = 6 back.
            diaryId = if (DiaryDao.list().size == 0) 1 else getDiaryId() + 1
            currentDate = diary?.date
        } else {
            findViewById<ImageView>(R.id.iv_save).setImageResource(2131558447)
            diaryId = diary?.id ?: 0
            currentDate = diary?.date
            title = diary?.title
            content = diary?.content
            // Missing weather, feel or image on a stored diary fall back to fixed beans, so the
            // tiles always show something and a later save stores those beans.
            selectedWeather = diary?.weather ?: WeatherBean(2131558491, "晴天")
            selectedFeel = diary?.feel ?: FeelBean(2131558456, "幸福")
            selectedImage = diary?.image ?: ImageBean(2131558429)

            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)
            showWeather()
            showFeel()
            showImage()

            // An existing diary opens read-only, with both text boxes and all three pickers
            // disabled until edit mode.
            findViewById<EditText>(R.id.et_title).isEnabled = false
            findViewById<EditText>(R.id.et_content).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_img).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = false
        }
        // Month and day come from indexes 1 and 2 of the date array and index 0 is not shown, so
        // the array must hold at least three elements.
        findViewById<TextView>(R.id.tv_date).text =
            "${currentDate!![1]}月${currentDate!![2]}日"
    }

    override fun getLayoutId(): Int {
        return 2131492899
    }

    private fun handleBack() {
        // 如果日记不存在（新建状态）或者处于编辑模式，且内容不为空，弹出退出提示
        val isNew = (diary?.id == 0)
        val isEdit = editable
        // Only the live text box contents count here, not the title and content fields.
        val titleNotEmpty = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())
        val contentNotEmpty = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())

        // The exit prompt appears when the title or the content is filled in; with both empty,
        // back closes the screen at once.
        if ((isNew || isEdit) && (titleNotEmpty || contentNotEmpty)) {
            val dialog = ExitDialog(this)
            dialog.setListener(object : ExitDialog.Listener {
                override fun onConfirm() {
                    finish()
                }
            })
            dialog.show()
        } else {
            // A read-only diary, or one with both boxes empty, closes with no prompt.
            finish()
        }
    }

    private fun save() {
        // The counter is written before the diary is stored and never goes down, so the next new
        // diary gets an id one higher than the highest so far.
        putDiaryId(maxOf(diaryId, getDiaryId()))
        // Each field of the companion's diary object is overwritten in place before it is handed
        // to DiaryDao.
        diary?.id = diaryId
        diary?.date = currentDate
        diary?.title = findViewById<EditText>(R.id.et_title).text.toString()
        diary?.content = findViewById<EditText>(R.id.et_content).text.toString()
        diary?.weather = selectedWeather
        diary?.feel = selectedFeel
        diary?.image = selectedImage
        if (diary != null) {
            DiaryDao.save(diary!!)
        }
        // The listener receives "add" for both new and edited diaries.
        listener?.onDiaryChanged("add")
        finish()
    }

    /**
     * The counter lives in shared preferences under "diary_id", so it persists beyond this screen;
     * save raises it and initData reads it for new ids.
     */
    private fun getDiaryId(): Int = SpUtils.getInt("diary_id")

    private fun putDiaryId(id: Int) {
        SpUtils.put("diary_id", id)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so super never handles it and the screen closes
        // only through handleBack's own finish calls.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
