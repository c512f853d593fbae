/*
 * Draws a background bitmap, tints its left part in proportion to progress, then centers the
 * percentage text beside a label bitmap. Drawing happens in an offscreen layer, so the SRC_IN fill
 * blends only with the background bitmap and keeps its shape. The progress and bitmap setters call
 * invalidate to trigger a redraw. When the parent gives no exact size, onMeasure sizes the view to
 * the background bitmap.
 */
package com.app.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import com.cq.battery.speedcharging.R

class ProgressBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val progressPaint = Paint()

    private val textPaint = Paint()

    /**
     * SRC_IN keeps the rectangle's pixels only where the layer already holds the background
     * bitmap's alpha, so the fill follows the bitmap's outline.
     */
    private var xfermode: Xfermode? = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    var progress = 50
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Distance from the vertical center to the text baseline, for example ascent -20 and descent 5
     * give 25 / 2 - 5 = 7.5.
     */
    private val textOffset: Float

    var bgBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img)
        set(value) {
            field = value
            invalidate()
        }

    var labelBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.nectarin_dblue)
        set(value) {
            field = value
            invalidate()
        }

    @ColorInt
    var textColor = Color.parseColor("#ffffff")
        set(value) {
            textPaint.color = value
            field = value
        }

    @ColorInt
    var progressColor = Color.parseColor("#FF38DE64")
        set(value) {
            progressPaint.color = value
            field = value
        }

    init {
        progressPaint.color = Color.parseColor("#FF38DE64")
        progressPaint.style = Paint.Style.FILL
        progressPaint.isAntiAlias = true

        textPaint.color = Color.parseColor("#ffffff")
        textPaint.isAntiAlias = true
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25f, resources.displayMetrics)
        textPaint.fontMetrics.apply {
            textOffset = (descent - ascent) / 2 - descent
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // From API 28 the overload without save flags is used; both return the count that
        // restoreToCount needs.
        val count: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        } else {
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        }

        canvas.drawBitmap(bgBitmap, 0f, 0f, progressPaint)
        progressPaint.xfermode = xfermode
        // The fill width is the fraction progress/100 of the view width, so width 200 with
        // progress 50 fills 100 px.
        canvas.drawRect(0f, 0f, width.toFloat() * progress / 100, height.toFloat(), progressPaint)
        // Cleared so the later text and label bitmap drawn with this paint are not clipped to the
        // background.
        progressPaint.xfermode = null

        val progressStr = "$progress%"
        var textWidth = textPaint.measureText(progressStr)

        // Text is shifted right by half the label width and the label left by the same amount, so
        // both sit centered as one block. With width 300, text 60 and label 40, the label spans
        // 100 to 140 and the text starts at 140. labelBitmap.width / 2 is integer division.
        val startOffsetX: Float =
            (width - textWidth) / 2 + labelBitmap.width / 2
        // Adding textOffset to the middle height puts the baseline where the glyphs appear
        // vertically centered.
        val startOffsetY = height / 2f + textOffset
        canvas.drawText(progressStr, startOffsetX, startOffsetY, textPaint)
        canvas.drawBitmap(
            labelBitmap,
            (width - textWidth) / 2 - labelBitmap.width / 2,
            height / 2f - labelBitmap.height / 2,
            progressPaint
        )
        // Composites the offscreen layer back onto the canvas and drops it.
        canvas.restoreToCount(count)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // wrap_content and unspecified widths become exactly the background bitmap's width, and
        // EXACTLY specs pass through unchanged.
        if (widthMode == MeasureSpec.UNSPECIFIED
            || widthMode == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(bgBitmap.width, MeasureSpec.EXACTLY)
        }

        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(bgBitmap.height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
