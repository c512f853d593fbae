package app.ui.dialog.wish

/**
 * One wish as stored in the "wish" JSON list. An id of 0 marks a wish not saved yet; year, month
 * (from 1) and day are 0 while no completion date is set.
 */
class WishItem {
    /**
     * Default values let Gson leave fields missing from the JSON at 0, false or null.
     */
    var id: Int = 0
    var date: String? = null
    var content: String? = null
    var tags: MutableList<String>? = null
    var completed: Boolean = false
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
}
