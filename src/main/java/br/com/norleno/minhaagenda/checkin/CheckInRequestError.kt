package br.com.norleno.minhaagenda.checkin

/** The check-in request that failed, so its screen can offer to try it again. */
enum class CheckInRequestError {
    updateCustomerDataError,
    refreshCustomerDataError,
    getCustomerResponsibleListError
}

/** The request of the short check-in that failed. */
enum class NewCheckInRequestError {
    refreshCustomerDataError
}
