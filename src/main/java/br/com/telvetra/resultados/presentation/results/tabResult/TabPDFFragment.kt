/*
 * Shows a downloaded result PDF inside a tab and swaps in an error view when the download or
 * rendering fails. On view creation it gets a fragment-scoped view model, hooks the viewer's
 * status callbacks, observes the progress, download and state LiveData, and asks for the PDF only
 * if none has been delivered yet. A delivered document becomes a Uri, goes to the viewer and is
 * reported to the optional listener. The binding flags shouldShowPdf, isGenericError and
 * isIncorporatedError decide which view is visible. Request parameters come from the arguments
 * bundle built by createArguments.
 */
package br.com.telvetra.resultados.presentation.results.tabResult

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.databinding.FragmentTabPdfBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.domain.FetchState
import br.com.telvetra.resultados.presentation.base.SharePdfBaseFragment
import br.com.telvetra.resultados.presentation.results.resultList.ResultListViewModel
import br.com.telvetra.resultados.utils.IncorporatedErrorView
import br.com.telvetra.resultados.utils.convertPdfToUri
import br.com.norleno.core.api.Status
import br.com.norleno.core.components.GenericErrorView

import com.rajat.pdfviewer.PdfRendererView

/**
 * The listener is optional, and every use goes through a safe call, so a null listener only skips
 * the download and error callbacks.
 */
