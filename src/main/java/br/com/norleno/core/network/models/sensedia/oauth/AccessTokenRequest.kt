package br.com.norleno.core.network.models.sensedia.oauth

import com.google.gson.annotations.SerializedName

/**
 * Classe de dados que representa o modelo de request necessário para solicitação do [AccessToken].
 *
 * As tags são serializadas utilizando a [GsonBuilder].
 *
 * @param code: String opcional que recebe o código obtido do [GrantCode] na solicitação do
 * token.
 * @param refreshToken: Token opcional utilizado para solicitar um novo [AccessToken].
 * @param grantType: É utilizado para identificar o **tipo** de operação que deseja solicitar,
 * como [GRANT_TYPE_AUTHORIZATION_CODE] ou [GRANT_TYPE_REFRESH_TOKEN].
 *
 */
data class AccessTokenRequest(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("grant_type")
    val grantType: String,
) {
    /**
     * Allowed grantType values. The authorization_code grant is sent with code and the
     * refresh_token grant with refreshToken, while the unused field stays null by default.
     */
    companion object {
        const val GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code"
        const val GRANT_TYPE_REFRESH_TOKEN = "refresh_token"
    }
}
