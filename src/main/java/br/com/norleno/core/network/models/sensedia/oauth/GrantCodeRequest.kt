package br.com.norleno.core.network.models.sensedia.oauth

import com.google.gson.annotations.SerializedName

/**
 * Classe de dados que representa o modelo de request necessário para solicitar o [GrantCode].
 *
 * As tags são serializadas utilizando a [GsonBuilder].
 *
 * @param clientId: Identificador da aplicação.
 * @param redirectUri: Rota de Redirecionamento para a qual a plataforma deverá nos enviar a fim de
 * obter o [GrantCode].
 */
data class GrantCodeRequest(
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("redirect_uri")
    val redirectUri: String
)
