package com.entity.model

/** Asks the config list for one entry. */
class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    /**
     * For example, "version_message_info" for the version record.
     */
    var configKey: String? = null
}

/** One config entry; configValue holds its JSON. */
class ConfigResponse {
    var configValue: String? = null
    /**
     * Stays 0 unless the response sets it.
     */
    var status: Int = 0
}

class FeedbackRequest {
    /**
     * FeedbackActivity sends it trimmed and never empty.
     */
    var content: String? = null
}

/** One agreement of the protocol config: its key, title and address. */
class ProtocolConfig {
    var key: String? = null
    var title: String? = null
    var url: String? = null
}

class User {
    var token: String? = null
}
