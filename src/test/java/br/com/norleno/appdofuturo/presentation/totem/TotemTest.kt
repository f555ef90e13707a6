/*
 * Plays totem sessions from a chosen device location and checks tickets both on screen and in
 * Backend.data's totemTickets and totemMedicalOrders. atUnit builds the opening steps: tap the
 * home card, grant and set the location, then tap the card again and show. tickets() reads the
 * passwords stored after the session. Some tests run the login script first so saved users can be
 * picked, and one reads the NetworkInterceptor log to see which CPF the check-in sent.
 */
package br.com.norleno.appdofuturo.presentation.totem

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The ticket at a unit's totem, from the home's totem card with the phone at a stand-in unit:
 * the nearest unit, another unit, the service type, more options, the patient's identification,
 * the medical request and the ticket.
 */
@RunWith(AndroidJUnit4::class)
class TotemTest {

    /** Opens the totem from the home's card: the location asked, granted and set at [lat] [lng]. */
    private fun atUnit(lat: String, lng: String) = """
        wait 500
        tap #cardCarouselImageBg
        grant android.permission.ACCESS_FINE_LOCATION
        location $lat $lng
        tap #cardCarouselImageBg
        show
    """.trimIndent() + "\n"

    /**
     * These coordinates are the ones the tests expect to resolve to Unidade Botafogo as the
     * nearest unit.
     */
    private val botafogo = atUnit("-22.9521", "-43.1838")

    /**
     * Returns the password of each ticket the backend holds, in stored order; it is empty when no
     * ticket was issued or the issued one was given back.
     */
    private fun tickets() = Backend.data.getAsJsonArray("totemTickets").map { it.asJsonObject["password"].asString }

    @Test
    fun directTicketShowsOnTheHomeAndHoldsOffAnother() {
        val shown = Phone.play(botafogo + """
            tap #primaryButton
            tap Coleta de exames
            show
            tap #backButton
            show
            tap #cardCarouselImageBg
            show
        """.trimIndent())
        // The unit confirmation, the ticket on its screen and on the home button, and the refusal
        // when the card is tapped again.
        assertTrue(shown, shown.contains("Você está na unidade Unidade Botafogo?"))
        assertTrue(shown, shown.contains("C001 #tvTicket"))
        assertTrue(shown, shown.contains("C001 #tvButton"))
        assertTrue(shown, shown.contains("Você já tem uma senha"))
        // Tapping the card a second time must not create a second ticket.
        assertEquals(listOf("C001"), tickets())
    }

    @Test
    fun identifiedPatientGetsATicketAndAlreadyAttendedGivesItBack() {
        val shown = Phone.play(botafogo + """
            tap #primaryButton
            tap Outros atendimentos
            tap Orçamento
            type #etCpf 52998224726
            type #etBirth 14031985
            show
            type #etCpf 52998224725
            tap #primaryButton
            tap Sim
            show
            tap #tvButtonClose
            tap Sim, já fui atendido
            show
        """.trimIndent())
        // The first CPF typed differs from the accepted one only in its last digit and must be
        // refused; the corrected one passes.
        assertTrue(shown, shown.contains("CPF inválido"))
        assertTrue(shown, shown.contains("O001 #tvTicket"))
        // The last screen named in the transcript must be back at the start, offering a new
        // ticket.
        assertTrue(shown, shown.substringAfterLast("screen:").contains("Retire sua senha"))
        // Answering "already attended" deletes the ticket through the self-service endpoint, which
        // empties totemTickets.
        assertTrue(Backend.calls.any { it.startsWith("DELETE") && it.endsWith("/self-service/ticket") })
        assertEquals(emptyList<String>(), tickets())
    }

    @Test
    fun medicalRequestImageGoesWithTheTicket() {
        // Copies an image fixture to target/pedido.png, overwriting any earlier copy; the stored
        // image name must be its name without the extension.
        val file = java.io.File("target/pedido.png").apply { java.io.File("stubs/data/storage/news/news-1.png").copyTo(this, true) }
        val shown = Phone.play(botafogo + """
            tap #primaryButton
            tap Outros atendimentos
            tap Exames de imagem
            type #etCpf 52998224725
            type #etBirth 14031985
            tap #primaryButton
            tap Sim
            show
            tap #btConvenio
            tap #btSendImage
            tap #btnGallery
            answer ${file.absolutePath}
            show
            tap #tvImageName
            back
            tap #primaryButton
            tap #primaryButton
            show
        """.trimIndent())
        assertTrue(shown, shown.contains("Como será o pagamento dos exames?"))
        assertTrue(shown, shown.contains("pedido.png #tvImageName"))
        assertTrue(shown, shown.contains("I001 #tvTicket"))
        val order = Backend.data.getAsJsonArray("totemMedicalOrders").single().asJsonObject
        // The stored order carries the same password the ticket screen showed.
        assertEquals("I001", order["orderTicket"].asString)
        assertEquals(0, order["medicalService"].asInt)
        assertEquals("pedido", order.getAsJsonArray("images").single().asJsonObject["name"].asString)
    }

