package br.com.norleno.resultados.examsResults.ui.states

import br.com.norleno.resultados.examsResults.domain.models.BrandAlert
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordItemsUI

/**
 * The exams of one record and the query (paging, filters, search) that produced them, with the
 * record's delay/recollection flags and its brand's alert.
 */
data class ItemListState(
    val success: MedicalRecordItemsUI? = null,
    val medicalRecordId: String? = null,
    val isLoading: Boolean = false,
    val isInitialLoading: Boolean = true,
    val error: ErrorItemListState? = null,
    val hasMore: Boolean = true,
    val isEmptyResult: Boolean = false,
    val offset: Int = 0,
    val limit: Int = 15,
    val isRefreshing: Boolean = false,
    val healthProfessionalId: Int? = null,
    val status: String? = null,
    val type: String? = null,
    val product: String? = null,
    val delay: Boolean? = null,
    val recollection: Boolean? = null,
    val showViewAllButton: Boolean? = null,
    val recollectionAlert: BrandAlert? = null
)
