/*
 * Opens the vaccination card through a deep link, once with a logged customer and once without,
 * checking the listed doses or the error with its retry button.
 */
package br.com.norleno.appdofuturo.presentation.vaccination

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/** The logged customer's vaccination card. */
@RunWith(AndroidJUnit4::class)
class VaccinationCardTest {

    @Test
    fun cardShowsTheLoggedCustomersVaccines() {
        // The feature is named as a query parameter on the home deep link, and the login runs
        // first so the card has a customer to load.
        val shown = Phone.play(File("stubs/phone/login.txt").readText() + "\ndeeplink appdofuturo://home?feature=vaccination\nshow\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("Carteira de vacinação"))
        // Each dose row reads as vaccine, dose and date joined by " · ".
        assertTrue(screen, screen.contains("Influenza (gripe) · Dose anual · 2025-04-22"))
        assertTrue(screen, screen.contains("Febre amarela · Dose única · 2018-02-10"))
        // The absence of the retry button means the load succeeded.
        assertTrue(screen, !screen.contains("Tentar novamente"))
    }

    @Test
    fun withoutALoggedCustomerTheCardShowsItsError() {
        // With no login steps, only a short wait runs before the deep link, so the card must fall
        // back to its error and retry button.
        val shown = Phone.play("wait 500\ndeeplink appdofuturo://home?feature=vaccination\nshow\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("Carteira de vacinação") && screen.contains("Tentar novamente"))
    }
}
