package br.com.norleno.appdofuturo.presentation.notification

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import stubs.backend.Backend
import stubs.phone.Phone

/** The health-care message a notification opens: its text (braces in bold) and its button, as the message selects. */
@RunWith(AndroidJUnit4::class)
class HealthCareScreenTest {

    private val login = File("stubs/phone/login.txt").readText() + "\n"

    @Test
    fun healthCareNotificationOpensTheMessageWhoseButtonOpensTheBrowser() {
        Backend.calls.clear()
        val shown = Phone.play(login + "tap #ivNotification\ntap Cuide da sua saúde\ntap Saiba mais\nshow\ntap Saiba mais\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("Campanha de vacinação #tvHealthCareTitle"))
        assertTrue(screen, screen.contains("Agende até sexta-feira na unidade mais próxima."))
        assertFalse(screen, screen.contains("{"))
        assertTrue(screen, screen.contains("android.intent.action.VIEW https://www.example.com/vacinas"))
        // At start the app asks Firebase Messaging for its token; the login subscribes the customer's
        // topic, encrypted by the API first.
        assertTrue(ShadowLog.getLogs().any { it.tag.startsWith("FIREBASE TOKEN") })
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/utils/encrypt-v2") })
    }

    @Test
    fun theOtherButtonsOpenTheLoggedBrowserWhatsAppAndThePhone() {
        val shown = Phone.play(
            login + "tap #ivNotification\nawait Agende seu check-up\ntap Agende seu check-up\ntap Agendar agora\ntap Agendar agora\nback\n" +
                "await Fale com a enfermagem\ntap Fale com a enfermagem\ntap Abrir WhatsApp\ntap Abrir WhatsApp\nback\n" +
                "await Ligue para a central\ntap Ligue para a central\ntap Ligar\ntap Ligar\ngrant android.permission.CALL_PHONE\n"
        )
        val token = Backend.data.getAsJsonObject("scheduleTokens")["1001"].asString
        assertTrue(shown, shown.contains("android.intent.action.VIEW https://api.example/agendamento?token=$token android.support.customtabs"))
        assertTrue(shown, shown.contains("android.intent.action.VIEW https://wa.me/5521930000000"))
        // The phone button calls the brand's contact stored at start; the stand-in's Firestore has
        // none for this brand (its only contact is RJ's), so the call goes out with no number.
        assertTrue(shown, shown.contains("android.intent.action.CALL tel:"))
    }
}
