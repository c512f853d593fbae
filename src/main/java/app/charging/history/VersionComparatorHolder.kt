/*
 * Compares dotted numeric version strings; a null on either side gives false.
 */
package app.charging.history

class VersionComparatorHolder {

    companion object VersionComparator {
        fun isNewer(current: String?, candidate: String?): Boolean {
            if (current == null || candidate == null) return false
            val curParts = current.split(".").toTypedArray()
            val newParts = candidate.split(".").toTypedArray()

            // Only the candidate's segments are walked, so extra current segments are ignored: for
            // current 1.2.1 and candidate 1.2, the result is false.
            for (i in newParts.indices) {
                // 当前版本段数较少时，缺少的段按 0 处理
                val curNum = if (i < curParts.size) curParts[i].toInt() else 0
                val newNum = newParts[i].toInt()
                if (newNum > curNum) return true
                if (newNum < curNum) return false
                // 相等则继续
            }
            return false // 不比当前版本新
        }
    }
}
