/*
 * Picks the reschedule options that fit a brand and region, and turns one option's default action
 * into a call on the phone or browser lambdas the caller passes in. No UI is shown here; the
 * caller's lambdas do that work.
 */
package br.com.norleno.core.ui.rescheduleBottomSheet.helper

import br.com.norleno.core.ui.rescheduleBottomSheet.helper.NewScheduleBottomSheetEnum.*
import br.com.norleno.core.ui.rescheduleBottomSheet.model.NewResBottomSheet

object NewScheduleBottomSheetHelper {
    var chatBotUrl: String = ""
    fun filterListByBrandRegional(
        list: List<NewResBottomSheet>,
        brandInitials: String,
        regional: String
    ): List<NewResBottomSheet> {
        // Only brand "AM" also needs a matching regional. For brand "XY" with regional "SP", an
        // item with brand "XY" and regional "RJ" is kept; for "AM" it would be dropped. An empty
        // list returns an empty list.
        return list.filter { item ->
            when (brandInitials) {
                "AM" -> {
                    item.brand == brandInitials && item.regional == regional
                }
                else -> {
                    item.brand == brandInitials
                }
            }
        }
    }

    fun buildDefaultOptions(
        item: NewResBottomSheet,
        openPhoneCall: (String) -> Unit,
        openBrowser: (Boolean, Boolean) -> Unit,
    ) {
        // The openBrowser flags depend on the action: unlogged webview sends (true, false),
        // unlogged browser sends (false, true), and the other browser kinds send (false, false). A
        // null type, or a branch with no body, makes no call.
        when (NewScheduleBottomSheetEnum.fromString(item.defaultActions.action)) {
            OPEN_PHONE -> {
                item.defaultActions.phone?.let { phone ->
                    openPhoneCall(phone)
                }
            }
            OPEN_LOGGED_WEBVIEW -> {
                // do nothing
            }
            OPEN_UNLOGGED_WEBVIEW -> {
                openBrowser(true, false)
            }
            OPEN_BROWSER_WEBVIEW -> {
                openBrowser(false, false)
            }
            OPEN_LOGGED_BROWSER -> {
                // do nothing
            }
            OPEN_UNLOGGED_BROWSER -> {
                openBrowser(false, true)
            }
            OPEN_WHATSAPP -> {
                openBrowser(false, false)
            }
            OPEN_BROWSER-> {
                openBrowser(false, false)
            }
            OPEN_CHAT -> {
                // do nothing
            }
            null -> {
                // do nothing
            }
        }
    }
}