class TabPDFFragment(
  val listener: SharePdfBaseFragment.PDFFragmentListener? = null
): SharePdfBaseFragment() {

    private lateinit var viewModel: ResultListViewModel
    private lateinit var binding: FragmentTabPdfBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_pdf, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        setupPdfObserver()
        setObservers()

        // The view model is scoped to this fragment and keeps its LiveData when only the view is
        // recreated, so a PDF already delivered is shown again by the observer instead of being
        // downloaded twice.
        if (viewModel.downloadPDF.value == null)
            viewModel.downloadPDF(fileId, itemId, idHealthProfessional, selectedLanguage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the three observers that setObservers registered on this view's lifecycle.
        viewModel.downloadPDF.removeObservers(viewLifecycleOwner)
        viewModel.state.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
    }

    private fun injections() {
        val injection = Injector(requireActivity().application)
        val factory = injection.providesViewModelFactory()
        // Scoping to this fragment gives each tab instance its own ResultListViewModel rather than
        // one shared with the activity.
        viewModel = ViewModelProvider(this, factory).get(ResultListViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read in onAttach so the file id is set before onViewCreated asks for it through
        // fileId.
        arguments?.getString(FILE_ID)?.let {
            fileId = it
        }
    }

    private fun setupPdfObserver() {
        binding.pdfView.statusListener = object : PdfRendererView.StatusCallBack {
            override fun onPdfLoadStart() { showLoading() }

            override fun onPdfLoadSuccess(absolutePath: String) {
                // Reveals the viewer through the binding flag, tells the global results listener a
                // result was viewed, then hides the progress indicator.
                binding.shouldShowPdf = true
                ResultSettings.listerner?.onResultsView()
                hideLoading()
            }

            override fun onError(error: Throwable) {
                // Hides the viewer before showError switches the bound flags to an error layout.
                binding.pdfView.visibility = View.GONE
                showError()
            }
        }
    }

    private fun setObservers() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) showLoading() else hideLoading()
        }
        viewModel.downloadPDF.observe(viewLifecycleOwner) { pdfResponse ->
            if (pdfResponse != null) {
                listener?.onDownloadPdfResponse(pdfResponse)
                val uri = pdfResponse.document.convertPdfToUri(requireContext())
                binding.pdfView.initWithUri(uri)
                // The viewer reports onPdfLoadSuccess only for initWithUrl; a local file is loaded once initWithUri returns.
                binding.pdfView.statusListener?.onPdfLoadSuccess(uri.toString())
            } else {
                showError()
            }
        }
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                FetchState.ERROR -> {
                    // Error details are read from the view model's errorStatus and errorException
                    // at the moment the state turns ERROR.
                    showError(viewModel.errorStatus.value, viewModel.errorException.value)
                }
                else -> {}
            }
        }
    }

    private fun showError(status: Status? = null, error: Throwable? = null) {
        listener?.onDownloadPdfError()
        // The choice comes from the argument flag: the incorporated error view only offers going
        // back, while the generic one offers a retry.
        if (incorporatedResultAnotherItem) {
            binding.shouldShowPdf = false
            binding.isGenericError = false
            binding.isIncorporatedError = true
            binding.incorporatedError
                .configureByThrowable(requireContext())
            binding.incorporatedError
                .setOnActionButtonClick(object : IncorporatedErrorView.ActionListener {
                    override fun onActionButtonClicked(action: IncorporatedErrorView.ACTION?) {
                        // Leaves this screen instead of retrying.
                        findNavController().popBackStack()
                    }
                })
        } else {
            binding.shouldShowPdf = false
            binding.isGenericError = true
            binding.isIncorporatedError = false
            binding.errorView.configureByThrowable(status, error, "")
            binding.errorView.setOnActionButtonClick(object : GenericErrorView.ActionListener {
                override fun onActionButtonClicked(action: GenericErrorView.ACTION?) {
                    // Retries with the same arguments as the first request, and the observers
                    // handle the new result.
                    viewModel.downloadPDF(
                        fileId,
                        itemId,
                        idHealthProfessional,
                        selectedLanguage
                    )
                    // Shows the PDF area again right away, before the retried download has
                    // reported anything.
                    hideError()
                }
            })
        }
    }

    private fun hideError() {
        binding.shouldShowPdf = true
        binding.isGenericError = false
        binding.isIncorporatedError = false
    }

    companion object {
        private const val FILE_ID = "fileId"
        private const val ITEM_ID = "itemId"
        private const val HEALTH_PROFESSIONAL_ID = "idHealthProfessional"
        private const val SELECTED_LANGUAGE = "selectedLanguage"
        private const val INCORPORATED_RESULT_ANOTHER_ITEM = "incorporatedResultAnotherItem"

        private const val IS_BLOCKED = "isBlocked"

        /**
         * Builds the bundle that onAttach and the lazy properties below read back, using the same
         * keys.
         */
        fun createArguments(
            fileId: String,
            itemId: Int,
            idHealthProfessional: String?,
            selectedLanguage: Int,
            incorporatedResultAnotherItem: Boolean,
            isBlocked: Boolean,
        ): Bundle = Bundle().apply {
            putSerializable(FILE_ID, fileId)
            putSerializable(ITEM_ID, itemId)
            putSerializable(HEALTH_PROFESSIONAL_ID, idHealthProfessional)
            putSerializable(SELECTED_LANGUAGE, selectedLanguage)
            putSerializable(INCORPORATED_RESULT_ANOTHER_ITEM, incorporatedResultAnotherItem)
            putBoolean(IS_BLOCKED, isBlocked)
        }
    }

    private val itemId by lazy {
        // Bundle.getInt returns 0 for a missing key, so the fallback applies only when arguments
        // is null.
        arguments?.getInt(ITEM_ID) ?: 0
    }

    private val idHealthProfessional by lazy {
        arguments?.getString(HEALTH_PROFESSIONAL_ID)
    }

    private val selectedLanguage by lazy {
        // With arguments present but no language key, getInt gives 0, not 1; the value 1 is used
        // only when arguments is null.
        arguments?.getInt(SELECTED_LANGUAGE)
            ?: 1
    }

    private val incorporatedResultAnotherItem by lazy {
        arguments?.getBoolean(INCORPORATED_RESULT_ANOTHER_ITEM) ?: false
    }

    private val isBlocked by lazy {
        arguments?.getBoolean(IS_BLOCKED) ?: false
    }
}
