/*
 * Robolectric tests that drive CookbookActivity against recipes written through RecipeRepository.
 * They check the empty view, recipe rows with their nested ingredient lists, the CookbookDialog
 * used for adding and editing, deleting through ConfirmDialog, and the checked look of an
 * ingredient. Each test stores its recipes before starting the activity, and the first test starts
 * it a second time so the new recipe shows up. Clicks are followed by idling the main looper, so
 * that posted work, dialogs and rebinding have happened before anything is asserted.
 */
package com.valtatix.zzzxkska.list

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.charging.history.DateUtils
import app.recipe.ConfirmDialog
import app.recipe.CookbookDialog
import app.recipe.Ingredient
import app.recipe.Recipe
import app.recipe.RecipeRepository
import android.os.Looper
import com.cq.battery.speedcharging.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CookbookActivityTest {

    /**
     * setup() takes the activity through create, start and resume. Idling the looper afterwards
     * runs work posted during startup, so rows are bound before callers look them up.
     */
    private fun start(): CookbookActivity {
        val activity = Robolectric.buildActivity(CookbookActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Every recipe gets the same fixed date string, which the first test expects back in the row's
     * time label. Every ingredient gets the quantity "1". The index passed in is the recipe's
     * identity, which the edit and delete tests assert on.
     */
    private fun store(index: Int, name: String, vararg ingredients: String) =
        RecipeRepository.replaceRecipe(Recipe(index, "2024-03-05", name,
            ingredients.map { Ingredient(it, "1") }.toMutableList()))

    /**
     * The !! makes the test fail here if the row at that position has no view holder, for example
     * because it was never laid out.
     */
    private fun row(activity: CookbookActivity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rv_cookbook).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun showsTheEmptyViewWithoutRecipesAndTheRecipesOtherwise() {
        var activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_empty).visibility)
        // With no recipes stored, the header time shows the current date from DateUtils after the
        // same prefix the rows use.
        assertEquals("时间：" + DateUtils.currentDate(), activity.findViewById<TextView>(R.id.tv_time).text.toString())

        store(1, "番茄炒蛋", "番茄", "鸡蛋")
        activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_empty).visibility)
        val row = row(activity, 0)
        assertEquals("番茄炒蛋", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("时间：2024-03-05", row.findViewById<TextView>(R.id.tv_time).text.toString())
        val children = row.findViewById<RecyclerView>(R.id.rv_children)
        // Two ingredients were stored, so the nested adapter holds two items. Position 1 is the
        // second ingredient, with the quantity "1" that store gave it.
        assertEquals(2, children.adapter!!.itemCount)
        val second = children.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("鸡蛋", second.findViewById<EditText>(R.id.item_name).text.toString())
        assertEquals("1", second.findViewById<EditText>(R.id.item_value).text.toString())
    }

    @Test
    fun addOpensTheDialogAndEditOpensItOnThatRecipe() {
        store(3, "红烧肉", "五花肉")
        val activity = start()
        activity.findViewById<View>(R.id.iv_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val add = ShadowDialog.getLatestDialog() as CookbookDialog
        // Opening the dialog from the add button leaves its recipe null. Opening it from a row's
        // edit button carries that row's recipe, checked here by index 3.
        assertEquals(null, add.recipe)
        add.dismiss()

        row(activity, 0).findViewById<View>(R.id.iv_edit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val edit = ShadowDialog.getLatestDialog() as CookbookDialog
        assertEquals(3, edit.recipe!!.index)
        assertEquals("红烧肉", edit.findViewById<EditText>(R.id.edt_title).text.toString())
        // The counter reads three characters of the title out of the limit of twelve the dialog
        // shows.
        assertEquals("3/12", edit.findViewById<TextView>(R.id.tv_title_count).text.toString())
    }

    @Test
    fun deleteAsksThenRemovesTheRecipe() {
        store(1, "凉拌黄瓜", "黄瓜")
        store(2, "紫菜汤", "紫菜")
        val activity = start()
        row(activity, 0).findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog() as ConfirmDialog
        // Cancelling the confirmation must leave both stored recipes in place.
        confirm.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(2, RecipeRepository.loadRecipes().size)

        row(activity, 0).findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.tv_sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming removes the first row's recipe (index 1). The list rebinds, so row 0 now
        // shows the recipe with index 2.
        assertEquals(listOf(2), RecipeRepository.loadRecipes().map { it.index })
        assertEquals("紫菜汤", row(activity, 0).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun tappingAnIngredientFlipsItsCheckedLook() {
        store(1, "番茄炒蛋", "番茄", "鸡蛋")
        val activity = start()
        val children = row(activity, 0).findViewById<RecyclerView>(R.id.rv_children)
        fun ingredient(i: Int) = children.findViewHolderForAdapterPosition(i)!!.itemView
        // main_layout starts hidden. The first tap shows it and turns the name red_d8, and a
        // second tap hides it again, so each tap toggles the state.
        assertEquals(View.GONE, ingredient(1).findViewById<View>(R.id.main_layout).visibility)

        ingredient(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, ingredient(1).findViewById<View>(R.id.main_layout).visibility)
        assertEquals(activity.getColor(R.color.red_d8), ingredient(1).findViewById<EditText>(R.id.item_name).currentTextColor)

        ingredient(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, ingredient(1).findViewById<View>(R.id.main_layout).visibility)
    }
}
