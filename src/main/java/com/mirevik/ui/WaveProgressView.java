/*
 * Fills the view from the bottom up to value / maxValue of its height and gives the surface one
 * sine period across the width, with an amplitude of 3% of the height. The fill path is rebuilt on
 * every draw, and both setters redraw.
 */
package com.mirevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Water with a wavy top, filled to value / maxValue of its height. */
public class WaveProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float value;
    private float maxValue = 100;

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x883F9CFF);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), amplitude = h * 0.03f;
        // level is the y of the water line: with height 400, value 25 and maxValue 100 it is 300,
        // a quarter of the way up from the bottom.
        float level = h * (1 - value / maxValue);
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
