package appkit.module.diary.record.bean

/**
 * One diary. The id is 0 until the diary is first saved; the date is [year, month from 1, day].
 */
class DiaryBean(
    var id: Int = 0,
    var date: IntArray? = null,
    var title: String? = null,
    var content: String? = null,
    var weather: WeatherBean? = null,
    var feel: FeelBean? = null,
    var image: ImageBean? = null
)
