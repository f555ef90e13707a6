package br.com.norleno.core.ui.rescheduleBottomSheet.model

/**
 * A button of the schedule sheet: [action] names a NewScheduleBottomSheetEnum value.
 */
data class ButtonData(
    val title: String? = null,
    val subtitle: String? = null,
    val action: String? = null,
    val phone: String? = null,
    val url: String? = null,
    val tag: String = "",
    val isHightlight: Boolean = false
)
