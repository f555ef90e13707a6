/*
 * Shows the items of one file in a paged list and leads the user to the result, PDF and sharing
 * screens, with an optional filter by health professional. onAttach reads the file id, a
 * preselected professional and the opened date from the arguments. onViewCreated wires the view
 * model, whose LiveData streams drive the list contents, progress, paging flags, PDF sharing and
 * error dialogs. Opening an item may pass through a doctor-choice dialog and a structured-results
 * fetch before it navigates. An empty fullName on medicSelected means no professional filter, and
 * most fetches, analytics tags and arguments branch on it.
 */
package br.com.telvetra.resultados.presentation.results.itemList

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.databinding.FragmentItemListBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.domain.FetchState
import br.com.telvetra.resultados.domain.HealthCareProfessional
import br.com.telvetra.resultados.domain.HealthProfessionals
import br.com.telvetra.resultados.domain.ItemFicha
import br.com.telvetra.resultados.domain.Unidade
import br.com.telvetra.resultados.presentation.base.SharePdfBaseFragment
import br.com.telvetra.resultados.presentation.results.itemList.filter.FilterMedicBottomSheet
import br.com.telvetra.resultados.presentation.results.itemList.filter.OnMedicSelectedListener
import br.com.telvetra.resultados.presentation.results.resultList.ResultListFragment
import br.com.telvetra.resultados.presentation.results.shareResults.ShareResultsFragment
import br.com.telvetra.resultados.presentation.results.viewItemPdf.ViewItemPdfFragment
import br.com.telvetra.resultados.utils.DialogUtils
import br.com.norleno.core.api.Status
import br.com.norleno.core.components.GenericErrorView
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.LocaleUtils
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Passed as this to the list adapter, the scroll listener, the doctor dialog and the filter bottom
 * sheet, which call back into the override methods below.
 */
