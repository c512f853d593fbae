package com.data.bean

/** The version record the server keeps under the config key "version_message_info". */
class VersionInfo {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    /**
     * This holds three states: true, false, or null when unset.
     */
    var mustUpdate: Boolean? = null
}
