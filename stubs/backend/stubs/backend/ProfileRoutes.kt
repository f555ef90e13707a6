// Stand-in for the app's backend (test scope): the profile's routes (customer data, height and
// weight, social name, profile picture, addresses, contacts) and the ombudsman's, answered from
// the "profile" (keyed by customer id) and "ombudsman" parts of stubs/data/backend-profile.json.
package stubs.backend

import com.google.gson.JsonObject
import stubs.backend.Backend.Answer
import stubs.backend.Backend.Call

internal fun profileRoutes() {
    val customers = "/apps-pacientes/v2/customers"
    Backend.route("GET", "$customers/{clientId}") { call, (id) ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        if (customer["id"].asString != id) return@route Answer(403, mapOf("errorMessage" to "Forbidden"))
        Answer(200, customerData(customer))
    }
    // Height and weight (the complete-register step sends no customer token: the id is the path's).
    Backend.route("PATCH", "$customers/{customerId}") { call, (id) ->
        val profile = profile(id) ?: return@route notFound()
        listOf("height", "weight").forEach { key -> call.json()[key]?.takeIf { !it.isJsonNull }?.let { profile.add(key, it) } }
        Answer(200, JsonObject())
    }
    Backend.route("PUT", "$customers/data") { call, _ ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        profile(customer["id"].asString)!!.addProperty("socialName", call.json()["socialName"]?.asString.orEmpty())
        Answer(200, JsonObject())
    }

    // The profile picture, one file a category.
    Backend.route("GET", "$customers/{customerId}/files") { call, (id) ->
        val file = files(id)?.firstOrNull { it["fileCategory"].asString == call.query["fileCategory"] } ?: return@route notFound()
        Answer(200, file)
    }
    Backend.route("POST", "$customers/{customerId}/files") { call, (id) ->
        val files = profile(id)?.getAsJsonArray("files") ?: return@route notFound()
        val file = call.json()
        if (files.any { it.asJsonObject["fileCategory"].asString == file["fileCategory"]?.asString }) {
            return@route Answer(409, mapOf("errorMessage" to "File already exists"))
        }
        files.add(file)
        Answer(201, JsonObject())
    }
    Backend.route("PATCH", "$customers/{customerId}/files") { call, (id) ->
        val file = call.json()
        val stored = files(id)?.firstOrNull { it["fileCategory"].asString == file["fileCategory"]?.asString } ?: return@route notFound()
        file.entrySet().forEach { (key, value) -> stored.add(key, value) }
        Answer(200, JsonObject())
    }
    Backend.route("DELETE", "$customers/{customerId}/files") { call, (id) ->
        val files = profile(id)?.getAsJsonArray("files") ?: return@route notFound()
        val stored = files.firstOrNull { it.asJsonObject["fileCategory"].asString == call.query["fileCategory"] } ?: return@route notFound()
        files.remove(stored)
        Answer(200, JsonObject())
    }

    // Addresses and contacts: created with the next id, replaced or removed by id.
    listOf("addresses" to "addressId", "contacts" to "contactId").forEach { (kind, idKey) ->
        Backend.route("POST", "$customers/{customerId}/$kind") { call, (id) ->
            val list = profile(id)?.getAsJsonArray(kind) ?: return@route notFound()
            val entry = if (kind == "addresses") address(call.json()) else contact(call.json())
            val next = (list.maxOfOrNull { it.asJsonObject[idKey].asInt } ?: 0) + 1
            entry.addProperty(idKey, next)
            list.add(entry)
            Answer(201, mapOf(idKey to next))
        }
        Backend.route("PUT", "$customers/{customerId}/$kind/{entryId}") { call, (id, entryId) ->
            val list = profile(id)?.getAsJsonArray(kind) ?: return@route notFound()
            val index = list.indexOfFirst { it.asJsonObject[idKey].asString == entryId }
            if (index < 0) return@route notFound()
            val entry = if (kind == "addresses") address(call.json()) else contact(call.json())
            entry.addProperty(idKey, entryId.toInt())
            list.set(index, entry)
            Answer(200, JsonObject())
        }
        Backend.route("DELETE", "$customers/{customerId}/$kind/{entryId}") { _, (id, entryId) ->
            val list = profile(id)?.getAsJsonArray(kind) ?: return@route notFound()
            val entry = list.firstOrNull { it.asJsonObject[idKey].asString == entryId } ?: return@route notFound()
            list.remove(entry)
            Answer(200, JsonObject())
        }
    }

    // The push topic's name, "encrypted" (reversible, a value to a value).
    Backend.route("POST", "/apps-pacientes/v2/utils/encrypt-v2") { call, _ ->
        val values = com.google.gson.JsonParser.parseString(call.body).asJsonArray.map { it.asString }
        Answer(200, values.associateWith { java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) })
    }

    // The ombudsman: subjects, their reasons, and the messages sent (each given a protocol).
    Backend.route("GET", "/apps-pacientes/v2/subjects") { _, _ -> Answer(200, ombudsman().getAsJsonArray("subjects")) }
    Backend.route("GET", "/sub/subject") { call, _ ->
        val reasons = ombudsman().getAsJsonArray("reasons").map { it.asJsonObject }
            .filter { it["subject"].asString.equals(call.query["subject"], ignoreCase = true) }
        if (reasons.isEmpty()) Answer(204) else Answer(200, reasons)
    }
    Backend.route("POST", "/apps-pacientes/v2/ombudsman") { call, _ ->
        val message = call.json()
        if (message["message"]?.asString.isNullOrBlank() || message["subjectId"]?.asString.isNullOrBlank()) {
            return@route Answer(400, mapOf("errorMessage" to "subjectId and message are required"))
        }
        val messages = ombudsman().getAsJsonArray("messages")
        val protocol = "%s%06d".format(call.query["brandInitials"].orEmpty(), messages.size() + 1)
        message.addProperty("manifestNumber", protocol)
        messages.add(message)
        Answer(201, mapOf("manifestNumber" to protocol))
    }
}

