package br.com.norleno.core.network.models.sensedia.oauth

import com.google.gson.annotations.SerializedName

/**
 * Classe que representa o modelo de resposta da autenticação do tipo grant code. A resposta
 * do [GrantCode] é o REDIRECT_URI com o código que será utilizado para obter o **AccessToken**.
 *
 * [CODE_URI] refere-se ao prefixo da rota de redirecionamento que é removido para obter o código.
 *
 * As tags são serializadas utilizando a [GsonBuilder].
 *
 * @param uriCode: Rota de Redirecionamento obtida da comunicação de solicitação do [GrantCode].
 * A função [code] retorna apenas o código, sem o prefixo [CODE_URI].
 */
class GrantCode(
    @SerializedName("redirect_uri")
    val uriCode: String,
) {
    companion object {
        private const val CODE_URI = "http://localhost/?code="
    }

    /**
     * The replace is case-insensitive and removes every occurrence, so CODE_URI + "abc" gives
     * "abc". A URI without the prefix comes back unchanged, and any later query parameters stay
     * attached.
     */
    val code: String
        get() = uriCode.replace(CODE_URI, "", ignoreCase = true)
}
