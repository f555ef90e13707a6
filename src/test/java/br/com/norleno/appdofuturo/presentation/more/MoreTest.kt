package br.com.norleno.appdofuturo.presentation.more

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/** The More tab (J28): the components of GET /home/banners for the brand and regional; "Fale conosco" calls the stored contact. */
@RunWith(AndroidJUnit4::class)
class MoreTest {

    @Test
    fun moreTabShowsTheBackendsComponents() {
        val shown = Phone.play("await #action_more\ntap #action_more\nawait Fale conosco\nshow\ntap #cardVerticalMenuView\nwait 1000\ngrant android.permission.CALL_PHONE\nwait 1000\n")
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/apps-pacientes/v2/home/banners") })
        assertTrue(shown, shown.contains("Política de privacidade #tvTitle") && shown.contains("Fale conosco #tvTitle"))
        assertTrue(shown, shown.contains("android.intent.action.CALL tel:5130000000"))
    }
}
