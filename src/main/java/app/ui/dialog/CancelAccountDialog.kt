/*
 * Asks the user to confirm deleting their account, with text chosen by mode. Mode 1 also replaces
 * the title and confirm label. Any other mode keeps the layout's title and label and shows a
 * different warning. Only the confirm button notifies clickListener, before dismissing; cancel
 * just dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.util.click
import app.ad.util.loadAd
import com.cq.battery.speedcharging.R

class CancelAccountDialog(context: Context, private val mode: Int) : BaseDialog(context) {
    override fun getLayoutId(): Int = 2131493041

    override fun setupViews(){
        val fyCancel = findViewById<FrameLayout>(R.id.fy_account)
        (mContext as Activity).loadAd(fyCancel, 1)
        if (mode == 1){
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_sure).text = "确认"
            // Html.fromHtml renders the font tag, so the middle phrase shows in red.
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        }else{
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        findViewById<TextView>(R.id.tv_sure).let{view ->
            view.click{
                clickListener?.onConfirm()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tv_cancel).let{view ->
            view.click{
                dismiss()
            }
        }
    }


    override fun getWidthRatio(): Float = 0.8f
    override fun getEnterAnimator(): AnimatorSet? = null
    override fun getExitAnimator(): AnimatorSet? = null

    /**
     * The only way to set the listener from outside, since the property's setter is private.
     */
    fun setClickListener(onClickListen:ConfirmListener){
        this.clickListener = onClickListen
    }

    var clickListener:ConfirmListener? = null
        private set
    interface ConfirmListener{
        fun onConfirm()
    }


}
