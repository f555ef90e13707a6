package br.com.norleno.appdofuturo

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/**
 * The program's start as a user meets it: the phone opens the launcher (splash, then the main
 * screen) and the home lists the components the backend gives for the brand.
 */
@RunWith(AndroidJUnit4::class)
class AppStartTest {

    @Test
    fun launcherOpensHomeWithBackendItems() {
        val shown = Phone.play("show\n")
        assertTrue(shown, shown.contains("screen: MainActivity"))
        assertTrue(shown, shown.contains("Manual de exames"))
        assertTrue(shown, shown.contains("Retire sua senha"))
    }
}
