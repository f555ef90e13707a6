package br.com.norleno.appdofuturo.presentation.homeV2

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/** J26: a logged customer's home posts the fraud-alert consent (Remote Config showFraudAlertConsent) after its delay. */
@RunWith(AndroidJUnit4::class)
class FraudConsentTest {

    @Test
    fun loggedHomePostsTheFraudConsent() {
        Phone.play(File("stubs/phone/login.txt").readText())
        // The next start of the app opens the logged customer's home; its post waits 2 s of the phone's clock,
        // which moves on at least 0.5 s a step (a wait only sleeps).
        Phone.play("await #action_home\n" + "wait 500\n".repeat(4))
        assertEquals(Backend.calls.toString(), "WE", Backend.data.getAsJsonObject("fraudConsents")?.get("1001")?.asString)
    }
}
