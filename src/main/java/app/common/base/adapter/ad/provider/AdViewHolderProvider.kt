package app.common.base.adapter.ad.provider

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Supplies a native ad's item view and the views its icon, title, body and action go into. */
abstract class AdViewHolderProvider {
    /**
     * The getters may return null when the item view has no such part.
     */
    abstract fun createItemView(parent: ViewGroup): View
    abstract fun getIconView(holder: BaseViewHolder): View?
    abstract fun getTitleView(holder: BaseViewHolder): View?
    abstract fun getBodyView(holder: BaseViewHolder): View?
    abstract fun getActionView(holder: BaseViewHolder): View?
}
