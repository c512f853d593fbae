/*
 * Draws a progress ring: a full circle in the track colour, then an arc from twelve o'clock
 * covering progress percent of it. setProgress either jumps to the target or animates from the
 * current value over one second, and each frame redraws the view. One Paint is reused for both
 * strokes, with its colour switched between them.
 */
package com.mirevik.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A ring: the track in the background circle colour, the progress (0 to 100) as an arc over it. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundCircleColor = 0xFFCCCCCC;
    private int progressColor = 0xFFFF5656;
    private float progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(int progress, boolean animate) {
        setProgress((float) progress, animate);
    }

    /** Sets the progress, counting up or down to it over a second when [animate]. */
    public void setProgress(float progress, boolean animate) {
        // A new target first stops any running animation, so two animators never write progress at
        // the same time.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            this.progress = progress;
            invalidate();
            return;
        }
        // The animation starts from the value shown now, so going from 40 to 75 counts up and from
        // 75 to 40 counts down.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> {
            this.progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setBackgroundCircleColor(int color) {
        backgroundCircleColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 8% of the shorter side, and the circle is inset by one stroke so half a
        // stroke on each edge stays inside; e.g. 200x300 gives stroke 16, diameter 184, left 8,
        // top 58.
        float stroke = Math.min(getWidth(), getHeight()) * 0.08f;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        paint.setStrokeWidth(stroke);
        paint.setColor(backgroundCircleColor);
        canvas.drawArc(left, top, left + size, top + size, 0, 360, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(left, top, left + size, top + size, -90, 360 * progress / 100, false, paint);
    }
}
