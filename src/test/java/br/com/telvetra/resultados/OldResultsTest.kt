/*
 * Plays scripted sessions through the older results screens. They reach a record either from the
 * inbox's result notification or, when a remote-config edit turns showResultsOldScreen on, from
 * the Results tab. The checks use three sources: the screen dumps after each "show", Backend.calls
 * for the requests the app made, and Backend.data for what the app wrote back, such as a hospital
 * consent or a review. Backend.calls is cleared before each test. Counts and "any" checks on it
 * therefore only see that test's requests.
 */
package br.com.telvetra.resultados

import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.core.utils.SharedPref
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import stubs.phone.Phone

/** The old results of the logged customer (1001), from the result notification of the inbox. */
@RunWith(AndroidJUnit4::class)
class OldResultsTest {

    /** The login of stubs/phone/login.txt, waiting for the code's field. */
    private val login = File("stubs/phone/login.txt").readText().replace("type #tokenComponent", "await #tokenComponent\ntype #tokenComponent")

    /**
     * Opens the inbox, the result notification and its Ver resultado button after login, which
     * lands on record 250001's items. Each test appends its own steps after this; the leading
     * newline keeps the login's last step on its own line.
     */
    private val items = login +
        "\ntap #ivNotification\ntap Seu resultado está pronto\ntap Ver resultado\n"

    /**
     * Without this clear, calls left over from an earlier test could satisfy "any" checks here and
     * would change the exact PDF count checked further down.
     */
    @Before
    fun clearCalls() = Backend.calls.clear()

