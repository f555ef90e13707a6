/*
 * Callbacks for the reschedule options' actions, each with an empty default body, so implementers
 * override only what they handle.
 */
package br.com.norleno.core.ui.rescheduleBottomSheet.interfaces

interface NewScheduleListener {
    fun onPhoneClicked(phoneNumber: String){}
    fun onWhatsAppClicked(phoneNumber: String){}
    fun onDigitalScheduleClicked(hasToken: Boolean, url: String, isDigitalScheduleWebView: Boolean){}
    fun openBrowser(url: String, isWebView: Boolean, isInAppBrowser: Boolean){}
    fun openChat(url: String){}
}
