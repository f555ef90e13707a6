package br.com.norleno.appdofuturo.presentation.notification

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/** A deep link (a VIEW intent to MainActivity) handed to the home, which opens the feature it names. */
@RunWith(AndroidJUnit4::class)
class DeepLinkTest {

    @Test
    fun deepLinkOpensTheHomeFeatureItNames() {
        val shown = Phone.play("deeplink appdofuturo://home?feature=examManual\nshow\n")
        val screen = shown.substringAfterLast("> show")
        assertTrue(screen, screen.contains("screen: MainActivity") && screen.contains("Manual de exames e vacinas"))
    }
}
