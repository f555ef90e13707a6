package br.com.norleno.minhaagenda

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * Digital scheduling in the app's web view, for this test only: the Firestore toggle
 * isDigitalScheduleWebView on and the new-schedule sheet's digital button in its web-view form
 * (OPEN_LOGGED_WEBVIEW), which is what picks the web view on the Schedules tab.
 */
@RunWith(AndroidJUnit4::class)
class DigitalScheduleWebViewTest {

    /** Plays [script] with the toggle and the sheet's web-view button in a copy of the stand-ins' data. */
    private fun withWebViewToggle(script: String) = Phone.play(
        script,
        "firestore.json" to ("\"featureTogglesMinVersion\": {" to "\"featureTogglesMinVersion\": {\"isDigitalScheduleWebView\": {\"enabled\": true, \"minVersionAndroid\": \"3.0.0\"},"),
        "remote-config.json" to ("\"OPEN_LOGGED_BROWSER\"" to "\"OPEN_LOGGED_WEBVIEW\"")
    )

    @Test
    fun newScheduleSheetsDigitalButtonOpensTheScheduleWithTheTokenInTheWebView() {
        val shown = withWebViewToggle(File("stubs/phone/login.txt").readText() + """
            grant android.permission.READ_MEDIA_IMAGES
            grant android.permission.READ_EXTERNAL_STORAGE
            tap #action_schedules
            tap #txtScheduledTime
            tap Agendar exames
            scroll #rvButtons
            scroll #rvButtons
            tap Agendamento digital
            show
        """.trimIndent())
        val token = Backend.data.getAsJsonObject("scheduleTokens")["1001"].asString
        val page = shown.substringAfterLast("> show")
        assertTrue(shown, page.contains("screen: CustomWebViewActivity"))
        assertTrue(shown, page.contains("web: https://api.example/agendamento?token=$token"))
    }
}
