/*
 * Keeps a list of charge times, stored as a JSON array of epoch milliseconds, and formats dates
 * for it. recordCharge loads the list and, for a level of 80 or more on a day with no entry,
 * appends the time through saveHistory, starting a new list when the month changes. hasRecordOnDay
 * reads the list back for a day of the current month.
 */
package app.charging.history

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object DateUtils {

    /** Today as [year, month from 1, day]. */
    fun defaultDate(): IntArray {
        val today = Calendar.getInstance()
        return intArrayOf(today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH])
    }

    /** The week day of a date whose month counts from 1, e.g. "星期一". */
    fun getWeekDay(year: Int, month: Int, day: Int): String =
        "星期" + "日一二三四五六"[GregorianCalendar(year, month - 1, day)[Calendar.DAY_OF_WEEK] - 1]

    /**
     * Formats with SimpleDateFormat in the device's default time zone and locale, so history days
     * follow the local clock. A pattern that is empty after trimming falls back to yyyyMMdd.
     */
    fun formatMillis(ms: Long, pattern: String = "yyyyMMdd"): String {
        val date = Date()
        date.time = ms
        val format = if ("" == pattern.trim { it <= ' ' }) "yyyyMMdd" else pattern
        return SimpleDateFormat(format).format(date)
    }

    fun formatDate(date: Date, pattern: String = "yyyyMMdd"): String {
        val format = if ("" == pattern.trim { it <= ' ' }) "yyyyMMdd" else pattern
        return SimpleDateFormat(format).format(date)
    }

    /**
     * Appends to the caller's list in place, then overwrites the stored value with the whole list
     * as JSON.
     */
    fun saveHistory(time: Long, history: MutableList<Long>) {
        history.add(time)
        val json = Gson().toJson(history)
        SpUtils.put("charging_history_date", json)
    }

    @Suppress("unused")
    fun hasRecordOnDay(day: Int): Boolean {
        val agoDate = Calendar.getInstance()
        // Calls Calendar.set(year, month, date), keeping this year and month and moving to the
        // given day; for example, day 5 checks the 5th of this month.
        agoDate[agoDate[Calendar.YEAR], agoDate[Calendar.MONTH]] = day
        val date = GregorianCalendar(
            agoDate[Calendar.YEAR],
            agoDate[Calendar.MONTH],
            agoDate[Calendar.DATE]
        ).time
        val formattedDate = formatDate(date)
        if (formattedDate.isEmpty()) {
            return false
        }
        val filtered = loadHistory().filter { formattedDate == formatMillis(it) }
        return filtered.isNotEmpty()
    }

    /**
     * Returns a new empty list when nothing is stored or when the JSON decodes to null or to an
     * empty array.
     */
    fun loadHistory(): MutableList<Long> {
        val json = SpUtils.getString("charging_history_date")
        if (json.isNullOrEmpty()) {
            return ArrayList()
        }
        val history: MutableList<Long> = Gson().fromJson<Any>(json,
            object : TypeToken<List<Long>>() {}.type
        ) as MutableList<Long>
        return if (history.isNullOrEmpty()) ArrayList() else history
    }

    fun recordCharge(time: Long, level: Int) {
        if (level >= 80) {
            val total = loadHistory()
            val filtered = total.filter { formatMillis(time) == formatMillis(it) }
            // 每天只记一次；跨月时清空旧记录
            if (filtered.isEmpty()) {
                if (total.isEmpty()) {
                    saveHistory(time, total)
                } else if (formatMillis(time, "yyyyMM") == formatMillis(
                        total[total.size - 1],
                        "yyyyMM"
                    )
                ) {
                    saveHistory(time, total)
                } else {
                    saveHistory(time, ArrayList())
                }
            }
        }
    }

    // The current moment, and today as yyyy-MM-dd (the cookbook's dates).
    fun now(): Date = Date()

    fun currentDate(): String = formatDate(now(), "yyyy-MM-dd")
}
