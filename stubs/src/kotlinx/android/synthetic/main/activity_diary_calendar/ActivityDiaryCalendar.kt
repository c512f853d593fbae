// Stands in for the Kotlin Android Extensions synthetics of layout activity_diary_calendar (the
// plugin is gone from Kotlin): each property finds the view of that id in the activity.
package kotlinx.android.synthetic.main.activity_diary_calendar

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cq.battery.speedcharging.R
import com.valtatix.zzzxkska.nbjfks.bvnxks.CalendarView

/**
 * No view cache here: each access calls findViewById.
 */
val Activity.rl_calendar_top: RelativeLayout get() = findViewById(R.id.rl_calendar_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_left: ImageView get() = findViewById(R.id.iv_left)
val Activity.iv_right: ImageView get() = findViewById(R.id.iv_right)
val Activity.iv_add: ImageView get() = findViewById(R.id.iv_add)
val Activity.tv_solar: TextView get() = findViewById(R.id.tv_solar)
val Activity.calendarView: CalendarView get() = findViewById(R.id.calendarView)
val Activity.rcv_diary: RecyclerView get() = findViewById(R.id.rcv_diary)
