// Stand-in for the schedules module's API (minhaagenda's Api, test scope): the logged customer's
// schedules, cancellation, preparation, totem ticket and check-in, answered from
// stubs/data/backend-schedules.json ("schedules" keyed by customer id, "scheduleUnits",
// "scheduleRelationships"); changes persist in Backend.data for the run.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import stubs.backend.Backend.Answer
import kotlin.math.cos
import kotlin.math.sqrt

/** The schedules, their steps (cancel, confirm, ticket, check-in) and the check-in's data. */
internal fun schedulesRoutes() {
    fun mine(call: Backend.Call, handle: (JsonObject, JsonObject) -> Answer): Answer {
        val customer = Backend.customer(call) ?: return Answer(401, mapOf("errorMessage" to "Unauthorized"))
        val agenda = Backend.data.getAsJsonObject("schedules")?.getAsJsonObject(customer["id"].asString)
            ?: return Answer(404, mapOf("errorMessage" to "No schedules"))
        return handle(customer, agenda)
    }
    fun confirmed(agenda: JsonObject) = agenda.getAsJsonArray("confirmed").map { it.asJsonObject }
    fun byCall(agenda: JsonObject, callId: String) = confirmed(agenda).firstOrNull { it["callId"].asString == callId }
    fun byRequest(agenda: JsonObject, requestId: String) = byCall(agenda, requestId)
        ?: agenda.getAsJsonArray("freeDemand").map { it.asJsonObject }.firstOrNull { it["origin"]?.asJsonObject?.get("id")?.asString == requestId }
    fun listOrEmpty(list: List<JsonElement>) = if (list.isEmpty()) Answer(204) else Answer(200, JsonArray().apply { list.forEach(::add) })

    Backend.route("GET", "/apps-pacientes/v2/schedules") { call, _ ->
        mine(call) { _, agenda ->
            val from = call.query["initDate"].orEmpty()
            val to = call.query["endDate"] ?: "9999"
            listOrEmpty(confirmed(agenda).filter {
                val day = it["date"].asString.take(10)
                it["status"].asString == "CONFIRMED" && day >= from && day <= to &&
                    (call.query["type"] == null || it["type"]?.asString == call.query["type"])
            })
        }
    }
    Backend.route("GET", "/apps-pacientes/v2/schedules/free-demand") { call, _ ->
        mine(call) { _, agenda -> listOrEmpty(agenda.getAsJsonArray("freeDemand").toList()) }
    }
    Backend.route("GET", "/apps-pacientes/v2/schedules/{callId}/cancel-info") { call, (callId) ->
        mine(call) { _, agenda -> byCall(agenda, callId)?.get("cancelInfo")?.let { Answer(200, it) } ?: Answer(404) }
    }
    Backend.route("DELETE", "/apps-pacientes/v2/schedules") { call, _ ->
        mine(call) { _, agenda ->
            val schedule = byCall(agenda, call.json()["callId"]?.asString.orEmpty())
            if (schedule == null || schedule["status"].asString != "CONFIRMED") return@mine Answer(404)
            schedule.addProperty("status", "CANCELLED")
            Answer(204)
        }
    }
    // Procedures status by the schedule's request: its callId, or a free demand's origin id.
    Backend.route("GET", "/apps-pacientes/v2/schedules/{requestId}/procedures-status") { call, (requestId) ->
        mine(call) { _, agenda ->
            val schedule = byRequest(agenda, requestId) ?: return@mine Answer(404)
            schedule["proceduresStatus"]?.let { Answer(200, mapOf("message" to it.asString)) } ?: Answer(204)
        }
    }
    // Preparation instructions by the schedule's request: its callId, or a free demand's origin id.
    Backend.route("GET", "/apps-pacientes/v2/v2/schedules/{requestId}/preparation-instruction") { call, (requestId) ->
        mine(call) { _, agenda ->
            if (byRequest(agenda, requestId)?.get("preparation") == null) return@mine Answer(404)
            Answer(200, mapOf("url" to "https://${call.headers["host"]}/apps-pacientes/v2/files/preparation/$requestId.pdf", "type" to "pdf"))
        }
    }
    Backend.route("GET", "/apps-pacientes/v2/files/preparation/{requestId}.pdf", open = true) { _, (requestId) ->
        val text = Backend.data.getAsJsonObject("schedules").entrySet()
            .firstNotNullOfOrNull { byRequest(it.value.asJsonObject, requestId)?.get("preparation")?.asString }
        if (text == null) Answer(404) else Answer(200, pdf(text))
    }
    Backend.route("GET", "/apps-pacientes/v2/schedules/check-location") { call, _ ->
        val unit = Backend.data.getAsJsonArray("scheduleUnits").map { it.asJsonObject }
            .firstOrNull { it["pointOfCareId"].asString == call.query["unitId"] } ?: return@route Answer(404)
        val lat = call.query["lat"]?.toDoubleOrNull() ?: return@route Answer(400)
        val lon = call.query["long"]?.toDoubleOrNull() ?: return@route Answer(400)
        Answer(200, mapOf("isAtLocation" to (metres(lat, lon, unit) <= AT_UNIT_METRES)))
    }
    Backend.route("POST", "/apps-pacientes/v2/schedules/{callId}/ticket") { call, (callId) ->
        mine(call) { _, agenda ->
            val schedule = byCall(agenda, callId) ?: return@mine Answer(404)
            if (schedule["pointOfCare"].asJsonObject["pointOfCareId"].asString != call.query["unitCode"]) return@mine Answer(409)
            val tickets = agenda.getAsJsonArray("tickets")
            val number = 101 + tickets.size()
            tickets.add(JsonObject().apply {
                addProperty("callId", callId)
                addProperty("deviceId", call.json()["deviceId"]?.asString)
                addProperty("number", number)
            })
            schedule.getAsJsonObject("scheduleStep").addProperty("action", "TOTEM_DONE")
            Answer(201, mapOf("number" to number))
        }
    }
    for (flow in listOf("confirm", "deny")) {
        Backend.route("POST", "/apps-pacientes/v2/schedules/requests/{requestId}/$flow") { _, (requestId) ->
            val agenda = Backend.data.getAsJsonObject("schedules").entrySet().map { it.value.asJsonObject }
                .firstOrNull { byCall(it, requestId) != null } ?: return@route Answer(404)
            agenda.getAsJsonArray("confirmations").add(JsonObject().apply {
                addProperty("callId", requestId)
                addProperty("flow", flow)
            })
            if (flow == "confirm") byCall(agenda, requestId)!!.getAsJsonObject("scheduleStep").addProperty("action", "ATTENDANCE_CONFIRMATION_DONE")
            Answer(200, JsonObject())
        }
    }

    // The check-in: the customer's data, plan and responsibles, the request's units and payment.
    Backend.route("GET", "/apps-pacientes/v2/check-in/customers/{customerId}") { call, (customerId) ->
        mine(call) { customer, agenda ->
            if (customer["id"].asString != customerId) return@mine Answer(403)
            Answer(200, customerData(customer, agenda))
        }
    }
    Backend.route("PATCH", "/apps-pacientes/v2/customers/{customerId}/profile") { call, (customerId) ->
        mine(call) { customer, agenda ->
            if (customer["id"].asString != customerId) return@mine Answer(403)
            val profile = agenda.getAsJsonObject("profile")
            call.json().entrySet().filter { it.key in setOf("weight", "height") }.forEach { (k, v) -> profile.add(k, v) }
            Answer(200, JsonObject())
        }
    }
    Backend.route("GET", "/apps-pacientes/v2/customers/{customerId}/health-plan") { call, (customerId) ->
        mine(call) { customer, agenda ->
            if (customer["id"].asString != customerId) return@mine Answer(403)
            agenda["healthPlan"]?.let { Answer(200, it) } ?: Answer(204)
        }
    }
    Backend.route("GET", "/apps-pacientes/v2/customers/{customerId}/responsibles") { call, (customerId) ->
        mine(call) { customer, agenda ->
            if (customer["id"].asString != customerId) return@mine Answer(403)
            agenda.getAsJsonArray("responsibles").let { if (it.isEmpty) Answer(404) else Answer(200, it) }
        }
    }
    Backend.route("GET", "/apps-pacientes/v2/relationships") { _, _ -> Answer(200, Backend.data["scheduleRelationships"]) }
    Backend.route("GET", "/apps-pacientes/v2/customers/responsible") { call, _ ->
        val found = Backend.data.getAsJsonArray("customers").map { it.asJsonObject }.firstOrNull {
            it["cpf"].asString == call.query["cpf"] && it["birthDate"].asString == call.query["birthDate"]
        } ?: return@route Answer(404)
        Answer(200, mapOf("customerId" to found["id"].asString, "fullName" to found["name"]?.asString,
            "email" to found["email"]?.asString, "phone" to found["phone"]?.asString))
    }
    Backend.route("POST", "/apps-pacientes/v2/check-in/customers") { call, _ ->
        val request = call.json()
        val customers = Backend.data.getAsJsonArray("customers")
        if (customers.any { it.asJsonObject["cpf"].asString == request["cpf"]?.asString }) return@route Answer(409)
        val id = (customers.maxOf { it.asJsonObject["id"].asString.toInt() } + 1).toString()
        customers.add(JsonObject().apply {
            addProperty("id", id)
            listOf("cpf", "birthDate", "email", "phone").forEach { add(it, request[it]) }
            add("name", request["fullName"])
        })
        Answer(201, mapOf("customerId" to id))
    }
    Backend.route("GET", "/apps-pacientes/v2/check-in/requests/{requestId}/payment-type") { call, (requestId) ->
        mine(call) { _, agenda ->
            byRequest(agenda, requestId)?.get("paymentType")?.let { Answer(200, mapOf("paymentType" to it.asString)) } ?: Answer(404)
        }
    }
    Backend.route("GET", "/apps-pacientes/v2/check-in/requests/{requestId}/images") { call, (requestId) ->
        mine(call) { _, agenda ->
            Answer(200, agenda.getAsJsonArray("checkIns").map { it.asJsonObject }.any {
                it["solicitation"].asJsonObject["scheduleRequestId"]?.takeIf { id -> !id.isJsonNull }?.asString == requestId &&
                    (it["attachments"]?.takeIf { a -> a.isJsonArray }?.asJsonArray?.size() ?: 0) > 0
            })
        }
    }
    Backend.route("GET", "/apps-pacientes/v2/check-in/requests/{requestId}/units") { call, (requestId) ->
        mine(call) { _, agenda ->
            if (byRequest(agenda, requestId) == null) return@mine Answer(404)
            val lat = call.query["lat"]?.toDoubleOrNull()
            val lon = call.query["long"]?.toDoubleOrNull()
            val units = Backend.data.getAsJsonArray("scheduleUnits").map { it.asJsonObject }
                .map { it to if (lat != null && lon != null) metres(lat, lon, it) else null }
                .sortedBy { it.second ?: 0.0 }
            Answer(200, units.map { (unit, m) ->
                mapOf("pointOfCareId" to unit["pointOfCareId"].asString.toInt(), "name" to unit["name"].asString,
                    "address" to unit["address"].asString, "distance" to m?.let { "%.1f km".format(it / 1000) })
            })
        }
    }
    Backend.route("POST", "/apps-pacientes/v2/check-in") { call, _ ->
        mine(call) { customer, agenda ->
            val request = call.json()
            val solicitation = request.getAsJsonObject("solicitation")
            if (solicitation?.get("customerId")?.asString != customer["id"].asString) return@mine Answer(403)
            val requestId = solicitation["scheduleRequestId"]?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            val schedule = byRequest(agenda, requestId) ?: return@mine Answer(404)
            agenda.getAsJsonArray("checkIns").add(request)
            schedule.getAsJsonObject("scheduleStep").addProperty("action", "CHECK_IN_DONE")
            Answer(201, JsonObject())
        }
    }
}

