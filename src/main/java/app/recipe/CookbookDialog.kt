/*
 * Shows a bottom-anchored, non-cancellable dialog that creates a new recipe or edits the one
 * passed in. The dialog has an editable title, a list of ingredient rows and a save action.
 * onCreate sizes the window and calls initView, which picks the recipe's id, fills in the title
 * and rows, and wires the close, add-row and save clicks. Save checks the title and every row,
 * writes the persisted id counter, builds a fresh Recipe and hands it to RecipeRepository, then
 * notifies the confirm listener and closes.
 */
package app.recipe

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.charging.history.ClickBinder
import app.charging.history.DateUtils
import app.charging.history.SpUtils
import app.charging.history.ToastUtils
import com.cq.battery.speedcharging.R
import com.cookbook.ui.list.IngredientAdapter

class CookbookDialog(private val activity: Activity, val recipe: Recipe?=null) : Dialog(activity, 2131821065) {
    /**
     * The id the saved recipe gets: the edited recipe's own id, or one past the stored counter for
     * a new recipe.
     */
    private var index=0
    private var adapter: IngredientAdapter?=null
    private var onConfirmListener:OnConfirmListener?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492922)
        // The dialog closes only through the close icon or a successful save; back presses and
        // outside touches are ignored.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window!!
        val layoutParams = window.attributes
        // Anchors the sheet to the bottom at full screen width, with its height following its
        // content.
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    fun initView(){
        findViewById<RecyclerView>(R.id.rv_cookbook)!!.layoutManager= LinearLayoutManager(activity)
        adapter= IngredientAdapter(activity)
        findViewById<RecyclerView>(R.id.rv_cookbook)!!.adapter=adapter
        if(recipe==null){
            // a new recipe takes the id after the last stored one
            val allRecipes = RecipeRepository.loadRecipes()
            // With no stored recipes the id restarts at 1 whatever the counter holds; e.g. counter
            // 7 and an empty list give index 1, and saving keeps the counter at 7.
            if (allRecipes.size==0){
                index=1
            }else{
                index = getCookbookId() + 1
            }
            // A new recipe opens with one blank ingredient row to fill in.
            adapter?.addData(Ingredient())
        }else{
            index=recipe.index
            findViewById<EditText>(R.id.edt_title)!!.setText(recipe.description)
            // The label shows the title length against 12, e.g. "Soup" gives "4/12"; the watcher
            // below keeps it current after each edit.
            findViewById<TextView>(R.id.tv_title_count)!!.text="${findViewById<EditText>(R.id.edt_title)!!.text.toString().length}/12"
            adapter?.setNewData(recipe.ingredients)

        }
        findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener{
            dismiss()
        }
        findViewById<EditText>(R.id.edt_title)!!.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_title_count)!!.text="${findViewById<EditText>(R.id.edt_title)!!.text.toString().length}/12"
            }
        })
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_add)!!, object : ClickBinder.OnClickListener {
            override fun onClick() {
                adapter?.addData(Ingredient())
            }
        })
        // Taps on the remove and select views inside rows go to the shared listener object.
        adapter?.setOnItemChildClickListener(CookbookDialogItemClickListener)
        ClickBinder.bind(findViewById<TextView>(R.id.tv_save)!!, object : ClickBinder.OnClickListener {
            override fun onClick() {
                val title = findViewById<EditText>(R.id.edt_title)!!.text.toString()
                // A blank or whitespace-only title stops the save with a toast and leaves the
                // dialog open.
                if(title.trim().isEmpty()){
                    ToastUtils.show("请输入标题")
                    return
                }
                // Rows are copied into a new list, so the saved recipe does not hold the adapter's
                // own list object.
                val contents= arrayListOf<Ingredient>()
                contents.addAll(adapter!!.data)
                if(contents.isEmpty()){
                    ToastUtils.show("请完整输入内容")
                    return
                }
                contents.forEach {
                    // One row with an empty name or count aborts the whole save; because forEach
                    // is inline, the return leaves onClick itself, not just this lambda.
                    if(it.name.isEmpty() || it.count.isEmpty()){
                        ToastUtils.show("请完整输入内容")
                        return
                    }
                }
                val recipe=Recipe()
                // The counter is written only once validation passes, so a cancelled new recipe
                // does not use up an id; an edit never lowers it.
                setCookbookId(maxOf(index, getCookbookId()))
                // With the counter at 5, a new recipe gets index 6 and the counter becomes 6;
                // editing recipe 3 afterwards keeps the counter at 6.
                recipe.index = index
                // An edit keeps the original title; a new recipe's title is the current date,
                // while the typed text goes into description.
                if (this@CookbookDialog.recipe!=null){
                    recipe.title=this@CookbookDialog.recipe.title
                }else {
                    recipe.title = DateUtils.currentDate()
                }
                recipe.description=findViewById<EditText>(R.id.edt_title)!!.text.toString().trim()
                recipe.ingredients=contents
                // Whether the dialog was opened with a recipe decides between update and replace
                // in the repository.
                if (this@CookbookDialog.recipe!=null){
                    RecipeRepository.updateRecipe(recipe)
                }else {
                    RecipeRepository.replaceRecipe(recipe)
                }
                // The listener fires only after a successful save, just before the dialog closes.
                onConfirmListener?.onConfirm()
                dismiss()
            }
        })
    }
    /**
     * The persisted id counter, kept under the "cookbook_id" key.
     */
    fun getCookbookId() = SpUtils.getInt("cookbook_id")

    fun setCookbookId(id: Int) = SpUtils.put("cookbook_id", id)

    /**
     * Only one listener is kept; a later call replaces it, and null clears it.
     */
    fun setOnConfirmListener(listener: OnConfirmListener?) {
        onConfirmListener = listener
    }

    interface OnConfirmListener{
        fun onConfirm()
    }
}
