/*
 * Callback contract for a schedule bottom sheet's actions: opening WhatsApp or a phone call,
 * cancelling, rescheduling, and opening follow-up sheets. Every method has an empty default body,
 * so implementers override only the actions they handle, and the others do nothing.
 */
package br.com.norleno.minhaagenda.common.ui

import br.com.norleno.minhaagenda.domain.ConfirmationFlow
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.util.RescheduleDialogUtil

interface ScheduleBottomSheetListener {
  fun openWhatsApp(url: String, type: String, flow: ConfirmationFlow? = null) {}
  fun openWhatsAppByNumber(
    number: String,
    tag: String,
    modalType: RescheduleDialogUtil.ModalType? = null,
    flow: ConfirmationFlow? = null
  ) {}

  fun openCancelQuestionBottomSheet() {}
  fun openRescheduleWeb() {}
  fun cancelAnyway(schedule: ScheduleWrapper, tag: String) {}
  fun scheduleCallClick(
    number: String? = null,
    tag: String? = null,
    flow: ConfirmationFlow? = null
  ) {}

  fun openSuggestionRescheduleBottomSheet() {}
  fun openPartialRescheduleBottomSheet() {}
  fun openPartialCancelBottomSheet() {}
  fun openPhoneCall(number: String, type: String, flow: ConfirmationFlow? = null) {}
}
