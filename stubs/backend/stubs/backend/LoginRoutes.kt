// Stand-in for the login API (ILoginApiV2): customer lookup by CPF and birth date, one-time
// tokens sent to a customer's contact (the code reaches the phone as an SMS: "sms: ..."), the
// customer's data, password login and its reset link ("email: ..."), first-access registration,
// a prospect made customer, height and weight. The login API speaks snake_case (the module's
// Gson), contacts camelCase. Customers are those of backend.json; stubs/data/backend-login.json
// adds the network's other registers (prospects, duplicates) under "loginRegisters".
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import stubs.backend.Backend.Answer

/** Every SMS the login sent, in order, as the phone received it. */
internal val smsInbox = CopyOnWriteArrayList<String>()

/** The code sent last to each "customerId:contactId", good for one validation. */
private val tokens = ConcurrentHashMap<String, String>()

internal fun loginRoutes() {
    Backend.route("GET", "/apps-pacientes/v2/customers") { call, _ ->
        val found = registers().filter { it["cpf"].asString == call.query["cpf"] && it["birthDate"].asString == call.query["birthDate"] }
        when {
            found.isEmpty() -> Answer(204)
            found.size > 1 -> Answer(422, mapOf("errorMessage" to "Duplicate register"))
            else -> Answer(200, identity(found[0]))
        }
    }
    Backend.route("POST", "/apps-pacientes/v2/token") { call, _ ->
        val customer = register(call.query["customerId"]) ?: return@route Answer(404, mapOf("errorMessage" to "Customer not found"))
        val contact = contacts(customer).map { it.asJsonObject }.firstOrNull { it["contactId"].asString == call.query["contactId"] }
            ?: return@route Answer(404, mapOf("errorMessage" to "Contact not found"))
        val code = "%06d".format(Random.nextInt(1_000_000))
        tokens["${customer["id"].asString}:${contact["contactId"].asString}"] = code
        val text = "Seu código de acesso é $code"
        if (contact.has("phone")) {
            smsInbox += text
            println("sms: to ${customer["phone"].asString}: $text")
        } else {
            println("email: to ${contact["email"].asString}: $text")
        }
        Answer(200)
    }
    Backend.route("POST", "/apps-pacientes/v2/token/validate") { call, _ ->
        val key = "${call.query["customerId"]}:${call.query["contactId"]}"
        val customer = register(call.query["customerId"])
        if (customer == null || tokens[key] == null || tokens[key] != call.query["token"]) {
            return@route Answer(400, mapOf("errorMessage" to "Invalid token"))
        }
        tokens.remove(key)
        Answer(200, identity(customer).apply { addProperty("access_token", Backend.login(customer["id"].asString)) })
    }
    Backend.route("POST", "/apps-pacientes/v2/login") { call, _ ->
        val form = call.body.split('&').associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val user = form["userName"].orEmpty()
        val customer = customers().firstOrNull { it["cpf"].asString == user.filter(Char::isDigit) || it["email"]?.asString == user }
        if (customer == null || customer["password"]?.asString != form["password"]) {
            return@route Answer(400, mapOf("errorMessage" to "Invalid user or password"))
        }
        Answer(200, identity(customer).apply { addProperty("access_token", Backend.login(customer["id"].asString)) })
    }
    Backend.route("POST", "/apps-pacientes/v2/forgot-password") { call, _ ->
        val byEmail = customers().filter { it["email"]?.asString == call.query["email"] }
        val customer = when {
            call.query["cpf"] == null -> byEmail.singleOrNull() ?: return@route Answer(400, mapOf("errorMessage" to "Confirm your data"))
            else -> customers().firstOrNull { it["cpf"].asString == call.query["cpf"] && it["birthDate"].asString == call.query["birthDate"] }
                ?: return@route Answer(204)
        }
        println("email: to ${customer["email"].asString}: ${customer["name"].asString}, crie uma nova senha em https://api.example/nova-senha/${java.util.UUID.randomUUID()}")
        Answer(200)
    }
    Backend.route("POST", "/apps-pacientes/v2/prospects") { call, _ ->
        val prospect = call.json()
        val cpf = prospect["cpf"].asString.filter(Char::isDigit)
        val birthDate = prospect["birth_date"].asString.let { d -> if (d.contains('/')) d.split('/').reversed().joinToString("-") else d }
        if (registers().any { it["cpf"].asString == cpf && it["birthDate"].asString == birthDate }) {
            return@route Answer(422, mapOf("errorMessage" to "Already registered"))
        }
        val contact = prospect.getAsJsonObject("contact")
        val customer = JsonObject().apply {
            addProperty("id", (customers().maxOf { it["id"].asLong } + 1).toString())
            addProperty("cpf", cpf)
            addProperty("birthDate", birthDate)
            addProperty("name", prospect["full_name"].asString)
            prospect["social_name"]?.asString?.takeIf { it.isNotEmpty() }?.let { addProperty("socialName", it) }
            addProperty("sex", prospect["sex"].asString)
            addProperty("email", contact["email"].asString)
            addProperty("phone", "${contact["ddd"].asInt}${contact["phone"].asInt}")
            add("address", prospect["address"])
        }
        Backend.data.getAsJsonArray("customers").add(customer)
        Answer(201, identity(customer))
    }
    Backend.route("POST", "/apps-pacientes/v2/customers") { call, _ ->
        val request = call.json()
        val prospect = Backend.data.getAsJsonArray("loginRegisters")?.map { it.asJsonObject }?.firstOrNull {
            it["prospect"]?.asBoolean == true && it["cpf"].asString == request["cpf"]?.asString && it["birthDate"].asString == request["birth_date"]?.asString
        } ?: return@route Answer(404, mapOf("errorMessage" to "Prospect not found"))
        Backend.data.getAsJsonArray("loginRegisters").remove(prospect)
        prospect.remove("prospect")
        prospect.addProperty("height", request["height"].asFloat)
        prospect.addProperty("weight", request["weight"].asFloat)
        Backend.data.getAsJsonArray("customers").add(prospect)
        Answer(201, mapOf("customer_id" to prospect["id"].asLong))
    }
    Backend.route("PATCH", "/apps-pacientes/v2/customers/{customerId}") { call, ids ->
        val customer = customers().firstOrNull { it["id"].asString == ids[0] } ?: return@route Answer(404, mapOf("errorMessage" to "Customer not found"))
        customer.addProperty("height", call.json()["height"].asFloat)
        customer.addProperty("weight", call.json()["weight"].asFloat)
        Answer(200)
    }
    Backend.route("GET", "/apps-pacientes/v2/customers/{clientId}") { call, ids ->
        val customer = Backend.customer(call) ?: return@route Answer(401, mapOf("errorMessage" to "Unauthorized"))
        if (customer["id"].asString != ids[0]) return@route Answer(403, mapOf("errorMessage" to "Forbidden"))
        Answer(200, JsonObject().apply {
            addProperty("customer_id", customer["id"].asLong)
            addProperty("person_id", customer["id"].asLong)
            addProperty("full_name", customer["name"].asString)
            addProperty("cpf", customer["cpf"].asString)
            customer["sex"]?.let { add("sex", it) }
            addProperty("birth_date", customer["birthDate"].asString)
            add("contacts", contacts(customer))
        })
    }
}

