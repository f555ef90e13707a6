/*
 * Plays the shared login script plus taps that open the ombudsman form from the profile and send a
 * message. It then checks the backend's stored copy against the typed text and against what the
 * last screen shows.
 */
package br.com.norleno.comunicacao

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/** The ombudsman form (M1), from the profile of the logged customer 1001. */
@RunWith(AndroidJUnit4::class)
class OmbudsmanTest {

    @Test
    fun messageIsSentAndTheSuccessPageShowsItsProtocol() {
        val shown = Phone.play(File("stubs/phone/login.txt").readText() +
            "\ntap #ivProfile\ntap #llOmbudsmanData\ntype #etMessage Fui muito bem atendida na unidade.\ntap Enviar\nshow\n")
        // single() fails the test unless exactly one message was stored, so a duplicate send would
        // be caught as well.
        val message = Backend.data.getAsJsonObject("ombudsman").getAsJsonArray("messages").single().asJsonObject
        assertEquals("Fui muito bem atendida na unidade.", message["message"].asString)
        assertTrue(shown, shown.substringAfterLast("> show").contains(message["manifestNumber"].asString))
    }
}
