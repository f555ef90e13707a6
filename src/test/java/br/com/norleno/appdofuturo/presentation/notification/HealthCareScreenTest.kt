package br.com.norleno.appdofuturo.presentation.notification

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/** The health-care message a notification opens: its text (braces in bold) and its button. */
@RunWith(AndroidJUnit4::class)
class HealthCareScreenTest {

    @Test
    fun healthCareNotificationOpensTheMessageWhoseButtonOpensTheBrowser() {
        val login = File("stubs/phone/login.txt").readText() + "\n"
        val shown = Phone.play(login + "tap #ivNotification\ntap Cuide da sua saúde\ntap Saiba mais\nshow\ntap Saiba mais\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("Campanha de vacinação #tvHealthCareTitle"))
        assertTrue(screen, screen.contains("Agende até sexta-feira na unidade mais próxima."))
        assertFalse(screen, screen.contains("{"))
        assertTrue(screen, screen.contains("android.intent.action.VIEW https://www.example.com/vacinas"))
    }
}
