package br.com.norleno.minhaagenda

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The Schedules tab as the logged customer 1001 reaches it from the home: the lists of both tabs,
 * the details and preparation of a schedule, and the cancellation of one.
 */
@RunWith(AndroidJUnit4::class)
class SchedulesTest {

    private fun playLogged(script: String) =
        Phone.play(File("stubs/phone/login.txt").readText() + "\ntap #action_schedules\n" + script)

    @Test
    fun tabListsScheduledAndArrivalOrderSchedules() {
        val shown = playLogged("show\ntap #txtScheduleOrder\nshow\n")
        val scheduled = shown.substringBefore("> tap #txtScheduleOrder")
        // Three schedules from today on (the past one of October left out): 2 + 1 + 1 exams.
        assertTrue(shown, scheduled.contains("Você tem 4 exames agendados"))
        assertTrue(shown, scheduled.contains("Quarta, 20/01"))
        assertTrue(shown, scheduled.contains("Fazer check-in"))
        val arrivalOrder = shown.substringAfter("> tap #txtScheduleOrder")
        assertTrue(shown, arrivalOrder.contains("Urina tipo 1"))
        assertTrue(shown, arrivalOrder.contains("Horário da unidade"))
    }

    @Test
    fun detailsAndPreparationInstructionsOpen() {
        val shown = playLogged("tap Ver status do convênio\nshow\ntap #btnPreparation\ntap Concordo\ntap #menu_share\n")
        val details = shown.substringAfter("> tap Ver status do convênio").substringBefore("> tap #btnPreparation")
        assertTrue(shown, details.contains("Glicose em jejum"))
        assertTrue(shown, details.contains("Chegar às 07:45"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/schedules/C-9001/preparation-instruction") })
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/files/preparation/C-9001.pdf") })
        assertTrue(shown, shown.contains("android.intent.action.SEND typ=application/pdf"))
    }

    @Test
    fun cancellingAScheduleCancelsItAndItLeavesTheList() {
        val shown = playLogged("tap Cancelar\ntap #btCancel\ntap Cancelar todos os exames\ntap #btConfirm\nshow\ntap #btConfirm\nshow\n")
        val cancelled = Backend.data.getAsJsonObject("schedules").getAsJsonObject("1001").getAsJsonArray("confirmed")
            .map { it.asJsonObject }.first { it["callId"].asString == "C-9001" }
        assertEquals("CANCELLED", cancelled["status"].asString)
        assertTrue(shown, shown.contains("Agendamento do dia 20/01 cancelado"))
        val after = shown.substringAfterLast("> show")
        assertFalse(shown, after.contains("Quarta, 20/01"))
        assertTrue(shown, after.contains("Sexta, 22/01"))
    }
}
