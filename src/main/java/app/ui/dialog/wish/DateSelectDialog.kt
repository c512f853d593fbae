/*
 * Lets the user pick a year, month and day in a picker dialog and reports the choice through a
 * listener on confirm. The constructor's date seeds the picker, each picker change overwrites the
 * three fields, and confirm passes whatever they hold then. Cancel closes without calling the
 * listener. Months stay one-based in the fields and in the callback.
 */
package app.ui.dialog.wish

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.ui.dialog.BaseDialog
import app.charging.history.ClickBinder
import com.cq.battery.speedcharging.R
import com.widget.picker.view.YearMonthDayPicker
import java.util.Calendar

class DateSelectDialog(
    mContext: Context,
    private var year: Int,
    private var month: Int,
    private var day: Int
) : BaseDialog(mContext) {

    /**
     * Optional; when unset, confirming only closes the dialog.
     */
    private var listener: OnDateSetListener? = null

    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    fun setOnDateSetListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun setupViews() {
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, the dialog keeps them one-based
        calendar[year, month - 1] = day
        findViewById<YearMonthDayPicker>(R.id.select_year_month_day)
            .setDate(calendar)

        findViewById<YearMonthDayPicker>(R.id.select_year_month_day)
            .setOnDateChangedListener(object :
                YearMonthDayPicker.OnDateChangedListener {
                override fun onDateChanged(calendarData: YearMonthDayPicker.CalendarData) {
                    calendarData.getCalendar().apply {
                        year = get(Calendar.YEAR)
                        // Converts back to one-based, so onDateSet gets 12 for December, not 11.
                        month = get(Calendar.MONTH) + 1
                        day = get(Calendar.DAY_OF_MONTH)
                    }
                }
            })

        ClickBinder.bind(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        ClickBinder.bind(findViewById<TextView>(R.id.tv_sure)) {
            // If the picker never fired a change, these are still the constructor's values.
            listener?.onDateSet(year, month, day)
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_date_selector
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
