/*
 * Drives the app through scripted phone sessions that start with a shared login. The checks read
 * the transcript's screen dumps and the request URLs that the app's network interceptor logged.
 * Phone.play returns one transcript for the whole session. Each test splits that transcript on ">
 * show", so it gets one block of text per screen, in script order. The last test calls
 * toChartEntry directly, with no session.
 */
package br.com.norleno.resultados

import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.norleno.resultados.examsResultsDetails.data.models.EvolutionResponse
import br.com.norleno.resultados.examsResultsDetails.data.models.toChartEntry
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * An exam's detail tabs past the summary (its PDF in Portuguese or English, full screen, the
 * evolution), the review they lead to, and a record's whole PDF, attachments and images.
 */
@RunWith(AndroidJUnit4::class)
class ExamDetailTest {

    /**
     * Joins the login script and this test's steps with a newline, so the login's last step and
     * the first new step stay on separate lines. Any edits go to Phone.play unchanged; the first
     * test passes one that pairs remote-config.json with a from and to text.
     */
    private fun logged(script: String, vararg edits: Pair<String, Pair<String, String>>) =
        Phone.play(File("stubs/phone/login.txt").readText() + "\n" + script, *edits)

    /**
     * Matching is by prefix, so a logged URL that carries a query string after the path is kept,
     * for example the pdf-results requests with their language value.
     */
    private fun requests(path: String) = ShadowLog.getLogsForTag("NetworkInterceptor").map { it.msg }
        .filter { it.startsWith("Request URL: https://api.labresults.example/$path") }

    /** Remote Config's resultsReview on (in a copy of the stand-ins' data): the result tab offers the review. */
    @Test
    fun resultPdfTabsEvolutionAndReview() {
        // The script has six "show" steps, so the transcript holds six screen dumps; each wait
        // gives the screen's loads time to finish before the next step.
        val shown = logged("""
            tap #action_results
            wait 1000
            tap Parcialmente disponível
            wait 1000
            tap HEMOGRAMA COMPLETO
            wait 1500
            tap Resultado
            wait 1500
            show
            tap Português
            tap Inglês
            wait 1500
            show
            tap Tela Cheia
            wait 1000
            show
            tap Ícone
            tap Voltar
            wait 1000
            tap Evolução
            wait 1500
            scroll 11/04/2023
            show
            tap Gráfico
            wait 1500
            show
            tap Resultado
            wait 1000
            tap Avalie sua experiência
            wait 1000
            show
        """.trimIndent(), "remote-config.json" to ("\"showResultsOldScreen\": false" to "\"showResultsOldScreen\": false, \"resultsReview\": true"))
        // The piece before the first "> show" is dropped. substringBefore("\n> ") then ends each
        // piece at the next echoed command, so "> show\nA\n> tap X" leaves just the dump "\nA".
        val screens = shown.split("> show").drop(1).map { it.substringBefore("\n> ") }
        // Kotlin lists destructure into at most five components, so the sixth screen is read by
        // index on the next line.
        val (portuguese, english, fullScreen, table, chart) = screens
        val review = screens[5]
        // Joins every logged PDF request for record 250001 into one string, so a failed check
        // prints all of them.
        val pdfs = requests("apps-pacientes/v2/medical-records/250001/pdf-results").joinToString("\n")
        // A page counter with no spinner shows that the Portuguese PDF had finished loading when
        // the dump was taken.
        assertTrue(portuguese, portuguese.contains("Português") && portuguese.contains("Pag ") && !portuguese.contains("[spinner]"))
        assertTrue(english, english.contains("Inglês"))
        // Each language tap must have sent its own request, one with language=1 and one with
        // language=2.
        assertTrue(pdfs, pdfs.contains("language=1") && pdfs.contains("language=2"))
        // The Resumo tab label is gone, so full screen hides the tab row and keeps only Voltar.
        assertTrue(fullScreen, fullScreen.contains("Voltar") && !fullScreen.contains("Resumo"))
        // This check searches the whole transcript rather than a single dump, so it passes
        // whichever step logged the PDF send intent.
        assertTrue(shown, shown.contains("android.intent.action.SEND typ=application/pdf"))
        assertTrue(table, table.contains("Hemoglobina") && table.contains("11/04/2023") && table.contains("6600"))
        assertTrue(chart, chart.contains("Item do exame") && !chart.contains("Sem dados de evolução"))
        // The dump names MainActivity and no longer lists the exam, so the review step left the
        // exam detail.
        assertTrue(review, review.contains("screen: MainActivity") && !review.contains("HEMOGRAMA COMPLETO"))
    }

    @Test
    fun wholeRecordPdfSharedAndSavedAndAnExamsImageTab() {
        val shown = logged("""
            tap #action_results
            wait 1500
            tap Médico
            tap Carlos Mendes
            wait 1000
            tap Ordenar por
            tap Mais antigos
            wait 1000
            tap 10
            wait 1000
            show
            tap Ver todos os resultados
            wait 1500
            show
            tap Compartilhar
            tap Download
            wait 3500
            show
            tap Voltar
            wait 1000
            tap Tipo de exame
            tap Exames de imagem
            wait 1000
            tap RAIO X DE TÓRAX
            wait 1500
            tap Imagem
            wait 1000
            show
            tap Ver anexo 1
            wait 2000
            show
            tap Tela Cheia
            wait 1000
            show
            back
            back
            wait 1000
            tap Ver imagem
            wait 2000
            show
        """.trimIndent())
        // The first four dumps, in script order: the filtered record list, the whole-record PDF,
        // the state after download, and the exam's image tab.
        val (exams, whole, saved, imageTab) = shown.split("> show").drop(1).map { it.substringBefore("\n> ") }
        // drop(5) skips the text before the first show and the four dumps already taken, which
        // leaves the attachment, its full screen and the image viewer.
        val (attachment, fullImage, pacs) = shown.split("> show").drop(5).map { it.substringBefore("\n> ") }
        assertTrue(exams, exams.contains("Ficha 230016") && exams.contains("Ver todos os resultados"))
        assertTrue(whole, whole.contains("Todos os resultados") && whole.contains("Pag "))
        assertTrue(shown, shown.contains("android.intent.action.SEND typ=application/pdf"))
        assertTrue(saved, saved.contains("Download concluído com sucesso."))
        assertTrue(imageTab, imageTab.contains("Ver imagem") && imageTab.contains("Ver anexo 1"))
        assertTrue(shown, attachment.contains("RAIO X DE TÓRAX | Anexo 1") && attachment.contains("Tela Cheia"))
        assertTrue(fullImage, fullImage.contains("Ícone") && !fullImage.contains("Tela Cheia"))
        // After two backs the image button opens a web page at the viewer URL for this record's
        // study, and it does not show the attachment screen.
        assertTrue(pacs, pacs.contains("web: https://api.labresults.example/pacs/viewer?study=230016-3") && !pacs.contains("Ver anexo 1"))
    }

    /** A result that is no number, such as a qualitative one, is left out of the evolution chart. */
    @Test
    fun evolutionChartLeavesOutAResultThatIsNoNumber() {
        // The second point's value is text rather than a number.
        val points = listOf(EvolutionResponse("2023-04-11", "250001", "13.1"), EvolutionResponse("2024-01-10", "250002", "Negativo"))
        // mapNotNull drops whatever toChartEntry returns as null, so only the first point's 13.1
        // must remain.
        assertEquals(listOf(13.1), points.mapNotNull { it.toChartEntry() }.map { it.value })
    }
}