private fun unauthorized() = Answer(401, mapOf("errorMessage" to "Unauthorized"))

private fun notFound() = Answer(404, mapOf("errorMessage" to "Not found"))

private fun ombudsman(): JsonObject = Backend.data.getAsJsonObject("ombudsman")

private fun profile(customerId: String): JsonObject? = Backend.data.getAsJsonObject("profile")?.getAsJsonObject(customerId)

private fun files(customerId: String): List<JsonObject>? = profile(customerId)?.getAsJsonArray("files")?.map { it.asJsonObject }

/** The customer's registration: identity from "customers", the rest from the profile (one answer for the app, the ombudsman and the login). */
private fun customerData(customer: JsonObject): JsonObject {
    val id = customer["id"].asString
    val profile = profile(id) ?: JsonObject()
    return JsonObject().apply {
        addProperty("customerId", id)
        addProperty("fullName", customer["name"].asString)
        addProperty("documentName", customer["name"].asString)
        addProperty("cpf", customer["cpf"].asString)
        addProperty("birthDate", customer["birthDate"].asString)
        profile.entrySet().filter { it.key != "files" }.forEach { (key, value) -> add(key, value.deepCopy()) }
        // The login module reads the same call in snake_case (its Gson's naming policy).
        addProperty("customer_id", customer["id"].asLong)
        addProperty("person_id", customer["id"].asLong)
        addProperty("full_name", customer["name"].asString)
        customer["sex"]?.let { add("sex", it) }
        addProperty("birth_date", customer["birthDate"].asString)
    }
}

/** An address as the customer answer holds it, from the create/update body. */
private fun address(request: JsonObject): JsonObject = JsonObject().apply {
    fun copy(from: String, to: String) = request[from]?.takeIf { !it.isJsonNull }?.let { add(to, it) }
    copy("street", "address"); copy("number", "addressNumber"); copy("complement", "addressComplement")
    copy("district", "neighborhood"); copy("city", "city"); copy("state", "state"); copy("postalCode", "zipCode")
    copy("country", "country"); copy("addressType", "addressTypeId")
}

/** A contact as the customer answer holds it: an e-mail, or a phone with its DDD. */
private fun contact(request: JsonObject): JsonObject = JsonObject().apply {
    listOf("communicationTypeId", "ddd", "phone", "email").forEach { key ->
        request[key]?.takeIf { !it.isJsonNull }?.let { add(key, it) }
    }
}
