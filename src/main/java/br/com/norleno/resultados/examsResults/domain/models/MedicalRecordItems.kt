/*
 * Pairs a medical record id with its detail items and a hasMore flag.
 */
package br.com.norleno.resultados.examsResults.domain.models

data class MedicalRecordItems(
    val medicalRecordId: String,
    val items: List<MedicalRecordDetail>,
    val hasMore: Boolean
)
