/*
 * Converts the records-list response models into domain models field by field. It goes from the
 * page down to each record, its status, its professional summary and its brand.
 */
package br.com.norleno.resultados.resultList.data.mapper

import br.com.norleno.resultados.resultList.data.models.MedicalRecordResponse
import br.com.norleno.resultados.resultList.data.models.ProfessionalResponse
import br.com.norleno.resultados.resultList.data.models.ResultMedicalRecordResponse
import br.com.norleno.resultados.resultList.domain.models.Brand
import br.com.norleno.resultados.resultList.domain.models.HealthProfessional
import br.com.norleno.resultados.resultList.domain.models.MedicalRecord
import br.com.norleno.resultados.resultList.domain.models.Professional
import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecord
import br.com.norleno.resultados.resultList.domain.models.Status

fun List<ProfessionalResponse>.toDomainList(): List<Professional> = map { Professional(it.id, it.name) }

/**
 * healthProfessionals stays null when the response lacks it. status and brand are always rebuilt,
 * because their response fields are non-null.
 */
fun MedicalRecordResponse.toDomain() = MedicalRecord(
    medicalRecordId = medicalRecordId,
    openDate = openDate,
    status = Status(status.statusName, status.availableExams, status.totalExams),
    healthProfessionals = healthProfessionals?.let { HealthProfessional(it.name, it.quantity) },
    brand = Brand(brand.id, brand.name)
)

/**
 * statusFilter and hasMore pass through unchanged, and an empty medicalRecords list maps to an
 * empty list.
 */
fun ResultMedicalRecordResponse.toDomain() = ResultMedicalRecord(
    medicalRecords = medicalRecords.map { it.toDomain() },
    statusFilter = statusFilter,
    hasMore = hasMore
)
