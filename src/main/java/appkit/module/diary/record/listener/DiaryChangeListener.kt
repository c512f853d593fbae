package appkit.module.diary.record.listener

/** Told when the editor has stored ("add") or deleted ("delete") a diary. */
interface DiaryChangeListener {
    /**
     * status is compared as plain text. No values other than "add" and "delete" are defined.
     */
    fun onDiaryChanged(status: String)
}
