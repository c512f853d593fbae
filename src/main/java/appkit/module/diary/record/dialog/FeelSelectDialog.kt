/*
 * A mood picker. It hands OptionDialog four FeelBean options, using their icons and names as
 * labels, and forwards the tapped one to the SelectListener. OptionDialog calls report before it
 * dismisses.
 */
package appkit.module.diary.record.dialog

import android.content.Context
import appkit.module.diary.record.bean.FeelBean
import com.cq.battery.speedcharging.R

class FeelSelectDialog(context: Context) : OptionDialog<FeelBean>(
    context, "今天的心情",
    listOf(
        FeelBean(2131558456, "幸福"),
        FeelBean(R.mipmap.diary_feel_calm, "平静"),
        FeelBean(R.mipmap.diary_feel_sad, "难过"),
        FeelBean(R.mipmap.diary_feel_angry, "生气")
    ),
    { it.icon }, { it.name }
) {

    interface SelectListener {
        fun onSelect(bean: FeelBean)
    }

    private var listener: SelectListener? = null

    fun setListener(listener: SelectListener) {
        this.listener = listener
    }

    // Without a listener, a tap only closes the dialog.
    override fun report(option: FeelBean) {
        listener?.onSelect(option)
    }
}
