// Stand-in for the app's backend (test scope): the routes of the app's own IApi, answered from
// the "app" part of stubs/data/backend.json.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import stubs.backend.Backend.Answer

/** The home and the "more" components: the sections for the caller's brand and regional; the fraud-alert consent. */
internal fun appRoutes() {
    Backend.route("GET", "/apps-pacientes/v2/home") { call, _ -> Answer(200, sectionsFor(call, "home")) }
    Backend.route("GET", "/apps-pacientes/v2/home/banners") { call, _ -> Answer(200, sectionsFor(call, "more")) }
    // The fraud-alert consent the home posts for the logged customer, kept under "fraudConsents" by customer id.
    Backend.route("POST", "/apps-pacientes/v2/consent-fraud") { call, _ ->
        val id = call.json()["customerId"]?.asString
        if (Backend.customer(id) == null) return@route Answer(404, mapOf("errorMessage" to "Cliente não encontrado"))
        val consents = Backend.data.getAsJsonObject("fraudConsents") ?: JsonObject().also { Backend.data.add("fraudConsents", it) }
        consents.addProperty(id, call.json()["brandInitials"]?.asString)
        Answer(201)
    }
}

private fun sectionsFor(call: Backend.Call, screen: String): JsonObject {
    val brand = call.query["brandInitials"]
    val regional = call.query["regional"]
    fun fits(element: JsonElement): Boolean {
        val item = element.asJsonObject
        val brands = item["brands"]?.asJsonArray?.map { it.asString }
        val regionals = item["regionals"]?.asJsonArray?.map { it.asString }
        return (brands == null || brand in brands) && (regionals == null || regional in regionals)
    }
    val sections = JsonArray()
    Backend.data.getAsJsonObject("app").getAsJsonArray(screen).filter(::fits).forEach { section ->
        val copy = section.deepCopy().asJsonObject
        copy.add("items", JsonArray().apply { copy.getAsJsonArray("items")?.filter(::fits)?.forEach(::add) })
        sections.add(copy)
    }
    return JsonObject().apply { add("sections", sections) }
}
