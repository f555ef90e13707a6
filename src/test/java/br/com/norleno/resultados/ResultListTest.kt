package br.com.norleno.resultados

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The new results (the Results tab's default, showResultsOldScreen false): after login the tab opens
 * the records list of the logged customer, from the results host.
 */
@RunWith(AndroidJUnit4::class)
class ResultListTest {

    private fun logged(script: String) = Phone.play(File("stubs/phone/login.txt").readText() + "\n" + script)

    @Test
    fun resultsTabListsTheCustomersRecords() {
        val shown = logged("tap #action_results\nwait 1000\nshow\n")
        val list = shown.substringAfterLast("> show")
        assertTrue(list, list.contains("de Maria"))
        assertTrue(list, list.contains("Parcialmente disponível"))
        assertTrue(list, list.contains("(1 de 3)"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.startsWith("GET api.labresults.example/apps-pacientes/v2/v2/medical-records") })
    }

    @Test
    fun recordOpensItsExams() {
        val shown = logged("tap #action_results\nwait 1000\ntap Parcialmente disponível\nwait 1000\nshow\n")
        val exams = shown.substringAfterLast("> show")
        assertTrue(exams, exams.contains("Ficha 250001"))
        assertTrue(exams, exams.contains("HEMOGRAMA COMPLETO"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/v2/v2/medical-records/250001/itens") })
    }

    @Test
    fun examDetailShowsItsSummaryWithReferences() {
        val shown = logged("tap #action_results\nwait 1000\ntap Parcialmente disponível\nwait 1000\ntap HEMOGRAMA COMPLETO\nwait 1500\nshow\n")
        val detail = shown.substringAfterLast("> show")
        assertTrue(detail, detail.contains("Resumo"))
        assertTrue(detail, detail.contains("Hemoglobina"))
        assertTrue(detail, detail.contains("Referência: 12,0 a 15,5 g/dL"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/medical-records/250001/items/1/analytes") })
    }
}
