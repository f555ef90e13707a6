/*
 * Declares review-prompt and point-of-care callbacks, each with an empty default body, so
 * implementers override only those they need.
 */
package br.com.norleno.minhaagenda

interface MySchedulesListener {
    fun storeCheckInReview() {}

    fun storeAttendanceConfirmationReview() {}

    fun storeExamInstructionReview() {}

    fun showExamInstructionReview() {}

    fun showSchedulesConsultReview() {}

    fun showSchedulesCancelReview(storeReview: Boolean = false) {}

    fun onPointOfCareClicked() {}
}
