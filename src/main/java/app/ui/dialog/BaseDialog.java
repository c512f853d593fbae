/*
 * A Dialog base class that subclasses fill in through hooks. Only the layout id is required;
 * setupViews, the width ratio, the dim amount and both animators have defaults.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the layout, sizes the window to a share of the screen width with the given dim, then lets
 * the subclass set up its views. The enter animator runs on show, the exit one before dismiss.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Kept so onCreate can size the window from this context's display metrics.
     */
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public abstract int getLayoutId();

    protected void setupViews() {
    }

    protected float getWidthRatio() {
        return 0.85f;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected AnimatorSet getEnterAnimator() {
        return null;
    }

    protected AnimatorSet getExitAnimator() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, otherwise Android throws
        // when adding content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1080 px wide screen with the default 0.85 ratio gives a 918 px wide
            // dialog.
            params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * getWidthRatio());
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = getDimAmount();
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Runs after setContentView so that subclasses' findViewById calls find the layout's
        // views.
        setupViews();
    }

    @Override
    public void show() {
        super.show();
        AnimatorSet enter = getEnterAnimator();
        // The animator starts only after super.show, and only if both the animator and the window
        // exist.
        if (enter != null && getWindow() != null) {
            enter.setTarget(getWindow().getDecorView());
            enter.start();
        }
    }

    @Override
    public void dismiss() {
        AnimatorSet exit = getExitAnimator();
        // With no exit animator, the dialog closes at once.
        if (exit == null || getWindow() == null) {
            super.dismiss();
            return;
        }
        exit.setTarget(getWindow().getDecorView());
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls Dialog's own dismiss, because calling this override again would start the
                // exit animator again instead of closing.
                BaseDialog.super.dismiss();
            }
        });
        exit.start();
    }
}
