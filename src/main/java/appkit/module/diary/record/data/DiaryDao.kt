package appkit.module.diary.record.data

import app.charging.history.SpUtils
import appkit.module.diary.record.bean.DiaryBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Every diary, kept as one JSON list under the store's "diary" key. */
object DiaryDao {

    fun list(): MutableList<DiaryBean> {
        val json = SpUtils.getString("diary")
        if (json.isEmpty()) {
            return ArrayList()
        }
        return Gson().fromJson(json, object : TypeToken<MutableList<DiaryBean>>() {}.type)
    }

    /** Replaces the diary with the same id, or appends it when there is none. */
    fun save(diary: DiaryBean) {
        val diaries = list()
        // Matching is by id only, so a diary with id 0 replaces any stored diary that also has id
        // 0.
        val index = diaries.indexOfFirst { it.id == diary.id }
        if (index >= 0) diaries[index] = diary else diaries.add(diary)
        // Each save rewrites the whole list under the one key.
        SpUtils.put("diary", Gson().toJson(diaries))
    }

    fun delete(diary: DiaryBean) {
        val diaries = list()
        // Removes every entry with that id, not just the first.
        diaries.removeAll { it.id == diary.id }
        SpUtils.put("diary", Gson().toJson(diaries))
    }
}
