/*
 * Holds one record item: identifiers, product, result status, dates as strings, media and print
 * flags, attachments.
 */
package br.com.norleno.resultados.examsResults.domain.models

/**
 * Only additionalInformation is nullable; an item without attachments carries an empty list.
 */
data class MedicalRecordDetail(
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
    val additionalInformation: AdditionalInformation?,
    val attachments: List<Attachment>,
    val isSensitiveImage: Boolean
)
