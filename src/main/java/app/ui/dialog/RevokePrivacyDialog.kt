/*
 * A dialog for withdrawing consent to the privacy policy: it shows an explanatory paragraph, loads
 * an ad into a container, and dismisses on either button, calling the registered listener first
 * only on confirm.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.util.loadAd
import app.charging.history.ClickBinder
import com.cq.battery.speedcharging.R
import com.ui.text.SpanTextBuilder

class RevokePrivacyDialog(context: Context) : BaseDialog(context) {

    /**
     * Set only through setOnClickListen; while it is null, confirming just dismisses the dialog.
     */
    var listener: OnClickListener? = null
        private set

    interface OnClickListener {
        fun onClick()
    }

    fun setOnClickListen(onClickListen: OnClickListener) {
        listener = onClickListen
    }

    override fun getLayoutId() = R.layout.dialog_revoke_privacy


    override fun getWidthRatio(): Float = 0.8f

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun setupViews() {
        // The dialog must be created with an Activity context, since the cast on the next line
        // throws ClassCastException otherwise.
        val fyContainer = findViewById<FrameLayout>(R.id.fy_delete_user)
        (mContext as Activity).loadAd(fyContainer, 1)
        ClickBinder.bind(findViewById<TextView>(R.id.tv_sure)) {
            // The safe call skips a missing listener, and the listener runs before dismiss.
            listener?.onClick()
            dismiss()
        }

        ClickBinder.bind(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

        // Fixed text has the app name string inserted at three points, and show() renders the
        // result into the content view.
        SpanTextBuilder.create(findViewById(R.id.tv_content)).apply {
            append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            append(context.getString(com.umeng.umzid.R.string.app_name))
            append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            append(context.getString(com.umeng.umzid.R.string.app_name))
            append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            append(context.getString(com.umeng.umzid.R.string.app_name))
            append("的服务。确定撤销?")
        }.show()
    }

}
