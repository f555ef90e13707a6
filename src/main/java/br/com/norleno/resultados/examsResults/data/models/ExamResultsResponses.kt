package br.com.norleno.resultados.examsResults.data.models

import kotlinx.serialization.Serializable

/**
 * GET .../medical-records/{id}/check-delay-recollection: whether the record has a delayed exam or
 * a recollection, and whether "see all" may be offered.
 */
@Serializable
data class CheckDelayRecollectionResponse(
    val delay: Boolean? = null,
    val recollection: Boolean? = null,
    val showViewAllButton: Boolean? = null
)

/**
 * GET .../medical-records/{id}/pdf-results: the PDF in Base64.
 */
@Serializable
data class ExamFileBase64PdfResponse(
    val base64PDF: String = ""
)

/**
 * A page of GET .../medical-records/{id}/itens.
 */
@Serializable
data class MedicalRecordItemsResponse(
    val medicalRecordId: String = "",
    val items: List<MedicalRecordDetailResponse> = emptyList(),
    val hasMore: Boolean = false
)
