/*
 * Shows one result item of a file as a ViewPager of tabs, with a toolbar, language controls, image
 * and video buttons, a share button and a review banner. All inputs come from the arguments Bundle
 * built by createArguments: onAttach copies a few into fields, and the rest are read lazily.
 * onViewCreated runs a fixed order: toolbar, view models, observers, listeners, then initView,
 * which builds the first tabs. After that, language changes from ResultListViewModel rebuild the
 * PDF tab through refreshTabs. The PDF tab reports its download outcome back through the
 * PDFFragmentListener callbacks, which show or hide sharing and the blocked-result error.
 */
package br.com.telvetra.resultados.presentation.results.resultList

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.viewpager.widget.ViewPager
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.common.remoteConfig.RemoteConfigViewModel
import br.com.telvetra.resultados.databinding.FragmentResultBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.domain.Analito
import br.com.telvetra.resultados.domain.DownloadPDF
import br.com.telvetra.resultados.domain.ResultLanguage
import br.com.telvetra.resultados.presentation.assessment.AssessmentResultFragment
import br.com.telvetra.resultados.presentation.base.SharePdfBaseFragment
import br.com.telvetra.resultados.presentation.results.tabResult.TabPDFFragment
import br.com.telvetra.resultados.presentation.results.tabResult.TabResultFragment
import br.com.telvetra.resultados.utils.BrandUtils
import br.com.telvetra.resultados.utils.DialogUtils
import br.com.telvetra.resultados.utils.setFontBold
import br.com.telvetra.resultados.utils.setFontNormal
import br.com.norleno.core.base.TabFragmentPageAdapter
import br.com.norleno.core.utils.SharedPref
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList

/**
 * This is the fragment that the use for presentation of items results for a file
 */
class ResultListFragment : SharePdfBaseFragment(), SharePdfBaseFragment.PDFFragmentListener {
    /**
     * Each argument is read once on first access; a missing Bundle or key falls back to 0, false,
     * "" or null.
     */
    internal val itemId by lazy { arguments?.getInt(ITEM_ID) ?: 0 }
    private val idHealthProfessional by lazy { arguments?.getString(HEALTH_PROFESSIONAL_ID) }
    private val productId by lazy { arguments?.getInt(PRODUCT_ID) ?: 0 }
    private val productName by lazy { arguments?.getString(PRODUCT_NAME) ?: "" }
    private val openedDate by lazy { arguments?.getString(OPENED_DATE) ?: "" }
    private val haveImage by lazy { arguments?.getBoolean(HAVE_IMAGE) ?: false }
    private val haveVideo by lazy { arguments?.getBoolean(HAVE_VIDEO) ?: false }
    private val videoUrl by lazy { arguments?.getString(VIDEO_URL) ?: "" }
    private val englishResult by lazy { arguments?.getBoolean(ENGLISH_RESULT) ?: false }
    private val possuiAnalito by lazy { arguments?.getBoolean(POSSUI_ANALITO) ?: false }
    private val incorporatedResultAnotherItem by lazy { arguments?.getBoolean(INCORPORATED_RESULT_ANOTHER_ITEM) ?: false }
    /**
     * Stays true until the first tab is added; because fields outlive the view, a recreated view
     * skips rebuilding the tabs.
     */
    private var firstLoad = true
    /**
     * Set in initView to whether resultList is empty; when false, refreshTabs does nothing and the
     * tab bar and share button stay hidden.
     */
    private var firstLevel = true
    /**
     * Unchecked cast of the serialized list; an absent or differently typed value gives an empty
     * list.
     */
    private val resultList by lazy { (arguments?.getSerializable(ANALITOS) as? ArrayList<Analito>) ?: arrayListOf() }
    /**
     * Starts false and is overwritten in onAttach from the IS_BLOCKED argument.
     */
    private var isBlocked = false
    private val pagerAdapterTab by lazy { TabFragmentPageAdapter(childFragmentManager) }
    /**
     * Last page position reported by onPageSelected, used by refreshTabs to restore the PDF tab
     * selection.
     */
    private var tabSelected: Int = 0
    private var keepCurrentTab = false

    private lateinit var binding: FragmentResultBinding

    private lateinit var remoteConfigViewModel: RemoteConfigViewModel

