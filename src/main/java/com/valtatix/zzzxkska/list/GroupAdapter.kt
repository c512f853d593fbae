/*
 * Binds each recipe to a card with its description, its title and a nested list of its
 * ingredients. That list uses an EditAdapter whose item clicks toggle an ingredient's checked
 * state.
 */
package com.valtatix.zzzxkska.list

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R
import app.recipe.Recipe

class GroupAdapter(private val mcontext: Context) : BaseQuickAdapter<Recipe, BaseViewHolder>(R.layout.item_group) {
    /**
     * Reassigned on every bind, so it only refers to the adapter of the most recently bound row.
     */
    private var subAdapter: EditAdapter? = null

    init{
        addChildClickViewIds(R.id.iv_edit, R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: Recipe) {
        holder.setText(R.id.tv_name, item.description)
        holder.setText(R.id.tv_time, "时间：" + item.title)
        holder.getView<RecyclerView>(R.id.rv_children).layoutManager = LinearLayoutManager(mcontext)
        // A fresh child adapter per bind means a recycled row never keeps another recipe's
        // ingredients.
        subAdapter = EditAdapter(mcontext)
        holder.getView<RecyclerView>(R.id.rv_children).adapter = subAdapter
        subAdapter?.setNewData(item.ingredients)
        subAdapter?.setOnItemClickListener(ToggleClickListener)
    }
}
