// Stand-in for the home features' endpoints of the app's IApi (test scope): the exam manual, its
// details with the units near the caller, the virtual assistant's URL, the digital schedule's
// token, answered from stubs/data/backend-home.json (the feature ratings, POST /evaluation, are
// answered in ResultsRoutes.kt, the same endpoint, and kept under "evaluations").
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.Normalizer
import java.util.UUID
import stubs.backend.Backend.Answer

internal fun homeRoutes() {
    Backend.route("GET", "/apps-pacientes/v2/v2/products") { call, _ -> Answer(200, products(call)) }
    Backend.route("GET", "/apps-pacientes/v2/v2/products/{productId}/details") { call, ids ->
        val detail = Backend.data.getAsJsonObject("examDetails")[ids[0]]?.asJsonObject
            ?: return@route Answer(404, mapOf("errorMessage" to "Produto não encontrado"))
        Answer(200, detailFor(call, detail))
    }
    // The id is empty when nobody is logged in: the assistant then opens without a customer.
    Backend.route("GET", "/apps-pacientes/v2/virtual-assistant/([^/]*)") { _, ids ->
        val url = Backend.data.getAsJsonObject("virtualAssistant")["url"].asString
        Answer(200, if (ids[0].isEmpty()) url else "$url&customer=${ids[0]}")
    }
    // The app sends the logged customer's id (no bearer): an id of no customer is refused.
    Backend.route("GET", "/apps-pacientes/v2/schedule/auth") { call, _ ->
        val id = call.query["customerId"]?.takeIf { Backend.customer(it) != null }
            ?: return@route Answer(401, mapOf("errorMessage" to "Unauthorized"))
        val tokens = Backend.data.getAsJsonObject("scheduleTokens")
        val token = UUID.randomUUID().toString().also { tokens.addProperty(id, it) }
        Answer(200, mapOf("token" to token))
    }
}

private fun plain(text: String?): String =
    Normalizer.normalize(text.orEmpty(), Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()

/** The exams of the brand and regional whose name or a synonym holds the description, a page of them. */
private fun products(call: Backend.Call): JsonArray {
    val search = plain(call.query["productDescription"])
    val ids = call.query["productId"]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
    val limit = call.query["_limit"]?.toInt() ?: 10
    val offset = call.query["_offset"]?.toInt() ?: 0
    val found = Backend.data.getAsJsonArray("examManual").map { it.asJsonObject }.filter { exam ->
        val names = listOf(exam["productName"].asString) + (exam["synonyms"]?.asJsonArray?.map { it.asString } ?: emptyList())
        val regionals = exam["regionals"]?.asJsonArray?.map { it.asString }
        val brands = exam["brands"]?.asJsonArray?.map { it.asString }
        (brands == null || call.query["brandInitials"] in brands) &&
            (regionals == null || call.query["regional"] == null || call.query["regional"] in regionals) &&
            (ids == null || exam["productId"].asString in ids) &&
            names.any { plain(it).contains(search) }
    }
    return JsonArray().apply { found.drop(offset).take(limit).forEach { exam -> add(exam.deepCopy().apply { remove("regionals"); remove("brands") }) } }
}

/** The detail with each instruction's units (of the regional, when hasUnits), nearest first when a position is sent. */
private fun detailFor(call: Backend.Call, detail: JsonObject): JsonObject {
    val lat = call.query["lat"]?.toDoubleOrNull()
    val lng = call.query["long"]?.toDoubleOrNull()
    val units = Backend.data.getAsJsonArray("examUnits").map { it.asJsonObject }
    val copy = detail.deepCopy()
    copy.getAsJsonArray("instructions")?.forEach { element ->
        val instruction = element.asJsonObject
        val ids = instruction.remove("unitIds")?.asJsonArray?.map { it.asInt }.orEmpty()
        val list = if (call.query["hasUnits"] == "false") emptyList() else units.filter { unit ->
            unit["unitId"].asInt in ids && (call.query["regional"] == null || unit["regional"]?.asString == call.query["regional"])
        }.map { unit ->
            unit.deepCopy().apply {
                remove("regional")
                if (lat != null && lng != null) addProperty("distance", km(lat, lng, unit["lat"].asDouble, unit["long"].asDouble))
            }
        }.sortedBy { it["distance"]?.asDouble ?: 0.0 }
        instruction.add("units", JsonArray().apply { list.forEach(::add) })
    }
    return copy
}

private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2).let { it * it } +
        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
    return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0
}
