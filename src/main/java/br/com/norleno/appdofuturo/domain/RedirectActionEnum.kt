package br.com.norleno.appdofuturo.domain

/**
 * What a redirect component does when tapped; null for an unknown action.
 */
enum class RedirectActionEnum(val action: String) {
    OPEN_URL("OPEN_URL"),
    OPEN_WEB_VIEW("OPEN_WEB_VIEW"),
    OPEN_MODAL("OPEN_MODAL");

    companion object {
        fun parseFrom(action: String?): RedirectActionEnum? = entries.firstOrNull {
            it.action.equals(action, ignoreCase = true)
        }
    }
}
