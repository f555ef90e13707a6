// Stand-in for the results backend (test scope): the medical records of stubs/data/backend-results.json
// ("results", keyed by customer id), with their attachments, as the new results' Ktor client (api.labresults.example) and the
// old results' Retrofit IApi (api.example) ask for them. Both use some of the same paths, each in its
// own shape; the host tells them apart. PDFs are made from the record's data (pdf() of LgpdRoutes.kt).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Base64
import stubs.backend.Backend.Answer

internal fun resultsRoutes() {
    val base = "/apps-pacientes/v2/medical-records"
    val v2 = "/apps-pacientes/v2/v2/medical-records"

    // ---------------------------------------------------------------- new results (Ktor)

    Backend.route("GET", v2) { call, _ ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        val q = call.query
        val records = records(customer).filter { r ->
            val date = r["openDate"].asString.take(10)
            (q["initDate"] == null || date >= q["initDate"]!!) && (q["endDate"] == null || date <= q["endDate"]!!) &&
                (q["status"] == null || statusName(r) == q["status"]) &&
                (q["healthProfessional"] == null || professionalIds(r).contains(q["healthProfessional"]!!.toInt()))
        }.sortedBy { it["openDate"].asString }.let { if (q["_sort"] == "dataAbertura") it else it.reversed() }
        val page = page(records, q)
        if (page.isEmpty()) return@route Answer(204)
        Answer(200, mapOf(
            "medicalRecords" to page.map { r ->
                val items = items(r)
                val names = professionalIds(r).mapNotNull { professional(customer, it)?.get("name")?.asString }
                mapOf(
                    "medicalRecordId" to r["id"].asString, "openDate" to r["openDate"].asString, "brand" to r["brand"],
                    "status" to mapOf("statusName" to statusName(r), "availableExams" to items.count { it["status"].asString == "LIBERADO" }, "totalExams" to items.size),
                    "healthProfessionals" to mapOf("name" to names.firstOrNull(), "quantity" to names.size - 1)
                )
            },
            "statusFilter" to records(customer).map(::statusName).distinct(),
            "hasMore" to (offset(q) + page.size < records.size)
        ))
    }
    Backend.route("GET", "$v2/customers/{customerId}/health-professionals") { call, _ ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        Answer(200, records(customer).flatMap(::professionalIds).distinct().mapNotNull { professional(customer, it) }
            .map { mapOf("id" to it["id"].asInt, "name" to it["name"].asString) })
    }
    Backend.route("GET", "$v2/{id}/itens") { call, (id) ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        val record = record(customer, id) ?: return@route notFound()
        val q = call.query
        val items = items(record).filter { item ->
            (q["healthProfessionalId"] == null || item["professionalId"].asString == q["healthProfessionalId"]) &&
                (q["status"] == null || item["status"].asString == q["status"]) &&
                (q["productType"] == null || item["productType"].asString == q["productType"]) &&
                (q["product"] == null || item["productName"].asString.contains(q["product"]!!, ignoreCase = true))
        }
        val page = page(items, q)
        if (page.isEmpty()) return@route Answer(204)
        Answer(200, mapOf("medicalRecordId" to id, "hasMore" to (offset(q) + page.size < items.size), "items" to page.map { item ->
            mapOf(
                "itemId" to item["itemId"].asInt, "itemNumber" to item["itemNumber"].asInt, "itemStatus" to if (released(item)) 1 else 0,
                "customerId" to customer["id"].asInt, "productId" to item["productId"].asInt, "productName" to item["productName"].asString,
                "productType" to item["productType"].asString, "resultDate" to item["resultDate"]?.takeIf { !it.isJsonNull }?.asString.orEmpty(),
                "resultStatus" to item["status"].asString, "incorporated" to false, "openDate" to record["openDate"].asString,
                "hasImage" to flag(item, "image"), "videoUrl" to "", "hasVideo" to false, "shouldPrint" to released(item),
                "additionalInformation" to mapOf("isBlocked" to false, "incorporatedResultAnotherItem" to false,
                    "hasStructuredResult" to (item["analytes"].asJsonArray.size() > 0), "hasEnglishResult" to flag(item, "english")),
                "attachments" to attachments(item).map { a ->
                    mapOf("fileId" to a["fileId"].asString, "aplicationId" to "PACS", "fileName" to a["fileName"].asString, "path" to "/${record["id"].asString}",
                        "extension" to a["fileName"].asString.substringAfterLast('.'), "categoryFile" to a["category"].asString,
                        "itemNumber" to item["itemNumber"].asInt, "fichaId" to record["id"].asString)
                }, "isSensitiveImage" to false
            )
        }))
    }
    Backend.route("GET", "$v2/{id}/check-delay-recollection") { call, (id) ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        val record = record(customer, id) ?: return@route notFound()
        val items = items(record)
        Answer(200, mapOf(
            "delay" to items.any { !released(it) && LocalDate.parse(record["openDate"].asString.take(10)).plusDays(7) < LocalDate.now() },
            "recollection" to flag(record, "recollection"),
            "showViewAllButton" to (items.count(::released) > 1)
        ))
    }
    Backend.route("GET", "$base/{id}/health-professionals") { call, (id) ->
        val (customer, record) = anyRecord(id) ?: return@route notFound()
        val list = professionalIds(record).mapNotNull { professional(customer, it) }
        Answer(200, if (newClient(call)) list.map { mapOf("id" to it["id"].asInt, "name" to it["name"].asString) }
            else list.map { mapOf("idProfessional" to it["id"].asInt, "fullName" to it["name"].asString, "crm" to it["crm"].asString) })
    }
    Backend.route("GET", "$base/{id}/items/{itemId}/analytes") { call, (id, itemId) ->
        val (_, record) = anyRecord(id) ?: return@route notFound()
        val item = items(record).firstOrNull { it["itemId"].asString == itemId } ?: return@route notFound()
        val analytes = item["analytes"].asJsonArray.map { it.asJsonObject }
        if (analytes.isEmpty() || !released(item)) return@route Answer(204)
        if (newClient(call)) {
            Answer(200, listOf(mapOf("type" to item["productType"].asString, "items" to analytes.map { a ->
                mapOf("analyteId" to a["analyteId"].asInt, "name" to a["name"].asString, "result" to "${a["result"].asString} ${a["unit"].asString}",
                    "normalReferenceRanges" to listOf(mapOf("description" to a["reference"].asString)),
                    "referenceStatus" to referenceStatus(a, a["result"].asString), "hasEvolution" to true)
            })))
        } else {
            Answer(200, listOf(mapOf("nome" to item["productName"].asString, "analitos" to analytes.map { a ->
                mapOf("nome" to a["name"].asString, "resultado" to a["result"].asString, "unidade" to a["unit"].asString, "valorReferencia" to a["reference"].asString)
            })))
        }
    }
    Backend.route("GET", "$base/{id}/items/{itemId}/evolutional") { call, (id, itemId) ->
        val (customer, record) = anyRecord(id) ?: return@route notFound()
        val item = items(record).firstOrNull { it["itemId"].asString == itemId } ?: return@route notFound()
        val q = call.query
        // The same product's analytes in every record of the customer, oldest first.
        val history = records(customer).sortedBy { it["openDate"].asString }.flatMap { r ->
            items(r).filter { it["productId"] == item["productId"] && released(it) }.map { r to it }
        }.filter { (r, _) ->
            val date = r["openDate"].asString.take(10)
            (q["initDate"] == null || date >= q["initDate"]!!.formatApi()) && (q["endDate"] == null || date <= q["endDate"]!!.formatApi())
        }
        val analytes = item["analytes"].asJsonArray.map { it.asJsonObject }
            .filter { q["analyteId"] == null || it["analyteId"].asString == q["analyteId"] }
        if (history.isEmpty() || analytes.isEmpty()) return@route Answer(204)
        fun points(a: JsonObject) = history.mapNotNull { (r, it) ->
            it["analytes"].asJsonArray.map { x -> x.asJsonObject }.firstOrNull { x -> x["analyteId"] == a["analyteId"] }?.let { r to it }
        }
        if (!newClient(call)) return@route Answer(200, points(analytes.first()).map { (r, a) -> mapOf("data" to r["openDate"].asString.take(10), "valor" to a["result"].asString) })
        Answer(200, mapOf("dates" to history.map { it.first["openDate"].asString.take(10) }.distinct(), "items" to analytes.map { a ->
            mapOf("name" to a["name"].asString, "analyteId" to a["analyteId"].asInt, "measurementUnit" to a["unit"].asString,
                "referenceValues" to listOf(a["reference"].asString), "minReferenceValue" to a["min"].asString, "maxReferenceValue" to a["max"].asString,
                "evolutional" to points(a).map { (r, x) ->
                    mapOf("date" to r["openDate"].asString.take(10), "medicalRecordId" to r["id"].asString, "result" to x["result"].asString,
                        "referenceStatus" to referenceStatus(a, x["result"].asString))
                })
        }))
    }
    Backend.route("GET", "$base/{id}/items/{itemId}/image") { call, (id, itemId) ->
        val (_, record) = anyRecord(id) ?: return@route notFound()
        val item = items(record).firstOrNull { it["itemId"].asString == itemId && flag(it, "image") } ?: return@route notFound()
        val url = "https://api.labresults.example/pacs/viewer?study=${record["id"].asString}-${item["itemNumber"].asInt}"
        Answer(200, if (newClient(call)) mapOf("imageUrl" to url) else mapOf("urlImagem" to url))
    }
    // An exam's attachment: a PDF made from its name, or an image drawn for it.
    Backend.route("GET", "$base/attachments/{fileId}") { call, (fileId) ->
        Backend.customer(call) ?: return@route unauthorized()
        val (record, item, attachment) = Backend.data.getAsJsonObject("results").entrySet().asSequence()
            .flatMap { (_, r) -> r.asJsonObject.getAsJsonArray("records").map { it.asJsonObject } }
            .flatMap { r -> items(r).flatMap { i -> attachments(i).map { Triple(r, i, it) } } }
            .firstOrNull { it.third["fileId"].asString == fileId } ?: return@route notFound()
        val name = attachment["fileName"].asString
        if (name.endsWith(".pdf")) {
            val text = "${item["productName"].asString}\nFicha ${record["id"].asString} - $name"
            return@route Answer(200, mapOf("type" to "application/pdf", "base64" to Base64.getEncoder().encodeToString(pdf(listOf(text)))))
        }
        val image = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = java.awt.Color.DARK_GRAY; fillRect(0, 0, 64, 64); color = java.awt.Color.WHITE; fillOval(16, 8, 32, 48) }
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "jpg", it) }.toByteArray()
        Answer(200, mapOf("type" to "image/jpeg", "base64" to Base64.getEncoder().encodeToString(bytes)))
    }
    // The PDF of a record (its released items), of some items, or of one requesting professional's items.
    Backend.route("GET", "$base/{id}/pdf-results", open = true) { call, (id) ->
        val (customer, record) = anyRecord(id) ?: return@route notFound()
        val q = call.query
        val itemIds = q["itemId"]?.split(',')
        val items = items(record).filter(::released).filter { item ->
            (itemIds == null || item["itemId"].asString in itemIds) &&
                (q["idHealthCareProfessional"] == null || item["professionalId"].asString == q["idHealthCareProfessional"])
        }
        if (items.isEmpty()) return@route Answer(204)
        val english = q["language"] == "2"
        val lines = listOf(if (english) "Laboratory report" else "Laudo laboratorial", "${if (english) "Record" else "Ficha"} ${record["id"].asString} - ${customer["name"].asString}") +
            items.flatMap { item ->
                listOf(item["productName"].asString) + item["analytes"].asJsonArray.map { it.asJsonObject }
                    .map { "  ${it["name"].asString}: ${it["result"].asString} ${it["unit"].asString} (${it["reference"].asString})" }
            }
        val document = Base64.getEncoder().encodeToString(pdf(listOf(lines.joinToString("\n"))))
        Answer(200, if (newClient(call)) mapOf("base64PDF" to document) else mapOf("document" to document))
    }

    // ---------------------------------------------------------------- old results (Retrofit IApi)

    Backend.route("GET", base) { call, _ ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        val q = call.query
        val records = records(customer).filter { r ->
            val date = r["openDate"].asString.take(10)
            date >= (q["initDate"] ?: "1900-01-01") && (q["endDate"] == null || date <= q["endDate"]!!) &&
                (q["brands"] == null || q["brands"]!!.split(',').contains(r["brand"].asJsonObject["id"].asString)) &&
                (q["productName"] == null || items(r).any { it["productName"].asString.contains(q["productName"]!!, ignoreCase = true) })
        }.sortedByDescending { it["openDate"].asString }
        val page = page(records, q)
        if (page.isEmpty()) return@route Answer(204)
        Answer(200, page.map { mapOf("idFicha" to it["id"].asString, "dataAbertura" to it["openDate"].asString, "unidade" to mapOf("id" to it["unit"].asJsonObject["id"].asLong, "nome" to it["unit"].asJsonObject["name"].asString)) })
    }
    Backend.route("GET", "$base/{id}/items") { call, (id) ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        val record = record(customer, id) ?: return@route notFound()
        val items = items(record).filter { call.query["healthProfessionalId"] == null || it["professionalId"].asString == call.query["healthProfessionalId"] }
        val page = page(items, call.query)
        if (page.isEmpty()) return@route Answer(204)
        Answer(200, mapOf("itens" to page.map { item ->
            mapOf("idItem" to item["itemId"].asInt, "idProduto" to item["productId"].asInt, "produto" to item["productName"].asString,
                "imagem" to flag(item, "image"), "video" to flag(item, "video"), "urlVideo" to item["videoUrl"]?.asString, "statusResultado" to item["status"].asString.lowercase().replaceFirstChar { it.uppercase() },
                "dataResultado" to item["resultDate"]?.takeIf { !it.isJsonNull }?.asString,
                "additionalInformation" to mapOf("possuiResultadoEstruturado" to (item["analytes"].asJsonArray.size() > 0), "indResultadoIncorporadoOutroItem" to false,
                    "indResultadoIngles" to flag(item, "english"), "isBlocked" to false))
        }))
    }
    Backend.route("GET", "$base/{id}/items/{itemId}/requesting-professional-health") { call, (id, itemId) ->
        val customer = Backend.customer(call) ?: return@route unauthorized()
        val item = record(customer, id)?.let(::items)?.firstOrNull { it["itemId"].asString == itemId } ?: return@route notFound()
        Answer(200, listOfNotNull(professional(customer, item["professionalId"].asInt)).map { mapOf("fullName" to it["name"].asString, "idHealthProfessional" to it["id"].asString) })
    }
    // The hospital's result-sharing consent of a customer, by unit.
    Backend.route("GET", "/apps-pacientes/v2/haoc/{customerId}", open = true) { call, (customerId) ->
        val consent = results(customerId)?.getAsJsonObject("hospitalConsent") ?: return@route notFound()
        Answer(200, mapOf("status" to consent[call.query["unitId"] ?: "146"]?.asString))
    }
    Backend.route("PATCH", "/apps-pacientes/v2/haoc/{customerId}", open = true) { call, (customerId) ->
        val consent = results(customerId)?.getAsJsonObject("hospitalConsent") ?: return@route notFound()
        val status = call.json()["status"]?.asString ?: return@route Answer(400, mapOf("errorMessage" to "status required"))
        consent.addProperty("146", status)
        Answer(200, mapOf("status" to status))
    }
    Backend.route("POST", "/apps-pacientes/v2/evaluation", open = true) { call, _ ->
        val review = call.json()
        // The results module's reviews carry a userId; the app's feature ratings (InternalReview) go to "evaluations".
        val reviews = review["userId"]?.asString?.let(::results)?.getAsJsonArray("reviews")
            ?: Backend.data.getAsJsonArray("evaluations").takeIf { review.has("feature") }
            ?: return@route Answer(400, mapOf("errorMessage" to "userId required"))
        if (review["score"]?.asInt !in 1..5) return@route Answer(400, mapOf("errorMessage" to "score 1 to 5"))
        reviews.add(review)
        Answer(201, mapOf("id" to "review-${reviews.size()}"))
    }
}

