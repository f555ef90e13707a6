package br.com.norleno.minhaagenda.domain


/** How the user can schedule: contacts of the regional and the digital-schedule page. */
data class ScheduleData(
    val contacts: List<ScheduleContacts>? = null,
    val hasDigitalSchedule: Boolean = false,
    val digitalScheduleUrl: String? = null,
    val whatsAppSchedule: String? = null,
    val hasToken: Boolean = false,
    val brandInitials: String? = null
)

data class ScheduleContacts(
    val number: String? = null,
    val description: String? = null,
    val hasScheduleWhatsApp: Boolean = false
)

/** The logged customer as the module greets them. */
data class DataClient(val name: String? = null)

/** The main action of the schedules screen, from Firestore (`scheduleAction`). */
data class ScheduleAction(
    val title: String? = null,
    val url: String? = null,
    val enabled: Boolean = false
)
