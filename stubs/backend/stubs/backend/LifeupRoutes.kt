// Stand-in for the LifeUp health map's endpoint of the app's IApi (test scope): a customer's
// health map from stubs/data/backend-lifeup.json ("healthMaps" by customer id), its PDF made from
// the map's pages (pdf() of LgpdRoutes.kt).
package stubs.backend

import java.util.Base64
import stubs.backend.Backend.Answer

internal fun lifeupRoutes() {
    // A customer with no map is no longevity client (the pitch); a map without pages has no PDF
    // yet (the empty state). The first answer with a PDF is the first access; later ones are not.
    Backend.route("GET", "/apps-pacientes/v2/health-map/{customerId}") { _, ids ->
        val customer = Backend.customer(ids[0]) ?: return@route Answer(404, mapOf("errorMessage" to "Cliente não encontrado"))
        val map = Backend.data.getAsJsonObject("healthMaps")[ids[0]]?.asJsonObject
        val pages = map?.get("pages")?.asJsonArray?.map { it.asString }.orEmpty()
        val title = "Mapa da saúde de ${customer["name"].asString} - ${map?.get("date")?.asString}"
        val firstAccess = pages.isNotEmpty() && map?.get("viewed")?.asBoolean != true
        if (pages.isNotEmpty()) map?.addProperty("viewed", true)
        Answer(200, mapOf(
            "hasHealthMap" to pages.isNotEmpty(),
            "isFirstAccessHealthMap" to firstAccess,
            "isLongevidadeClient" to (map != null),
            "healthMapPdfBase64" to pages.takeIf { it.isNotEmpty() }?.let { p ->
                Base64.getEncoder().encodeToString(pdf(p.mapIndexed { i, page -> if (i == 0) "$title\n$page" else page }))
            },
            "healthMapPdfDate" to map?.get("date")?.asString
        ))
    }
}
