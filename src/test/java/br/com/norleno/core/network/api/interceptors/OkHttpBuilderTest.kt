package br.com.norleno.core.network.api.interceptors

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend

/**
 * The gateway's OAuth as the app's HTTP stack meets it at https://api.example: a call without a
 * valid access token gets a 401, the authenticator fetches a grant code and an access token and
 * repeats the call with them; a client the gateway does not know stays refused.
 */
@RunWith(AndroidJUnit4::class)
class OkHttpBuilderTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.route("GET", "/test/ping") { _, _ -> Backend.Answer(200, "pong") }
        CredentialsSettings.credentials = null
        Backend.calls.clear()
    }

    private fun ping(clientId: String) = OkHttpBuilder.getOkHttpClient(
        ApplicationProvider.getApplicationContext(),
        Gson(),
        SensediaSettings(clientId, "https://api.example", "Basic YXBwLWNsaWVudC1pZDpzZWNyZXQ=")
    ).newCall(Request.Builder().url("https://api.example/test/ping").build()).execute()

    @Test
    fun unauthorizedCallFetchesTokenAndRetries() {
        val response = ping("app-client-id")

        assertEquals(200, response.code)
        assertEquals("pong", response.body?.string())
        assertEquals(
            listOf("/test/ping", "/oauth/grant-code", "/oauth/access-token", "/test/ping"),
            Backend.calls.map { it.substringAfter("api.example") }
        )
    }

    @Test
    fun unknownClientGivesUpAfterMaxAttempts() {
        val response = ping("unknown-client")

        assertEquals(401, response.code)
        assertEquals(null, CredentialsSettings.credentials)
        assertEquals(SensediaAuthenticator.MAX_ATTEMPTS, Backend.calls.count { it.endsWith("/test/ping") })
    }
}
