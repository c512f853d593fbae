/*
 * Shows a dialog explaining the camera permission request, with confirm, cancel and close
 * controls. setupViews fills the text, hands the fy_setting frame to loadAd, and makes confirm and
 * cancel notify clickListener before dismissing; the close icon only dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.util.click
import app.ad.util.loadAd
import com.cq.battery.speedcharging.R

class CameraPermissionDialog(private val mContext: Context) : BaseDialog(mContext) {
    override fun getLayoutId(): Int = 2131493040

    override fun setupViews(){
        val fyCancel = findViewById<FrameLayout>(R.id.fy_setting)
        (mContext as Activity).loadAd(fyCancel, 1)
        findViewById<TextView>(R.id.tv_content).text = "相机权限：获取摄像头像素参数值。如你拒绝授权，则无法获取到摄像头像素参数值，您的使用体验将显著降低，但这不影响您的继续使用"

        findViewById<ImageView>(R.id.iv_close).let{ view ->
            view.click {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_sure).let{view ->
            view.click{
                clickListener?.onConfirm()
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_cancel).let{view ->
            view.click {
                clickListener?.onCancel()
                dismiss()
            }
        }
    }


    override fun getWidthRatio(): Float = 0.8f
    override fun getEnterAnimator(): AnimatorSet? = null
    override fun getExitAnimator(): AnimatorSet? = null

    /**
     * Stays null unless assigned, so the safe calls let confirm and cancel simply dismiss.
     */
    var clickListener:PermissionListener? = null
    interface PermissionListener{
        fun onConfirm()
        fun onCancel()
    }


}
