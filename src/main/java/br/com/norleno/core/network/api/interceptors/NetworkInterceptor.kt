/*
 * Application interceptor that blocks calls while offline, logs each exchange and renews an
 * expired session on its own. When the chain ends in a 401 whose JSON errorMessage contains "Token
 * expired", it posts the refresh token stored in SharedPref, saves the returned pair there and
 * resends the original request once with a new Bearer Authorization header. A failed refresh
 * clears both stored tokens and returns the refresh response instead of the 401.
 */
package br.com.norleno.core.network.api.interceptors

import android.content.Context
import android.util.Log

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.ConnectivityHelper
import br.com.norleno.core.utils.SharedPref

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import java.net.HttpURLConnection

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

internal class NetworkInterceptor(val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Tokens are read from SharedPref inside the lock on each call and are never cached in a
        // field.
        val sharedPref = SharedPref(context)

        // Checked before chain.proceed, so an offline call sends nothing and the exception reaches
        // the caller.
        if (!hasConnection()) {
            throw NoInternetConnectionException()
        }

        val request: Request = chain.request()

        Log.d(TAG, "Request URL: ${request.url}")
        Log.d(TAG, "Request Method: ${request.method}")
        Log.d(TAG, "Request Headers: ${request.headers.names()}")

        // OkHttp runs the authenticator's follow-ups inside this proceed, so a 401 seen below is
        // one the authenticator stopped retrying.
        val response = chain.proceed(request)

        Log.d(TAG, "Request Code: ${response.code}")
        Log.d(TAG, "Request Success: ${response.isSuccessful}")

        if (!response.isSuccessful) {
            // peekBody copies the bytes without consuming the body, so a response returned
            // unchanged still has its body; Long.MAX_VALUE sets no size cap.
            val responseBody = response.peekBody(java.lang.Long.MAX_VALUE).string()
            Log.d(TAG, "Response Body: $responseBody")

            // Extrair a mensagem de erro, se presente
            val errorMessage = extractErrorMessageFromBody(responseBody)
            Log.d(TAG, "Response ErrorMessage: $errorMessage")

            // A 401 without a parsable errorMessage gets "" here, fails the contains check and is
            // returned as is.
            if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED &&
                errorMessage.contains("Token expired")
            ) {
                // One refresh at a time: a request that waited here reads the refresh token that
                // the one before it stored, so concurrent expired-token 401s do not reuse a
                // rotated token and log the user out. The retry runs outside the lock.
                val newRequest = synchronized(NetworkInterceptor::class.java) {
                    val currentRefreshToken = sharedPref.getString(PREF_REFRESH_TOKEN) ?: ""
                    Log.d(TAG, "currentRefreshToken present: ${currentRefreshToken.isNotEmpty()}")
                    // The return exits intercept with the original 401 still open, so the caller
                    // can read its body.
                    if (currentRefreshToken.isEmpty()) {
                        // Sem refresh token válido, retornar o erro original
                        return response
                    }

                    // Closed before the refresh because no path below returns it; its body text
                    // was already copied.
                    response.close()

                    // Obter novas credenciais
                    val newResponse = callRefreshToken(currentRefreshToken)

                    // Peeked rather than read, so newResponse keeps its body for the failure
                    // branch, which returns it.
                    val responseRefresh = newResponse.peekBody(java.lang.Long.MAX_VALUE).string()

                    // extractValueFromBody has no catch, so a 2xx body without accessToken or
                    // refreshToken throws JSONException out of intercept, leaving the stored
                    // tokens unchanged.
                    if (newResponse.isSuccessful) {
                        // Sucesso no refresh, tentar repetir a requisição original
                        val newAccessToken = extractValueFromBody(responseRefresh, "accessToken")
                        val newRefreshToken = extractValueFromBody(responseRefresh, "refreshToken")

                        // The access token is stored with its "Bearer " prefix and the refresh
                        // token bare, since callRefreshToken sends it as is.
                        sharedPref.put(PREF_ACCESS_TOKEN, "Bearer $newAccessToken")
                        sharedPref.put(PREF_REFRESH_TOKEN, newRefreshToken)

                        // Repetir a requisição original com o novo token
                        request.newBuilder()
                            .header(HEADER_AUTHORIZATION, "Bearer $newAccessToken")
                            .build()

                    } else {
                        // Falha no refresh, invalidar tokens e retornar a resposta do refresh
                        clearTokens(sharedPref)
                        Log.e(TAG, "Falha no refresh token: ${newResponse.code}")
                        val responseRefreshErrorMessage =
                            extractErrorMessageFromBody(responseRefresh)
                        Log.d(TAG, "Response ErrorMessage: $responseRefreshErrorMessage")
                        return newResponse
                    }
                }

                // The retry goes through the downstream chain again, authenticator included, and
                // its response is returned whatever its code; this call makes no second refresh.
                return chain.proceed(newRequest)
            }
        }

        val storedAccessToken = sharedPref.getString(PREF_ACCESS_TOKEN)
        val credentials = CredentialsSettings.credentials

        Log.d(TAG, "ACCESSTOKEN present: ${!credentials?.accessToken.isNullOrEmpty()}")
        Log.d(TAG, "CLIENT_ID: ${CredentialsSettings.clientId}")
        Log.d(TAG, "SENSEDIA_AUTHTOKEN present: ${CredentialsSettings.authorization.isNotEmpty()}")
        Log.d(TAG, "AUTH_TOKEN present: ${!storedAccessToken.isNullOrEmpty()}")

        return response
    }

    /**
     * Any parse error or missing key yields "", so callers never get an exception from here.
     */
    private fun extractErrorMessageFromBody(body: String): String {
        return try {
            val jsonObject = JSONObject(body)
            jsonObject.getString("errorMessage")
        } catch (e: Exception) {
            // Falha ao parsear ou campo não existe
            Log.e(TAG, "Failed to parse error message", e)
            ""
        }
    }

    /**
     * Unlike extractErrorMessageFromBody, invalid JSON or a missing key throws JSONException to
     * the caller.
     */
    private fun extractValueFromBody(body: String, key: String): String {
        val jsonObject = JSONObject(body)
        return jsonObject.getString(key)
    }

    /**
     * Tokens are overwritten with "" rather than removed; the isEmpty check in intercept then
     * treats the refresh token as absent.
     */
    private fun clearTokens(sharedPref: SharedPref) {
        sharedPref.put(PREF_ACCESS_TOKEN, "")
        sharedPref.put(PREF_REFRESH_TOKEN, "")
        Log.d("NetworkInterceptor: AFTER CLEAR REFRESH_TOKEN:", sharedPref.getString(PREF_REFRESH_TOKEN) ?: "")

        Log.d("NetworkInterceptor: AFTER CLEAR ACCESS_TOKEN:", sharedPref.getString(PREF_ACCESS_TOKEN) ?: "")
    }

    /**
     * Runs synchronously, still inside the lock, and returns the response unclosed; the
     * access_token header falls back to "" when no credentials are held.
     */
    private fun callRefreshToken(currentRefreshToken: String): Response {
        val json = JSONObject().put("refreshToken", currentRefreshToken)

        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        // Construir a requisição
        val newRequest = Request
            .Builder()
            .url("https://api-hml.example/apps-pacientes/v2/refresh-token")
            .header("client_id", CredentialsSettings.clientId)
            .header("access_token", CredentialsSettings.credentials?.accessToken ?: "")
            .header("Content-Type", "application/json")
            .post(requestBody)
            .build()

        // A new bare OkHttpClient, so this call skips the main client's interceptors,
        // authenticator and cache, and a 401 here cannot re-enter intercept.
        val response = FirebasePerfOkHttpClient.execute(
            OkHttpClient.Builder().build().newCall(
                newRequest
            )
        )
        Log.d(TAG, "newRequest code: ${response.code}")
        Log.d(TAG, "newRequest isSuccessful: ${response.isSuccessful}")
        Log.d(TAG, "newRequest request: ${response.request.url}")
        Log.d(TAG, "newRequest message: ${response.message}")
        return response
    }

    private fun hasConnection(): Boolean = ConnectivityHelper.on(context)

    companion object {
        private const val HEADER_AUTHORIZATION = "Authorization"
        private const val PREF_ACCESS_TOKEN = "ACCESS_TOKEN"
        private const val PREF_REFRESH_TOKEN = "REFRESH_TOKEN"
        private const val TAG = "NetworkInterceptor"
    }
}
