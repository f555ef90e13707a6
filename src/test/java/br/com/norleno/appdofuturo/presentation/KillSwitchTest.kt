/*
 * Each test starts the app with one text in firestore.json or remote-config.json swapped, drives
 * it with a script, and checks the printed output. A replacement takes effect only if the
 * from-text matches the file exactly. The firestore.json patterns share the same enabled,
 * limitDate and androidVersion fields but end with different trailing text, so each one matches a
 * different spot in that file.
 */
package br.com.norleno.appdofuturo.presentation

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/** The switches read at start: the whole app off (J4), a minimum version above the app's (J3), a feature off (J30). */
@RunWith(AndroidJUnit4::class)
class KillSwitchTest {

    /** Starts the app on a copy of the stand-ins' data with [file]'s text [from] replaced by [to]. */
    private fun start(file: String, from: String, to: String, script: String) = Phone.play(script, file to (from to to))

    @Test
    fun killSwitchOnShowsTheUnavailableScreen() {
        // Setting enabled to true with a far limitDate turns this switch on. The script waits for
        // the unavailable text before printing the screen.
        val shown = start(
            "firestore.json", "\"enabled\": false, \"limitDate\": \"01/01/2020\", \"androidVersion\": \"3.14.0\"}",
            "\"enabled\": true, \"limitDate\": \"31/12/2099\", \"androidVersion\": \"3.14.0\"}", "await Sistema indisponível\nshow\n"
        )
        assertTrue(shown, shown.contains("screen: UnavailableSystemActivity") && shown.contains("Voltamos em breve."))
        // The main screen must not appear anywhere in the output.
        assertFalse(shown, shown.contains("screen: MainActivity"))
    }

    @Test
    fun minimumVersionAboveTheAppsShowsTheForcedUpdate() {
        // Raising the required version to 3.15.0 puts it above the app's. Tapping the update
        // button must then produce a market link.
        val shown = start("remote-config.json", "\"checkForUpdateAndroid\": \"3.14.0\"", "\"checkForUpdateAndroid\": \"3.15.0\"", "await #btUpdate\nshow\ntap #btUpdate\n")
        assertTrue(shown, shown.contains("screen: ForceUpdateActivity"))
        assertTrue(shown, shown.contains("market://details?id="))
    }

    @Test
    fun resultsSwitchedOffShowTheOfflineDialog() {
        // The results tab is opened twice: the first pass prints the dialog, and the second taps
        // its WhatsApp action, which must fire a VIEW intent.
        val shown = start(
            "firestore.json", "\"enabled\": false, \"limitDate\": \"01/01/2020\", \"androidVersion\": \"3.14.0\", \"actions\"",
            "\"enabled\": true, \"limitDate\": \"31/12/2099\", \"androidVersion\": \"3.14.0\", \"actions\"", "await #action_home\ntap #action_results\nawait Serviço indisponível no momento\nshow\n" +
                "back\ntap #action_results\nawait Serviço indisponível no momento\ntap WhatsApp\n"
        )
        assertTrue(shown, shown.contains("Serviço indisponível no momento"))
        assertTrue(shown, shown.contains("android.intent.action.VIEW https://wa.me/5511900000000"))
    }

    @Test
    fun schedulesAndLoginSwitchedOffShowTheirOfflineDialogs() {
        val shown = start(
            "firestore.json", "\"enabled\": false, \"limitDate\": \"01/01/2020\", \"androidVersion\": \"3.14.0\", \"actions\": [{\"text\": \"site\"",
            "\"enabled\": true, \"limitDate\": \"31/12/2099\", \"androidVersion\": \"3.14.0\", \"actions\": [{\"text\": \"site\"",
            "await #action_home\ntap #action_schedules\nawait Serviço indisponível no momento\nshow\nback\n" +
                "tap #action_schedules\nawait Serviço indisponível no momento\nback\ntap #ivProfile\nawait Serviço indisponível no momento\nshow\n"
        )
        // drop(1) discards the log before the first show. The two remaining parts are the
        // schedules dialog and the profile dialog, in that order.
        val (schedules, login) = shown.split("> show").drop(1)
        assertTrue(schedules, schedules.contains("Serviço indisponível no momento"))
        assertTrue(login, login.contains("Serviço indisponível no momento"))
        // #etCpf must be absent: the profile tap showed the dialog instead of the login form.
        assertFalse(login, login.contains("#etCpf"))
    }
}
