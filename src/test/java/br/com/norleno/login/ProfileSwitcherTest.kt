package br.com.norleno.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.norleno.core.utils.SharedPref
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The gate's saved-profile switcher: a profile saved on the phone by an earlier login is picked,
 * its contacts are looked up and a token confirms it, then the feature opens.
 */
@RunWith(AndroidJUnit4::class)
class ProfileSwitcherTest {

    @Test
    fun savedProfileConfirmsTokenAndOpensNotifications() {
        SharedPref(RuntimeEnvironment.getApplication()).put(
            "users_profile",
            """[{"id":1001,"fullName":"Maria Souza Lima","cpf":"52998224725","birthday":"1985-03-14"}]"""
        )
        val before = Backend.calls.size
        val shown = Phone.play(
            """
            tap #ivNotification
            tap #btnAction
            show
            tap Maria Souza Lima
            tap (21) 9****-4321
            type #tokenComponent {sms}
            tap #btContinue
            wait 2000
            """.trimIndent()
        )
        val calls = Backend.calls.drop(before)
        assertTrue(shown, shown.contains("Maria Souza Lima #rbName"))
        assertTrue(calls.toString(), "POST api.example/apps-pacientes/v2/token/validate" in calls)
        assertTrue(calls.toString(), "GET api.example/apps-pacientes/v2/notification" in calls)
    }
}
