/*
 * Checks under Robolectric that DefaultAdViewHolderProvider inflates an item view into a parent
 * FrameLayout. It then checks that its four getters, given a BaseViewHolder wrapping that view,
 * return an ImageView icon, TextView title and body, and a Button action.
 */
package app.ui.adapter.holder

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DefaultAdViewHolderProviderTest {
    @Test
    fun inflatesItsLayoutAndFindsItsFourViews() {
        val provider = DefaultAdViewHolderProvider()
        val holder = BaseViewHolder(provider.createItemView(FrameLayout(RuntimeEnvironment.getApplication())))
        assertTrue(provider.getIconView(holder) is ImageView)
        assertTrue(provider.getTitleView(holder) is TextView)
        assertTrue(provider.getBodyView(holder) is TextView)
        assertTrue(provider.getActionView(holder) is Button)
    }
}
