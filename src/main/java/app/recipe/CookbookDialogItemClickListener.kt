package app.recipe

import android.view.View
import app.list.listener.OnChildViewClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R

object CookbookDialogItemClickListener : OnChildViewClickListener {
    override fun onChildViewClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Every row in this adapter is assumed to be an Ingredient; another type would throw here.
        val detailContent = adapter.getItem(position) as Ingredient
        when(view.id){
            R.id.iv_remove->{
                adapter.ЁЁ乆Ёミㄞㄞ(detailContent)
            }
            R.id.iv_select->{
                // Flips the checked flag in place, then passes the same item back for its
                // position.
                detailContent.checked=!detailContent.checked
                adapter.ミЁミミЁЁ(position,detailContent)
            }
        }
    }
}
