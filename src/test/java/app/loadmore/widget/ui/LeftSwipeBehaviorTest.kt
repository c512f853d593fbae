/*
 * Checks LeftSwipeBehavior on a plain view laid out 300 or 0 pixels wide. A swipe starts only at
 * offset 0 on a view with width, the thresholds sit at minus the width, and scroll offsets are
 * clamped between minus the width and 0.
 */
package app.loadmore.widget.ui

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LeftSwipeBehaviorTest {

    private fun behavior(width: Int) = LeftSwipeBehavior(View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, width, 50) })

    @Test
    fun swipeStartsOnlyFromRestOnAViewWithWidth() {
        assertTrue(behavior(300).canStartSwipe(0))
        assertFalse(behavior(300).canStartSwipe(-10))
        assertFalse(behavior(0).canStartSwipe(0))
    }

    @Test
    fun openAndCloseThresholdsAreTheNegativeWidth() {
        val b = behavior(300)
        // Open needs an offset strictly below -300, while close is reached at -300 or below.
        assertTrue(b.isOpenThresholdReached(-301))
        assertFalse(b.isOpenThresholdReached(-300))
        assertTrue(b.isCloseThresholdReached(-300))
        assertFalse(b.isCloseThresholdReached(-299))
        assertFalse(behavior(0).isCloseThresholdReached(0))
    }

    @Test
    fun scrollStateIsClampedToTheMenuWidth() {
        val b = behavior(300)
        // A positive offset clamps to 0 and -400 clamps to -300 with the duration passed through
        // and swiping false; offset 0 reports swiping true.
        assertEquals(0, b.computeScrollState(50, 200).offset)
        val state = b.computeScrollState(-400, 250)
        assertEquals(-300, state.offset)
        assertEquals(250, state.duration)
        assertFalse(state.swiping)
        assertTrue(b.computeScrollState(0, 0).swiping)
    }
}
