/*
 * Downloads the PDF of a whole file from the repository, always in Portuguese, optionally narrowed
 * by a medic id. Each emission of the returned flow clears the progress flag, then either
 * publishes the document or passes the error to postError. The view model is built without a
 * SharedPref, and its tag methods send fixed analytics event names.
 */
package br.com.telvetra.resultados.presentation.results.viewItemPdf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.Analytics
import br.com.telvetra.resultados.domain.DownloadPDF
import br.com.telvetra.resultados.presentation.base.BaseViewModel
import br.com.telvetra.resultados.repository.IRepository
import kotlinx.coroutines.launch

/**
 * The whole ficha's PDF, optionally only the items of one requesting professional.
 */
class ViewItemPdfViewModel(
    private val repository: IRepository,
    analytics: Analytics
) : BaseViewModel(null, analytics) {

    val downloadPDF = MutableLiveData<DownloadPDF?>()

    fun downloadPDF(fileId: String, medicId: Int?) {
        showProgress.value = true
        viewModelScope.launch {
            repository.downloadMedicalRecordsPDF(fileId, LANGUAGE_PT, medicId).collect { result ->
                showProgress.value = false
                result.onSuccess { downloadPDF.value = DownloadPDF(it.document) }
                    .onFailure { postError(it) }
            }
        }
    }

    fun sendTagResultFileFilteredShareClick() = tag("result_file_filtered_share_click")
    fun sendTagResultFilePdfShareClick() = tag("result_file_pdf_share_click")
    fun sendTagResultFileUnfilteredShareClick() = tag("result_file_unfiltered_share_click")

    private companion object {
        // The same code that ResultListViewModel's downloadPDF documents as Portuguese.
        const val LANGUAGE_PT = 1
    }
}
