package br.com.telvetra.resultados

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.nio.file.Files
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
    fun anExamOpensItsResultWithItsAnalytesAndDownloadsItsPdf() {
        val shown = Phone.play(items + "tap HEMOGRAMA COMPLETO\nshow\n")
        val structured = shown.substringAfterLast("> show")
        assertTrue(structured, structured.contains("Hemoglobina") && structured.contains("13.1 g/dL") && structured.contains("Referência: 12,0 a 15,5 g/dL"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/medical-records/250001/pdf-results") })
    }

    @Test
    fun seeAllOpensTheWholeRecordPdf() {
        val shown = Phone.play(items + "tap Ver todos os resultados\nshow\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("Ficha: 250001") && screen.contains("1 of 1"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/medical-records/250001/pdf-results") })
    }

    /** Remote Config's showResultsOldScreen true (in a copy of the stand-ins' data): the Results tab opens the records list. */
    @Test
    fun withTheOldScreenOnTheResultsTabListsTheRecordsAndOneOpensItsItems() {
        val data = Files.createTempDirectory("stubs-data").toFile()
        File("stubs/data").copyRecursively(data)
        File(data, "remote-config.json").let { it.writeText(it.readText().replace("\"showResultsOldScreen\": false", "\"showResultsOldScreen\": true")) }
        val before = System.getProperty("stubs.data")
        System.setProperty("stubs.data", data.path)
        val shown = try {
            Phone.play(File("stubs/phone/login.txt").readText() + "\ntap #action_results\nshow\ntap Ficha: 250002\nshow\n")
        } finally {
            if (before == null) System.clearProperty("stubs.data") else System.setProperty("stubs.data", before)
        }
        val list = shown.substringAfterLast("> tap #action_results").substringBefore("> tap Ficha")
        assertTrue(list, list.contains("Ficha: 250001") && list.contains("10/12/2025") && list.contains("Hospital Oswaldo Cruz") && list.contains("Ficha: 250002"))
        val record = shown.substringAfterLast("> show")
        assertTrue(record, record.contains("Ficha: 250002") && record.contains("11/10/2025") && record.contains("HEMOGRAMA COMPLETO"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/medical-records/250002/items") })
    }
}
