/*
 * Serializable models for a page of medical records as the API returns it. Fields without defaults
 * must be present in the JSON or decoding fails. The others fall back to null, empty or false.
 */
package br.com.norleno.resultados.resultList.data.models

import kotlinx.serialization.Serializable

/**
 * A page of GET apps-pacientes/v2/v2/medical-records.
 */
@Serializable
data class ResultMedicalRecordResponse(
    val medicalRecords: List<MedicalRecordResponse> = emptyList(),
    val statusFilter: List<String> = emptyList(),
    val hasMore: Boolean = false
)

@Serializable
data class MedicalRecordResponse(
    val medicalRecordId: String,
    val openDate: String,
    val status: StatusResponse,
    val healthProfessionals: HealthProfessionalResponse? = null,
    val brand: BrandResponse
)

@Serializable
data class StatusResponse(
    val statusName: String,
    val availableExams: Int? = null,
    val totalExams: Int? = null
)

@Serializable
data class HealthProfessionalResponse(
    val name: String? = null,
    val quantity: Int? = null
)

/**
 * name defaults to an empty string when absent, so a brand without a name still decodes.
 */
@Serializable
data class BrandResponse(
    val id: Int,
    val name: String = ""
)

/**
 * A requesting professional of the customer's or of one record's exams.
 */
@Serializable
data class ProfessionalResponse(
    val id: Int,
    val name: String
)
