package appkit.module.diary.record.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.dialog.BaseDialog
import com.cq.battery.speedcharging.R

/**
 * The pickers' common part: a title over a row of options, each an icon with its name (if any).
 * Tapping one reports it and closes the dialog.
 */
abstract class OptionDialog<T>(
    context: Context,
    private val title: String,
    private val options: List<T>,
    private val icon: (T) -> Int,
    private val name: (T) -> String?
) : BaseDialog(context) {

    protected abstract fun report(option: T)

    override fun getLayoutId(): Int = R.layout.dialog_diary_select

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        val container = findViewById<LinearLayout>(R.id.ll_options)
        for (option in options) {
            // Inflated against the container for its layout params but left unattached, since
            // addView attaches it below.
            val view = layoutInflater.inflate(R.layout.item_diary_option, container, false)
            view.findViewById<ImageView>(R.id.iv_option).setImageResource(icon(option))
            val label = view.findViewById<TextView>(R.id.tv_option)
            label.text = name(option)
            // A null name hides the label, so image-only options take no text space.
            label.visibility = if (name(option) == null) View.GONE else View.VISIBLE
            view.setOnClickListener {
                // Report runs before dismiss, so the choice is delivered while the dialog is still
                // showing.
                report(option)
                dismiss()
            }
            container.addView(view)
        }
    }
}
