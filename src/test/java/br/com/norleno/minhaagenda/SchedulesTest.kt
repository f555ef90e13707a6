/*
 * Covers the Schedules tab for customer 1001 by playing scripts on top of the shared login. Each
 * test cuts the returned transcript at command lines such as "> show" or "> tap ..." to check one
 * screen at a time. It then reads the backend's state back: schedule statuses, tickets,
 * confirmations, check-ins, profile addresses and evaluations. Some tests play on altered copies
 * of backend-profile.json or remote-config.json to reach other branches, and one calls LoginUtils
 * directly.
 */
package br.com.norleno.minhaagenda

import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The Schedules tab as the logged customer 1001 reaches it from the home: the lists of both tabs,
 * the details and preparation of a schedule, the cancellation of one, the cards' totem ticket and
 * attendance confirmation, and the check-in wizards (scheduled, arrival order, short).
 */
@RunWith(AndroidJUnit4::class)
class SchedulesTest {

    /**
     * Scripts start on the scheduled list, so those that need arrival order tap #txtScheduleOrder
     * first.
     */
    private fun playLogged(script: String) =
        Phone.play(File("stubs/phone/login.txt").readText() + "\ntap #action_schedules\ntap #txtScheduledTime\n" + script)

    /**
     * Copies the sample image to target/pedido.png, overwriting any earlier copy, and returns its
     * absolute path for the gallery's answer line.
     */
    private fun image() = File("target/pedido.png").apply { File("stubs/data/storage/news/news-1.png").copyTo(this, true) }.absolutePath

    /**
     * Returns the check-ins stored for 1001. Callers use single(), so exactly one must have been
     * sent.
     */
    private fun checkIns() = Backend.data.getAsJsonObject("schedules").getAsJsonObject("1001").getAsJsonArray("checkIns")
        .map { it.asJsonObject }

    @Test
    fun tabListsScheduledAndArrivalOrderSchedules() {
        val shown = playLogged("show\ntap #txtScheduleOrder\nshow\n")
        // The text before the tap is the scheduled tab, and the text after it is the arrival-order
        // tab.
        val scheduled = shown.substringBefore("> tap #txtScheduleOrder")
        // Five schedules from today on (the past one of October left out): 2 + 1 + 1 + 1 + 1 exams.
        assertTrue(shown, scheduled.contains("Você tem 6 exames agendados"))
        assertTrue(shown, scheduled.contains("Quarta, 20/01"))
        assertTrue(shown, scheduled.contains("Fazer check-in"))
        val arrivalOrder = shown.substringAfter("> tap #txtScheduleOrder")
        assertTrue(shown, arrivalOrder.contains("Urina tipo 1"))
        assertTrue(shown, arrivalOrder.contains("Horário da unidade"))
    }

    @Test
    fun detailsAndPreparationInstructionsOpen() {
        val shown = playLogged("tap Ver status do convênio\nshow\ntap #btnPreparation\ntap Concordo\ntap #menu_share\n")
        // The details screen lies between opening the insurance status and tapping preparation.
        val details = shown.substringAfter("> tap Ver status do convênio").substringBefore("> tap #btnPreparation")
        assertTrue(shown, details.contains("Glicose em jejum"))
        assertTrue(shown, details.contains("Chegar às 07:45"))
        // Preparation for C-9001 is fetched both as instructions and as a PDF, and #menu_share
        // then sends that PDF.
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/schedules/C-9001/preparation-instruction") })
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/files/preparation/C-9001.pdf") })
        assertTrue(shown, shown.contains("android.intent.action.SEND typ=application/pdf"))
    }

    @Test
    fun cancellingAScheduleCancelsItAndItLeavesTheList() {
        // Cancels every exam of the first schedule, then confirms twice. The last show is the list
        // after the cancellation.
        val shown = playLogged("tap Cancelar\ntap #btCancel\ntap Cancelar todos os exames\ntap #btConfirm\nshow\ntap #btConfirm\nshow\n")
        val cancelled = Backend.data.getAsJsonObject("schedules").getAsJsonObject("1001").getAsJsonArray("confirmed")
            .map { it.asJsonObject }.first { it["callId"].asString == "C-9001" }
        assertEquals("CANCELLED", cancelled["status"].asString)
        assertTrue(shown, shown.contains("Agendamento do dia 20/01 cancelado"))
        val after = shown.substringAfterLast("> show")
        // C-9001 was the 20/01 schedule, so that day must be gone while 22/01 stays.
        assertFalse(shown, after.contains("Quarta, 20/01"))
        assertTrue(shown, after.contains("Sexta, 22/01"))
    }