    @Test
    fun loggedCustomerPicksTheSavedUser() {
        val login = java.io.File("stubs/phone/login.txt").readText()
        // After the login the leading wait is removed from the totem steps, and the login text
        // gets a newline because the file's text is used as read.
        val shown = Phone.play(login + "\n" + botafogo.removePrefix("wait 500\n") + """
            tap #primaryButton
            tap Outros atendimentos
            tap Orçamento
            show
            tap #primaryButton
            wait 1500
            show
        """.trimIndent())
        // The logged customer must be offered as a saved user, and continuing issues an ordinary
        // ticket.
        assertTrue(shown, shown.contains("Maria Souza Lima #rbUser"))
        assertTrue(shown, shown.contains("O001 #tvTicket"))
    }

    /** Another saved user picked in the list is the one whose CPF and birth date the check sends. */
    @Test
    fun loggedCustomerPicksAnotherSavedUser() {
        val login = java.io.File("stubs/phone/login.txt").readText()
        // Logs out and adds a second account with another CPF, then opens the totem and picks
        // Maria Souza Lima instead of the newest account.
        Phone.play(login + "\n" + """
            tap #ivProfile
            tap Sair
            tap Sim
            tap #ivNotification
            tap #btnAction
            tap #btAddAccount
            type #etCpf 39053344705
            type #etBirthdate 20052012
            tap #btEnter
            tap (21) 9****-3210
            type #tokenComponent {sms}
            tap #btContinue
            tap #btAgree
            back
        """.trimIndent() + "\n" + botafogo.removePrefix("wait 500\n") + """
            tap #primaryButton
            tap Outros atendimentos
            tap Orçamento
            tap Maria Souza Lima
            tap #primaryButton
            wait 1500
        """.trimIndent())
        // Keeps only check-in requests from the interceptor's log; single() also requires that
        // exactly one was sent.
        val checks = ShadowLog.getLogsForTag("NetworkInterceptor").map { it.msg }.filter { "/self-service/checkin?" in it }
        // The request must carry the picked user's CPF, not that of the account just added.
        assertTrue(checks.toString(), checks.single().contains("document=52998224725"))
    }

    @Test
    fun anotherUnitFromTheList() {
        val shown = Phone.play(botafogo + """
            tap #secondaryButton
            show
            tap Unidade Barra
            tap #primaryButton
            tap Vacinas
            show
        """.trimIndent())
        // The other-units list includes Copacabana, and choosing Barra with Vacinas issues V001.
        assertTrue(shown, shown.contains("Unidade Copacabana"))
        assertTrue(shown, shown.contains("V001 #tvTicket"))
        // Choosing a unit from the list must request that unit's setup before the service types
        // are shown.
        assertTrue(Backend.calls.any { it.endsWith("/self-service/units/103/setup") })
    }

    @Test
    fun unitWithoutTotemAsksTheFakeDoorSurvey() {
        // These coordinates must resolve to Copacabana, whose totem flow answers with the
        // fake-door message instead of a ticket.
        val shown = Phone.play(atUnit("-22.9712", "-43.1862") + """
            tap #primaryButton
            show
        """.trimIndent())
        assertTrue(shown, shown.contains("Unidade Copacabana"))
        assertTrue(shown, shown.contains("Ainda não é possível gerar senha pelo app nesta unidade."))
    }

    @Test
    fun farFromEveryUnitTellsToComeBack() {
        // A location far from every unit shows only the come-back message, and nothing is issued.
        val shown = Phone.play(atUnit("-23.5614", "-46.6559"))
        assertTrue(shown, shown.contains("Volte aqui quando estiver na unidade"))
        assertEquals(emptyList<String>(), tickets())
    }
}
