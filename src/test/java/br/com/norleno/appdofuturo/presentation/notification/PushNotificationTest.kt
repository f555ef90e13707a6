/*
 * Feeds push messages to a freshly started app through the script's push step. It checks the
 * notification that gets posted, the screen its tap opens, and the unread row left in the Room
 * database. The Room check builds a database from AppDatabaseModule.DATABASE_NAME, so it reads the
 * same database the app writes. A RESULTS push made while logged out must end at the login gate,
 * and a push that arrives while notifications are denied must post nothing.
 */
package br.com.norleno.appdofuturo.presentation.notification

import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.norleno.appdofuturo.data.notificationRoom.AppDatabase
import br.com.norleno.appdofuturo.di.AppDatabaseModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import stubs.phone.Phone

/** A push message: the messaging service stores and shows it, its tap opens the app on the push's screen. */
@RunWith(AndroidJUnit4::class)
class PushNotificationTest {

    @Test
    fun pushIsStoredAndShownAsANotificationWhoseTapOpensItsScreen() {
        // Cleared so the call check below sees only the requests this push caused.
        Backend.calls.clear()
        val shown = Phone.play(
            "push type=PREPARATION_INSTRUCTIONS title=Preparo message=Veja_o_preparo requestId=555\n" +
                "tap Preparo\nshow\n"
        )
        // The transcript lists a posted notification as its title and message separated by " | ".
        assertTrue(shown, shown.contains("notification: Preparo | Veja_o_preparo"))
        assertTrue(shown, shown.contains("screen: PreparationInstructionActivity"))
        // The preparation route fetches the instructions by the push's requestId, 555.
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/schedules/555/preparation-instruction") })
        // Stored unread: the count the home's bell reads.
        val unread = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, AppDatabaseModule.DATABASE_NAME)
            .allowMainThreadQueries().build().notificationDao().countUnread()
        // The single push leaves exactly one unread row, the count the bell reads.
        assertEquals(1, unread)
    }

    @Test
    fun resultsPushWhileLoggedOutOpensTheLoginGate() {
        // No login steps come first, so tapping the results push must reach the results login
        // gate.
        val shown = Phone.play("push type=RESULTS title=Resultado message=Pronto medicalRecordId=9\ntap Resultado\nshow\n")
        assertTrue(shown, shown.contains("Entre na sua conta para ver seus resultados."))
    }

    @Test
    fun noNotificationWhileNotificationsAreOff() {
        // The prompt is dismissed with notifications still denied before the push arrives.
        val shown = Phone.play(
            "deny android.permission.POST_NOTIFICATIONS\ntap Agora não\n" +
                "push type=CHECKIN title=Check-in message=Faca_seu_check-in requestId=7\n"
        )
        // Matching only the "notification:" prefix rules out any posted notification, whatever its
        // title.
        assertFalse(shown, shown.contains("notification:"))
    }
}