private fun customers(): List<JsonObject> = Backend.data.getAsJsonArray("customers").map { it.asJsonObject }

/** The app's customers, then the network's other registers (prospects not yet customers). */
private fun registers(): List<JsonObject> =
    (Backend.data.getAsJsonArray("customers").toList() + (Backend.data.getAsJsonArray("loginRegisters")?.toList() ?: emptyList()))
        .map { it.asJsonObject }

private fun register(id: String?): JsonObject? = registers().firstOrNull { it["id"].asString == id }

/** The contacts a token can go to: the phone (masked, as the API shows it) and the e-mail. */
private fun contacts(customer: JsonObject) = JsonArray().apply {
    customer["phone"]?.asString?.let { phone ->
        add(JsonObject().apply {
            addProperty("contactId", 1)
            addProperty("communicationTypeId", 1)
            addProperty("phone", "(${phone.take(2)}) ${phone[2]}****-${phone.takeLast(4)}")
        })
    }
    customer["email"]?.asString?.let { email ->
        add(JsonObject().apply {
            addProperty("contactId", 2)
            addProperty("communicationTypeId", 3)
            addProperty("email", email.take(2) + "****" + email.substring(email.indexOf('@')))
        })
    }
}

private fun identity(customer: JsonObject) = JsonObject().apply {
    addProperty("customer_id", customer["id"].asLong)
    add("contacts", contacts(customer))
    addProperty("is_first_access", customer["prospect"]?.asBoolean == true)
}
