package br.com.norleno.minhaagenda.confirmed

/** What the user asked of a schedule card: nothing yet, reschedule or cancel. */
enum class ScheduleEnum { INITIAL, RESCHEDULE, CANCEL }
