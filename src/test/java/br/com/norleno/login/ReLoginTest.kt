package br.com.norleno.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * Re-login on an expired token: an hour after logging in, the Schedules tab's call answers 401
 * "Token expired", MainActivity.onTokenExpired opens the CPF login, and once logged in again the
 * schedules' calls run with the new session.
 */
@RunWith(AndroidJUnit4::class)
class ReLoginTest {

    private val relogin = """
        type #etCpf 52998224725
        type #etBirthdate 14031985
        tap #btEnter
        tap (21) 9****-4321
        type #tokenComponent {sms}
        tap #btContinue
        """.trimIndent() + "\n"

    @Test
    fun expiredSessionLogsInAgainThenSchedulesRun() {
        val before = Backend.calls.size
        val shown = Phone.play(
            File("stubs/phone/login.txt").readText() + """
            tap #action_schedules
            later 61
            tap Cancelar
            show
            """.trimIndent() + "\n" + relogin + """
            tap #action_home
            tap #action_schedules
            tap Cancelar
            show
            """.trimIndent()
        )
        val calls = Backend.calls.drop(before)
        val expired = shown.substringAfter("> later 61").substringBefore("> type #etCpf")
        assertTrue(shown, expired.contains("#etCpf") && expired.contains("#btFirstAccess"))
        assertEquals(calls.toString(), 2, calls.count { it == "POST api.example/apps-pacientes/v2/token/validate" })
        assertTrue(shown, shown.substringAfterLast("> show").contains("Deseja reagendar?"))
    }

    /**
     * The Schedules tab reopened on an expired session asks for the login (no false empty list);
     * logged in again, it lists the schedules.
     */
    @Test
    fun reopenedSchedulesTabOnExpiredSessionAsksForLoginThenLists() {
        val shown = Phone.play(
            File("stubs/phone/login.txt").readText() + """
            tap #action_schedules
            later 61
            tap #action_home
            tap #action_schedules
            show
            """.trimIndent() + "\n" + relogin + "show\n"
        )
        val expired = shown.substringAfter("> later 61").substringBefore("> type #etCpf")
        assertTrue(shown, expired.contains("#etCpf") && !expired.contains("Você não tem exames agendados."))
        assertTrue(shown, shown.substringAfterLast("> show").contains("Você tem 6 exames agendados"))
    }
}
