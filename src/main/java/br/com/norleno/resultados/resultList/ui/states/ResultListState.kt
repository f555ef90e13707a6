package br.com.norleno.resultados.resultList.ui.states

import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecordUI

/**
 * The records list and the query (paging and filters) that produced it.
 */
data class ResultListState(
    val success: ResultMedicalRecordUI? = null,
    val isLoading: Boolean = false,
    val isEmptyList: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: ErrorResultListState? = null,
    val hasMore: Boolean = true,
    val offset: Int = 0,
    val limit: Int = 15,
    val sort: String? = null,
    val healthProfessionalId: Int? = null,
    val status: String? = null,
    val initialDate: String? = null,
    val endDate: String? = null
)
