/*
 * Holds the analytics event-name strings for click events on the data management, FAQ and privacy
 * form screens.
 */
package br.com.norleno.lgpd.analytics

/**
 * Compile-time String constants, usable directly as the event name given to addEvent.
 */
object AppAnalyticsEventName {
    const val DATA_MANAGEMENT_CONTINUE_BUTTON_CLICK = "data_management_continue_button_click"
    const val DATA_MANAGEMENT_SAVE_BUTTON_CLICK = "data_management_save_button_click"
    const val DATA_MANAGEMENT_ACCEPT_ALL_CLICK = "data_management_accept_all_click"
    const val DATA_MANAGEMENT_PRIVACY_CLICK = "data_management_privacy_click"
    const val DATA_MANAGEMENT_TERMS_CLICK = "data_management_terms_click"
    const val DATA_MANAGEMENT_PRIVACY_CLOSE_CLICK = "data_management_privacy_close_click"
    const val FAQ_PRIVACY_CLICK = "faq_privacy_click"
    const val PRIVACY_FORM_BUTTON_CLICK = "privacy_form_button_click"
}
