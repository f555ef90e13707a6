package br.com.norleno.minhaagenda.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/** A confirmed schedule as the backend lists it (`GET` schedules). */
data class Schedule(
    val scheduleId: String = "",
    val callId: String = "",
    val date: String = "",
    val scheduleDay: String = "",
    val scheduleArrivedHour: String = "",
    val scheduleHour: String = "",
    val scheduleEndDate: String? = null,
    val type: String? = null,
    val address: String = "",
    val pointOfCare: PointOfCare? = null,
    val exams: List<Exam> = emptyList(),
    val isExamAuthorizationRequired: Boolean = false,
    val status: Status? = null,
    val scheduleStep: ScheduleStep? = null,
    val isNewCheckInFlow: Boolean = false
) {
    /** The schedule as the screens show it. */
    fun toWrapper() = ScheduleWrapper(
        scheduleId, callId, date, scheduleDay, scheduleArrivedHour, scheduleHour, scheduleEndDate,
        type, address, pointOfCare, exams, isExamAuthorizationRequired, status, scheduleStep,
        isNewCheckInFlow
    )
}

/**
 * A confirmed schedule on screen; [cancellationInfo] and [rescheduleInfo] are filled when the user
 * asks to cancel or reschedule it.
 */
@Parcelize
data class ScheduleWrapper(
    val scheduleId: String = "",
    val callId: String = "",
    val date: String = "",
    val scheduleDay: String = "",
    val scheduleArrivedHour: String = "",
    val scheduleHour: String = "",
    val scheduleEndDate: String? = null,
    val type: String? = null,
    val address: String = "",
    val pointOfCare: PointOfCare? = null,
    val exams: List<Exam> = emptyList(),
    val isExamAuthorizationRequired: Boolean = false,
    val status: Status? = null,
    val scheduleStep: ScheduleStep? = null,
    val isNewCheckInFlow: Boolean = false,
    var hasAlreadyConfirmed: Boolean = false,
    var cancellationInfo: ScheduleInfo? = null,
    var rescheduleInfo: ScheduleInfo? = null
) : Parcelable, Serializable

/** A free-demand (arrival order) schedule as the backend lists it. */
data class ScheduleFreeDemand(
    val scheduleId: String = "",
    val scheduleStartDate: String = "",
    val scheduleEndDate: String? = null,
    val products: List<Exam> = emptyList(),
    val address: String = "",
    val pointOfCare: PointOfCare? = null,
    val scheduleStep: ScheduleStep? = null,
    val origin: Origin? = null
) {
    /** The schedule as the screens show it. */
    fun toWrapper() = ScheduleFreeDemandWrapper(
        scheduleId, scheduleStartDate, scheduleEndDate, products, address, pointOfCare,
        scheduleStep, origin
    )
}

/** A free-demand schedule on screen. */
data class ScheduleFreeDemandWrapper(
    val scheduleId: String = "",
    val scheduleStartDate: String = "",
    val scheduleEndDate: String? = null,
    val products: List<Exam> = emptyList(),
    val address: String = "",
    val pointOfCare: PointOfCare? = null,
    val scheduleStep: ScheduleStep? = null,
    val origin: Origin? = null
) : Serializable

/** The request a free-demand schedule comes from. */
@Parcelize
data class Origin(val id: String? = null) : Parcelable, Serializable

@Parcelize
data class PointOfCare(
    val name: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val pointOfCareId: String? = null
) : Parcelable, Serializable

@Parcelize
data class Exam(val examName: String = "") : Parcelable, Serializable

/** Where the schedule is in its journey: the next [action] and the steps to come. */
@Parcelize
data class ScheduleStep(
    val action: String? = null,
    val nextSteps: List<NextStepItem> = emptyList(),
    val mobileServiceMapUrl: String? = null
) : Parcelable, Serializable {
    /** The [steps] of known type and status, typed for the step list. */
    fun nextStepsFormatted(steps: List<NextStepItem>?): List<StepItem> =
        steps.orEmpty().mapNotNull { step ->
            val type = StepType.values().find { it.name == step.stepType }
            val status = StepStatus.values().find { it.name == step.stepStatus }
            if (type != null && status != null) StepItem(type, status) else null
        }
}

@Parcelize
data class NextStepItem(val stepType: String? = null, val stepStatus: String? = null) :
    Parcelable, Serializable

/** A row of the step list. */
data class StepItem(val stepType: StepType, val stepStatus: StepStatus)

enum class Status { CONFIRMED, CANCELLED }

enum class StepType { CHECK_IN, ATTENDANCE_CONFIRMATION, TOTEM, PROFESSIONAL_ON_ROUTE }

enum class StepStatus {
    AVAILABLE, AVAILABLE_FREE_DEMAND, UNAVAILABLE, UNAVAILABLE_UNDER_AGE, UNAVAILABLE_EXAM,
    EXPIRED, DONE, AVAILABLE_SOON, INSURANCE_RESTRICTION
}

/** The action button of a schedule card, by the server's `scheduleStep.action`. */
enum class StepAction(val action: String) {
    DO_CHECK_IN("DO_CHECK_IN"),
    DO_CHECK_IN_DISABLED("DO_CHECK_IN_DISABLED"),
    CHECK_IN_DONE("CHECK_IN_DONE"),
    DO_ATTENDANCE_CONFIRMATION("DO_ATTENDANCE_CONFIRMATION"),
    DO_ATTENDANCE_CONFIRMATION_DISABLED("DO_ATTENDANCE_CONFIRMATION_DISABLED"),
    ATTENDANCE_CONFIRMATION_DONE("ATTENDANCE_CONFIRMATION_DONE"),
    DO_TOTEM("DO_TOTEM"),
    DO_TOTEM_DISABLED("DO_TOTEM_DISABLED"),
    TOTEM_DONE("TOTEM_DONE"),
    DO_MOBILE_SERVICE("DO_MOBILE_SERVICE"),
    DO_MOBILE_SERVICE_DISABLED("DO_MOBILE_SERVICE_DISABLED")
}

/** How a cancellation or rescheduling is done for a schedule. */
@Parcelize
data class ScheduleInfo(
    val type: String = "",
    val openingHoursText: String? = null,
    val modalText: String? = null,
    val whatsAppUrl: String? = null,
    val telephone: String? = null
) : Parcelable, Serializable

data class CancelInfoResponse(
    val cancellationInfo: ScheduleInfo? = null,
    val reschedulingInfo: ScheduleInfo? = null,
    val cancelEnabled: Boolean = false
)

/** Body of the cancellation of the schedules of [callId]. */
data class ScheduleCancellation(
    val callId: String,
    val customerId: String,
    val brandInitials: String,
    val regional: String?
)

/** Insurance authorization status of a schedule's procedures. */
data class ProceduresStatus(val message: String? = null)

/** Preparation instructions: a PDF (URL or Base64 [content]) or HTML. */
data class PreparationInstruction(
    val content: String? = null,
    val url: String? = null,
    val type: String? = null
)

data class ScheduleTokenResponse(val token: String? = null)

enum class ConfirmationFlow(val value: String) {
    CONFIRM("CONFIRMATION"),
    CONFIRMATION("CONFIRMATION"),
    CANCELATION("CANCELATION")
}

data class ConfirmationRequest(
    val requestId: String,
    val brandInitials: String?,
    val regional: String?,
    val flow: String
)