    internal lateinit var viewModel: ResultListViewModel
    lateinit var navController: NavController

    /**
     * TAB_RESULT and TAB_TRADITIONAL_RESULT are the adapter positions when both tabs exist; with
     * only a PDF tab, that tab sits at position 0.
     */
    companion object {
        const val TAB_RESULT = 0
        const val TAB_TRADITIONAL_RESULT = 1

        private const val FILE_ID = "fileId"
        private const val ITEM_ID = "itemId"
        private const val HEALTH_PROFESSIONAL_ID = "idHealthProfessional"
        private const val PRODUCT_ID = "productId"
        private const val OPENED_DATE = "openedDate"
        private const val PRODUCT_NAME = "productName"
        private const val HAVE_IMAGE = "haveImage"
        private const val HAVE_VIDEO = "haveVideo"
        private const val VIDEO_URL = "videoUrl"
        private const val ENGLISH_RESULT = "englishResult"
        private const val POSSUI_ANALITO = "possuiAnalito"
        private const val ANALITOS = "analitos"
        private const val INCORPORATED_RESULT_ANOTHER_ITEM = "incorporatedResultAnotherItem"
        private const val IS_BLOCKED = "isBlocked"
        private const val HAS_FILTERED = "hasFiltered"

        fun createArguments(
            fileId: String,
            itemId: Int,
            productId: Int,
            openedDate: String,
            productName: String,
            haveImage: Boolean,
            haveVideo: Boolean,
            videoUrl: String?,
            incorporatedResultAnotherItem: Boolean,
            englishResult: Boolean,
            possuiAnalito: Boolean,
            analitos: ArrayList<Analito>?,
            idHealthProfessional: String? = null,
            hasFiltered: Boolean,
            isBlocked: Boolean
        ): Bundle {
            // Int, Boolean and String values go in through putSerializable, and the getInt,
            // getBoolean and getString reads above recover them from the same keys.
            val bundle = Bundle()
            bundle.putSerializable(FILE_ID, fileId)
            bundle.putSerializable(ITEM_ID, itemId)
            bundle.putSerializable(HEALTH_PROFESSIONAL_ID, idHealthProfessional)
            bundle.putSerializable(PRODUCT_ID, productId)
            bundle.putSerializable(OPENED_DATE, openedDate)
            bundle.putSerializable(PRODUCT_NAME, productName)
            bundle.putSerializable(HAVE_IMAGE, haveImage)
            bundle.putSerializable(HAVE_VIDEO, haveVideo)
            bundle.putSerializable(VIDEO_URL, videoUrl)
            bundle.putSerializable(INCORPORATED_RESULT_ANOTHER_ITEM, incorporatedResultAnotherItem)
            bundle.putSerializable(ENGLISH_RESULT, englishResult)
            bundle.putSerializable(POSSUI_ANALITO, possuiAnalito)
            // These two are read back in onAttach, not lazily.
            bundle.putBoolean(HAS_FILTERED, hasFiltered)
            bundle.putBoolean(IS_BLOCKED, isBlocked)
            // Leaving ANALITOS out when null makes resultList fall back to an empty list, which in
            // turn selects the PDF-only layout in initView.
            if (analitos != null) {
                bundle.putSerializable(ANALITOS, analitos)
            }
            return bundle
        }
    }

