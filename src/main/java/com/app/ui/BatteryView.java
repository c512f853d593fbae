/*
 * Draws a horizontal battery: a gray rounded outline, a gray terminal cap on the right, and a
 * colored fill whose width scales with progress. setProgress stores the value and invalidates, so
 * onDraw repaints with it.
 */
package com.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A battery outline filled to its progress (0 to 100), red at 20 or less, green above. */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All sizes derive from the view: 200×100 gives cap 16, stroke 6 and inner 12.
        float w = getWidth(), h = getHeight(), cap = w * 0.08f, stroke = h * 0.06f, inner = stroke * 2;
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2, stroke, stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - cap, h * 0.3f, w, h * 0.7f, paint);
        paint.setColor(progress <= 20 ? Color.RED : Color.GREEN);
        // With that example, progress 50 fills (200 - 16 - 24) × 0.5 = 80 px, from x 12 to 92.
        canvas.drawRect(inner, inner, inner + (w - cap - 2 * inner) * progress / 100f, h - inner, paint);
    }
}
