package br.com.norleno.core.ui.rescheduleBottomSheet.helper

enum class NewScheduleBottomSheetEnum {
    OPEN_PHONE,
    OPEN_WHATSAPP,
    OPEN_CHAT,
    OPEN_LOGGED_BROWSER,
    OPEN_LOGGED_WEBVIEW,
    OPEN_BROWSER,
    OPEN_BROWSER_WEBVIEW,
    OPEN_UNLOGGED_WEBVIEW,
    OPEN_UNLOGGED_BROWSER;

    companion object {
        /**
         * The value named by [action], or null for an unknown or absent name.
         */
        fun fromString(action: String?): NewScheduleBottomSheetEnum? = values().firstOrNull { it.name == action }
    }
}
