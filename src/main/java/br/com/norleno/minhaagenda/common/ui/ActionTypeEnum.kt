package br.com.norleno.minhaagenda.common.ui

/** Which cancel / reschedule sheet [ScheduleBottomSheet] shows. */
enum class ActionTypeEnum {
    QUESTION_CANCEL,
    QUESTION_RESCHEDULE,
    PARTIAL_RESCHEDULE,
    RESCHEDULE_WITHOUT_AD,
    CANCEL_WITHOUT_AD,
    RESCHEDULE_SUGGESTION,
    CANCEL,
    CANCEL_REDIRECT,
    RESCHEDULE_SUGGESTION_EXCEPTION,
    RESCHEDULE_EXCEPTION,
    CANCEL_EXCEPTION
}

/**
 * Why a schedule cannot be cancelled or rescheduled in the app (the server's
 * `cancellationInfo.type` / `reschedulingInfo.type`); [tag] goes into the analytics events.
 */
enum class TypeOthers(val tag: String) {
    DEADLINE("deadline"),
    PROCEDURE("procedure"),
    HOME_SERVICE("home_service"),
    PARTNER_UNIT("partner_unit"),
    OTHERS("others");

    companion object {
        fun fromString(type: String): TypeOthers? = values().find { it.name.equals(type, true) }
    }
}
