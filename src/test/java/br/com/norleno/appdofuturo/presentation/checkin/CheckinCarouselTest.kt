/*
 * Starts the app through a check-in deep link and steps the carousel with #btContinue and #llBack,
 * printing the screen after chosen steps. The output is cut at each "> show" marker and the text
 * before the first one is dropped, so pages[i] holds the screen printed by the i-th show.
 */
package br.com.norleno.appdofuturo.presentation.checkin

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/** The check-in onboarding carousel (pages from Firestore and Storage) ending in the in-app check-in form. */
@RunWith(AndroidJUnit4::class)
class CheckinCarouselTest {

    @Test
    fun carouselRunsToItsEndAndOpensTheCheckinForm() {
        val shown = Phone.play("""
            wait 500
            deeplink appdofuturo://home?feature=checkin
            show
            tap #btContinue
            show
            tap #btContinue
            show
            tap #btContinue
            show
        """.trimIndent())
        val pages = shown.split("> show").drop(1)
        assertTrue(shown, pages[0].contains("Faça seu check-in antes") && pages[0].contains("Continuar"))
        assertTrue(shown, pages[1].contains("Tenha em mãos seus documentos"))
        assertTrue(shown, pages[2].contains("Chegue e seja atendido") && pages[2].contains("Entendi"))
        assertTrue(shown, pages[3].contains("Check-in"))
        // No retry text means the check-in form loaded rather than showing a failure.
        assertFalse(shown, pages[3].contains("Tentar novamente"))
    }

    @Test
    fun backOnTheSecondPageReturnsToTheFirst() {
        val shown = Phone.play("""
            wait 500
            deeplink appdofuturo://home?feature=checkin
            tap #btContinue
            tap #llBack
            show
            tap #llBack
            show
        """.trimIndent())
        val pages = shown.split("> show").drop(1)
        assertTrue(shown, pages[0].contains("Faça seu check-in antes"))
        // The second back, taken from the first page, leaves the carousel for the screen that
        // shows Senha na unidade.
        assertTrue(shown, pages[1].contains("Senha na unidade"))
    }
}
