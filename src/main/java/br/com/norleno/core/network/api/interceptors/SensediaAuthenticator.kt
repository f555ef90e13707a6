/*
 * Answers 401 responses by fetching credentials from the OAuth gateway through a separate client,
 * storing them in CredentialsSettings and returning the failed request with fresh access_token and
 * client_id headers. With no usable access token it runs a grant-code call, then a code-for-token
 * exchange; with one it posts a refresh-token grant to the same token endpoint. Failures and
 * exceptions are only logged, and the request is returned anyway with whatever token is held, so
 * retries end only when the chain reaches MAX_ATTEMPTS responses.
 */
package br.com.norleno.core.network.api.interceptors

import android.util.Log

import br.com.norleno.core.network.models.sensedia.oauth.AccessToken
import br.com.norleno.core.network.models.sensedia.oauth.AccessTokenRequest
import br.com.norleno.core.network.models.sensedia.oauth.GrantCode
import br.com.norleno.core.network.models.sensedia.oauth.GrantCodeRequest

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson

import java.net.HttpURLConnection

import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

internal class SensediaAuthenticator(
    private val gson: Gson
) : Authenticator {

    companion object {
        /**
         * The count includes the current response, so at most two retries are built: the third 401
         * in a chain returns null and OkHttp hands that 401 to the caller.
         */
        const val MAX_ATTEMPTS = 3
    }

    override fun authenticate(route: Route?, response: Response): Request?  {
        // The token requests below are built from this request's builder, so they keep its
        // headers; the token-endpoint calls replace only Authorization, and the grant-code call
        // changes none.
        val request = response.request
        val responseCount = responseCount(response)

        Log.d("SensediaAuthenticator", "Current attempt: $responseCount of $MAX_ATTEMPTS")
        if (responseCount >= MAX_ATTEMPTS) {
            Log.d("SensediaAuthenticator", "Max attempts reached, returning null")
            return null
        }

        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Log.d("SensediaAuthenticator", "Received 401 Unauthorized, attempting to refresh token")
            // Carries none of the main client's interceptors and not this authenticator, so a 401
            // from the gateway comes back as a plain response instead of re-entering authenticate.
            val newClient = OkHttpClient.Builder()
                .addNetworkInterceptor(StethoInterceptor())
                .build()

            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

            // A null credentials object or an empty access token sends the flow to the full grant;
            // otherwise it refreshes.
            if (!CredentialsSettings.isAuthenticated()) {
                Log.d("SensediaAuthenticator", "User is not authenticated, trying grant code flow")
                val grantCodeBody = gson.toJson(
                    GrantCodeRequest(
                        clientId = CredentialsSettings.clientId,
                        redirectUri = "http://localhost"
                    )
                )
                Log.d("SensediaAuthenticator", "Grant code request: $grantCodeBody")

                val grantCodeRequest = grantCodeBody.toRequestBody(mediaType)
                val grantCode = request.newBuilder().apply {
                    // url() throws IllegalArgumentException if baseUrl is blank or malformed, and
                    // this runs before the try, so the exception leaves authenticate.
                    url("${CredentialsSettings.baseUrl}/oauth/grant-code")
                    post(grantCodeRequest)
                }

                // Any exception in either step, network or parsing, is logged below, and the
                // method falls through to setAccessToken with the credentials it had.
                try {
                    val grantCodeResponse = FirebasePerfOkHttpClient.execute(
                        newClient.newCall(grantCode.build())
                    )
                    if (grantCodeResponse.isSuccessful) {
                        grantCodeResponse.body?.let { body ->
                            val responseBody = body.string()
                            Log.d("SensediaAuthenticator", "Grant code successful")
                            // If the body is empty, Gson returns null and reading code throws,
                            // which the catch logs.
                            val grantPayload = gson.fromJson(responseBody, GrantCode::class.java)
                            // The code from step one is exchanged for a token using the
                            // authorization-code grant type.
                            val accessTokenBody = gson.toJson(
                                AccessTokenRequest(
                                    code = grantPayload.code,
                                    grantType = AccessTokenRequest.GRANT_TYPE_AUTHORIZATION_CODE
                                )
                            )
                            Log.d("SensediaAuthenticator", "Access token request created")

                            val accessTokenRequest = accessTokenBody.toRequestBody(mediaType)
                            val accessToken = request.newBuilder().apply {
                                url("${CredentialsSettings.baseUrl}/oauth/access-token")
                                // Removing first ensures exactly one Authorization value is sent,
                                // the configured gateway one, in place of the original request's.
                                removeHeader("Authorization")
                                addHeader("Authorization", CredentialsSettings.authorization)
                                post(accessTokenRequest)
                            }

                            val accessTokenResponse = FirebasePerfOkHttpClient.execute(
                                newClient.newCall(accessToken.build())
                            )
                            Log.d("SensediaAuthenticator", "Access token response code: ${accessTokenResponse.code}")
                            if (accessTokenResponse.isSuccessful) {
                                accessTokenResponse.body?.let { body ->
                                    val tokenResponse = body.string()
                                    Log.d("SensediaAuthenticator", "Access token successful")
                                    val credentials = gson.fromJson(tokenResponse, AccessToken::class.java)
                                    // The whole AccessToken replaces the old one, so a response
                                    // without a refresh token leaves none for the next refresh.
                                    CredentialsSettings.credentials = credentials
                                    Log.d("SensediaAuthenticator", "New access token received: ${!credentials.accessToken.isNullOrEmpty()}")
                                    Log.d("SensediaAuthenticator", "New refresh token received: ${!credentials.refreshToken.isNullOrEmpty()}")
                                    Log.d("SensediaAuthenticator", "Expires in: ${credentials.expiresIn}")
                                }
                            } else {
                                Log.e("SensediaAuthenticator", "Access token failed: ${accessTokenResponse.code} - ${accessTokenResponse.message}")
                                accessTokenResponse.body?.let { body ->
                                    Log.e("SensediaAuthenticator", "Access token error body: ${body.string()}")
                                }
                            }
                        }
                    } else {
                        Log.e("SensediaAuthenticator", "Grant code failed: ${grantCodeResponse.code} - ${grantCodeResponse.message}")
                        grantCodeResponse.body?.let { body ->
                            Log.e("SensediaAuthenticator", "Grant code error body: ${body.string()}")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("SensediaAuthenticator", "Exception during grant code flow: ${e.message}", e)
                }
            } else {
                Log.d("SensediaAuthenticator", "User is authenticated, trying refresh token flow")
                // The refresh token may be null when the stored credentials lack one; it is passed
                // to Gson as is.
                val refreshTokenBody = gson.toJson(
                    AccessTokenRequest(
                        refreshToken = CredentialsSettings.credentials?.refreshToken,
                        grantType = AccessTokenRequest.GRANT_TYPE_REFRESH_TOKEN
                    )
                )
                Log.d("SensediaAuthenticator", "Refresh token request created")

                val refreshTokenRequest = refreshTokenBody.toRequestBody(mediaType)
                // Keeps the failed request's other headers and swaps only Authorization, like the
                // access-token step of the grant flow.
                val newRefreshToken = request.newBuilder().apply {
                    url("${CredentialsSettings.baseUrl}/oauth/access-token")
                    removeHeader("Authorization")
                    addHeader("Authorization", CredentialsSettings.authorization)
                    post(refreshTokenRequest)
                }

                try {
                    val refreshTokenResponse = FirebasePerfOkHttpClient.execute(
                        newClient.newCall(newRefreshToken.build())
                    )
                    Log.d("SensediaAuthenticator", "Refresh token response code: ${refreshTokenResponse.code}")
                    // On failure the old credentials stay, so the next 401 in the chain sends the
                    // same refresh token again until MAX_ATTEMPTS stops it.
                    if (refreshTokenResponse.isSuccessful) {
                        refreshTokenResponse.body?.let { body ->
                            val tokenResponse = body.string()
                            Log.d("SensediaAuthenticator", "Refresh token successful")
                            val credentials = gson.fromJson(tokenResponse, AccessToken::class.java)
                            CredentialsSettings.credentials = credentials
                            Log.d("SensediaAuthenticator", "New access token received: ${!credentials.accessToken.isNullOrEmpty()}")
                            Log.d("SensediaAuthenticator", "New refresh token received: ${!credentials.refreshToken.isNullOrEmpty()}")
                            Log.d("SensediaAuthenticator", "Expires in: ${credentials.expiresIn}")
                        }
                    } else {
                        Log.e("SensediaAuthenticator", "Refresh token failed: ${refreshTokenResponse.code} - ${refreshTokenResponse.message}")
                        refreshTokenResponse.body?.let { body ->
                            Log.e("SensediaAuthenticator", "Refresh token error body: ${body.string()}")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("SensediaAuthenticator", "Exception during refresh token: ${e.message}", e)
                }
            }
        } else {
            Log.e("SensediaAuthenticator", "Response code is not 401, no action taken")
        }

        // Reached on every path except the attempt limit, so the original request is retried even
        // after a failed token call; if no token was ever stored, access_token is sent empty.
        val modifiedRequest = setAccessToken(request)

        Log.d("SensediaAuthenticator", "Returning modified request with new access token")
        return modifiedRequest
    }

    /**
     * Walks the priorResponse links, which OkHttp sets on each follow-up's response; a first 401
     * with no prior response counts 1.
     */
    private fun responseCount(response: Response?): Int {
        var result = 1
        var currentResponse = response
        // The lambda advances currentResponse and yields the new value, stopping at a null
        // priorResponse. A chain of three responses returns 3.
        while ({ currentResponse = currentResponse?.priorResponse; currentResponse }() != null) {
            result++
        }
        return result
    }

    /**
     * header() replaces existing values, so repeated retries keep one access_token and one
     * client_id header; a null token becomes "".
     */
    private fun setAccessToken(request: Request): Request {
        // The return inside with leaves setAccessToken itself, since with is inline.
        with(CredentialsSettings.credentials?.accessToken.orEmpty()){
            Log.d("SensediaAuthenticator", "Setting access token (present: ${this.isNotEmpty()})")
            return request.newBuilder()
                .header("access_token", this)
                .header("client_id", CredentialsSettings.clientId)
                .build()
        }
    }
}
