/*
 * Exercises the consent flow for a logged customer. start() stores the login in shared preferences
 * and plays a script, optionally on data where customer 1001's consent entry is keyed 1000
 * instead, so none is found for 1001. saved() and answers() then read what the backend holds under
 * 1001. The tests cover the check at start, accepting, closing or backing out of the terms,
 * choosing purposes, the profile's data management and a customer whose consents cannot be loaded.
 */
package br.com.norleno.lgpd

import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.domain.response.IdentityUser
import com.google.gson.JsonObject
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
 * The consents (G1-G3) of a logged customer (1001) whose app starts again: the check at start,
 * the terms, the data management from the terms and from the profile.
 */
@RunWith(AndroidJUnit4::class)
class ConsentsTest {

    /** Starts the app with [customerId] logged; [answered] false: the stand-in holds no consents of 1001. */
    private fun start(script: String, answered: Boolean = true, customerId: Long = 1001): String {
        // The login is written before Phone.play runs, so the script begins with this customer
        // already logged, without any login screens.
        LoginUtils.login(SharedPref(RuntimeEnvironment.getApplication()), IdentityUser(id = customerId, fullName = "Maria Souza Lima"))
        // With answered false, the text "1001": { in backend-lgpd.json becomes "1000": {, so the
        // lookup for 1001 finds no consents and the terms are shown.
        return if (answered) Phone.play(script) else Phone.play(script, "backend-lgpd.json" to ("\"1001\": {" to "\"1000\": {"))
    }

    /**
     * Returns null when nothing is stored for 1001, which the back test relies on. The other
     * helpers and asserts use !!, so they fail outright there.
     */
    private fun saved(): JsonObject? = Backend.data.getAsJsonObject("lgpd").getAsJsonObject("consents").getAsJsonObject("1001")

    /**
     * Maps each purpose id to its stored answer, for example "11" to true.
     */
    private fun answers() = saved()!!.getAsJsonObject("answers").entrySet().associate { it.key to it.value.asBoolean }

    @Test
    fun answeredConsentsLetTheStartGoOn() {
        val shown = start("await #action_home\nshow\n")
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/lgpd/consents/1001") })
        assertFalse(shown, shown.contains("screen: LgpdActivity"))
        assertTrue(shown, shown.contains("screen: MainActivity"))
    }

    @Test
    fun termsAtStartAcceptedAreStoredAndTheStartGoesOn() {
        val shown = start("await #btAgree\nshow\ntap #btAgree\nawait #action_home\nshow\n", answered = false)
        // The text before the tap is the terms screen and the text after it is what follows
        // acceptance.
        val (terms, after) = shown.split("> tap #btAgree")
        assertTrue(terms, terms.contains("screen: LgpdActivity") && terms.contains("Aceitar e continuar"))
        assertTrue(after, after.contains("screen: MainActivity"))
        // Accepting stores the all-accepted flag and a true answer for every purpose, and the next
        // line pins those purposes to exactly the four ids.
        assertTrue(saved().toString(), saved()!!["isAllConsentsAccepted"].asBoolean && answers().values.all { it })
        assertEquals(setOf("11", "12", "21", "22"), answers().keys)
    }

    @Test
    fun closingTheTermsStoresARefusal() {
        val shown = start("await #btnClose\ntap #btnClose\nawait #action_home\nshow\n", answered = false)
        assertTrue(shown, shown.contains("screen: MainActivity"))
        // Closing still stores an answer, and it is a refusal: the flag is false and the next line
        // requires every purpose to be false.
        assertFalse(saved().toString(), saved()!!["isAllConsentsAccepted"].asBoolean)
        assertTrue(saved().toString(), answers().values.none { it })
    }

    @Test
    fun backOnTheTermsRefusesAndShowsThemAgain() {
        // Back on the terms leaves them up, and nothing is stored either locally or in the
        // backend.
        val shown = start("await #btAgree\nback\nawait #btAgree\nshow\n", answered = false)
        assertTrue(shown, shown.substringAfterLast("> show").contains("screen: LgpdActivity"))
        assertFalse(LoginUtils.isConsentsAccepted(SharedPref(RuntimeEnvironment.getApplication())))
        assertEquals(null, saved())
    }

    @Test
    fun learnMoreSavesTheChosenPurposes() {
        val shown = start(
            "await #btLearnMore\ntap #btLearnMore\nawait #btSave\nshow\ntap Compartilhar meus resultados com o meu médico\n" +
                "tap Política de privacidade\ntap #btSave\nawait #action_home\nshow\n",
            answered = false
        )
        assertTrue(shown, shown.contains("Usar meus dados para pesquisas científicas") && shown.contains("Uso dos dados"))
        // The tap on Política de privacidade must have sent a VIEW intent for the privacy URL.
        assertTrue(shown, shown.contains("asks: android.intent.action.VIEW https://api.example/privacidade"))
        assertTrue(shown, shown.substringAfterLast("> show").contains("screen: MainActivity"))
        // After the one purpose tap and the save, only purpose 21 is stored as true.
        assertEquals(mapOf("11" to false, "12" to false, "21" to true, "22" to false), answers())
    }

    @Test
    fun profileDataManagementChangesTheConsents() {
        // Logged in from the home as a user does, rather than started logged.
        val shown = Phone.play(
            File("stubs/phone/login.txt").readText() + "await #ivProfile\ntap #ivProfile\nawait #llDataManagement\ntap #llDataManagement\nawait #btSave\n" +
                "tap Receber pesquisas de satisfação\ntap #btSave\nawait #llDataManagement\nshow\n"
        )
        // The last screen must be the profile again, shown by its data-management entry.
        assertTrue(shown, shown.substringAfterLast("> show").contains("#llDataManagement"))
        assertEquals(mapOf("11" to true, "12" to false, "21" to true, "22" to true), answers())
    }

    @Test
    fun consentsThatCannotBeReadShowTheWarning() {
        // Customer 4040 has no consents the app can load, so learn more shows the warning and the
        // last screen has no save button.
        val shown = start("await #btLearnMore\ntap #btLearnMore\nawait #tvWarningConsents\nshow\n", customerId = 4040)
        assertTrue(shown, shown.contains("Não foi possível carregar os termos."))
        assertFalse(shown, shown.substringAfterLast("> show").contains("#btSave"))
    }
}
