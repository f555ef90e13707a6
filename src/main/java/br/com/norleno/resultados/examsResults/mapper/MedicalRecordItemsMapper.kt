/*
 * Turns a paged medical-record response into domain models by walking down from the record to each
 * item, its extra information and its attachments. Each nested response type has its own mapper,
 * and the parent mappers call them. Values are copied as they are, with no defaults. The last step
 * builds the UI model from the domain record.
 */
package br.com.norleno.resultados.examsResults.mapper

import br.com.norleno.resultados.examsResults.data.models.AdditionalInformationResponse
import br.com.norleno.resultados.examsResults.data.models.AttachmentResponse
import br.com.norleno.resultados.examsResults.data.models.MedicalRecordDetailResponse
import br.com.norleno.resultados.examsResults.data.models.MedicalRecordItemsResponse
import br.com.norleno.resultados.examsResults.domain.models.AdditionalInformation
import br.com.norleno.resultados.examsResults.domain.models.Attachment
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordItems
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordItemsUI

// Converte Response para Domain
fun MedicalRecordItemsResponse.toDomain(): MedicalRecordItems {
    return MedicalRecordItems(
        medicalRecordId = this.medicalRecordId,
        items = this.items.map { it.toDomain() },
        hasMore = this.hasMore
    )
}

/**
 * Nested additionalInformation is read directly and mapped by the AdditionalInformationResponse
 * mapper below, so it must be present as typed. Each attachment goes through toAttachment.
 */
fun MedicalRecordDetailResponse.toDomain(): MedicalRecordDetail {
    return MedicalRecordDetail(
        itemId = this.itemId,
        itemNumber = this.itemNumber,
        itemStatus = this.itemStatus,
        customerId = this.customerId,
        productId = this.productId,
        productName = this.productName,
        productType = this.productType,
        resultDate = this.resultDate,
        resultStatus = this.resultStatus,
        incorporated = this.incorporated,
        openDate = this.openDate,
        hasImage = this.hasImage,
        videoUrl = this.videoUrl,
        hasVideo = this.hasVideo,
        shouldPrint = this.shouldPrint,
        additionalInformation = this.additionalInformation.toDomain(),
        attachments = this.attachments.map { it.toAttachment() },
        isSensitiveImage = this.isSensitiveImage
    )
}

/**
 * The response property is spelled aplicationId and lands in applicationId; keep this pairing if
 * either model is renamed.
 */
fun AttachmentResponse.toAttachment(): Attachment {
    return Attachment(
        fileId = this.fileId,
        applicationId = this.aplicationId,
        fileName = this.fileName,
        path = this.path,
        extension = this.extension,
        categoryFile = this.categoryFile,
        itemNumber = this.itemNumber,
        fichaId = this.fichaId
    )
}

/**
 * The four flags are copied unchanged, so blocked or incorporated-elsewhere states are decided
 * only where the domain model is read.
 */
fun AdditionalInformationResponse.toDomain(): AdditionalInformation {
    return AdditionalInformation(
        isBlocked = this.isBlocked,
        incorporatedResultAnotherItem = this.incorporatedResultAnotherItem,
        hasStructuredResult = this.hasStructuredResult,
        hasEnglishResult = this.hasEnglishResult
    )
}

// Converte Domain para UI
fun MedicalRecordItems.toUI(): MedicalRecordItemsUI {
    // Items are already domain objects and are handed to the UI model as they are, not converted
    // again.
    return MedicalRecordItemsUI(
        items = items,
        medicalRecordId = this.medicalRecordId,
        hasMore = this.hasMore
    )
}
