package app.ui.dialog.wish

import java.util.Calendar

/** Today as [year, month (from 1), day], where a wish's completion date starts. */
object DateDefaults {
    fun get(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    }
}
