/*
 * Shows one result file as a PDF with a share button and an optional review banner. Arguments are
 * read in onAttach, including a formatted opening date, before the view exists. onViewCreated then
 * wires the view models, toolbar, viewer callbacks, observers and listeners, and requests the
 * download only if the view model holds no PDF yet. Each PDF emission is turned into a Uri for the
 * viewer and kept for sharing. The banner appears only when the remote-config flag and the stored
 * banner setting are both true.
 */
package br.com.telvetra.resultados.presentation.results.viewItemPdf

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.common.remoteConfig.RemoteConfigViewModel
import br.com.telvetra.resultados.databinding.FragmentViewItemPdfBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.presentation.assessment.AssessmentResultFragment
import br.com.telvetra.resultados.presentation.base.SharePdfBaseFragment
import br.com.telvetra.resultados.utils.BrandUtils
import br.com.telvetra.resultados.utils.convertPdfToUri
import br.com.norleno.core.utils.LocaleUtils
import br.com.norleno.core.utils.SharedPref
import com.rajat.pdfviewer.PdfRendererView
import java.text.SimpleDateFormat
import java.util.Calendar

class ViewItemPdfFragment : SharePdfBaseFragment() {

    /**
     * Filled in onAttach and shown as the toolbar subtitle; stays empty when no date argument was
     * passed or it did not parse.
     */
    private var openedDate: String = ""
    /**
     * Holds the document of the latest PDF emission.
     */
    private var downloadPDF: String? = null

    // ViewModels
    private lateinit var viewModel: ViewItemPdfViewModel
    private lateinit var remoteConfigViewModel: RemoteConfigViewModel

    private lateinit var binding: FragmentViewItemPdfBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentViewItemPdfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first, because every later step reads viewModel or remoteConfigViewModel.
        injections()
        initToolbar()
        // Sets the viewer's status callbacks before setObservers can hand it a Uri, so the first
        // load start and end drive the loading indicator.
        setupPdfObserver()
        setObservers()
        initView()
        setListeners()

        // The view model is scoped to this fragment and outlives the view, so a rebuilt view
        // reuses the held PDF instead of downloading again.
        if (viewModel.downloadPDF.value == null) {
            viewModel.downloadPDF(fileId, medicId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.downloadPDF.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
    }

    private fun injections() {
        // Both view models come from the same factory and are scoped to this fragment.
        viewModel = ViewModelProvider(this, Injector(requireActivity().application).providesViewModelFactory())
            .get(ViewItemPdfViewModel::class.java)

        remoteConfigViewModel = ViewModelProvider(
            this,
            Injector(requireActivity().application).providesViewModelFactory()
        ).get(RemoteConfigViewModel::class.java)
    }

    private fun setupPdfObserver() {
        binding.pdfView.statusListener = object : PdfRendererView.StatusCallBack {
            override fun onPdfLoadStart() {
                showLoading()
            }

            override fun onPdfLoadSuccess(absolutePath: String) {
                hideLoading()
            }

            // A failed render hides the viewer entirely rather than leaving a blank page.
            override fun onError(error: Throwable) {
                hideLoading()
                binding.pdfView.visibility = View.GONE
            }
        }
    }

    private fun setListeners() {
        binding.reviewBanner.setOnClickListener {
            // Opens the assessment screen with the bundle built by
            // AssessmentResultFragment.newInstance(true).
            val bundle = AssessmentResultFragment.newInstance(true)
            findNavController().navigate(
                R.id.action_viewItemPdfFragment_to_assessmentFragment,
                bundle
            )
        }

        Log.d("ALEX getShowBannerReview:", "${remoteConfigViewModel.showBannerReviewResults}")

        binding.reviewBanner.apply {
            setOnCloseClickListener {
                this.dismissWithSlideDownAnimation()
                // Closing both animates the banner away and records the choice, so later checks of
                // showBannerReviewResults can keep it hidden.
                remoteConfigViewModel.setHideBannerReviewResults()
            }
        }
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(
            binding.toolbar, navController
        )
        // The navigation icon and title set by setupWithNavController are cleared, and the whole
        // toolbar becomes the back target instead.
        binding.toolbar.navigationIcon = null
        binding.toolbar.title = ""
        binding.toolbar.setOnClickListener {
            navController.navigateUp()
        }
        // openedDate is already formatted here because onAttach runs before the view is created.
        binding.tvSubTitle.text = openedDate
        binding.tvFileId.text = context?.getString(R.string.ficha_doispontos)?.format(fileId)
    }

    private fun setObservers() {
        viewModel.downloadPDF.observe(viewLifecycleOwner) { pdf ->
            pdf?.let {
                // The viewer takes a Uri, so the document is converted through convertPdfToUri
                // first.
                binding.pdfView.initWithUri(
                    it.document.convertPdfToUri(requireContext())
                )
                this.pdf = it
                downloadPDF = pdf.document
                showDisclosurePermission(
                    it, binding.btShare, SharedPref(requireContext())
                )
            }
        }

        // Shares showLoading and hideLoading with the viewer callbacks, so either source can
        // toggle the indicator.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        remoteConfigViewModel.scheduleReviewFlag.observe(viewLifecycleOwner) {
            val showBannerReview: Boolean = remoteConfigViewModel.showBannerReviewResults
            // Both the observed flag and the stored setting must be true; otherwise the banner is
            // removed from layout.
            if (it && showBannerReview) {
                binding.reviewBanner.visibility = View.VISIBLE
            } else {
                binding.reviewBanner.visibility = View.GONE
            }
        }
    }