    /***** Life Cycles ********/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_result, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // injections must run before setObservers and setListeners, which read both view models,
        // and initView needs the observers and adapter wiring already in place.
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        injections()
        setObservers()
        setListeners()
        initView()
    }

    /**
     * The observers were registered with viewLifecycleOwner, which is still available at this
     * point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.downloadPDF.removeObservers(viewLifecycleOwner)
        viewModel.selectedLanguage.removeObservers(viewLifecycleOwner)
        viewModel.state.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
        viewModel.resultImage.removeObservers(viewLifecycleOwner)
    }
    /**************************/

    private fun initToolbar() {
        // setupWithNavController is applied first, then its icon and title are cleared so the
        // custom title views and a whole-toolbar click handle navigation up.
        navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        binding.toolbar.navigationIcon = null
        binding.toolbar.title = ""
        binding.toolbar.setOnClickListener { navController.navigateUp() }
        binding.tvTitle.text = productName
        binding.tvSubTitle.text = openedDate
        // The language chooser is shown only when the item has an English result.
        binding.languageVisible = if (englishResult) View.VISIBLE else View.GONE
        binding.llcLanguageChoose.setOnClickListener {
            viewModel.changeLanguage()
        }
        // Each toggle forwards the choice to the view model and bolds the chosen language label;
        // for example, checked makes "EN" bold and "BR" normal.
        binding.switchLanguage.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setLanguage(isChecked)
            if (isChecked) {
                binding.tvEn.setFontBold(requireContext())
                binding.tvBr.setFontNormal(requireContext())
            } else {
                binding.tvEn.setFontNormal(requireContext())
                binding.tvBr.setFontBold(requireContext())
            }
        }
        // fileId is already set here because onAttach runs before onViewCreated.
        binding.tvFileId.text = context?.getString(R.string.ficha_doispontos)?.format(fileId)
    }

    private fun injections() {
        // Both view models are scoped to this fragment, so they survive view recreation along with
        // the tab state fields.
        viewModel = ViewModelProvider(this, Injector(requireActivity().application).providesViewModelFactory())
            .get(ResultListViewModel::class.java)
        remoteConfigViewModel = ViewModelProvider(this, Injector(requireActivity().application).providesViewModelFactory())
            .get(RemoteConfigViewModel::class.java)
    }

    private fun setListeners() {
        // Opens the assessment screen with the Bundle from
        // AssessmentResultFragment.newInstance(true).
        binding.reviewBanner.setOnClickListener {
            val bundle = AssessmentResultFragment.newInstance(true)
            findNavController().navigate(R.id.action_resultListFragment_to_assessmentFragment, bundle)
        }

        val reviewBanner = binding.reviewBanner

        Log.d("ALEX getShowBannerReview:", remoteConfigViewModel.showBannerReviewResults.toString())

        // Closing animates the banner away and records through remoteConfigViewModel that it
        // should stay hidden.
        reviewBanner.setOnCloseClickListener {
            reviewBanner.dismissWithSlideDownAnimation()
            remoteConfigViewModel.setHideBannerReviewResults()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // fileId, hasFiltered and isBlocked are copied here, before any view exists, so
        // initToolbar and onDownloadPdfError can use them.
        arguments?.getString(FILE_ID)?.let { fileId = it }
        arguments?.let { hasFiltered = it.getBoolean(HAS_FILTERED) }
        arguments?.let { isBlocked = it.getBoolean(IS_BLOCKED) }
    }

    override fun onDownloadPdfResponse(downloadPDF: DownloadPDF?) {
        // A non-null result stores the document in pdf for the share button and reveals the
        // button. A null result uses INVISIBLE, which keeps the button's layout space.
        downloadPDF?.let {
            binding.btShare.visibility = View.VISIBLE
            pdf = downloadPDF
            showDisclosurePermission(downloadPDF, binding.btShare, SharedPref(requireContext()))
        } ?: let {
            binding.btShare.visibility = View.INVISIBLE
        }
    }

    override fun onDownloadPdfError() {
        // For a blocked item, the language row, media buttons and tabs are hidden. An error panel
        // replaces them, with a button that navigates up.
        if (isBlocked) {
            binding.languageVisible = View.GONE
            binding.clImageVideo.visibility = View.GONE
            binding.tlAbas.visibility = View.GONE
            binding.vpAbas.visibility = View.GONE
            binding.llErrorBlocked.visibility = View.VISIBLE
            binding.btIsError.visibility = View.VISIBLE
            binding.btIsError.setOnClickListener { navController.navigateUp() }

            viewModel.sendTagShowResultItemBlocked()
        }

        // Sharing is removed whether or not the item is blocked.
        binding.btShare.visibility = View.GONE
    }

    private fun setObservers() {
        //Loading
        viewModel.showProgress.observe(viewLifecycleOwner) { showProgress ->
            if (showProgress) showLoading() else hideLoading()
        }

        // LiveData first delivers a value when the view reaches STARTED, not RESUMED, so the
        // initial language emission is ignored. Only changes made while the screen is in the
        // foreground update the chooser and rebuild the tabs.
        viewModel.selectedLanguage.observe(viewLifecycleOwner) { currentLanguage ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (currentLanguage == ResultLanguage.INGLES) {
                    binding.tvLanguageChoose.text = context?.getString(R.string.ingles)
                    binding.btLanguageChoose.setImageDrawable(
                        resources.getDrawable(R.drawable.ic_en)
                    )
                } else {
                    binding.tvLanguageChoose.text = context?.getString(R.string.portugues)
                    binding.btLanguageChoose.setImageDrawable(
                        resources.getDrawable(R.drawable.ic_pt)
                    )
                }
                refreshTabs()
            }
        }

        // The same RESUMED check keeps a previously fetched URL from being reopened when the view
        // returns to STARTED. An empty URL opens nothing.
        viewModel.resultImage.observe(viewLifecycleOwner) { resultUrl ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (resultUrl.isNotEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(resultUrl))
                    startActivity(intent)
                }
            }
        }

        // This observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed.
        remoteConfigViewModel.scheduleReviewFlag.observe(viewLifecycleOwner) { showReview ->
            val showBannerReviewResults = remoteConfigViewModel.showBannerReviewResults
            // The banner appears only when the schedule flag and the remote-config setting are
            // both true. The setting is reread on every emission.
            if (showReview && showBannerReviewResults) {
                binding.reviewBanner.visibility = View.VISIBLE
            } else {
                binding.reviewBanner.visibility = View.GONE
            }
        }
    }

    /**
     * Metodo que adiciona a primeira view de tab no caso de exitir uma
     */
    private fun addResultTab() {
        firstLoad = false
        // This tab is always built without image or video, since those buttons belong to this
        // fragment.
        val args = TabResultFragment.createArguments(
            fileId=fileId,
            itemId = itemId,
            productId = productId,
            openedDate = openedDate,
            productName = productName,
            haveImage = false,
            haveVideo = false,
            videoUrl = "",
            incorporatedResultAnotherItem = incorporatedResultAnotherItem,
            possuiResultadoIngles = englishResult,
            analitos = resultList,
            isBlocked = isBlocked
        )
        // Registers the analyte tab under the TAB_RESULT position.
        pagerAdapterTab.addTabFragment(TabResultFragment().apply { arguments = args }, resources.getString(R.string.resultado), TAB_RESULT)
    }

    private fun addResultPDF() {
        firstLoad = false
        // Maps the selected language to the PDF language code: INGLES gives 2, while PORTUGUES or
        // a not-yet-set value gives 1.
        val language = when(viewModel.selectedLanguage.value) {
            ResultLanguage.INGLES -> 2
            else -> 1
        }
        // Uses the current language, so rebuilding this tab is how a language change reaches the
        // PDF.
        val args = TabPDFFragment.createArguments(fileId, itemId, idHealthProfessional, language, incorporatedResultAnotherItem, isBlocked)
        pagerAdapterTab.addTabFragment(TabPDFFragment(this).apply { arguments = args }, resources.getString(R.string.resultado_tradicional), TAB_TRADITIONAL_RESULT)
    }


    /**
     * Only a first-level item with an empty resultList has a PDF tab to rebuild.
     */
    private fun refreshTabs() {
        if (firstLevel) {
            if (possuiAnalito) { //abas de resultados
                // Saved before the tabs change, because changing the pager's current page calls
                // onPageSelected, which rewrites the field.
                val tabSelected = this.tabSelected
                // Replaces the PDF tab at position 1 with one for the new language, then reselects
                // it if the user was on it.
                pagerAdapterTab.removeFragmentAtPosition(TAB_TRADITIONAL_RESULT)
                addResultPDF()
                if (tabSelected == TAB_TRADITIONAL_RESULT) binding.tlAbas.getTabAt(
                    TAB_TRADITIONAL_RESULT
                )?.select()
            } else { //caso não exista abas de resultado, mostra a em branco com PDF direto
                // Without analyte tabs, the PDF tab is the only one, so it sits at position 0.
                pagerAdapterTab.removeFragmentAtPosition(TAB_RESULT)
                addResultPDF()
            }
        }
    }

    private fun initView() {
        // Starts the internal review check, while the scheduleReviewFlag observer decides the
        // banner's visibility.
        remoteConfigViewModel.getInternalReview()
        val brandInitials = ResultSettings.brandInitials
        brandInitials?.let {
            binding.reviewBanner.setCardBackgroundColor(BrandUtils.getPrimaryPureLightWithoutOpacity(it))
        }
        context?.let {
            binding.tlAbas.setSelectedTabIndicatorColor(
                ContextCompat.getColor(
                    it,
                    R.color.primaryPure
                )
            )
            binding.tlAbas.setTabTextColors(
                ContextCompat.getColor(it, R.color.neutralGray),
                ContextCompat.getColor(it, R.color.primaryPure)
            )
        }
        // The TabLayout is linked before the adapter is set; it follows the pager's adapter
        // changes, so its tabs fill in once the adapter is assigned.
        binding.tlAbas.setupWithViewPager(binding.vpAbas)
        binding.vpAbas.adapter = pagerAdapterTab
        binding.vpAbas.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The position is recorded for refreshTabs, and opening the traditional tab is logged.
            override fun onPageSelected(position: Int) {
                tabSelected = position
                if (position == TAB_TRADITIONAL_RESULT) viewModel.sendTagExamTraditionalResultClick()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Worked cases: with analytes and an empty list, both tabs are added and firstLevel
        // becomes true. With analytes and a non-empty list, only the analyte tab is added and
        // firstLevel becomes false. Without analytes and with an empty list, only the PDF tab is
        // added.
        if (firstLoad) {
            if (possuiAnalito) addResultTab()
            if (resultList.isEmpty()) addResultPDF()
            firstLevel = resultList.isEmpty()
        }

        // A single PDF tab needs no tab bar.
        if (!possuiAnalito && firstLevel) {
            binding.tlAbas.visibility = View.GONE
            binding.tlAbas.getTabAt(TAB_TRADITIONAL_RESULT)?.select()
        } else if (!firstLevel) {
            binding.tlAbas.visibility = View.GONE
            binding.btShare.visibility = View.GONE
        }

        // The help row needs an image or a video, and the support feature must be enabled (null
        // counts as off).
        binding.hasHelpMessage =
            (haveImage || haveVideo) && ResultSettings.support?.isFeatureEnabled == true

        if (haveImage) {
            // If both an image and a video exist, the video message set below replaces this one.
            binding.helpMessage = getString(R.string.help_result_image_msg)
            binding.imageVisible = View.VISIBLE
            binding.btnShowImage.setOnClickListener {
                val dialogListener = object : DialogUtils.DialogListener {
                    override fun onButtonClick() {
                        viewModel.sendTagExamImageClick()
                        viewModel.getImage(fileId = fileId, itemId = itemId)
                    }
                }

                // When the alert is enabled, the dialog's button triggers the fetch; otherwise the
                // same listener runs at once. The fetched URL reaches the resultImage observer.
                if (ResultSettings.isImageResultAlertEnabled == true) {
                    DialogUtils.showImageExamAlert(requireContext(), dialogListener)
                } else {
                    dialogListener.onButtonClick()
                }
            }
        } else {
            binding.imageVisible = View.GONE
        }

        if (haveVideo) {
            binding.helpMessage = getString(R.string.help_result_video_msg)
            binding.videoVisible = View.VISIBLE
            binding.btnShowVideo.setOnClickListener {
                viewModel.sendTagExamVideoClick()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl))
                startActivity(intent)
            }
        } else {
            binding.videoVisible = View.GONE
        }

        // The analytics tag depends on whether the list was filtered. pdf is assigned in
        // onDownloadPdfResponse, which is also where this button becomes visible.
        binding.btShare.setOnClickListener {
            if (hasFiltered) {
                viewModel.sendTagResultFileFilteredShareClick()
            } else {
                viewModel.sendTagResultFileUnfilteredShareClick()
            }
            shareResultsPDF(pdf.document)
        }

        // Logs the tap, then opens support through openWhatsAppSupport.
        binding.helpContainer.setOnClickListener {
            viewModel.sendTagSupportClick()
            openWhatsAppSupport()
        }

        // The PT/EN switch is shown only while the traditional PDF tab is selected.
        binding.tlAbas.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                binding.switchLanguageContainer.visibility =
                    if (tab?.position == TAB_TRADITIONAL_RESULT) View.VISIBLE else View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })

    }

}
