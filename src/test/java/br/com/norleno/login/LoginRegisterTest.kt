package br.com.norleno.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * L1's duplicate register (422: the call-centre offer, L8, dials the centre) and prospect route, which L7 completes with
 * height and weight (the prospect made a customer) before the token step.
 */
@RunWith(AndroidJUnit4::class)
class LoginRegisterTest {

    @Test
    fun duplicateOffersCallCentreAndProspectCompletesRegister() {
        val shown = Phone.play(
            """
            tap #ivNotification
            tap #btnAction
            type #etCpf 98765432100
            type #etBirthdate 30011970
            tap #btEnter
            show
            tap #btnRight
            tap 2130000000
            type #etCpf 11144477735
            type #etBirthdate 21071992
            tap #btEnter
            type #etWeight 800
            type #etHeight 180
            tap #btContinue
            show
            """.trimIndent()
        )
        assertTrue(shown, shown.contains("Encontramos mais de um cadastro com esses dados."))
        assertTrue(shown, shown.contains("android.intent.action.DIAL tel:2130000000"))
        assertTrue(shown, shown.contains("(11) 9****-3210"))
        val customer = Backend.data.getAsJsonArray("customers").map { it.asJsonObject }.first { it["id"].asString == "2001" }
        assertEquals(80f, customer["weight"].asFloat)
        assertEquals(1.8f, customer["height"].asFloat)
    }
}