private const val AT_UNIT_METRES = 300.0

/** Distance in metres from ([lat], [lon]) to the unit's "lat"/"lng" (flat earth, enough at a unit's scale). */
private fun metres(lat: Double, lon: Double, unit: JsonObject): Double {
    val dy = (lat - unit["lat"].asDouble) * 111_320
    val dx = (lon - unit["lng"].asDouble) * 111_320 * cos(Math.toRadians(lat))
    return sqrt(dx * dx + dy * dy)
}

/** The customer's registration (backend.json) with the check-in's profile (weight, height) and the profile part's addresses. */
private fun customerData(customer: JsonObject, agenda: JsonObject): JsonObject = JsonObject().apply {
    addProperty("customerId", customer["id"].asString)
    add("fullName", customer["name"])
    add("cpf", customer["cpf"])
    add("birthDate", customer["birthDate"])
    agenda.getAsJsonObject("profile").entrySet().forEach { (k, v) -> add(k, v) }
    Backend.data.getAsJsonObject("profile")?.getAsJsonObject(customer["id"].asString)?.get("addresses")?.let { add("addresses", it) }
    add("emails", Gson().toJsonTree(listOf(mapOf("email" to customer["email"]?.asString, "mainEmail" to true))))
    val phone = customer["phone"]?.asString.orEmpty()
    add("phones", Gson().toJsonTree(listOf(mapOf("ddd" to phone.take(2), "number" to phone.drop(2), "mainPhone" to true))))
}

/** A one-page PDF with [text] (Helvetica 12, a line a sentence). */
private fun pdf(text: String): ByteArray {
    val lines = text.split(Regex("(?<=\\.) ")).mapIndexed { i, line ->
        "BT /F1 12 Tf 50 ${780 - 18 * i} Td (${line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET"
    }.joinToString("\n")
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
        "<< /Length ${lines.length} >>\nstream\n$lines\nendstream"
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}
