// Stand-in for the app's backend (test scope): the customer's notifications (inbox, unread flag,
// read/unread, all read), answered from "notifications" of stubs/data/backend-notifications.json.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import stubs.backend.Backend.Answer

/** The inbox of a customer (by id): the notifications of the caller's brand; marks persist. */
internal fun notificationRoutes() {
    Backend.route("GET", "/apps-pacientes/v2/notification") { call, _ ->
        Answer(200, JsonArray().apply { inbox(call.query["customerId"], call.query["brandInitials"]).forEach(::add) })
    }
    Backend.route("GET", "/apps-pacientes/v2/notification-status") { call, _ ->
        Answer(200, mapOf("hasUnread" to inbox(call.query["customerId"], call.query["brandInitials"]).any { !it["read"].asBoolean }))
    }
    Backend.route("PATCH", "/apps-pacientes/v2/notification/customer/{customerId}/read") { call, (customerId) ->
        inbox(customerId, call.query["brandInitials"]).forEach { it.addProperty("read", true) }
        Answer(200)
    }
    Backend.route("PATCH", "/apps-pacientes/v2/notification/{notificationId}/customer/{customerId}/read") { call, (id, customerId) ->
        val read = call.json()["read"]?.asBoolean ?: return@route Answer(400, mapOf("errorMessage" to "read is required"))
        val notification = inbox(customerId, null).firstOrNull { it["id"].asString == id }
            ?: return@route Answer(404, mapOf("errorMessage" to "Notification not found"))
        notification.addProperty("read", read)
        Answer(200)
    }
}

private fun inbox(customerId: String?, brand: String?): List<JsonObject> =
    Backend.data.getAsJsonObject("notifications").getAsJsonArray(customerId.orEmpty())?.map { it.asJsonObject }.orEmpty()
        .filter { n -> brand == null || n["brands"]?.asJsonArray?.any { it.asString == brand } != false }
