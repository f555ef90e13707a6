package br.com.norleno.minhaagenda

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.nio.file.Files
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
    private fun withWebViewToggle(script: String): String {
        val data = Files.createTempDirectory("stubs-data").toFile()
        File("stubs/data").copyRecursively(data)
        File(data, "firestore.json").let { file ->
            val root = JsonParser.parseString(file.readText()).asJsonObject
            root.getAsJsonObject("configurations").entrySet().forEach { (_, brand) ->
                brand.asJsonObject.getAsJsonObject("featureTogglesMinVersion")?.add("isDigitalScheduleWebView",
                    JsonObject().apply { addProperty("enabled", true); addProperty("minVersionAndroid", "3.0.0") })
            }
            file.writeText(root.toString())
        }
        File(data, "remote-config.json").let { file ->
            val root = JsonParser.parseString(file.readText()).asJsonObject
            root.getAsJsonArray("showLoggedSchedulesBottomSheet").map { it.asJsonObject }.forEach { sheet ->
                sheet.getAsJsonObject("bottomsheet").getAsJsonArray("buttons").map { it.asJsonObject }
                    .filter { it["action"].asString == "OPEN_LOGGED_BROWSER" }.forEach { it.addProperty("action", "OPEN_LOGGED_WEBVIEW") }
            }
            file.writeText(root.toString())
        }
        val before = System.getProperty("stubs.data")
        System.setProperty("stubs.data", data.path)
        return try {
            Phone.play(script)
        } finally {
            if (before == null) System.clearProperty("stubs.data") else System.setProperty("stubs.data", before)
        }
    }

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
        assertTrue(shown, page.contains("web: https://api.example/agendamento$token"))
    }
}
