package br.com.norleno.core.ui.rescheduleBottomSheet.model

/**
 * One entry of the schedule sheet's Remote Config JSON: for a brand (and regional), whether the
 * sheet shows, its texts and buttons, and the action taken when it does not show.
 */
data class NewResBottomSheet(
    val brand: String? = null,
    val regional: String? = null,
    val showBottomsheet: Boolean = false,
    val bottomsheet: BottomSheetData? = null,
    val defaultActions: DefaultActions = DefaultActions()
)

data class BottomSheetData(
    val title: String? = null,
    val subtitle: String? = null,
    val serviceHoursText: String? = null,
    val buttons: List<ButtonData>? = null
)

data class DefaultActions(
    val action: String? = null,
    val phone: String? = null,
    val url: String? = null
)
