package br.com.norleno.core.network.models.sensedia.oauth

import com.google.gson.annotations.SerializedName

/**
 * Classe de dados que representa o modelo de resposta contendo o [AccessToken] esperado das
 * requisições com os parâmetros esperados. As tags são serializadas utilizando a [GsonBuilder].
 *
 * @param accessToken: Token de acesso utilizado para autenticação dos endpoints.
 * @param refreshToken: Token necessário para a requisição do [AccessToken] com validação
 * automática.
 * @param expiresIn: Tempo para a expiração do [AccessToken].
 */
data class AccessToken(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("expires_in")
    val expiresIn: Long,
)
