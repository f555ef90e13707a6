package br.com.norleno.appdofuturo.domain

/**
 * Kind of a redirect component of the exam detail.
 */
enum class RedirectTypeEnum(val type: String) {
    MOBILE_SCHEDULE("MOBILE_SCHEDULE"),
    UNITY_GO_TO("UNITY_GO_TO"),
    UNKNOWN("UNKNOWN");

    companion object {
        fun parseFrom(type: String?): RedirectTypeEnum = entries.firstOrNull {
            it.type.equals(type, ignoreCase = true)
        } ?: UNKNOWN
    }
}
