package br.com.norleno.appdofuturo.pushNotifications

/**
 * What a push or a notification opens; both spellings of attendance confirmation are sent.
 */
enum class PushTypeEnum {
    RESULTS,
    PREPARATION_INSTRUCTIONS,
    CHECKIN,
    ATTENDENCE_CONFIRMATION,
    ATTENDANCE_CONFIRMATION,
    HEALTH_INSURANCE_RESTRICTION,
    HEALTH_CARE_SCREEN;

    companion object {
        /** Null for an unknown or missing type. */
        fun parse(type: String?): PushTypeEnum? = entries.firstOrNull { it.name.equals(type, ignoreCase = true) }
    }
}