private fun unauthorized() = Answer(401, mapOf("errorMessage" to "Unauthorized"))
private fun notFound() = Answer(404, mapOf("errorMessage" to "Not found"))

/** The new results' client calls the results host; the old one the gateway's. */
private fun newClient(call: Backend.Call) = call.headers["host"].orEmpty().startsWith("api.labresults.example")

private fun results(customerId: String): JsonObject? = Backend.data.getAsJsonObject("results")?.getAsJsonObject(customerId)
private fun records(customer: JsonObject): List<JsonObject> =
    results(customer["id"].asString)?.getAsJsonArray("records")?.map { it.asJsonObject }.orEmpty()
private fun record(customer: JsonObject, id: String) = records(customer).firstOrNull { it["id"].asString == id }

/** A record of any customer with its customer (the PDF and some item calls carry no user). */
private fun anyRecord(id: String): Pair<JsonObject, JsonObject>? =
    Backend.data.getAsJsonArray("customers").map { it.asJsonObject }.firstNotNullOfOrNull { c -> record(c, id)?.let { c to it } }

private fun items(record: JsonObject) = record.getAsJsonArray("items").map { it.asJsonObject }
private fun attachments(item: JsonObject) = item.getAsJsonArray("attachments")?.map { it.asJsonObject }.orEmpty()
private fun released(item: JsonObject) = item["status"].asString == "LIBERADO"
private fun flag(o: JsonObject, name: String) = o[name]?.asBoolean == true
private fun professionalIds(record: JsonObject) = items(record).map { it["professionalId"].asInt }.distinct()
private fun professional(customer: JsonObject, id: Int): JsonObject? =
    results(customer["id"].asString)?.getAsJsonArray("professionals")?.map { it.asJsonObject }?.firstOrNull { it["id"].asInt == id }

private fun statusName(record: JsonObject): String {
    val available = items(record).count(::released)
    return when (available) {
        items(record).size -> "LIBERADO"
        0 -> "PENDENTE"
        else -> "EM_ANDAMENTO"
    }
}

private fun referenceStatus(analyte: JsonObject, result: String): String? {
    val value = result.toDoubleOrNull() ?: return null
    return if (value < analyte["min"].asDouble || value > analyte["max"].asDouble) "ATTENTION" else null
}

private fun offset(q: Map<String, String>) = q["_offset"]?.toInt() ?: 0
private fun <T> page(list: List<T>, q: Map<String, String>) = list.drop(offset(q)).take(q["_limit"]?.toInt() ?: 15)

/** "dd/MM/yyyy" or "yyyy-MM-dd" to "yyyy-MM-dd". */
private fun String.formatApi() = if (matches(Regex("\\d{2}/\\d{2}/\\d{4}"))) split('/').reversed().joinToString("-") else this
