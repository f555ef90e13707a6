package br.com.norleno.minhaagenda.tabs

/** Result of requesting the chat URL. Only success carries the URL. */
sealed class OpenChatUrlState {
    object OpenChatUrlNoInternet : OpenChatUrlState()
    data class OpenChatUrlSuccess(val urlChat: String) : OpenChatUrlState()
}

/** The insurance authorization status of a schedule's procedures, as the details show it. */
data class ProcedureStatusState(
    val isLoading: Boolean = false,
    val error: Throwable? = null,
    val noContent: Throwable? = null,
    val message: String = ""
)

/** The schedule a check-in opens for, with the customer data loaded for it. */
data class CheckInScheduleKey(
    val requestId: String,
    val scheduleId: String,
    val date: String?,
    val unitId: Int,
    val name: String,
    val isNewCheckInFlow: Boolean
)
