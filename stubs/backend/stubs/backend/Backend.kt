// Stand-in for the app's backend and its API gateway (test scope, never in the app): HTTPS on
// the address the hosts file gives api.example (127.0.0.1), port 443, for the code's fixed hosts,
// answering from stubs/data/backend*.json (one file a part, merged by their top-level keys).
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * One server a JVM. The gateway's OAuth issues grant codes and tokens to the clients of the data
 * file; every other call must carry a live access_token with its client_id, else it gets a 401 as
 * the gateway gives it. Routes work on the data held in memory, so a change (a notification
 * marked read) shows in later answers.
 */
object Backend {

    class Call(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String) {
        fun json(): JsonObject = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject
    }

    class Answer(val code: Int, val body: Any? = null)

    private class Route(val method: String, val pattern: Regex, val open: Boolean, val handle: (Call, List<String>) -> Answer)

    private val gson = Gson()
    private val grantCodes = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val routes = mutableListOf<Route>()
    private var server: HttpsServer? = null

    /** The data file as loaded at start, changed by the calls since. */
    lateinit var data: JsonObject
        private set

    /** Every call received, as "METHOD host/path", for whoever drives the app to read. */
    val calls = java.util.concurrent.CopyOnWriteArrayList<String>()

    fun route(method: String, path: String, open: Boolean = false, handle: (Call, List<String>) -> Answer) {
        routes += Route(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), open, handle)
    }

    /** Starts the server once a JVM; each call (each start of the app) reloads the data files. */
    @Synchronized
    fun start() {
        val dir = System.getProperty("stubs.data", "stubs/data")
        data = JsonObject()
        File(dir).listFiles { f -> f.name.matches(Regex("backend.*\\.json")) }!!.sorted().forEach { file ->
            JsonParser.parseString(file.readText()).asJsonObject.entrySet().forEach { (key, value) -> data.add(key, value) }
        }
        if (server != null) return
        gatewayRoutes()
        appRoutes()
        profileRoutes()
        lgpdRoutes()
        notificationRoutes()
        loginRoutes()
        resultsRoutes()
        totemRoutes()
        homeRoutes()
        schedulesRoutes()
        lifeupRoutes()
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            File(System.getProperty("stubs.tls", "target/stubs-tls"), "server.p12").inputStream().use { load(it, password) }
        }
        val keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keyStore, password) }
        val tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider()).apply { init(keys.keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("api.example"), 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            executor = Executors.newCachedThreadPool { Thread(it, "backend").apply { isDaemon = true } }
            createContext("/") { exchange -> answer(exchange) }
            start()
        }
    }

    /** Calls being answered now, so whoever drives the app can wait for them. */
    val busy = java.util.concurrent.atomic.AtomicInteger()

    private fun answer(exchange: HttpExchange) = try {
        busy.incrementAndGet()
        answerCall(exchange)
    } finally {
        busy.decrementAndGet()
    }

    private fun answerCall(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val call = Call(
            exchange.requestMethod,
            uri.path,
            uri.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            },
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
            exchange.requestBody.readBytes().decodeToString()
        )
        calls += "${call.method} ${call.headers["host"]}${call.path}"
        val found = routes.firstNotNullOfOrNull { r ->
            r.pattern.matchEntire(call.path)?.takeIf { r.method == call.method }?.let { r to it.groupValues.drop(1) }
        }
        val answer = when {
            found == null -> Answer(404, mapOf("errorMessage" to "Not found"))
            !found.first.open && !authorized(call) -> Answer(401, mapOf("errorMessage" to "Unauthorized"))
            expired(call) -> Answer(401, mapOf("errorMessage" to "Token expired"))
            else -> found.first.handle(call, found.second)
        }
        val bytes = when (val body = answer.body) {
            null -> ByteArray(0)
            is ByteArray -> body
            is String -> body.toByteArray()
            else -> gson.toJson(body).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", if (answer.body is ByteArray) "application/pdf" else "application/json")
        exchange.sendResponseHeaders(answer.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun authorized(call: Call): Boolean =
        call.headers["client_id"]?.let { accessTokens[call.headers["access_token"].orEmpty()] == it } == true

    private fun client(clientId: String?): JsonObject? =
        data.getAsJsonArray("clients").map { it.asJsonObject }.firstOrNull { it["clientId"].asString == clientId }

    private fun newToken() = UUID.randomUUID().toString()

    /** The customers' sessions: the token a login gave (sent as "Authorization: Bearer <token>") to the customer's id. */
    private val sessions = ConcurrentHashMap<String, String>()

    /** When each session opened, on the servers' [clock]. */
    private val opened = ConcurrentHashMap<String, Long>()

    /** How far the servers' clock is ahead of this machine's, in ms (the phone's "later" moves it on). */
    val clock = java.util.concurrent.atomic.AtomicLong()

    /** Opens a session for the customer of the data file with [customerId]; gives its token. */
    fun login(customerId: String): String = newToken().also {
        sessions[it] = customerId
        opened[it] = System.currentTimeMillis() + clock.get()
    }

    /** A call with a session token older than "sessionMinutes" (backend-login.json). */
    private fun expired(call: Call): Boolean {
        val since = opened[call.headers["authorization"].orEmpty().removePrefix("Bearer ").trim()] ?: return false
        val minutes = data["sessionMinutes"]?.asLong ?: return false
        return System.currentTimeMillis() + clock.get() - since > minutes * 60_000
    }

    /** The logged customer of a call (data file's "customers", by "id"), or null. */
    fun customer(call: Call): JsonObject? =
        customer(sessions[call.headers["authorization"].orEmpty().removePrefix("Bearer ").trim()])

    /** The customer of the data file with [id], or null. */
    fun customer(id: String?): JsonObject? =
        data.getAsJsonArray("customers")?.map { it.asJsonObject }?.firstOrNull { it["id"].asString == id }

    /** The gateway's OAuth: a grant code for a known client, then tokens for the code or a refresh token. */
    private fun gatewayRoutes() {
        route("POST", "/oauth/grant-code", open = true) { call, _ ->
            val clientId = call.json()["client_id"]?.asString
            if (client(clientId) == null) return@route Answer(401, mapOf("errorMessage" to "Invalid client_id"))
            val code = newToken()
            grantCodes[code] = clientId!!
            Answer(201, mapOf("redirect_uri" to "${call.json()["redirect_uri"]?.asString}/?code=$code"))
        }
        route("POST", "/oauth/access-token", open = true) { call, _ ->
            val request = call.json()
            val clientId = when (request["grant_type"]?.asString) {
                "authorization_code" -> grantCodes.remove(request["code"]?.asString.orEmpty())
                "refresh_token" -> refreshTokens.remove(request["refresh_token"]?.asString.orEmpty())
                else -> null
            }
            if (clientId == null || client(clientId)?.get("authorization")?.asString != call.headers["authorization"]) {
                return@route Answer(401, mapOf("errorMessage" to "Invalid grant"))
            }
            val access = newToken()
            val refresh = newToken()
            accessTokens[access] = clientId
            refreshTokens[refresh] = clientId
            Answer(201, mapOf("access_token" to access, "refresh_token" to refresh, "expires_in" to 3600))
        }
    }
}
