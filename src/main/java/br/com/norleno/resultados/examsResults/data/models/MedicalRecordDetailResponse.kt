/*
 * Holds one medical record item's details, decoded by kotlinx.serialization into flat fields plus
 * nested additional-information and attachment responses.
 */
package br.com.norleno.resultados.examsResults.data.models

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so with default decoder settings each field must be present in
 * the input, and none may be null.
 */
@Serializable
data class MedicalRecordDetailResponse(
    val itemId: Int,
    val itemNumber: Int,
    val itemStatus: Int,
    val customerId: Int,
    val productId: Int,
    val productName: String,
    val productType: String,
    val resultDate: String,
    val resultStatus: String,
    val incorporated: Boolean,
    val openDate: String,
    val hasImage: Boolean,
    val videoUrl: String,
    val hasVideo: Boolean,
    val shouldPrint: Boolean,
    val additionalInformation: AdditionalInformationResponse,
    val attachments: List<AttachmentResponse>,
    val isSensitiveImage: Boolean,
)
