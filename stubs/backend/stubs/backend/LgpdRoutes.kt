// Stand-in for the consent (LGPD) service (test scope): the routes of lgpd's ILgpdApi, answered
// from the "lgpd" part of stubs/data/backend-lgpd.json; saved consents persist in Backend.data.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.Period
import stubs.backend.Backend.Answer

private const val BASE = "/apps-pacientes/v2/lgpd"

/** Policy (with its PDF), a customer's consents, the consents offered by birth date, saving, the privacy portal. */
internal fun lgpdRoutes() {
    Backend.route("GET", "$BASE/policy") { _, _ ->
        Answer(200, mapOf("url" to "https://api.example$BASE/policy/document", "updateDate" to lgpd()["policy"].asJsonObject["updateDate"].asString))
    }
    Backend.route("GET", "$BASE/policy/document", open = true) { _, _ ->
        Answer(200, pdf(lgpd()["policy"].asJsonObject["pages"].asJsonArray.map { it.asString }))
    }
    Backend.route("GET", "$BASE/consents/{customerId}") { _, ids ->
        val customer = Backend.customer(ids[0]) ?: return@route Answer(404, mapOf("errorMessage" to "Customer not found"))
        Answer(200, consents(customer["birthDate"].asString, ids[0]))
    }
    Backend.route("GET", "$BASE/consents") { call, _ ->
        val birth = call.query["birthDate"]?.let { runCatching { parseDate(it) }.getOrNull() }
            ?: return@route Answer(400, mapOf("errorMessage" to "Invalid birthDate"))
        Answer(200, consents(birth.toString(), null))
    }
    Backend.route("POST", "$BASE/consents") { call, _ ->
        val request = call.json()
        val id = request["externalUserId"]?.takeUnless { it.isJsonNull }?.asString
        if (Backend.customer(id) == null) {
            return@route Answer(400, mapOf("errorMessage" to "Unknown externalUserId"))
        }
        val answers = JsonObject()
        request.getAsJsonArray("consents")?.forEach {
            answers.addProperty(it.asJsonObject["consentPurposeId"].asString, it.asJsonObject["isAccepted"].asBoolean)
        }
        val record = JsonObject().apply {
            add("userIp", request["userIp"])
            add("isAllConsentsAccepted", request["isAllConsentsAccepted"])
            add("answers", answers)
            addProperty("date", LocalDate.now().toString())
        }
        lgpd().getAsJsonObject("consents").add(id, record)
        Answer(200, record)
    }
    Backend.route("GET", "$BASE/privacy-portal") { _, _ ->
        Answer(200, lgpd()["portal"].asJsonObject.deepCopy().apply { addProperty("mainDocumentUrl", "https://api.example$BASE/policy/document") })
    }
}

private fun lgpd() = Backend.data.getAsJsonObject("lgpd")

/** "yyyy-MM-dd" or "dd/MM/yyyy". */
private fun parseDate(text: String): LocalDate =
    if (text.contains('/')) text.split('/').let { LocalDate.of(it[2].toInt(), it[1].toInt(), it[0].toInt()) } else LocalDate.parse(text)

/** The purposes fit for the age of one born on [birthDate], answered as [customerId] saved them (none: all false, not answered). */
private fun consents(birthDate: String, customerId: String?): JsonObject {
    val age = Period.between(parseDate(birthDate), LocalDate.now()).years
    val saved = customerId?.let { lgpd().getAsJsonObject("consents")[it]?.asJsonObject }
    val answers = saved?.getAsJsonObject("answers")
    val groups = JsonArray()
    lgpd().getAsJsonArray("groups").map { it.asJsonObject }.forEach { group ->
        val purposes = JsonArray()
        group.getAsJsonArray("purposes").map { it.asJsonObject }.filter { (it["minAge"]?.asInt ?: 0) <= age }.forEach {
            purposes.add(JsonObject().apply {
                add("consentPurposeId", it["id"])
                add("consentDescription", it["description"])
                addProperty("isAccepted", answers?.get(it["id"].asString)?.asBoolean ?: false)
            })
        }
        if (purposes.size() > 0) groups.add(JsonObject().apply { add("title", group["title"]); add("consentPurposes", purposes) })
    }
    return JsonObject().apply {
        customerId?.let { addProperty("externalUserId", it.toLong()) }
        saved?.get("userIp")?.let { add("userIp", it) }
        addProperty("isAllConsentsAccepted", saved?.get("isAllConsentsAccepted")?.asBoolean ?: false)
        add("consentList", groups)
    }
}

/** A plain PDF (A4, Helvetica) with one page for each text of [pages], lines split at '\n'. */
internal fun pdf(pages: List<String>): ByteArray {
    val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>", "", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val kids = pages.map { text ->
        val lines = text.split('\n').joinToString(" T* ") { "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj" }
        val stream = "BT /F1 14 Tf 16 TL 56 780 Td $lines ET"
        objects += "<< /Length ${stream.length} >>\nstream\n$stream\nendstream"
        objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${objects.size} 0 R >>"
        "${objects.size} 0 R"
    }
    objects[1] = "<< /Type /Pages /Kids [${kids.joinToString(" ")}] /Count ${pages.size} >>"
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}
