// Stand-in for the backend of the totem, the self-service check-in and the vaccination card
// (test scope), answered from stubs/data/backend-totem.json.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import stubs.backend.Backend.Answer
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Units near the caller (the nearest within 1 km, the others by distance), a unit's setup, the
 * patient's pre-service check, one ticket a device (shown on the home's totem card while held),
 * the medical order of a ticket and the vaccines of a customer.
 */
internal fun totemRoutes() {
    Backend.route("GET", "/apps-pacientes/v2/geolocation/nearest-unit") { call, _ ->
        val nearest = unitsByDistance(call).firstOrNull()?.takeIf { it.second <= 1.0 }
            ?: return@route Answer(204)
        Answer(200, mapOf("pointOfCareId" to nearest.first["pointOfCareId"].asInt, "name" to nearest.first["name"].asString))
    }
    Backend.route("GET", "/apps-pacientes/v2/check-appointment-location") { call, _ ->
        val units = unitsByDistance(call).filter { it.first["pointOfCareId"].asString != call.query["excludeNearestUnit"] }
        if (units.isEmpty()) return@route Answer(204)
        Answer(200, units.map { (unit, km) ->
            mapOf("pointOfCareId" to unit["pointOfCareId"].asInt, "name" to unit["name"].asString,
                "address" to unit["address"].asString, "distance" to "%.1f km".format(java.util.Locale("pt", "BR"), km))
        })
    }
    Backend.route("GET", "/apps-pacientes/v2/self-service/units/{unitId}/setup") { _, ids ->
        unit(ids[0])?.let { Answer(200, it["setup"]) } ?: Answer(404, mapOf("errorMessage" to "Unit not found"))
    }
    Backend.route("GET", "/apps-pacientes/v2/self-service/checkin") { call, _ ->
        val unit = unit(call.query["unitId"]) ?: return@route Answer(404, mapOf("errorMessage" to "Unit not found"))
        val foreigner = call.query["foreigner"] == "true"
        val document = call.query["document"].orEmpty()
        val isCustomer = !foreigner && Backend.data.getAsJsonArray("customers").map { it.asJsonObject }
            .any { it["cpf"].asString == document && it["birthDate"].asString == call.query["birthDate"] }
        val patient = Backend.data.getAsJsonArray("totemPatients").map { it.asJsonObject }
            .firstOrNull { isCustomer && it["document"].asString == document }
        Answer(200, mapOf(
            "isCustomer" to isCustomer,
            "hasCheckIn" to (patient?.getAsJsonArray("checkInUnits")?.any { it.asInt == unit["pointOfCareId"].asInt } == true),
            "hasInsurance" to (patient?.get("hasInsurance")?.asBoolean == true)
        ))
    }
    Backend.route("POST", "/apps-pacientes/v2/self-service/units/{unitId}/queue/{queueId}/ticket") { call, ids ->
        val unit = unit(ids[0]) ?: return@route Answer(404, mapOf("errorMessage" to "Unit not found"))
        val queue = queues(unit["setup"].asJsonObject).firstOrNull { it["id"].asString == ids[1] }
            ?: return@route Answer(404, mapOf("errorMessage" to "Queue not found"))
        val tickets = Backend.data.getAsJsonArray("totemTickets")
        if (tickets.any { it.asJsonObject["deviceId"].asString == call.query["deviceId"] }) {
            return@route Answer(409, mapOf("errorMessage" to "Device already holds a ticket"))
        }
        val issued = tickets.count { it.asJsonObject["unitId"].asString == ids[0] }
        val password = queue["prefix"].asString + "%03d".format(issued + 1)
        tickets.add(JsonObject().apply {
            addProperty("deviceId", call.query["deviceId"]); addProperty("unitId", ids[0])
            addProperty("queueId", ids[1]); addProperty("password", password)
        })
        homeTotemButton(password)
        Answer(200, mapOf("password" to password))
    }
    Backend.route("DELETE", "/apps-pacientes/v2/self-service/ticket") { call, _ ->
        val tickets = Backend.data.getAsJsonArray("totemTickets")
        val held = tickets.firstOrNull { it.asJsonObject["deviceId"].asString == call.query["deviceId"] }
            ?: return@route Answer(404, mapOf("errorMessage" to "No ticket"))
        tickets.remove(held)
        homeTotemButton(null)
        Answer(200)
    }
    Backend.route("POST", "/apps-pacientes/v2/self-service/units/{unitId}/medical-order") { call, ids ->
        val order = call.json()
        val known = Backend.data.getAsJsonArray("totemTickets").any {
            it.asJsonObject["unitId"].asString == ids[0] && it.asJsonObject["password"].asString == order["orderTicket"]?.asString
        }
        if (!known || order.getAsJsonArray("images")?.isEmpty != false) return@route Answer(412, mapOf("errorMessage" to "Invalid order"))
        Backend.data.getAsJsonArray("totemMedicalOrders").add(order.apply { addProperty("unitId", ids[0]) })
        Answer(201)
    }
    Backend.route("GET", "/apps-pacientes/v2/vaccination-card/{customerId}") { _, ids ->
        Backend.data.getAsJsonObject("vaccinationCards")[ids[0]]?.let { Answer(200, it) }
            ?: Answer(404, mapOf("errorMessage" to "Customer not found"))
    }
}

private fun unit(id: String?): JsonObject? =
    Backend.data.getAsJsonArray("totemUnits").map { it.asJsonObject }.firstOrNull { it["pointOfCareId"].asString == id }

/** The units of the caller's regional (all when none is sent), nearest first, with their distance in km. */
private fun unitsByDistance(call: Backend.Call): List<Pair<JsonObject, Double>> {
    val lat = call.query["lat"]?.toDoubleOrNull() ?: return emptyList()
    val lng = call.query["long"]?.toDoubleOrNull() ?: return emptyList()
    val regional = call.query["regional"].orEmpty()
    return Backend.data.getAsJsonArray("totemUnits").map { it.asJsonObject }
        .filter { regional.isEmpty() || it["regional"].asString == regional }
        .map { it to km(lat, lng, it["lat"].asDouble, it["long"].asDouble) }
        .sortedBy { it.second }
}

private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
    return 2 * 6371 * asin(sqrt(a))
}

/** Every queue of a unit's setup: its attendance types' and their category buttons'. */
private fun queues(setup: JsonObject): List<JsonObject> =
    setup.getAsJsonArray("attendanceTypes").map { it.asJsonObject }.flatMap { type ->
        listOf(type.getAsJsonObject("queue")) + (type.getAsJsonArray("categories") ?: JsonArray()).flatMap { category ->
            category.asJsonObject.getAsJsonArray("buttons").map { it.asJsonObject.getAsJsonObject("queue") }
        }
    }.filter { it.has("prefix") }

/** The home's totem card shows the held ticket on its button (no button while none is held). */
private fun homeTotemButton(ticket: String?) {
    Backend.data.getAsJsonObject("app").getAsJsonArray("home").map { it.asJsonObject }
        .filter { it["type"].asString == "CARD_TOTEM" }
        .forEach { section -> section.getAsJsonArray("items").firstOrNull()?.asJsonObject?.addProperty("buttonText", ticket) }
}