    private fun initView() {
        remoteConfigViewModel.getInternalReview()
        binding.btShare.setOnClickListener {
            // Picks one analytics tag: a single applicant sends the plain PDF tag, while multiple
            // applicants send the filtered or unfiltered tag depending on hasFiltered.
            if (!hasMultipleApplicants) {
                viewModel.sendTagResultFilePdfShareClick()
            } else {
                if (hasMultipleApplicants && hasFiltered) {
                    viewModel.sendTagResultFileFilteredShareClick()
                } else {
                    viewModel.sendTagResultFileUnfilteredShareClick()
                }
            }

            // Sharing does nothing until a PDF has been emitted.
            viewModel.downloadPDF.value?.let { pdf ->
                shareResultsPDF(pdf.document)
            }
        }

        // The banner is tinted with the brand color only when brand initials are set.
        ResultSettings.brandInitials?.let { brandInitials ->
            binding.reviewBanner.setCardBackgroundColor(
                BrandUtils.getPrimaryPureLightWithoutOpacity(brandInitials)
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString(FILE_ID)?.let { fileId = it }
        arguments?.let { hasFiltered = it.getBoolean(HAS_FILTERED) }
        arguments?.let { hasMultipleApplicants = it.getBoolean(HAS_MULTIPLE_APPLICANTS) }
        // medicId is read only for filtered opens; if the key is absent, getInt yields 0.
        if (hasFiltered) {
            medicId = arguments?.getInt(MEDIC_ID)
        }
        arguments?.getString(OPENED_DATE)?.let { date ->
            val inputSdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", LocaleUtils.PT_BR)
            val dateObj = inputSdf.parse(date)

            if (dateObj != null){
                val calendar = Calendar.getInstance().apply {
                    time = dateObj
                }

                val day = calendar.get(Calendar.DAY_OF_MONTH).toString()
                    .padStart(DAY_MONTH_LENGTH, PAD_LEFT_STRING)
                // Calendar.MONTH is zero-based, so index 2 becomes 3 and is padded to "03"; day 5
                // likewise becomes "05".
                val month = (calendar.get(Calendar.MONTH) + MONTH_OFFSET).toString()
                    .padStart(DAY_MONTH_LENGTH, PAD_LEFT_STRING)
                val year = calendar.get(Calendar.YEAR).toString()
                // The date string resource receives day, month and year in that order.
                openedDate = context.getString(R.string.date).format(day, month, year)
            }
        }
    }

    companion object {
        private const val FILE_ID = "fileId"
        private const val MEDIC_ID = "medicId"
        private const val HAS_FILTERED = "hasFiltered"
        private const val HAS_MULTIPLE_APPLICANTS = "hasMultipleApplicants"
        private const val OPENED_DATE = "openedDate"
        private const val PAD_LEFT_STRING = '0'
        private const val MONTH_OFFSET = 1
        private const val DAY_MONTH_LENGTH = 2
        /**
         * Builds the bundle that onAttach reads; isFilter is stored under HAS_FILTERED and
         * hasFilter under HAS_MULTIPLE_APPLICANTS.
         */
        fun createArguments(
            fileId: String,
            openedDate: String?,
            medicId: Int?,
            isFilter: Boolean,
            hasFilter: Boolean
        ) = Bundle().apply {
            putSerializable(FILE_ID, fileId)
            putSerializable(OPENED_DATE, openedDate)
            // MEDIC_ID is omitted when medicId is null.
            medicId?.let { putInt(MEDIC_ID, it) }
            putBoolean(HAS_FILTERED, isFilter)
            putBoolean(HAS_MULTIPLE_APPLICANTS, hasFilter)
        }
    }
}
