package br.com.norleno.minhaagenda.checkin.common

/** The steps of a check-in, in the order they can happen. */
enum class CheckInStepEnum {
    PROFILE_DATA,
    EDIT_PROFILE_DATA,
    RESPONSIBLE,
    RESPONSIBLE_REGISTER,
    PREGNANCY,
    PREGNANCY_TIME,
    RECOVERY_HEALTH_PLAN_CARD,
    HEALTH_PLAN_CARD_IMAGE,
    MEDICAL_REQUEST_IMAGE,
    COMPLETED
}

/** Where the check-in stands: the last step reached and which images are being sent. */
data class CheckInFlowSettings(
    val isLastStep: Boolean = false,
    val isHealthCardImageFlow: Boolean = false
)
