// Stand-in for the Kotlin Android Extensions synthetic views of activity_cookbook (the plugin is
// gone): each property finds its view in the activity's layout.
package kotlinx.android.synthetic.main.activity_cookbook

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cq.battery.speedcharging.R

/**
 * No view cache: each access calls findViewById.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.rv_cookbook: RecyclerView get() = findViewById(R.id.rv_cookbook)
val Activity.iv_add: ImageView get() = findViewById(R.id.iv_add)
val Activity.ll_empty: LinearLayout get() = findViewById(R.id.ll_empty)
