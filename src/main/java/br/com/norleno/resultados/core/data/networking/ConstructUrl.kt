package br.com.norleno.resultados.core.data.networking

/**
 * Base of every results endpoint; the same host as the client's default request.
 */
const val BASE_URL = "https://api.labresults.example"

/**
 * Turns a path ("apps-pacientes/v2/...") into a full URL on [BASE_URL]; a full URL stays as it is.
 */
fun constructUrl(url: String): String = when {
    url.startsWith("http") -> url
    url.startsWith("/") -> BASE_URL + url
    else -> "$BASE_URL/$url"
}
