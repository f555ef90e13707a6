package br.com.norleno.core.network.api.interceptors

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The gateway's OAuth as the app's HTTP stack meets it: a call without a valid access token gets
 * a 401, the authenticator fetches a grant code and an access token and repeats the call.
 */
@RunWith(AndroidJUnit4::class)
class OkHttpBuilderTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        CredentialsSettings.credentials = null
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.readUtf8()
                return when (request.path) {
                    "/oauth/grant-code" ->
                        if (body.contains("\"client_id\":\"app-client\"")) MockResponse().setBody("{\"redirect_uri\":\"http://localhost/?code=g-1\"}")
                        else MockResponse().setResponseCode(400)
                    "/oauth/access-token" ->
                        if (request.getHeader("Authorization") == "Basic secret" && body.contains("\"code\":\"g-1\""))
                            MockResponse().setBody("{\"access_token\":\"t-1\",\"refresh_token\":\"r-1\",\"expires_in\":3600}")
                        else MockResponse().setResponseCode(401)
                    else ->
                        if (request.getHeader("access_token") == "t-1" && request.getHeader("client_id") == "app-client")
                            MockResponse().setBody("ok")
                        else MockResponse().setResponseCode(401)
                }
            }
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun unauthorizedCallFetchesTokenAndRetries() {
        val baseUrl = server.url("").toString().trimEnd('/')
        val client = OkHttpBuilder.getOkHttpClient(
            ApplicationProvider.getApplicationContext(),
            Gson(),
            SensediaSettings("app-client", baseUrl, "Basic secret")
        )

        val response = client.newCall(Request.Builder().url("$baseUrl/schedules").build()).execute()

        assertEquals(200, response.code)
        assertEquals("ok", response.body?.string())
        assertEquals("t-1", CredentialsSettings.credentials?.accessToken)
        assertEquals(
            listOf("/schedules", "/oauth/grant-code", "/oauth/access-token", "/schedules"),
            List(server.requestCount) { server.takeRequest().path }
        )
    }
}
