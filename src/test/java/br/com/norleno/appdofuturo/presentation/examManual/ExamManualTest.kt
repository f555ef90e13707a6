/*
 * Each test starts the app, opens the exam manual from the home and drives it with a script. It
 * then checks the printed screens, the intents the app fired, or what Backend.data holds
 * afterwards. Output is split at each "> show" marker and destructured, so a test needs at least
 * as many shows as names it destructures.
 */
package br.com.norleno.appdofuturo.presentation.examManual

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The exam manual from the home's item: the paged list, the search (with its empty state), an
 * exam's detail with its preparation and units, its sheet, all the units of an instruction, and
 * the rating of the feature from the detail's banner.
 */
@RunWith(AndroidJUnit4::class)
class ExamManualTest {

    @Test
    fun searchFindsExamAndDetailShowsInstructionsAndUnits() {
        // Two scrolls with a wait between them bring in the next page. Typing xyzw produces the
        // empty state before glic narrows the list.
        val shown = Phone.play(
            """
            wait 2000
            tap Manual de exames
            show
            scroll #rvExamManual
            wait 1000
            scroll #rvExamManual
            show
            tap #btSearch
            type #etSearch xyzw
            show
            type #etSearch glic
            show
            tap Glicemia de jejum
            tap Permitir
            grant android.permission.ACCESS_COARSE_LOCATION
            show
            """.trimIndent()
        )
        // Five names need five shows; a shorter list would make the destructuring throw
        // IndexOutOfBoundsException.
        val (list, nextPage, empty, found, detail) = shown.split("> show").drop(1)
        assertTrue(list, list.contains("Hemograma completo #tvExamName") && list.contains("Ressonância magnética do crânio #tvExamName"))
        assertTrue(nextPage, nextPage.contains("Vitamina D #tvExamName"))
        assertTrue(empty, empty.contains("Nenhum exame encontrado"))
        // The match appears as a tappable row, and the other exam has left the list.
        assertTrue(found, found.contains("[tap] Glicemia de jejum") && !found.contains("Hemograma completo"))
        assertTrue(detail, detail.contains("Jejum De 8 Horas."))
        assertTrue(detail, detail.contains("Unidade Botafogo"))
    }

    @Test
    fun detailOpensExamSheetAllUnitsAndStoresRating() {
        val shown = Phone.play(
            """
            wait 2000
            tap Manual de exames
            tap Hemograma completo
            tap Permitir
            grant android.permission.ACCESS_COARSE_LOCATION
            tap Coleta domiciliar
            show
            back
            tap Ver Todas (5)
            type #searchEditText tiju
            show
            back
            tap #reviewBanner
            tap #imgHeartEyes
            type #editText Muito bom
            tap #btnSend
            show
            """.trimIndent()
        )
        val (sheet, units, rated) = shown.split("> show").drop(1)
        assertTrue(sheet, sheet.contains("Nossa equipe vai até você.") && sheet.contains("(21) 3000-0001"))
        // Typing tiju filters the units: Tijuca stays and Niterói is gone.
        assertTrue(units, units.contains("Unidade Tijuca") && !units.contains("Unidade Niterói"))
        assertTrue(rated, rated.contains("Muito obrigado!"))
        // The rating just sent is the last entry of the evaluations array. The heart-eyes choice
        // must have stored score 5 along with the typed comment.
        val review = Backend.data.getAsJsonArray("evaluations").last().asJsonObject
        assertEquals(5, review["score"].asInt)
        assertEquals("Muito bom", review["comment"].asString)
    }

    /** An exam's sheet up when the phone turns closes with the turn (its listener is gone), and its button opens it again. */
    @Test
    fun examSheetUpWhenThePhoneTurnsClosesAndOpensAgain() {
        val shown = Phone.play(
            "wait 2000\ntap Manual de exames\ntap Hemograma completo\ntap Permitir\ngrant android.permission.ACCESS_COARSE_LOCATION\n" +
                "tap Coleta domiciliar\nrotate\nshow\ntap Coleta domiciliar\nshow\n"
        )
        val (turned, again) = shown.split("> show").drop(1)
        assertFalse(turned, turned.contains("Nossa equipe vai até você."))
        assertTrue(again, again.contains("Nossa equipe vai até você."))
    }

    @Test
    fun loggedCustomerOpensScheduleLinkWithToken() {
        // The login script is read from a file and placed before the test's own steps, so the
        // schedule link opens for a logged customer even though location is denied.
        val login = java.io.File("stubs/phone/login.txt").readText()
        val shown = Phone.play(
            "wait 2000\n" + login + """
            tap Manual de exames
            tap Ressonância magnética do crânio
            tap Permitir
            deny android.permission.ACCESS_COARSE_LOCATION
            tap Agendar online
            """.trimIndent()
        )
        // The expected link embeds the token the backend holds under key 1001.
        val token = Backend.data.getAsJsonObject("scheduleTokens")["1001"].asString
        assertTrue(shown, shown.contains("android.intent.action.VIEW https://api.example/agendamento?token=$token"))
    }

    @Test
    fun detailButtonsCallWhatsAppOpenLinkAndDirections() {
        // CALL_PHONE is granted after the phone button asks for it. The sheet is then reopened to
        // reach the WhatsApp button before the remaining links are tapped.
        val shown = Phone.play(
            """
            wait 2000
            tap Manual de exames
            tap Hemograma completo
            tap Permitir
            grant android.permission.ACCESS_COARSE_LOCATION
            tap Coleta domiciliar
            tap #btPhone
            grant android.permission.CALL_PHONE
            tap Coleta domiciliar
            tap #btWhatsapp
            tap Ver orientações completas
            tap #tvHowToArrive
            """.trimIndent()
        )
        assertTrue(shown, shown.contains("android.intent.action.CALL tel:2130000001"))
        assertTrue(shown, shown.contains("android.intent.action.VIEW https://api.whatsapp.com/send?phone=+5521930000001"))
        assertTrue(shown, shown.contains("https://api.example/orientacoes/101"))
        // Directions go through a chooser that carries a geo: URI.
        assertTrue(shown, shown.contains("android.intent.action.CHOOSER") && shown.contains("dat=geo:"))
    }
}
