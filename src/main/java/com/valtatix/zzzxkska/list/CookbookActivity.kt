/*
 * Lists saved recipes and lets the user add, edit or delete them through dialogs. The recycler
 * view uses a GroupAdapter. Every change path ends in updateEmptyState, which reloads from
 * RecipeRepository and switches between the list and an empty placeholder. Edit and add open
 * CookbookDialog, with or without a recipe, and delete goes through ConfirmDialog first. The title
 * bar is fitted under the status bar and the current date is shown.
 */
package com.valtatix.zzzxkska.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import app.charging.history.ClickBinder
import app.charging.history.StatusBarHelper
import app.charging.history.DateUtils
import app.recipe.CookbookDialog
import app.recipe.ConfirmDialog
import app.recipe.Recipe
import app.recipe.RecipeRepository
import kotlinx.android.synthetic.main.activity_cookbook.*

class CookbookActivity : BaseActivity() {

    // This is nullable because it is created only in initData, and callers use safe calls, so any
    // call before then does nothing.
    private var adapter: GroupAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return 2131492892
    }

    override fun initData() {
        StatusBarHelper.fitTitleBar(this,rl_top)
        StatusBarHelper.setLightMode(this,true)
        tv_time.text = "时间："+DateUtils.currentDate()
        rv_cookbook.layoutManager = LinearLayoutManager(this)
        adapter = GroupAdapter(this)
        rv_cookbook.adapter = adapter
        // This sets the first list-or-placeholder state before any dialog has run.
        updateEmptyState()
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>,view: View,position: Int
            ) {
                // Child clicks assume every item is a Recipe, and the cast throws otherwise.
                val recipe = adapter.getItem(position) as Recipe
                when (view.id) {
                    R.id.iv_edit -> {
                        val cookbookDialog = CookbookDialog(
                            this@CookbookActivity, recipe
                        )
                        // This listener writes nothing to the repository; it only reloads the list
                        // after confirm.
                        cookbookDialog.setOnConfirmListener(object :
                            CookbookDialog.OnConfirmListener {
                            override fun onConfirm() {
                                updateEmptyState()
                            }
                        })
                        cookbookDialog.show()
                    }
                    R.id.iv_delete -> {
                        val confirmDialog =
                            ConfirmDialog(this@CookbookActivity)
                        confirmDialog.setOnConfirmListener(object :
                            ConfirmDialog.OnConfirmListener {
                            override fun onConfirm() {
                                // Removal happens only inside onConfirm, so showing the dialog
                                // alone deletes nothing.
                                RecipeRepository.removeRecipe(recipe)
                                updateEmptyState()
                            }
                        })
                        confirmDialog.show()
                    }
                }
            }
        })
        // Unlike the edit path, the dialog gets no recipe here, and confirming refreshes the list
        // the same way.
        ClickBinder.bind(iv_add, object : ClickBinder.OnClickListener {
            override fun onClick() {
                val cookbookDialog = CookbookDialog(this@CookbookActivity)
                cookbookDialog.setOnConfirmListener(object :
                    CookbookDialog.OnConfirmListener {
                    override fun onConfirm() {
                        updateEmptyState()
                    }
                })
                cookbookDialog.show()
            }
        })
    }

    private fun updateEmptyState() {
        val recipes = RecipeRepository.loadRecipes()
        // With an empty repository the recycler is hidden, but its adapter data is not replaced.
        if (recipes.size > 0) {
            ll_empty.visibility = View.GONE
            rv_cookbook.visibility = View.VISIBLE
            // This loads the repository a second time and replaces the adapter's whole data set.
            adapter?.setNewData(RecipeRepository.loadRecipes())
        } else {
            ll_empty.visibility = View.VISIBLE
            rv_cookbook.visibility = View.GONE
        }
    }
}
