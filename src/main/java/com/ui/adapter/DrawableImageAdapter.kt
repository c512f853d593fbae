/*
 * Shows a list of Drawables, each loaded by Glide into the row layout's image view; Glide is bound
 * to the context given here, so its requests follow that context's lifecycle.
 */
package com.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DrawableImageAdapter(val mcontext: Context) :
    BaseQuickAdapter<Drawable, BaseViewHolder>(2131492937) {

    override fun convert(holder: BaseViewHolder, item: Drawable) {
        Glide.with(mcontext)
            .load(item)
            .into(holder.getView<ImageView>(2131296524))
    }

}
