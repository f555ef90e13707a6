/*
 * Checks the splash's notification prompt when POST_NOTIFICATIONS is denied from the start:
 * dismissing it, enabling notifications in the app settings, and the last-try wording after
 * repeated refusals.
 */
package br.com.norleno.appdofuturo.presentation.notification

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/** The notification-permission prompt the splash shows while the app's notifications are off. */
@RunWith(AndroidJUnit4::class)
class NotificationPermissionTest {

    /**
     * This denial is prefixed to every script so the splash starts with notifications off.
     */
    private val off = "deny android.permission.POST_NOTIFICATIONS\n"

    @Test
    fun promptAtStartNotNowOpensTheApp() {
        val shown = Phone.play(off + "show\ntap Agora não\nshow\n")
        // The two-part destructuring needs "> tap Agora não" at least once; with fewer than two
        // pieces it throws, and any extra pieces are ignored.
        val (prompt, after) = shown.split("> tap Agora não")
        assertTrue(prompt, prompt.contains("screen: SplashActivity") && prompt.contains("Ativar notificações"))
        assertFalse(prompt, prompt.contains("Esta é a última vez que perguntamos."))
        assertTrue(after, after.contains("screen: MainActivity"))
    }

    @Test
    fun enabledInTheAppSettingsOpensTheApp() {
        val shown = Phone.play(off + "tap Ativar notificações\ngrant android.permission.POST_NOTIFICATIONS\nshow\n")
        assertTrue(shown, shown.contains("asks: android.settings.APP_NOTIFICATION_SETTINGS"))
        assertTrue(shown, shown.substringAfterLast("> show").contains("screen: MainActivity"))
    }

    @Test
    fun leftOffTwiceInTheSettingsTheThirdPromptIsTheLastTry() {
        // One round opens the settings and then leaves the permission denied again. Played twice
        // after the first denial, it makes the final screen the third prompt.
        val once = "tap Ativar notificações\n" + off
        val shown = Phone.play(off + once + once + "show\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("screen: SplashActivity"))
        // Counting the matches requires the last-try line to appear exactly once, not zero times
        // or twice.
        assertEquals(screen, 1, Regex("Esta é a última vez que perguntamos.").findAll(screen).count())
    }
}