class ItemListFragment : SharePdfBaseFragment(),
    ItemListFragmentListener, DialogUtils.DialogListener,
    HealthProfessionalsDialog.DialogListener,
    OnMedicSelectedListener {
    private lateinit var binding: FragmentItemListBinding
    /**
     * True only while the view model state is LOADING. It is public, so it can be read from
     * outside the fragment.
     */
    var _isLoading = false
    /**
     * True only after the FINISHED state; every other state resets it to false.
     */
    private var _isLastPage = false
    private var adapter: ItemListAdapter? = null
    /**
     * Display form of the opened date, built in onAttach. It stays empty when the argument is
     * missing or unparsed, and is used as the toolbar subtitle and passed to the result list.
     */
    private var openedDate = ""
    /**
     * Raw argument text, passed unchanged to the PDF viewer arguments.
     */
    private var unparsedDate = ""
    /**
     * Set before each user-requested PDF download and cleared by the downloadPDF observer after
     * sharing, so a value replayed when the view is recreated is not shared again.
     */
    private var showPdf = false
    /**
     * Item index passed to downloadItemPDF by onBtnRightClick.
     */
    private var itemClicked = 0

    /**
     * Checked and cleared by navigateToPdf after each item list update.
     */
    private var shouldNavigate = false
    /**
     * Item whose result screen is pending while structured results or doctors load; the resultList
     * observer navigates with it.
     */
    private var currentClicked: ItemFicha? = null
    /**
     * Professional picked in the doctor dialog for the pending item; when null, showResult falls
     * back to the filter's professional id.
     */
    private var currentProfessional: String? = null

    lateinit var viewModel: ItemListViewModel
    /**
     * Backing list shared with ItemListAdapter, cleared and refilled in place so the adapter keeps
     * the same reference. It lives on the fragment, not the view, so a recreated view reuses it
     * and onViewCreated skips the refetch.
     */
    private val itemList = arrayListOf<ItemFicha>()
    /**
     * Professionals of the file. Its size decides whether the filter shows (two or more), which
     * analytics tag is sent and the hasFilter argument.
     */
    val healthProfessionalsList = arrayListOf<HealthProfessionals>()

    /**
     * Current filter choice; this default with an empty fullName stands for no filter. It is
     * replaced by the MEDIC_ID argument in onAttach and by the bottom sheet in onMedicSelected.
     */
    var medicSelected: HealthProfessionals =
            HealthProfessionals(null, "", "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentItemListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * injections must run before setObservers and the fetches, since all of them use the lateinit
     * viewModel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        injections()
        setObservers()
        initView()
        setupFilterListener()
        // Fetches only on the first view creation; with a preselected professional, the items are
        // requested for that professional's id.
        if (itemList.isEmpty()) {
            if (medicSelected.fullName.isEmpty()) {
                viewModel.getItens(fileId)
            } else {
                viewModel.getItens(fileId, medicSelected.idProfessional)
            }
            viewModel.getHealthProfessionals(fileId)
        }
        setupErrorObserver()
        setupConfirmListener()
    }

    private fun setupErrorObserver(){
        // A PDF timeout offers the professional filter only when professionals are known and none
        // is selected; otherwise it shows the plain retry dialog.
        viewModel.errorTimeoutPDF.observe(viewLifecycleOwner){ showError ->
            if (showError) {
                if (healthProfessionalsList.isNotEmpty() && medicSelected.fullName.isEmpty()){
                    showDialogWithFilter()
                }else{
                    showDialogGeneric()
                }
            }
        }
        viewModel.errorPDF.observe(viewLifecycleOwner) { showError ->
            if (showError) {
                showDialogGeneric()
            }
        }
    }

    /**
     * Sends the filtered or unfiltered error tag, then shows a retry dialog whose action downloads
     * the PDF again for the current professional; showPdf is set so the new download gets shared.
     */
    private fun showDialogGeneric(){
        if (medicSelected.fullName.isNotEmpty()) {
            viewModel.sendTagResultFilteredShareErrorTryClick()
        }else{
            viewModel.sendTagResultShareErrorTryClick()
        }
        DialogUtils.showCustomDialogResults(
            requireContext(),
            R.drawable.alert_elipse_full,
            requireContext().getString(R.string.txt_item_list_fragment_sorry),
            requireContext().getString(R.string.txt_item_list_fragment_retry),
            requireContext().getString(R.string.txt_item_list_fragment_close),
            requireContext().getString(R.string.txt_item_list_fragment_retry_again),
            true,
            {
                showPdf = true
                viewModel.downloadPDF(fileId, medicSelected.idProfessional)
            }
        )
    }

    /**
     * Offers two actions: one callback opens the filter bottom sheet, whose choice returns through
     * onMedicSelected, and the other retries the download with the current selection.
     */
    private fun showDialogWithFilter(){
        viewModel.sendTagResultUnfilteredShareErrorTryClick()
        DialogUtils.showCustomDialogResults(
            requireContext(),
            R.drawable.alert_elipse_full,
            requireContext().getString(R.string.txt_item_list_fragment_sorry),
            requireContext().getString(R.string.txt_item_list_fragment_medic_filter_title),
            requireContext().getString(R.string.txt_item_list_fragment_retry_again),
            requireContext().getString(R.string.txt_item_list_fragment_medic_filter_button),
            true,
            {
                val medicFilterDialog = FilterMedicBottomSheet(this, medicSelected, healthProfessionalsList)
                medicFilterDialog.show(childFragmentManager, medicFilterDialog.tag)
            },
            {
                showPdf = true
                viewModel.downloadPDF(fileId, medicSelected.idProfessional)
            }
        )
    }

    /**
     * Reapplies the filter visibility and the icon and text colors of the active filter each time
     * the screen resumes, for example on return from a result screen.
     */
    override fun onResume() {
        super.onResume()
        if (healthProfessionalsList.isNotEmpty()) {
            setupFilterVisibility()
        }
        if (medicSelected.fullName.isEmpty()) {
            binding.ivFilterMedic.setImageResource(R.drawable.ic_filter_icon)
            binding.tvFilterMedic.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_text_color))
        } else {
            binding.ivFilterMedic.setImageResource(R.drawable.ic_filter_color)
            binding.tvFilterMedic.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
        }
    }

    /**
     * INVISIBLE keeps the filter controls' space in the layout, unlike GONE.
     */
    private fun hideFilter() {
        binding.ivFilterMedic.visibility = View.INVISIBLE
        binding.tvFilterMedic.visibility = View.INVISIBLE
    }

    private fun showFilter() {
        binding.ivFilterMedic.visibility = View.VISIBLE
        binding.tvFilterMedic.visibility = View.VISIBLE
    }

    /**
     * The icon and the label open the same bottom sheet and send the same tags; the tag pair
     * depends on whether a filter is active.
     */
    private fun setupFilterListener() {
        binding.ivFilterMedic.setOnClickListener {
            if (medicSelected.fullName == "") {
                viewModel.sendTagResultFileUnfilteredFilterClick()
                viewModel.sendTagShowFileUnfilteredFilterBottomSheet()
            } else {
                viewModel.sendTagResultFileFilteredFilterClick()
                viewModel.sendTagShowFileFilteredFilterBottomSheet()
            }
            val medicFilterDialog = FilterMedicBottomSheet(this, medicSelected, healthProfessionalsList)
            medicFilterDialog.show(childFragmentManager, medicFilterDialog.tag)
        }

        binding.tvFilterMedic.setOnClickListener {
            if (medicSelected.fullName == "") {
                viewModel.sendTagResultFileUnfilteredFilterClick()
                viewModel.sendTagShowFileUnfilteredFilterBottomSheet()
            } else {
                viewModel.sendTagResultFileFilteredFilterClick()
                viewModel.sendTagShowFileFilteredFilterBottomSheet()
            }
            val medicFilterDialog = FilterMedicBottomSheet(this, medicSelected, healthProfessionalsList)
            medicFilterDialog.show(childFragmentManager, medicFilterDialog.tag)
        }
    }

    /**
     * A list of 0 or 1 professionals hides the controls; 2 or more shows them.
     */
    private fun setupFilterVisibility() {
        if (healthProfessionalsList.size <= 1) {
            hideFilter()
        } else {
            showFilter()
        }
    }

    /**
     * Removes the view-owned observers on the download, item list, professionals, state and
     * progress streams.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.downloadPDF.removeObservers(viewLifecycleOwner)
        viewModel.itensList.removeObservers(viewLifecycleOwner)
        viewModel.healthProfessionalsList.removeObservers(viewLifecycleOwner)
        viewModel.state.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
    }

    /**
     * Reads fileId and openedDate, so it depends on onAttach having read the arguments first.
     */
    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        with(binding) {
            // Clears the default up icon and title; a tap anywhere on the toolbar navigates up
            // instead.
            binding.toolbar.navigationIcon = null
            binding.toolbar.title = ""
            binding.toolbar.setOnClickListener {
                navController.navigateUp()
            }
            binding.tvSubTitle.text = openedDate
            // When context is null, the text is set to null.
            binding.tvFileId.text = context?.getString(R.string.ficha_doispontos)?.format(fileId)
            // The share-results button is handled only when the setting is exactly true and a
            // point-of-care argument exists; otherwise its layout visibility is left as is.
            if (ResultSettings.isAllowAccessHospitalResultsEnabled == true) {
                (arguments?.getSerializable(POINT_OF_CARE) as Unidade?)?.let { pointOfCare ->
                    // Only point of care 146 offers the option to allow sharing results
                    binding.btCanSeeResults.visibility = if (pointOfCare.id == 146L) View.VISIBLE else View.GONE
                    // Sends the tag, then opens the share screen with the same point of care.
                    binding.btCanSeeResults.setOnClickListener {
                        viewModel.sendTagButtonAllowShareResultsClicked()
                        val arguments = ShareResultsFragment.Arguments(pointOfCare)
                        navigateSafe(R.id.action_itemListFragment_to_shareResultsFragment, arguments)
                    }
                }
            }
        }
    }

    private fun injections(){
        // The factory comes from an Injector built on the application, and the view model is
        // scoped to this fragment, so its data outlives a view recreation.
        viewModel = ViewModelProvider(
            this,
            Injector(requireActivity().application).providesViewModelFactory()
        )[ItemListViewModel::class.java]
    }

    private fun setObservers() {
        // Acts only while resumed, so a value replayed on view recreation does not navigate again.
        // A non-empty result list opens the pending item with possuiAnalito true; an empty or null
        // one opens it with false.
        viewModel.resultList.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (!it.isNullOrEmpty()) {
                    currentClicked?.let { item ->
                        showResult(item, true)
                    }
                } else {
                    currentClicked?.let { item ->
                        showResult(item, false)
                    }
                }
            }
        }

        // Shares only downloads the user asked for, using the document field of the emitted data.
        viewModel.downloadPDF.observe(viewLifecycleOwner) { data ->
            if (showPdf && data != null) {
                shareResultsPDF(data.document)
                showPdf = false
            }
        }

        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        // Replaces the held items, redraws the whole adapter, then checks for a pending PDF
        // navigation.
        viewModel.itensList.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                itemList.clear()
                itemList.addAll(it)
                adapter?.notifyDataSetChanged()
                navigateToPdf()
            }
        }

        // Each value replaces the held professionals. The RESUMED check skips the replay on view
        // recreation.
        viewModel.healthProfessionalsList.observe(viewLifecycleOwner) { list ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                healthProfessionalsList.clear()
                healthProfessionalsList.addAll(list)
                setupFilterVisibility()
            }
        }

        // Maps the fetch state to the two paging flags; ERROR also shows the error view with the
        // view model's last status and exception.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                FetchState.IDLE -> {
                    _isLoading = false
                    _isLastPage = false
                }
                FetchState.ERROR -> {
                    _isLoading = false
                    _isLastPage = false
                    showError(viewModel.errorStatus.value, viewModel.errorException.value)
                }
                FetchState.LOADING -> {
                    _isLoading = true
                    _isLastPage = false
                }
                FetchState.FINISHED -> {
                    _isLoading = false
                    _isLastPage = true
                }
            }
        }

        // Each map entry pairs an item with its doctors and goes to checkDoctorList, so a map with
        // several entries can lead to several dialogs or navigations.
        viewModel.healthCareProfessionalSuccess.observe(viewLifecycleOwner) { map ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED && map != null) {
                map.forEach {
                    checkDoctorList(it.key, it.value)
                }
            }
        }
    }

    /**
     * Navigates only when shouldNavigate is set and a professional is selected. The flag is
     * cleared first so a later list emission does not navigate again.
     */
    private fun navigateToPdf(){
        if (shouldNavigate && medicSelected.fullName.isNotEmpty()) {
            shouldNavigate = false
            viewModel.sendTagSeeAllMedicalRecordClick()
            val bundle = ViewItemPdfFragment.createArguments(
                fileId =  fileId,
                openedDate = unparsedDate,
                medicId = medicSelected.idProfessional,
                isFilter = true,
                hasFilter = healthProfessionalsList.size > 1,
            )
            navigateSafe(R.id.action_itemListFragment_to_viewItemPdfFragment, bundle)
        }
    }

    /**
     * Share always requests the PDF for the current selection. The tag depends on whether there is
     * at most one professional, or several with or without an active filter.
     */
    private fun setupConfirmListener() {
        binding.btnShareResult.setOnClickListener {
            showPdf = true
            viewModel.downloadPDF(fileId, medicSelected.idProfessional)
            if (healthProfessionalsList.size <= 1) {
                viewModel.sendTagExamFileShareClick()
            } else {
                if (medicSelected.fullName.isEmpty()) {
                    viewModel.sendTagResultFileUnfilteredShareClick()
                } else {
                    viewModel.sendTagResultFileFilteredShareClick()
                }
            }
        }

        // Opens the PDF viewer with isFilter true only when a professional is selected, and
        // hasFilter true only when more than one professional exists.
        binding.btnSeeAll.setOnClickListener {
            viewModel.sendTagSeeAllMedicalRecordClick()
            if (healthProfessionalsList.size <= 1) {
                viewModel.sendTagResultFileSeeAllClick()
            } else {
                if (medicSelected.fullName.isEmpty()) {
                    viewModel.sendTagResultFileUnfilteredSeeAllClick()
                } else {
                    viewModel.sendTagResultFileFilteredSeeAllClick()
                }
            }
            val bundle = ViewItemPdfFragment.createArguments(
                fileId = fileId,
                openedDate = unparsedDate,
                medicId = medicSelected.idProfessional,
                isFilter = medicSelected.fullName.isNotEmpty(),
                hasFilter = healthProfessionalsList.size > 1,
            )
            navigateSafe(R.id.action_itemListFragment_to_viewItemPdfFragment, bundle)
        }
    }

    /**
     * The adapter is created only when a context is available; otherwise the RecyclerView gets a
     * null adapter.
     */
    private fun initView() {
        val context = context
        val layoutManager = LinearLayoutManager(context)
        if (context != null) {
            adapter = ItemListAdapter(itemList, context, this)
        }
        binding.rvItems.adapter = adapter
        binding.rvItems.layoutManager = layoutManager
        // The scroll listener receives this fragment along with the layout manager it reads
        // positions from.
        binding.rvItems.addOnScrollListener(ItemListScrollListener(layoutManager, this))
    }

    /**
     * Runs before onCreateView, so the fields set here are ready for the view setup; missing
     * arguments keep the defaults.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString(FILE_ID)?.let {
            fileId = it
        }
        (arguments?.getSerializable(MEDIC_ID) as HealthProfessionals?)?.let {
            medicSelected = it
        }
        arguments?.getString(OPENED_DATE)?.let {
            unparsedDate = it
            // The argument must match this pattern; SimpleDateFormat.parse throws ParseException
            // on other text.
            val originalFormat = "yyyy-MM-dd'T'HH:mm:ss"
            val inputFormat = SimpleDateFormat(originalFormat, LocaleUtils.PT_BR)
            val date = inputFormat.parse(it)
            if (date != null) {
                val calendar = Calendar.getInstance()
                calendar.time = date
                // Calendar.MONTH is zero-based, so index 0 becomes 1 and pads to "01", and a day
                // of 7 pads to "07". Day, month and year then fill the R.string.date template.
                openedDate = context.getString(R.string.date)
                    .format(
                        calendar.get(Calendar.DAY_OF_MONTH).toString().padStart(DAY_MONTH_LENGTH, PAD_LEFT_STRING),
                        (calendar.get(Calendar.MONTH) + MONTH_OFFSET).toString().padStart(DAY_MONTH_LENGTH, PAD_LEFT_STRING),
                        calendar.get(Calendar.YEAR).toString()
                    )
            }
        }
    }

    /**
     * Replaces the action buttons with the error view. Its action reloads the items without a
     * professional id and the professionals, then hides the error view.
     */
    private fun showError(status: Status? = null, error: Throwable? = null) {
        binding.errorView.visibility = View.VISIBLE
        binding.llButtons.visibility = View.GONE
        binding.errorView.configureByThrowable(status, error, "")
        binding.errorView.setOnActionButtonClick(object : GenericErrorView.ActionListener {
            override fun onActionButtonClicked(action: GenericErrorView.ACTION?) {
                viewModel.getItens(fileId)
                viewModel.getHealthProfessionals(fileId)
                hideError()
            }
        })
    }

    private fun hideError() {
        binding.errorView.visibility = View.GONE
        binding.llButtons.visibility = View.VISIBLE
    }

    /**
     * Otherwise the item opens at once, with no professional chosen.
     */
    override fun selectItem(item: ItemFicha) {
        // With the choice of professional enabled, the item's requesting professionals come first.
        if (ResultSettings.isProfessionalHealthRequestEnabled == true) {
            viewModel.getDoctorList(fileId, item)
        } else {
            openResultList(item)
        }
    }

    /**
     * With more than one doctor, the user picks one in HealthProfessionalsDialog, which answers
     * through onFilterClick or onBackClick; with one or none, the item opens directly.
     */
    private fun checkDoctorList(item: ItemFicha, doctors: List<HealthCareProfessional>) {
        if (doctors.size > 1) {
            HealthProfessionalsDialog.showDoctorList(requireContext(), item, doctors, this)
        } else {
            openResultList(item)
        }
    }

    override fun onFilterClick(itemFicha: ItemFicha, idHealthProfessional: String?) {
        // The tag receives whether the chosen id is null or blank; the id is then carried to the
        // result screen.
        viewModel.sendTagProfessionalFilterClicked(idHealthProfessional.isNullOrBlank())
        openResultList(itemFicha, idHealthProfessional)
    }

    override fun onBackClick() {
        viewModel.sendTagProfessionalBackClicked()
    }

    private fun openResultList(item: ItemFicha, idHealthProfessional: String? = null) {
        // Records the pending item and professional before any fetch, because the resultList
        // observer reads them later. Items flagged with structured results wait for getResults;
        // others navigate at once with possuiAnalito false.
        currentClicked = item
        currentProfessional = idHealthProfessional
        if (item.additionalInformation?.possuiResultadoEstruturado == true) {
            viewModel.getResults(fileId, item.idItem, item.idProduto)
        } else {
            showResult(item, false)
        }
    }

    private fun showResult(item: ItemFicha, possuiAnalito: Boolean) {
        // The professional id prefers the doctor-dialog choice over the filter's id, and
        // hasFiltered shows whether any filter is active. Missing additional information makes the
        // three flags false.
        val navigateBundle = ResultListFragment.createArguments(
            fileId = this.fileId,
            itemId = item.idItem,
            productId = item.idProduto,
            openedDate = this.openedDate,
            productName = item.produto,
            haveImage = item.imagem,
            haveVideo = item.video,
            videoUrl = item.urlVideo,
            incorporatedResultAnotherItem = item.additionalInformation?.indResultadoIncorporadoOutroItem
                ?: false,
            englishResult = item.additionalInformation?.indResultadoIngles ?: false,
            possuiAnalito = possuiAnalito,
            analitos = null,
            idHealthProfessional = currentProfessional ?: medicSelected.idProfessional?.toString(),
            hasFiltered = medicSelected.fullName.isNotEmpty(),
            isBlocked = item.additionalInformation?.isBlocked ?: false,
        )
        navigateSafe(R.id.action_itemListFragment_to_resultListFragment, navigateBundle)
    }

    override fun onBtnRightClick() {
        // showPdf is set first so the download gets shared. When isAndroidHigherThan10 returns
        // false, the download waits for checkDownloadPermission's callback.
        showPdf = true
        if (isAndroidHigherThan10())
            viewModel.downloadItemPDF(itemClicked)
        else
            checkDownloadPermission {
                viewModel.downloadItemPDF(itemClicked)
            }
    }

    /**
     * Clearing the filter (empty fullName) or choosing a professional both restyle the filter
     * controls, reset paging to page 1 and reload the items, unfiltered or for the chosen id.
     */
    override fun onMedicSelected(medic: HealthProfessionals) {
        medicSelected = medic
        if (medic.fullName == "") {
            viewModel.sendTagResultFileFilteredCleanClick()
        } else {
            viewModel.sendTagResultFileFilteredContinueClick()
        }
        if (medic.fullName.isEmpty()) {
            binding.ivFilterMedic.setImageResource(R.drawable.ic_filter_icon)
            binding.tvFilterMedic.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_text_color))
            viewModel.setPage(1)
            viewModel.getItens(fileId)
        } else {
            binding.ivFilterMedic.setImageResource(R.drawable.ic_filter_color)
            binding.tvFilterMedic.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
            viewModel.setPage(1)
            viewModel.getItens(fileId, medicSelected.idProfessional)
        }
    }

    /**
     * Argument keys shared by createArguments and onAttach, plus the padding values for the day
     * and month in the date display.
     */
    companion object {
        private const val POINT_OF_CARE = "pointOfCare"
        private const val MEDIC_ID = "medicId"
        private const val PAD_LEFT_STRING = '0'
        private const val DAY_MONTH_LENGTH = 2
        private const val OPENED_DATE = "openedDate"
        private const val FILE_ID = "fileId"
        private const val MONTH_OFFSET = 1

        /**
         * Values are stored with putSerializable; the two Strings come back through getString in
         * onAttach because the stored objects are Strings. Null values are stored as null and
         * skipped by onAttach's let blocks.
         */
        fun createArguments(
            medicalRecordId: String,
            openDate: String?,
            pointOfCare: Unidade? = null,
            medicId: HealthProfessionals? = null,
        ): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(FILE_ID, medicalRecordId)
            bundle.putSerializable(OPENED_DATE, openDate)
            bundle.putSerializable(POINT_OF_CARE, pointOfCare)
            bundle.putSerializable(MEDIC_ID, medicId)
            return bundle
        }
    }
}
