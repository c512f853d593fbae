/*
 * Supplies the row layout for ads in an adapter and maps each ad part (icon, title, body, action)
 * to a view inside that layout by resource id.
 */
package app.ui.adapter.holder

import android.view.View
import android.view.ViewGroup
import app.common.base.adapter.ad.ext.inflate
import app.common.base.adapter.ad.provider.AdViewHolderProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DefaultAdViewHolderProvider : AdViewHolderProvider() {

    override fun createItemView(parent: ViewGroup): View {
        return parent.inflate(2131493032)
    }

    /**
     * Each getter looks up its id inside the item view that createItemView inflated, so those ids
     * must exist in that layout.
     */
    override fun getIconView(holder: BaseViewHolder): View? {
        return holder.getView(2131296605)
    }

    override fun getTitleView(holder: BaseViewHolder): View? {
        return holder.getView(2131296606)
    }

    override fun getBodyView(holder: BaseViewHolder): View? {
        return holder.getView(2131296604)
    }

    override fun getActionView(holder: BaseViewHolder): View? {
        return holder.getView(2131296603)
    }
}
