// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_chargin1 (the
// plugin is gone): each property finds the view of that id in the activity's layout.
package kotlinx.android.synthetic.main.activity_chargin1

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.battery.speedcharging.R
import com.mirevik.ui.WaveProgressView

/**
 * No view cache here: each access calls findViewById.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.rl_battery: RelativeLayout get() = findViewById(R.id.rl_battery)
val Activity.tv_electricity: TextView get() = findViewById(R.id.tv_electricity)
val Activity.main_wp: WaveProgressView get() = findViewById(R.id.main_wp)
val Activity.iv_electricity: ImageView get() = findViewById(R.id.iv_electricity)
val Activity.tv_available_time: TextView get() = findViewById(R.id.tv_available_time)
val Activity.tv_tip: TextView get() = findViewById(R.id.tv_tip)
val Activity.fl_a_cont: FrameLayout get() = findViewById(R.id.fl_a_cont)
