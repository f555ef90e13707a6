/*
 * Declares the Retrofit calls of a two-step OAuth flow: post a grant-code request, then exchange
 * the code at oauth/access-token with the gateway Authorization header. Each method returns an
 * unexecuted Call.
 */
package br.com.norleno.core.network.api

import br.com.norleno.core.network.models.sensedia.oauth.AccessToken
import br.com.norleno.core.network.models.sensedia.oauth.AccessTokenRequest
import br.com.norleno.core.network.models.sensedia.oauth.GrantCode
import br.com.norleno.core.network.models.sensedia.oauth.GrantCodeRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface ISensediaOAuthApi {

    @POST("oauth/grant-code")
    fun getGrantCode(@Body request: GrantCodeRequest): Call<GrantCode>

    @POST("oauth/access-token")
    fun getAccessToken(
        @Header("Authorization") sensediaToken: String,
        @Body request: AccessTokenRequest,
    ): Call<AccessToken>

    /**
     * Hits the same path with the same body type as getAccessToken; only the body's grantType sets
     * a refresh apart.
     */
    @POST("oauth/access-token")
    fun getRefreshToken(
        @Header("Authorization") sensediaToken: String,
        @Body request: AccessTokenRequest,
    ): Call<AccessToken>
}
