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
 * The gate's saved-profile switcher: customers who logged in and out stay saved on the phone; the
 * gate lists them, "add new account" logs another in, and a saved one picked has its contacts
 * looked up and a token confirm it, then the feature opens: the notifications from the bell's gate,
 * the records from the Results tab's.
 */
@RunWith(AndroidJUnit4::class)
class ProfileSwitcherTest {

    @Test
    fun savedProfileConfirmsTokenAndOpensTheGatesFeature() {
        val logout = "tap #ivProfile\ntap Sair\ntap Sim\ntap #ivNotification\ntap #btnAction\nshow\n"
        val before = Backend.calls.size
        val shown = Phone.play(
            File("stubs/phone/login.txt").readText() + "\n" + logout + """
            tap #btAddAccount
            type #etCpf 39053344705
            type #etBirthdate 20052012
            tap #btEnter
            tap (21) 9****-3210
            type #tokenComponent {sms}
            tap #btContinue
            tap #btAgree
            back
            """.trimIndent() + "\n" + logout + """
            tap Maria Souza Lima
            tap (21) 9****-4321
            type #tokenComponent {sms}
            tap #btContinue
            wait 2000
            show
            back
            tap #ivProfile
            tap Sair
            tap Sim
            tap #action_results
            tap #llcActionContinue
            tap Pedro Souza Lima
            tap (21) 9****-3210
            type #tokenComponent {sms}
            tap #btContinue
            wait 1500
            show
            """.trimIndent()
        )
        val calls = Backend.calls.drop(before)
        val (maria, both, notifications, records) = shown.split("> show").drop(1).map { it.substringBefore("\n> ") }
        assertTrue(maria, maria.contains("Maria Souza Lima #rbName") && !maria.contains("Pedro Souza Lima"))
        assertTrue(both, both.contains("Maria Souza Lima #rbName") && both.contains("Pedro Souza Lima #rbName"))
        assertTrue(shown, shown.substringAfter("> tap Maria Souza Lima").contains("sms: to 21987654321"))
        assertEquals(calls.toString(), 4, calls.count { it == "POST api.example/apps-pacientes/v2/token/validate" })
        assertTrue(calls.toString(), "GET api.example/apps-pacientes/v2/notification" in calls)
        assertTrue(notifications, notifications.contains("Seu resultado está pronto"))
        assertTrue(records, records.contains("de Pedro"))
        assertTrue(calls.toString(), calls.any { it.startsWith("GET api.labresults.example/apps-pacientes/v2/v2/medical-records") })
    }
}
