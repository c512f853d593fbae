/*
 * Robolectric tests of the recipe dialog opened from CookbookActivity, driven through its views
 * with the main looper idled after each click. They cover the title counter, adding, removing and
 * selecting ingredient rows, the checks that block a save, and how a save picks the id, date and
 * list refresh for new and edited recipes, read back from RecipeRepository and SpUtils.
 */
package app.recipe

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.charging.history.DateUtils
import app.charging.history.SpUtils
import com.cookbook.ui.list.IngredientAdapter
import com.cq.battery.speedcharging.R
import com.valtatix.zzzxkska.list.CookbookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CookbookDialogTest {

    private lateinit var activity: CookbookActivity

    /**
     * Runs posted main-thread work, such as showing the dialog and laying out lists after a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A null row opens the dialog for a new recipe through the add icon; an index opens it on that
     * list entry through its edit icon.
     */
    private fun open(row: Int? = null): CookbookDialog {
        activity = Robolectric.buildActivity(CookbookActivity::class.java).setup().get()
        idle()
        if (row == null) {
            activity.findViewById<View>(R.id.iv_add).performClick()
        } else {
            activity.findViewById<RecyclerView>(R.id.rv_cookbook).findViewHolderForAdapterPosition(row)!!
                .itemView.findViewById<View>(R.id.iv_edit).performClick()
        }
        idle()
        return ShadowDialog.getLatestDialog() as CookbookDialog
    }

    private fun CookbookDialog.rows() = findViewById<RecyclerView>(R.id.rv_cookbook)

    private fun CookbookDialog.row(i: Int): View = rows().findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * setText fires the adapter's text watchers, so the values reach the row's Ingredient before
     * any save.
     */
    private fun CookbookDialog.type(i: Int, name: String, count: String) {
        row(i).findViewById<EditText>(R.id.et_name).setText(name)
        row(i).findViewById<EditText>(R.id.et_count).setText(count)
    }

    private fun CookbookDialog.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun countsTheTitleAndAddsRemovesAndSelectsRows() {
        val dialog = open()
        assertEquals(1, dialog.rows().adapter!!.itemCount)
        dialog.findViewById<EditText>(R.id.edt_title).setText("番茄炒蛋")
        // The counter shows title length over a limit of 12, so a four-character title gives 4/12.
        assertEquals("4/12", dialog.findViewById<TextView>(R.id.tv_title_count).text.toString())

        dialog.click(R.id.iv_add)
        dialog.click(R.id.iv_add)
        val adapter = dialog.rows().adapter as IngredientAdapter
        assertEquals(3, adapter.itemCount)
        dialog.type(0, "番茄", "2个")
        dialog.type(1, "鸡蛋", "3个")
        assertEquals("鸡蛋", adapter.data[1].name)
        assertEquals("3个", adapter.data[1].count)

        dialog.row(2).findViewById<View>(R.id.iv_remove).performClick()
        idle()
        assertEquals(listOf("番茄", "鸡蛋"), adapter.data.map { it.name })

        dialog.row(1).findViewById<View>(R.id.iv_select).performClick()
        idle()
        assertTrue(adapter.data[1].checked)
    }

    @Test
    fun anEmptyTitleOrAnIncompleteRowStopsTheSave() {
        val dialog = open()
        // Save checks the title first, then the rows; even with every row removed, the
        // incomplete-content toast still blocks it.
        dialog.click(R.id.tv_save)
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.edt_title).setText("番茄炒蛋")
        dialog.type(0, "番茄", "")
        dialog.click(R.id.tv_save)
        assertEquals("请完整输入内容", ShadowToast.getTextOfLatestToast())
        dialog.row(0).findViewById<View>(R.id.iv_remove).performClick()
        idle()
        dialog.click(R.id.tv_save)
        assertEquals("请完整输入内容", ShadowToast.getTextOfLatestToast())
        // A blocked save keeps the dialog open, stores no recipe and leaves the id counter unset.
        assertTrue(dialog.isShowing)
        assertTrue(RecipeRepository.loadRecipes().isEmpty())
        assertEquals(0, SpUtils.getInt("cookbook_id"))
    }

    @Test
    fun aNewRecipeTakesTheNextIdAndTodayAndTheListRefreshes() {
        // Seeds one stored recipe and a counter of 7, so the new recipe is expected to get id 8.
        RecipeRepository.replaceRecipe(Recipe(2, "2024-03-05", "紫菜汤", mutableListOf(Ingredient("紫菜", "1"))))
        SpUtils.put("cookbook_id", 7)
        val dialog = open()
        dialog.findViewById<EditText>(R.id.edt_title).setText(" 番茄炒蛋 ")
        dialog.type(0, "番茄", "2个")
        dialog.click(R.id.tv_save)

        assertFalse(dialog.isShowing)
        assertEquals(8, SpUtils.getInt("cookbook_id"))
        val saved = RecipeRepository.loadRecipes().last()
        assertEquals(8, saved.index)
        // A new recipe's title holds today's date, the trimmed text becomes its description, and
        // the activity list shows it after the seeded one.
        assertEquals(DateUtils.currentDate(), saved.title)
        assertEquals("番茄炒蛋", saved.description)
        val list = activity.findViewById<RecyclerView>(R.id.rv_cookbook)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("番茄炒蛋", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun theFirstRecipeTakesIdOneAndAnEditKeepsItsIndexAndTitle() {
        // With no stored recipes, the counter's 5 is not used: the first recipe gets id 1, and the
        // counter still reads 5 at the end.
        SpUtils.put("cookbook_id", 5)
        var dialog = open()
        dialog.findViewById<EditText>(R.id.edt_title).setText("紫菜汤")
        dialog.type(0, "紫菜", "1片")
        dialog.click(R.id.tv_save)
        assertEquals(1, RecipeRepository.loadRecipes().single().index)

        // Gives the stored recipe a known date, so the edit can be seen to keep it.
        RecipeRepository.updateRecipe(Recipe(1, "2024-03-05", "紫菜汤", mutableListOf(Ingredient("紫菜", "1片"))))
        dialog = open(0)
        dialog.findViewById<EditText>(R.id.edt_title).setText("紫菜蛋花汤")
        dialog.click(R.id.iv_add)
        dialog.type(1, "鸡蛋", "1个")
        dialog.click(R.id.tv_save)
        // An edit keeps index and date, takes the new description and rows, and does not advance
        // the counter.
        val saved = RecipeRepository.loadRecipes().single()
        assertEquals(1, saved.index)
        assertEquals("2024-03-05", saved.title)
        assertEquals("紫菜蛋花汤", saved.description)
        assertEquals(listOf("紫菜", "鸡蛋"), saved.ingredients!!.map { it.name })
        assertEquals(5, SpUtils.getInt("cookbook_id"))
    }
}
