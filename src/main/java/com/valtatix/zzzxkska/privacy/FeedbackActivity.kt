/*
 * Feedback screen on BaseMvvmActivity, which gets the FeedbackRepository view model from Koin
 * before the views are set up. Submit trims the typed text and either shows a prompt toast when it
 * is empty or sends it through getFeedback. When feedbackResult next emits, a toast shows and the
 * screen closes.
 */
package com.valtatix.zzzxkska.privacy

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.charging.history.ClickBinder
import app.charging.history.StatusBarHelper
import app.charging.history.ToastUtils
import com.calvetec.ui.base.BaseMvvmActivity
import com.cq.battery.speedcharging.R
import com.entity.model.FeedbackRequest
import com.ralvilio.feedback.FeedbackRepository
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** A text field and a submit button that send the user's feedback to the server. */
class FeedbackActivity : BaseMvvmActivity<FeedbackRepository>() {
    override fun getLayoutId(): Int = R.layout.activity_feedback

    /**
     * Uses Koin's activity extension; BaseMvvmActivity calls this before super.onCreate, so
     * mViewModel is set before initView runs.
     */
    override fun getViewModel(): FeedbackRepository = getViewModel<FeedbackRepository>()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_feedback_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ClickBinder.bind(findViewById<TextView>(R.id.tv_submit)) {
            // The text is trimmed first, so a field holding only spaces counts as empty.
            val content = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.show("请输入反馈内容")
            } else {
                mViewModel.getFeedback(FeedbackRequest().apply { this.content = content })
            }
        }
    }

    override fun observeViewModel() {
        mViewModel.feedbackResult.observe(this) {
            ToastUtils.show("反馈已提交，感谢您的意见")
            finish()
        }
    }
}
