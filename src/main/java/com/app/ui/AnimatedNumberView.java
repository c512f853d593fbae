/*
 * A TextView that animates a numeric text between two decimal strings. animateNumber replaces any
 * previous animator, then drives a 0-to-1 ValueAnimator whose fraction interpolates between the
 * parsed values. show formats each value at a fixed scale and appends the postfix. The duration is
 * read when a count starts and the postfix on every frame.
 */
package com.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Counts its text from one number to another over the duration, with as many decimals as the two
 * numbers have, the postfix after each value; calls the end listener once at the end. A new count
 * replaces a running one.
 */
public class AnimatedNumberView extends TextView {

    public interface OnEndListener {
        void onEnd();
    }

    private long duration = 1000;
    private String postfixString = "";
    private OnEndListener onEndListener;
    private ValueAnimator animator;

    public AnimatedNumberView(Context context) {
        super(context);
    }

    public AnimatedNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPostfixString() {
        return postfixString;
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString;
    }

    public void setOnEndListener(OnEndListener listener) {
        onEndListener = listener;
    }

    public void animateNumber(String from, String to) {
        if (animator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise write the old end value and call the end listener.
            animator.removeAllListeners();
            animator.cancel();
        }
        // For example, "1.5" to "20.25" gives 2 decimals, so every frame shows two places, such as
        // "10.88".
        final int decimals = Math.max(decimals(from), decimals(to));
        // Both strings must parse as decimals, otherwise parseDouble throws before any animation
        // starts.
        final double start = Double.parseDouble(from);
        final double end = Double.parseDouble(to);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> show(start + (end - start) * a.getAnimatedFraction(), decimals));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // The final frame is set to the exact end value, then the end listener runs once.
                show(end, decimals);
                if (onEndListener != null) {
                    onEndListener.onEnd();
                }
            }
        });
        animator.start();
    }

    private void show(double value, int decimals) {
        // BigDecimal.valueOf works from the double's shortest decimal form and rounds HALF_UP, so
        // 2.345 at 2 places shows 2.35. toPlainString never uses exponent notation.
        setText(BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString() + postfixString);
    }

    private static int decimals(String number) {
        int dot = number.indexOf('.');
        // Counts the characters after the first dot: "3.50" gives 2 and "7" gives 0.
        return dot < 0 ? 0 : number.length() - dot - 1;
    }
}
