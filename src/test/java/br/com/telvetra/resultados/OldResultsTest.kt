package br.com.telvetra.resultados

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/** The old results of the logged customer (1001), from the result notification of the inbox. */
@RunWith(AndroidJUnit4::class)
class OldResultsTest {

    private val items = File("stubs/phone/login.txt").readText() +
        "\ntap #ivNotification\ntap Seu resultado está pronto\ntap Ver resultado\n"

    @Before
    fun clearCalls() = Backend.calls.clear()

    @Test
    fun resultNotificationOpensTheItemsOfItsRecord() {
        val shown = Phone.play(items + "show\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("Ficha: 250001") && screen.contains("10/12/2025"))
        assertTrue(screen, screen.contains("HEMOGRAMA COMPLETO") && screen.contains("Disponível"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.contains("/medical-records/250001/items") })
    }

    @Test
    fun anExamOpensItsResultWithThePdfOfItsItem() {
        val shown = Phone.play(items + "tap HEMOGRAMA COMPLETO\nshow\n")
        println(shown.substringAfterLast("> tap HEMOGRAMA"))
        println(Backend.calls)
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.contains("/medical-records/250001/pdf-results") && it.contains("itemId=1") })
    }

    @Test
    fun seeAllOpensTheWholeRecordPdf() {
        val shown = Phone.play(items + "tap Ver todos os resultados\nshow\n")
        println(shown.substringAfterLast("> tap Ver todos"))
        println(Backend.calls)
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.contains("/medical-records/250001/pdf-results") && !it.contains("itemId") })
    }
}
