/*
 * A weather picker. It hands OptionDialog four WeatherBean options, using their icons and names as
 * labels, and forwards the tapped one to the SelectListener. OptionDialog calls report before it
 * dismisses.
 */
package appkit.module.diary.record.dialog

import android.content.Context
import appkit.module.diary.record.bean.WeatherBean
import com.cq.battery.speedcharging.R

class WeatherSelectDialog(context: Context) : OptionDialog<WeatherBean>(
    context, "今天的天气",
    listOf(
        WeatherBean(2131558491, "晴天"),
        WeatherBean(R.mipmap.diary_weather_cloudy, "多云"),
        WeatherBean(R.mipmap.diary_weather_rain, "下雨"),
        WeatherBean(R.mipmap.diary_weather_snow, "下雪")
    ),
    { it.icon }, { it.name }
) {

    interface SelectListener {
        fun onSelect(bean: WeatherBean)
    }

    private var listener: SelectListener? = null

    fun setListener(listener: SelectListener) {
        this.listener = listener
    }

    // Without a listener, a tap only closes the dialog.
    override fun report(option: WeatherBean) {
        listener?.onSelect(option)
    }
}
