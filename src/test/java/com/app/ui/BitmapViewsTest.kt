/*
 * Renders two custom bitmap views offscreen and checks their size and pixels. drawn measures a
 * view with unconstrained width and at most 1000 px height, lays it out at its measured size and
 * draws it into an ARGB bitmap. The tests then compare sampled pixels with a fixed colour or with
 * the view's own background bitmap.
 */
package com.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun drawn(view: View): Bitmap {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun liquidImageViewTakesItsBitmapSizeAndFillsFromTheTop() {
        val view = LiquidImageView(context).apply { fillPercent = 50 }
        val bitmap = drawn(view)
        assertEquals(view.shapeBitmap.width, view.measuredWidth)
        assertEquals(view.shapeBitmap.height, view.measuredHeight)
        // At 50 percent, a pixel a quarter down from the top reads the plain colour, while a pixel
        // near the bottom matches the shape bitmap unchanged.
        assertEquals(Color.parseColor("#CFEBFF"), bitmap.getPixel(5, view.height / 4))
        assertEquals(view.shapeBitmap.getPixel(5, view.height - 5), bitmap.getPixel(5, view.height - 5))
    }

    @Test
    fun progressBadgeViewTakesItsBitmapSizeAndFillsForThePercentage() {
        val label = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val view = ProgressBadgeView(context).apply { progress = 40; labelBitmap = label }
        val bitmap = drawn(view)
        assertEquals(view.bgBitmap.width, view.measuredWidth)
        assertEquals(view.bgBitmap.height, view.measuredHeight)
        // With progress 40, the fill covers x up to 40 percent of the width, so 35 percent reads
        // green and 45 percent still shows the background bitmap.
        assertEquals(Color.parseColor("#FF38DE64"), bitmap.getPixel(view.width * 35 / 100, 2))
        assertEquals(view.bgBitmap.getPixel(view.width * 45 / 100, 2), bitmap.getPixel(view.width * 45 / 100, 2))
        // The label and the text are centred together, the label just before the text.
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25f, context.resources.displayMetrics)
        val textWidth = Paint().apply { this.textSize = textSize }.measureText("40%")
        // The probe lands inside the 20 px label: with width 200 and text width 60, label and text
        // together start at (200 - 80) / 2 = 60, the label spans 60 to 80, and the probe is at 70
        // + 5 = 75.
        assertEquals(Color.BLUE, bitmap.getPixel(((view.width - textWidth) / 2 + 5).toInt(), view.height / 2))
    }
}
