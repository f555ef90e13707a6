package br.com.norleno.core.ui.rescheduleBottomSheet.interfaces

/**
 * NewScheduleListener built from lambdas, one per button kind of the schedule sheet:
 * [onCallClicked] gets the phone, [onWhatsAppClicked] the WhatsApp link, [onChatClicked] the
 * chat URL (empty: the caller fetches it), [onBrowserClicked] (url, isWebView, isInAppBrowser)
 * and [onDigitalScheduleClicked] (hasToken, url, isDigitalScheduleWebView).
 */
class NewScheduleExamBottomSheetImpl(
    onCallClicked: (String) -> Unit,
    onWhatsAppClicked: (String) -> Unit,
    onChatClicked: (String) -> Unit,
    onBrowserClicked: (String, Boolean, Boolean) -> Unit,
    onDigitalScheduleClicked: (Boolean, String, Boolean) -> Unit
) : NewScheduleListener {

    // Kept under other names: onWhatsAppClicked and onDigitalScheduleClicked are also the names
    // of the listener methods below.
    private val callClick = onCallClicked
    private val whatsAppClick = onWhatsAppClicked
    private val chatClick = onChatClicked
    private val browserClick = onBrowserClicked
    private val digitalScheduleClick = onDigitalScheduleClicked

    override fun onPhoneClicked(phoneNumber: String) = callClick(phoneNumber)

    override fun onWhatsAppClicked(phoneNumber: String) = whatsAppClick(phoneNumber)

    override fun onDigitalScheduleClicked(
        hasToken: Boolean,
        url: String,
        isDigitalScheduleWebView: Boolean
    ) = digitalScheduleClick(hasToken, url, isDigitalScheduleWebView)

    override fun openBrowser(url: String, isWebView: Boolean, isInAppBrowser: Boolean) =
        browserClick(url, isWebView, isInAppBrowser)

    override fun openChat(url: String) = chatClick(url)
}