    @Test
    fun totemTicketOnlyAtTheUnitAndAttendanceConfirmedFromTheCards() {
        val shown = playLogged("""
            grant android.permission.ACCESS_FINE_LOCATION
            location -22.9700 -43.1800
            scroll #recyclerConfirmed
            tap Gerar senha
            show
            tap Ok, entendi
            location -22.9036 -43.1767
            tap Gerar senha
            show
            back
            scroll #recyclerConfirmed
            scroll #recyclerConfirmed
            tap Confirmar presença
            show
        """.trimIndent())
        // The first location is away from the unit, so the first Gerar senha shows the not-arrived
        // warning instead of a ticket.
        val away = shown.substringAfter("> tap Gerar senha").substringBefore("> tap Ok, entendi")
        assertTrue(shown, away.contains("Parece que você ainda não chegou na unidade"))
        // After moving to the second location, the ticket 101 is shown.
        val atUnit = shown.substringAfter("> location -22.9036 -43.1767").substringBefore("> back")
        assertTrue(shown, atUnit.contains("101 #tvTicket"))
        val agenda = Backend.data.getAsJsonObject("schedules").getAsJsonObject("1001")
        // Only C-9002 holds a ticket, so the refused try stored nothing.
        assertEquals(listOf("C-9002"), agenda.getAsJsonArray("tickets").map { it.asJsonObject["callId"].asString })
        // single() requires exactly one stored confirmation, with flow confirm.
        assertEquals("confirm", agenda.getAsJsonArray("confirmations").single().asJsonObject["flow"].asString)
    }

    @Test
    fun rescheduleSheetAndArrivalOrderDetailsOpen() {
        val shown = playLogged("tap Reagendar\nshow\nback\ntap #txtScheduleOrder\ntap Ver detalhes\nshow\n")
        // The reschedule sheet's title appears before back closes it and the tab changes.
        assertTrue(shown, shown.substringAfter("> tap Reagendar").substringBefore("> tap #txtScheduleOrder").contains("Como deseja reagendar?"))
        val details = shown.substringAfterLast("> show")
        assertTrue(shown, details.contains("Atendimento por ordem de chegada"))
        assertTrue(shown, details.contains("TSH #tvExamName"))
        // Arrival-order details must not show the insurance lookup failure.
        assertFalse(shown, details.contains("Não foi possível consultar a autorização do convênio"))
    }

    @Test
    fun checkInWizardRunsToItsConfirmationWithTheAddressStepAndAnImage() {
        val shown = playLogged("""
            tap Fazer check-in
            tap #btCheckin
            tap #btnChangeAddress
            type #etNumber 130
            tap Salvar
            show
            tap #btContinue
            tap #btContinue
            tap #btSendImage
            tap #btnGallery
            answer ${image()}
            tap #btContinue
            show
        """.trimIndent())
        // The first show's screen, up to the next command line, is the personal-data step after
        // saving the address, so the edit form must be closed.
        val personalData = shown.substringAfter("> show").substringBefore("\n> ")
        assertTrue(personalData, personalData.contains("Dados pessoais") && !personalData.contains("Editar endereço"))
        assertTrue(shown, shown.substringAfterLast("> show").contains("Tudo pronto, Maria!"))
        // single() requires the edit to update the one stored address rather than add another,
        // with number 130.
        val address = Backend.data.getAsJsonObject("profile").getAsJsonObject("1001").getAsJsonArray("addresses").single().asJsonObject
        assertEquals("130", address["addressNumber"].asString)
        val checkIn = checkIns().single()
        // The check-in is tied to the schedule it started from and carries the sent image.
        assertEquals("C-9001", checkIn["solicitation"].asJsonObject["scheduleRequestId"].asString)
        assertTrue(checkIn.toString(), checkIn["attachments"].asJsonArray.size() > 0)
    }

    @Test
    fun arrivalOrderCheckInChoosesTheUnitAndTheDay() {
        // Arrival order adds a confirmation and a date, here 25/01/2027, before the insurance
        // step, and the check-in is stored for R-3001.
        val shown = playLogged("""
            tap #txtScheduleOrder
            tap Fazer check-in
            tap #btCheckin
            tap #btContinue
            tap #btConfirm
            type #etDate 25/01/2027
            tap #btnContinue
            show
            tap #btContinue
            tap #btSendImage
            tap #btnGallery
            answer ${image()}
            tap #btContinue
            show
        """.trimIndent())
        assertTrue(shown, shown.contains("Confira os dados do seu convênio"))
        assertEquals("R-3001", checkIns().single()["solicitation"].asJsonObject["scheduleRequestId"].asString)
    }

    /** The short check-in of C-9004: the card's step, then two images sent from the gallery. */
    private fun shortCheckIn() = """
            scroll #recyclerConfirmed
            scroll #recyclerConfirmed
            scroll #recyclerConfirmed
            scroll #recyclerConfirmed
            tap Fazer check-in
            tap #btCheckin
            show
            tap #btContinue
            show
            tap #btSendImage
            tap #btnGallery
            answer ${image()}
            tap #btContinue
            show
            tap #btSendImage
            tap #btnGallery
            answer ${image()}
            tap #btContinue
            show
        """.trimIndent()

