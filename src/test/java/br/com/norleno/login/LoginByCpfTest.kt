package br.com.norleno.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * L1 + L2: from the home's notifications entry, the login gate, CPF and birth date, the token by
 * SMS typed in, and the user is logged in (stubs/phone/login.txt, the script other parts use).
 */
@RunWith(AndroidJUnit4::class)
class LoginByCpfTest {

    @Test
    fun loginScriptLogsCustomerInFromHome() {
        val before = Backend.calls.size
        val shown = Phone.play(File("stubs/phone/login.txt").readText() + "show\n")
        val calls = Backend.calls.drop(before)
        assertTrue(shown, shown.contains("sms: to 21987654321: Seu código de acesso é"))
        assertTrue(calls.toString(), "POST api.example/apps-pacientes/v2/token/validate" in calls)
        assertTrue(calls.toString(), "GET api.example/apps-pacientes/v2/customers/1001" in calls)
        assertTrue(calls.toString(), "GET api.example/apps-pacientes/v2/notification" in calls)
        assertTrue(shown, shown.substringAfterLast("screen:").contains("#ivNotification"))
    }
}
