package app.storage.mmkv

import app.charging.history.SpUtils

/** Reads a flag from the app's key/value store. */
fun sharePalKW(key: String): Boolean = SpUtils.getBoolean(key)