    @Test
    fun shortCheckInWizardSendsTheCardAndItsImages() {
        val shown = playLogged(shortCheckIn())
        // The short wizard runs in NewCheckInActivity, and its check-in is stored for C-9004.
        assertTrue(shown, shown.contains("screen: NewCheckInActivity"))
        val checkIn = checkIns().single()
        assertEquals("C-9004", checkIn["solicitation"].asJsonObject["scheduleRequestId"].asString)
    }

    @Test
    fun shortCheckInOfACustomerWithNoAddressIsSentToo() {
        // The same script on data whose addresses list is emptied, because the old list is now
        // keyed formerAddresses, so the short check-in must go through for a customer without an
        // address.
        Phone.play(
            File("stubs/phone/login.txt").readText() + "\ntap #action_schedules\ntap #txtScheduledTime\n" + shortCheckIn(),
            "backend-profile.json" to ("\"addresses\": [" to "\"addresses\": [], \"formerAddresses\": [")
        )
        assertEquals("C-9004", checkIns().single()["solicitation"].asJsonObject["scheduleRequestId"].asString)
    }

    @Test
    fun ratingTheSchedulesSendsTheScoreAndComment() {
        // #imgHeartEyes is the face whose score must be stored as 5, along with the typed comment.
        val shown = playLogged("tap #reviewBanner\ntap #imgHeartEyes\ntype #editText Tudo certo\ntap #btnSend\nshow\n")
        // single() requires exactly one evaluation with feature SCHEDULES.
        val review = Backend.data.getAsJsonArray("evaluations").map { it.asJsonObject }.single { it["feature"].asString == "SCHEDULES" }
        assertEquals(shown, 5, review["score"].asInt)
        assertEquals("Tudo certo", review["comment"].asString)
    }

    @Test
    fun mobileServiceCardOpensTheProfessionalsRoute() {
        // Five scrolls bring the mobile-service card into view, and its link must open the route
        // for C-9005.
        val shown = playLogged("scroll #recyclerConfirmed\n".repeat(5) + "tap Acompanhar profissional\ntap Ver mais\nshow\n")
        assertTrue(shown, shown.substringAfter("> tap Acompanhar profissional").contains("android.intent.action.VIEW https://maps.example/route/C-9005"))
        // Expanded, the home service's card has no unit to reach.
        val expanded = shown.substringAfterLast("> show")
        assertTrue(expanded, expanded.contains("Próximos passos") && !expanded.contains("Como chegar"))
    }

    /** With the sheet off in Remote Config, each tap on "Agendar exames" runs its default action once. */
    @Test
    fun newScheduleWithTheSheetOffOpensItsPageOncePerTap() {
        // The shared prefix of the WE brand's sheet entry. The replacement flips showBottomsheet
        // to false and adds an OPEN_BROWSER default action.
        val sheet = "\"showLoggedSchedulesBottomSheet\": [{\"brand\": \"WE\", \"showBottomsheet\": "
        val shown = Phone.play(
            File("stubs/phone/login.txt").readText() + "\ntap #action_schedules\ntap #txtScheduledTime\ntap Agendar exames\ntap Agendar exames\n",
            "remote-config.json" to (sheet + "true," to sheet + "false, \"defaultActions\": {\"action\": \"OPEN_BROWSER\", \"url\": \"https://api.example/agendar\"},")
        )
        // Splitting on the intent text gives one more piece than there are matches, so 3 pieces
        // means the page opened exactly twice for the two taps.
        assertEquals(shown, 2, shown.split("android.intent.action.VIEW https://api.example/agendar").size - 1)
    }

    /** A sheet up when the phone turns closes with the turn, and its button opens it again. */
    @Test
    fun sheetsUpWhenThePhoneTurnsCloseAndOpenAgain() {
        val shown = playLogged("tap Reagendar\nrotate\nwait 1500\nshow\n" +
            "tap Agendar exames\nwait 1500\nrotate\nwait 1500\nshow\ntap Agendar exames\nwait 1500\nshow\n")
        // Each show's screen is cut at the next command line: turned with the reschedule sheet up,
        // turned with the new-schedule sheet up, and after its button is tapped again.
        val (turned, turnedNew, againNew) = shown.split("> show").drop(1).map { it.substringBefore("\n> ") }
        // No exception text may appear anywhere in the transcript after the turns.
        assertFalse(shown, shown.contains("Exception"))
        assertTrue(turned, turned.contains("Você tem 6 exames agendados") && !turned.contains("Como deseja reagendar?"))
        assertTrue(turnedNew, turnedNew.contains("Agendar exames") && !turnedNew.contains("Escolha como prefere agendar"))
        assertTrue(againNew, againNew.contains("Escolha como prefere agendar"))
    }

    /** With no schedule menus stored (Firestore's not read yet), the Schedules tab gets none. */
    @Test
    fun noStoredScheduleMenusGiveNone() {
        // Compared with an empty list, so a null result fails too.
        assertEquals(emptyList<Any>(), LoginUtils.getScheduleMenus(SharedPref(RuntimeEnvironment.getApplication())))
    }
}
