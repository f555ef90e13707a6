/*
 * Same three fields as MedicalRecordItems, but a distinct type, so their instances never compare
 * equal.
 */
package br.com.norleno.resultados.examsResults.domain.models

data class MedicalRecordItemsUI(
    val medicalRecordId: String,
    val items: List<MedicalRecordDetail>,
    val hasMore: Boolean
)
