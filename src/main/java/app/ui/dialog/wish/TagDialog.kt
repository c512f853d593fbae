/*
 * Collects a tag name from a text field and hands it to a save listener. A text watcher keeps a
 * counter label showing the current length against six. Cancel closes without saving. Save rejects
 * empty text with a toast, then calls the listener and closes.
 */
package app.ui.dialog.wish

import android.animation.AnimatorSet
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import app.ui.dialog.BaseDialog
import app.charging.history.ClickBinder
import app.charging.history.ToastUtils
import com.cq.battery.speedcharging.R
import com.widget.picker.view.ContentEditText

class TagDialog(mContext: Context) : BaseDialog(mContext) {
    interface OnSaveListener {
        fun onSave(tagName: String)
    }

    private var listener: OnSaveListener? = null

    override fun setupViews() {
        val editText = findViewById<ContentEditText>(R.id.et_tag_content)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs after every edit, so the label follows both typing and deletion; three
            // characters show 3/6.
            override fun afterTextChanged(s: Editable) {
                val sb = StringBuilder()
                val view = findViewById<TextView>(R.id.tv_count)
                view.text = sb.append(findViewById<ContentEditText>(R.id.et_tag_content).text.length).append("/6").toString()
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        ClickBinder.bind(findViewById<TextView>(R.id.tv_save)) {
            // Only zero-length text is refused here; text made of spaces passes this check.
            if (TextUtils.isEmpty(findViewById<ContentEditText>(R.id.et_tag_content).text.toString())) {
                ToastUtils.show("标签内容不能为空~")
                // Returning from the click lambda skips dismiss, so the dialog stays open for the
                // user to type.
                return@bind
            }
            if (listener != null) {
                // The field is read again at click time, so the saved name is exactly what it
                // holds when save is pressed.
                listener!!.onSave(findViewById<ContentEditText>(R.id.et_tag_content).text.toString())
            }
            // The dialog closes whether or not a listener was set.
            dismiss()
        }
    }

    fun setOnSaveListener(listener: OnSaveListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_create_tag
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
