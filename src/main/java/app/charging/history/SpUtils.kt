package app.charging.history

import com.tencent.mmkv.MMKV

/**
 * The app's one key/value store (the default MMKV instance). Every other prefs name in the app
 * reaches it, so a key written under one name is read under another. Missing numbers read as 0,
 * missing flags as false and missing strings as "".
 */
object SpUtils {
    /**
     * A getter, so each call fetches the default instance instead of holding one from object init.
     */
    private val store get() = MMKV.defaultMMKV()

    @JvmStatic
    fun put(key: String, value: Boolean) = store.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun put(key: String, value: Int) = store.edit().putInt(key, value).apply()

    @JvmStatic
    fun put(key: String, value: Long) = store.edit().putLong(key, value).apply()

    @JvmStatic
    fun put(key: String, value: String?) = store.edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String): Boolean = store.getBoolean(key, false)

    @JvmStatic
    fun getInt(key: String): Int = store.getInt(key, 0)

    @JvmStatic
    fun getLong(key: String): Long = store.getLong(key, 0L)

    /**
     * A stored null also reads back as "", so callers can't tell null from empty.
     */
    @JvmStatic
    fun getString(key: String): String = store.getString(key, null) ?: ""
}

/** Stores this key with [value], a Boolean, Int, Long or String. */
fun String.saveValue(value: Any) {
    // Any other type, such as Float or Double, is stored as its string and must be read back with
    // getString.
    when (value) {
        is Boolean -> SpUtils.put(this, value)
        is Int -> SpUtils.put(this, value)
        is Long -> SpUtils.put(this, value)
        else -> SpUtils.put(this, value.toString())
    }
}
