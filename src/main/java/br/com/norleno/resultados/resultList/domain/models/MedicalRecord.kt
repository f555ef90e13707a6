package br.com.norleno.resultados.resultList.domain.models

/**
 * A medical record ("ficha") of the customer, as its card shows it.
 */
data class MedicalRecord(
    val medicalRecordId: String,
    val openDate: String,
    val status: Status,
    val healthProfessionals: HealthProfessional?,
    val brand: Brand
)

/**
 * Status name from the API ("LIBERADO", "EM_ANDAMENTO", "PENDENTE") and the exam counts.
 */
data class Status(
    val statusName: String,
    val availableExams: Int? = null,
    val totalExams: Int? = null
)

/**
 * The first requesting professional and how many more there are.
 */
data class HealthProfessional(
    val name: String?,
    val quantity: Int? = null
)

data class Brand(
    val id: Int,
    val name: String
)

/**
 * A page of records with the statuses the customer can filter by.
 */
data class ResultMedicalRecord(
    val medicalRecords: List<MedicalRecord>,
    val statusFilter: List<String>,
    val hasMore: Boolean
)

data class ResultMedicalRecordUI(
    val medicalRecords: List<MedicalRecord>,
    val statusFilter: List<ChipData>,
    val hasMore: Boolean
)

/**
 * A requesting health professional.
 */
data class Professional(
    val id: Int,
    val name: String
)
