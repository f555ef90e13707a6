/*
 * Plays two password scripts. The first sends a wrong password and then the right one for the same
 * CPF, and the second goes through forgot password with an unknown e-mail, then the CPF and birth
 * date. The checks cover the calls made, the reset e-mail, the screen's confirmation and the dial
 * intent.
 */
package br.com.norleno.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/** L3 password login (a wrong password marks the fields) and L4 forgot password. */
@RunWith(AndroidJUnit4::class)
class LoginUserTest {

    @Test
    fun wrongPasswordThenRightOneLogsIn() {
        val before = Backend.calls.size
        val shown = Phone.play(
            """
            tap #ivNotification
            tap #btnAction
            tap #btLoginUser
            type #etUser 52998224725
            type #etPass errada123
            tap #btEnter
            show
            type #etPass Senha@123
            tap #btEnter
            wait 2000
            """.trimIndent()
        )
        // drop(before) keeps only this script's calls, so exactly 2 login posts means one for each
        // attempt.
        val calls = Backend.calls.drop(before)
        assertTrue(shown, shown.contains("Senha inválida"))
        assertTrue(calls.toString(), calls.count { it == "POST api.example/apps-pacientes/v2/login" } == 2)
        assertTrue(calls.toString(), "GET api.example/apps-pacientes/v2/customers/1001" in calls)
    }

    @Test
    fun forgotPasswordAsksDataWhenEmailUnknownThenSendsLink() {
        val shown = Phone.play(
            """
            tap #ivNotification
            tap #btnAction
            tap #btLoginUser
            tap #viewForgotPassword
            tap #btnRight
            tap #btContactUs
            type #etEmail outra@example.com
            tap #btSend
            type #etCpf 52998224725
            type #etBirthdate 14031985
            tap #btSend
            show
            """.trimIndent()
        )
        // The reset mail goes to the address on record for the CPF, not to the unknown one typed
        // first.
        assertTrue(shown, shown.contains("email: to maria.lima@example.com: Maria Souza Lima, crie uma nova senha"))
        assertTrue(shown, shown.contains("Confira seu e-mail"))
        // The contact step also offers a call, seen as this DIAL intent.
        assertTrue(shown, shown.contains("android.intent.action.DIAL tel:5130000000"))
    }
}
