/*
 * Draws a shape bitmap and tints its upper part with a light blue fill that shows only where the
 * shape is opaque, giving a level set by fillPercent. The constructor loads the shape and sets up
 * the shared paint. onMeasure sizes the view to the bitmap unless the parent fixes a size. onDraw
 * composites both in an offscreen layer.
 */
package com.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cq.battery.speedcharging.R;

@SuppressLint("AppCompatCustomView")
public class LiquidImageView extends ImageView
{
    public Paint paint = new Paint();
    /**
     * Percent of the view height to fill, measured from the top. Nothing here redraws the view
     * when it changes.
     */
    public int fillPercent = 0;
    public LiquidImageView(Context context)
    {
        this(context, null);
    }
    public LiquidImageView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    public LiquidImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr, 0);
        // Both onMeasure and onDraw dereference shapeBitmap, so it must be loaded here, before
        // either runs.
        shapeBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.water_bg);
        paint.setColor(Color.parseColor("#CFEBFF"));
        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(true);
    }


    @Override
    public void onDraw(Canvas canvas)
    {
        // The layer is opened after this call, so any image drawn by ImageView stays beneath the
        // composited shape.
        super.onDraw(canvas);
        // Open an offscreen layer and keep its save count
        int layerCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                canvas.saveLayer(0, 0, getWidth(), getHeight(), null) : canvas.saveLayer(0, 0, getWidth(), getHeight(), null, android.graphics.Canvas.ALL_SAVE_FLAG);

        // Draw the shape into the layer
        canvas.drawBitmap(shapeBitmap, 0, 0, paint);

        // Fill the shape from the top down to the given percentage
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the fill only where the layer already holds bitmap pixels. The math is
        // integer: a height of 200 at 45 percent gives 9000 / 100 = 90 px.
        canvas.drawRect(0, 0, getWidth(), getHeight() * fillPercent / 100, paint);
        // Without this reset, the next onDraw would draw the bitmap with SRC_IN onto an empty
        // layer, and nothing would appear.
        paint.setXfermode(null);

        // close the layer
        canvas.restoreToCount(layerCount);

    }

    public Bitmap shapeBitmap;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            // Set the desired width based on the bitmap size
            int desiredWidth = shapeBitmap.getWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // Set the desired height based on the bitmap size
            int desiredHeight = shapeBitmap.getHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
        }

        // Measuring again with EXACTLY specs makes the final size the bitmap's own size, even
        // beyond an AT_MOST limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
