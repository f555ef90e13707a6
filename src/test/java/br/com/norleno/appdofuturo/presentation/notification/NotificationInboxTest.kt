/*
 * Drives the notification inbox through scripted phone sessions, checking both the transcript and
 * the notification state saved in Backend.data. Each test plays the shared login script followed
 * by its own steps. Phone.play returns a transcript that echoes each step as "> step", and the
 * tests cut it at those markers to isolate one screen. The @Before hook empties Backend.calls so
 * call checks see only the current test's requests. read() looks up a notification's stored read
 * flag after the session.
 */
package br.com.norleno.appdofuturo.presentation.notification

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/** The notifications inbox of the logged customer (1001), from the home's bell. */
@RunWith(AndroidJUnit4::class)
class NotificationInboxTest {

    /**
     * The trailing newline puts the first appended step on its own line, since scripts are one
     * step per line.
     */
    private val login = File("stubs/phone/login.txt").readText() + "\n"

    @Before
    fun clearCalls() = Backend.calls.clear()

    /**
     * Looks in customer 1001's notification list; first() throws when no entry has the id, so a
     * wrong id fails the test instead of passing it.
     */
    private fun read(id: String) = Backend.data.getAsJsonObject("notifications").getAsJsonArray("1001")
        .map { it.asJsonObject }.first { it["id"].asString == id }["read"].asBoolean

    @Test
    fun inboxListsNewestFirstAndAnOpenedNotificationIsReadAndRoutedByItsType() {
        val shown = Phone.play(login + "tap #ivNotification\nshow\ntap Preparo do seu exame\nshow\ntap Ver preparo\nshow\n")
        // The inbox screen is the text between the last bell tap and the tap on the preparation
        // row.
        val inbox = shown.substringAfterLast("> tap #ivNotification").substringBefore("> tap Preparo")
        val titles = listOf("Cuide da sua saúde", "Preparo do seu exame", "Seu resultado está pronto", "Laudo disponível")
        // Titles are sorted by where they appear and the absent ones are dropped, so the result
        // equals the list only if all four appear in this order. If "Laudo disponível" were
        // missing, three titles would remain and the check would fail.
        assertEquals(inbox, titles, titles.sortedBy { inbox.indexOf(it) }.filter { inbox.contains(it) })
        assertFalse(inbox, inbox.contains("Aviso de outra marca"))
        assertTrue(shown, shown.substringAfter("> tap Preparo").contains("Veja como se preparar para a ultrassonografia."))
        assertTrue(shown, shown.substringAfterLast("> show").contains("screen: PreparationInstructionActivity"))
        // Opening n2 stores it as read, while n1, which was never opened, stays unread.
        assertTrue(read("n2"))
        assertFalse(read("n1"))
    }

    @Test
    fun checkInNotificationWithoutRequestOpensTheSchedules() {
        // Each extra argument pairs backend-notifications.json with an old-to-new text. Together
        // they turn the notification into a CHECKIN and rename requestId to scheduleId, so the
        // notification has no request to open.
        val shown = Phone.play(
            login + "tap #ivNotification\ntap Preparo do seu exame\ntap Ver preparo\nshow\n",
            "backend-notifications.json" to ("\"PREPARATION_INSTRUCTIONS\"" to "\"CHECKIN\""),
            "backend-notifications.json" to ("\"requestId\": \"555\"" to "\"scheduleId\": \"555\"")
        )
        assertTrue(shown, shown.substringAfterLast("> show").contains("#txtScheduledTime"))
    }

    /** A notification's sheet up when the phone turns closes with the turn, and its row opens it again. */
    @Test
    fun aNotificationSheetUpWhenThePhoneTurnsClosesAndOpensAgain() {
        val shown = Phone.play(login + "tap #ivNotification\ntap Preparo do seu exame\nrotate\nshow\ntap Preparo do seu exame\nshow\n")
        // drop(1) discards the text before the first show, leaving the screen after the turn and
        // the screen after the reopen.
        val (turned, again) = shown.split("> show").drop(1)
        assertFalse(shown, shown.contains("InstantiationException"))
        assertFalse(turned, turned.contains("Veja como se preparar para a ultrassonografia. #tvSubtitle"))
        assertTrue(again, again.contains("Veja como se preparar para a ultrassonografia. #tvSubtitle"))
    }

    @Test
    fun swipingARowMarksItReadOrUnread() {
        // Each row gets one swipe, and the backend flags are checked afterwards, so the change
        // must be saved and not only drawn.
        Phone.play(login + "tap #ivNotification\nswipe Seu resultado está pronto\nswipe Laudo disponível\n")
        assertTrue(read("n1"))
        assertFalse(read("n6"))
    }

    @Test
    fun helpThenMarkAllAsReadChangesEveryNotificationInTheBackend() {
        val shown = Phone.play(login + "tap #ivNotification\ntap #ivHelp\nshow\ntap Ok, entendi\ntap #ivMenu\ntap Marcar todas como lidas\n")
        val help = shown.substringAfterLast("> show")
        assertTrue(help, help.contains("Como funciona") && help.contains("Aqui ficam os avisos sobre seus exames"))
        // Marking all goes through one customer-wide read endpoint, and each listed notification's
        // stored flag is then checked.
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/notification/customer/1001/read") })
        listOf("n1", "n2", "n3", "n6").forEach { assertTrue(it, read(it)) }
    }

    @Test
    fun resultsNotificationWithoutOpenDateOpensTheResultsList() {
        val shown = Phone.play(login + "tap #ivNotification\ntap Laudo disponível\ntap Ver laudo\nshow\n")
        // Routing a results notification that has no open date must not throw ParseException, and
        // the medical-records request shows it fell through to the results list.
        assertFalse(shown, shown.contains("ParseException"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.contains("/medical-records") })
    }

    @Test
    fun loggedOutTheBellOpensTheLoginGate() {
        // With no login steps, the bell must show the gate for the Notificações feature and must
        // never request /v2/notification.
        val shown = Phone.play("tap #ivNotification\nshow\n")
        assertTrue(shown, shown.contains("Notificações #tvFeatureName"))
        assertFalse(Backend.calls.toString(), Backend.calls.any { it.endsWith("/v2/notification") })
    }
}
