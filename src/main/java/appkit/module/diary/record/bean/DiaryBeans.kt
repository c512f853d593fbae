package appkit.module.diary.record.bean

/** A weather a diary can be written under: its icon resource and its name. */
class WeatherBean(val icon: Int, val name: String)

/** A mood a diary can be written in: its icon resource and its name. */
class FeelBean(val icon: Int, val name: String)

/** A picture a diary can carry: its icon resource. */
class ImageBean(val icon: Int)
