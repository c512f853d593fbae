package com.cookbook.ui.list

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.recipe.Ingredient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R

/**
 * The ingredient rows of the recipe dialog. Each row edits one Ingredient: the typed name and count
 * are written back into it, and the select icon shows its checked flag.
 */
class IngredientAdapter(activity: Activity) :
    BaseQuickAdapter<Ingredient, BaseViewHolder>(R.layout.item_ingredient) {

    init {
        // Taps on these go to the adapter's child click listener.
        addChildClickViewIds(R.id.iv_remove, R.id.iv_select)
    }

    override fun convert(holder: BaseViewHolder, item: Ingredient) {
        holder.setImageResource(R.id.iv_select, if (item.checked) R.mipmap.delete_circle else R.mipmap.delete_circle_5)
        bindText(holder.getView(R.id.et_name), item.name) { item.name = it }
        bindText(holder.getView(R.id.et_count), item.count) { item.count = it }
    }

    // A recycled row first drops the watcher of the item it showed before.
    private fun bindText(editText: EditText, text: String, write: (String) -> Unit) {
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The old watcher is already off, so this does not write into the previous item. The new
        // one is added after, so binding itself writes nothing back.
        editText.setText(text)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = write(s.toString())
        }
        editText.addTextChangedListener(watcher)
        // Kept in the tag so the next bind can remove it.
        editText.tag = watcher
    }
}
