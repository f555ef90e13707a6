package br.com.norleno.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The "login required" gate from the Results tab, on to the results once logged in; on the way
 * an unknown CPF (the first-access offer) and a wrong code (the attempts left).
 */
@RunWith(AndroidJUnit4::class)
class LoginGateTest {

    @Test
    fun resultsTabGateLogsInThroughErrorsAndOpensResults() {
        val before = Backend.calls.size
        val shown = Phone.play(
            """
            tap #action_results
            show
            tap #llcActionContinue
            type #etCpf 24681357928
            type #etBirthdate 01011990
            tap #btEnter
            show
            tap #btnLeft
            type #etCpf 52998224725
            type #etBirthdate 14031985
            tap #btEnter
            tap (21) 9****-4321
            type #tokenComponent 000000
            tap #btContinue
            show
            type #tokenComponent {sms}
            tap #btContinue
            wait 2000
            """.trimIndent()
        )
        val calls = Backend.calls.drop(before)
        assertTrue(shown, shown.contains("Entre na sua conta para ver seus resultados."))
        assertTrue(shown, shown.contains("Não encontramos um cadastro com esses dados."))
        assertTrue(shown, shown.contains("Código incorreto. Restam 2 tentativas."))
        assertTrue(calls.toString(), calls.count { it == "POST api.example/apps-pacientes/v2/token/validate" } == 2)
        assertTrue(calls.toString(), calls.any { it.contains("medical-records") })
    }
}