    @Test
    fun resultNotificationOpensTheItemsOfItsRecord() {
        // The only show is the last step, so the text after the last "> show" is that screen.
        val shown = Phone.play(items + "show\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("Ficha: 250001") && screen.contains("10/12/2025"))
        assertTrue(screen, screen.contains("HEMOGRAMA COMPLETO") && screen.contains("Disponível"))
        // The check uses contains rather than endsWith, so the items request passes even with a
        // query string or a longer path after it.
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.contains("/medical-records/250001/items") })
    }

    /** Pending exams whose forecast comes as a day alone, as the released ones' dates do, are listed too. */
    @Test
    fun pendingExamsWithADayForForecastAreListed() {
        // Replaces every null resultDate in backend-results.json with a plain day, so pending
        // exams arrive with a dated forecast.
        val shown = Phone.play(items + "show\n", "backend-results.json" to ("\"resultDate\": null" to "\"resultDate\": \"2025-12-20\""))
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("GLICOSE") && screen.contains("RAIO X DE TÓRAX"))
    }

    @Test
    fun anExamOpensItsResultWithItsAnalytesAndDownloadsItsPdf() {
        // Tapping the exam shows its structured result.
        val shown = Phone.play(items + "tap HEMOGRAMA COMPLETO\nshow\n")
        val structured = shown.substringAfterLast("> show")
        // The value keeps its dot and unit, while the reference range uses a comma.
        assertTrue(structured, structured.contains("Hemoglobina") && structured.contains("13.1 g/dL") && structured.contains("Referência: 12,0 a 15,5 g/dL"))
        // endsWith requires that the recorded PDF request carried nothing after pdf-results.
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/medical-records/250001/pdf-results") })
    }

    @Test
    fun seeAllOpensTheWholeRecordPdf() {
        val shown = Phone.play(items + "tap Ver todos os resultados\nshow\n")
        val screen = shown.substringAfterLast("> show")
        // "1 of 1" is the PDF viewer's page counter, which means a one-page document was rendered.
        assertTrue(screen, screen.contains("Ficha: 250001") && screen.contains("1 of 1"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/medical-records/250001/pdf-results") })
    }

    /** Plays [script] with Remote Config's showResultsOldScreen true, in a copy of the stand-ins' data. */
    private fun withRemoteConfig(script: String) =
        Phone.play(script, "remote-config.json" to ("\"showResultsOldScreen\": false" to "\"showResultsOldScreen\": true"))

    @Test
    fun withTheOldScreenOnTheResultsTabListsTheRecordsAndOneOpensItsItems() {
        // withRemoteConfig adds no login, so the login script is passed in explicitly.
        val shown = withRemoteConfig(login + "\ntap #action_results\nshow\ntap Ficha: 250002\nshow\n")
        // The first show falls between the Results tab tap and the record tap, so this slice holds
        // only the records list.
        val list = shown.substringAfterLast("> tap #action_results").substringBefore("> tap Ficha")
        assertTrue(list, list.contains("Ficha: 250001") && list.contains("10/12/2025") && list.contains("Hospital Oswaldo Cruz") && list.contains("Ficha: 250002"))
        val record = shown.substringAfterLast("> show")
        assertTrue(record, record.contains("Ficha: 250002") && record.contains("11/10/2025") && record.contains("ULTRASSONOGRAFIA DE ABDOME"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/medical-records/250002/items") })
    }

    @Test
    fun theTraditionalResultTabShowsThePdfAndEnglishFetchesItAgain() {
        // The session shows the traditional tab once before and once after switching the language.
        val shown = Phone.play(items + "tap HEMOGRAMA COMPLETO\ntap Resultado tradicional\nshow\ntap #switchLanguage\nshow\n")
        // Splitting at the switch tap gives exactly two parts: the Portuguese dump and the English
        // one.
        val (portuguese, english) = shown.substringAfter("> tap Resultado tradicional").split("> tap #switchLanguage")
        assertTrue(portuguese, portuguese.contains("1 of 1") && portuguese.contains("Português #tvLanguageChoose"))
        assertTrue(english, english.contains("1 of 1") && english.contains("Inglês #tvLanguageChoose"))
        // Exactly two PDF fetches are expected, one per language, so the switch makes a new
        // request.
        assertEquals(Backend.calls.toString(), 2, Backend.calls.count { it.endsWith("/medical-records/250001/pdf-results") })
        // The notifications' ResultsListener heard the result shown.
        assertEquals(FeatureEnum.RESULTS, ReviewUtils.getCurrentFeature(SharedPref(RuntimeEnvironment.getApplication())))
    }

    @Test
    fun anImagingExamOpensItsImageAndVideoAndCallsSupport() {
        // CALL_PHONE is granted before the session, so the app already holds it when the help
        // container is tapped.
        val shown = withRemoteConfig(
            "grant android.permission.CALL_PHONE\n" + login +
                "\ntap #action_results\ntap Ficha: 250002\ntap ULTRASSONOGRAFIA DE ABDOME\nshow\ntap #btnShowImage\ntap #btnShowVideo\ntap #helpContainer\n"
        )
        // Nothing cuts this text at the next command. It therefore also holds the intents that the
        // image, video and help taps log after the show.
        val exam = shown.substringAfterLast("> show")
        assertTrue(exam, exam.contains("ULTRASSONOGRAFIA DE ABDOME #tvTitle") && exam.contains("#btnShowImage") && exam.contains("#btnShowVideo"))
        assertTrue(exam, exam.contains("android.intent.action.VIEW https://api.labresults.example/pacs/viewer?study=250002-3"))
        assertTrue(exam, exam.contains("android.intent.action.VIEW https://api.example/videos/250002-3.mp4"))
        assertTrue(exam, exam.contains("android.intent.action.CALL tel:") && exam.contains("5130000000"))
    }

    /** T4 then G5: the hospital's result-sharing consent of a record of its unit (146), and the privacy policy from it. */
    @Test
    fun theHospitalConsentIsStoredAndItsPrivacyLinkOpensThePolicy() {
        // Opens record 250001's consent question, allows sharing, dismisses the confirmation and
        // then opens the privacy policy, with a dump after each of the three stages.
        val shown = withRemoteConfig(
            login + "\ntap #action_results\ntap Ficha: 250001\ntap Posso ver meus resultados no hospital?\nshow\n" +
                "tap Permitir o compartilhamento dos meus resultados\nshow\ntap Ok, entendi\ntap #containerPrivacyPolicy\nshow\n"
        )
        // The consent sheet is the text between the question tap and the allow tap.
        val consent = shown.substringAfter("> tap Posso ver").substringBefore("> tap Permitir")
        assertTrue(consent, consent.contains("Hospital Oswaldo Cruz") && consent.contains("Permitir o compartilhamento dos meus resultados"))
        assertTrue(shown, shown.substringAfter("> tap Permitir").contains("Sua escolha de compartilhamento de resultados foi salva."))
        // The consent is stored under customer 1001, keyed by the record's unit 146, with the
        // value AGREE.
        assertEquals("AGREE", Backend.data.getAsJsonObject("results").getAsJsonObject("1001").getAsJsonObject("hospitalConsent")["146"].asString)
        val policy = shown.substringAfterLast("> show")
        // The policy opens as a document with an update date and a page counter.
        assertTrue(policy, policy.contains("Atualizada em 10/01/2025") && policy.contains("1 of"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/policy/document") })
    }

    /** T5 from the whole record's PDF, with Remote Config's resultsReview on: the review is stored and thanked. */
    @Test
    fun theReviewBannerRatesTheResults() {
        // Sends a review from the whole-record PDF's banner: a heart-eyes rating and a short
        // comment.
        val shown = Phone.play(
            items + "tap Ver todos os resultados\ntap #reviewBanner\ntap #imgHeartEyes\ntype #editText Muito prático\ntap #btnSend\nshow\n",
            "remote-config.json" to ("\"showResultsOldScreen\": false" to "\"showResultsOldScreen\": false, \"resultsReview\": true")
        )
        // Compares against the app's own string resource, so the check follows that text if the
        // resource changes.
        assertTrue(shown, shown.substringAfterLast("> show").contains(RuntimeEnvironment.getApplication().getString(R.string.txt_label_thank_very_title)))
        // last() picks the most recently stored review, which is the one this session sent.
        val review = Backend.data.getAsJsonObject("results").getAsJsonObject("1001").getAsJsonArray("reviews").last().asJsonObject
        // The test expects the heart-eyes choice to be stored as score 5, together with the
        // RESULTS feature and the typed comment.
        assertEquals(review.toString(), listOf("RESULTS", "Muito prático", "5"), listOf(review["feature"].asString, review["comment"].asString, review["score"].asString))
    }
}
