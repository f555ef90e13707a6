/*
 * Lets the user attach front and back images of a health plan card, taken by camera, picked from
 * the gallery or picked as a PDF, and then save or edit the plan. Tapping a placeholder card tells
 * HealthPlanViewModel which side is being added and opens an add-image dialog with this fragment
 * as its listener. The view model emits openFileEvent with intents keyed by request code, and the
 * fragment launches them through one of three launchers registered at construction. Results from
 * those launchers, or passed in arguments, go through onResult and addImageFileToLayout into the
 * view model. Its imageFileFront and imageFileBack LiveData then drive the thumbnails, card
 * visibility and the continue button, and service LiveData report progress, success or error.
 */
package br.com.norleno.perfil.presentation.healthPlan.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.CustomBottomSheetListener
import br.com.norleno.perfil.common.DialogUtils
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.common.getViewModel
import br.com.norleno.perfil.common.loadImageFromPath
import br.com.norleno.perfil.databinding.FragmentSelectedHealthPlanBinding
import br.com.norleno.perfil.presentation.base.BaseFragment
import br.com.norleno.perfil.presentation.healthPlan.viewModel.HealthPlanViewModel
import java.io.File

// Request codes: 1 = camera, 2 = gallery image, 3 = document (PDF)
class SelectedHealthPlanFragment : BaseFragment(), CustomBottomSheetListener {

    /**
     * Arguments builds the bundle that initBundle reads, using the same request codes 1, 2 and 3
     * as onResult. Data may be null, as for code 1, where the picture is found through
     * viewModel.currentPath rather than an intent.
     */
    companion object {
        const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        const val ARG_RESULT_DATA = "ARG_RESULT_DATA"

        fun Arguments(requestCode: Int, data: Intent? = null) = Bundle().apply {
            putInt(ARG_REQUEST_CODE, requestCode)
            putParcelable(ARG_RESULT_DATA, data)
        }
    }

    private lateinit var binding: FragmentSelectedHealthPlanBinding
    private lateinit var viewModel: HealthPlanViewModel

    private val resultTakePictureLauncher: ActivityResultLauncher<Intent>
    private val resultGalleryLauncher: ActivityResultLauncher<Intent>
    private val resultDocumentLauncher: ActivityResultLauncher<Intent>

    /**
     * The launchers are registered in init because registerForActivityResult must be called before
     * the fragment is created. Each callback ignores results other than RESULT_OK, so a cancelled
     * camera or picker changes nothing.
     */
    init {
        resultTakePictureLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    // No intent data is passed, because addImageFileToLayout looks for the picture
                    // at viewModel.currentPath.
                    onResult(1)
                }
            }

        resultGalleryLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    // The result intent carries the picked Uri in its data, which onResult reads
                    // for codes 2 and 3.
                    onResult(2, it.data)
                }
            }

        resultDocumentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    onResult(3, it.data)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_selected_health_plan, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeKeyboard()
        // The view model must be set before initView and initBundle use the lateinit field.
        // LiveData sends its latest value when an observer attaches, so values set by initBundle
        // before setupObservables still reach the views.
        initViewModel(getViewModel(HealthPlanViewModel::class.java))
        initToolbar()
        initView()
        initBundle()
        setupObservables()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // The cast throws if another ViewModel type is passed, and onViewCreated always passes
        // HealthPlanViewModel.
        this.viewModel = viewModel as HealthPlanViewModel
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        binding.toolbar.setupWithNavController(navController)
        // On every destination change this replaces the icon and title that setupWithNavController
        // sets, with the back arrow and toolbarTitle. The context check skips the update once the
        // fragment is detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
                binding.tvTitle.text = toolbarTitle
            }
        }
        navController.addOnDestinationChangedListener(listener)
        // The NavController outlives this view, so the listener is removed when the view lifecycle
        // is destroyed. Otherwise it would keep updating an old binding.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                navController.removeOnDestinationChangedListener(listener)
            }
        })
    }

    private fun initView() {
        viewModel.configureEditImages()

        binding.ivFront.tvFilePosition.text = getString(R.string.file_front)
        binding.ivFront.placeholder.tvPositionImage.text = getString(R.string.file_front)

        binding.ivBack.tvFilePosition.text = getString(R.string.file_back)

        // With isFront false this hides only the back card and shows its placeholder. The front
        // side is set by the imageFileFront observer.
        enabledFileCard(false, false)

        binding.ivFront.cardPlaceholder.setOnClickListener {
            // The side is recorded before the dialog opens. True means front and false means back,
            // the same flag that showRemoveDialog and enabledFileCard use.
            viewModel.addNewHealthPlanImage(true)
            showAddImageDialog(this)
        }

        binding.ivBack.cardPlaceholder.setOnClickListener {
            viewModel.addNewHealthPlanImage(false)
            showAddImageDialog(this)
        }

        binding.ivFront.ibRemoveFile.setOnClickListener {
            showRemoveDialog(true)
        }

        binding.ivBack.ibRemoveFile.setOnClickListener {
            showRemoveDialog(false)
        }

        binding.btContinue.setOnClickListener {
            viewModel.sendTagSaveHealthPlanClick()
            // The save tag is sent in both cases. In the edit step the save waits for confirmation
            // in a dialog whose right button calls onButtonContinueClicked.
            if(viewModel.isEditStep)
                showEditSaveDialog()
            else
                viewModel.onButtonContinueClicked()
        }
    }

    private fun setupObservables() {
        setupFilesObservables()
        setupServiceObservables()
    }

    private fun setupFilesObservables() {
        viewModel.imageFileFront.observe(viewLifecycleOwner) {
            // Only the front image enables btContinue, so with a front image and no back image the
            // user can still continue. Removing the front image disables the button again.
            if (it.isNotEmpty()) {
                it.loadImageFromPath(this, binding.ivFront.ivFileThumbnail)
                binding.btContinue.isEnabled = true
                enabledFileCard(true, true)
            } else {
                binding.ivFront.ivFileThumbnail.setImageDrawable(null)
                binding.btContinue.isEnabled = false
                enabledFileCard(false, true)
            }
        }

        viewModel.imageFileBack.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                it.loadImageFromPath(this, binding.ivBack.ivFileThumbnail)
                // isFront defaults to false, so this toggles the back card.
                enabledFileCard(true)
            } else {
                binding.ivBack.ivFileThumbnail.setImageDrawable(null)
                enabledFileCard(false)
            }
        }

        viewModel.openFileEvent.observe(viewLifecycleOwner) {
            // Each entry maps a request code to the intent to launch. Keys other than 1, 2 and 3
            // are ignored, and a null map does nothing.
            it?.forEach { (key, value) ->
                when (key) {
                    1 -> resultTakePictureLauncher.launch(value)
                    2 -> resultGalleryLauncher.launch(value)
                    3 -> resultDocumentLauncher.launch(value)
                }
            }
        }
    }

    private fun setupServiceObservables() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) {
                binding.progressLoading.progress.visibility = View.VISIBLE
            } else {
                binding.progressLoading.progress.visibility = View.GONE
            }
        }

        viewModel.sendHealthPlanSuccess.observe(viewLifecycleOwner) {
            // The listener is optional, but the back stack is popped either way. Because the pop
            // is inclusive, healthPlanSearchFragment is removed too and the user returns to the
            // screen before it.
            ProfileSettings.listener?.onHealthPlanAddSuccess(it)
            findNavController().popBackStack(R.id.healthPlanSearchFragment, true)
        }

        viewModel.editHealthPlanSuccess.observe(viewLifecycleOwner) {
            ProfileSettings.listener?.onHealthPlanEdituccess()
            findNavController().popBackStack(R.id.detailHealthPlanFragment, true)
        }

        viewModel.sendHealthPlanError.observe(viewLifecycleOwner) {
            // Only NoInternetConnectionException shows the no-connection state, and any other
            // error shows the server error.
            if (it is NoInternetConnectionException) {
                showNoConnection()
            } else {
                showServerError()
            }
        }
    }

    /**
     * The filled card and the placeholder of one side always have opposite visibility. For
     * example, (true, true) shows the front card and hides the front placeholder.
     */
    private fun enabledFileCard(isEnabled: Boolean, isFront: Boolean = false) {
        if (isFront) {
            binding.ivFront.cardView.visibility = if (isEnabled) View.VISIBLE else View.GONE
            binding.ivFront.cardPlaceholder.visibility = if (isEnabled) View.GONE else View.VISIBLE
        } else {
            binding.ivBack.cardView.visibility = if (isEnabled) View.VISIBLE else View.GONE
            binding.ivBack.cardPlaceholder.visibility = if (isEnabled) View.GONE else View.VISIBLE
        }
    }

    private fun initBundle() {
        arguments?.let {
            // getInt returns 0 when the key is missing, and 0 matches no branch in onResult, so a
            // fragment opened without Arguments changes nothing.
            val requestCode = it.getInt(ARG_REQUEST_CODE)
            val data: Intent? = it.getParcelable(ARG_RESULT_DATA)
            // The result is consumed once so a recreated view does not apply it again.
            it.remove(ARG_REQUEST_CODE)
            it.remove(ARG_RESULT_DATA)
            onResult(requestCode, data)
        }
    }

    private fun onResult(requestCode: Int, data: Intent? = null) {
        when (requestCode) {
            1 -> addImageFileToLayout(requestCode)
            2 -> {
                // A missing Uri skips the step. The view model receives the Uri before
                // addImageFileToLayout reads currentPath, so this call must come first.
                data?.data?.let {
                    viewModel.onImageSelectedFromGallery(requireActivity(), it)
                    addImageFileToLayout(requestCode)
                }
            }
            3 -> {
                data?.data?.let {
                    viewModel.onPdfSelectedFromGallery(requireActivity(), it)
                    addImageFileToLayout(requestCode)
                }
            }
        }
    }

    private fun addImageFileToLayout(requestCode: Int) {
        viewModel.currentPath?.let {
            val file = File(it)
            // If currentPath is null or no file exists there, nothing is added. Codes 1 and 2 are
            // added as images, and code 3 passes true to mark the file as a PDF.
            if (file.exists()) {
                when (requestCode) {
                    1, 2 -> {
                        viewModel.onImageFileAddedHealthPlan(file.absolutePath)
                    }
                    3 -> {
                        viewModel.onImageFileAddedHealthPlan(file.absolutePath, true)
                    }
                }
            }
        }
    }

    /**
     * Each of the three bottom sheet buttons only dismisses customBottomDialog here. The actual
     * file request reaches this fragment through openFileEvent.
     */
    override fun onDialogButtonOneClick() {
        customBottomDialog?.dismiss()
    }

    override fun onDialogButtonTwoClick() {
        customBottomDialog?.dismiss()
    }

    override fun onDialogButtonThreeClick() {
        customBottomDialog?.dismiss()
    }

    private fun showRemoveDialog(isFront: Boolean){
        DialogUtils.removeFile(requireContext(), object : DialogUtils.DialogListener{
            // The file is removed only on the right button, and any other dismissal leaves both
            // sides unchanged.
            override fun onBtnRightClick() {
                viewModel.onImageFileRemoved(isFront)
            }
        })
    }

    private fun showEditSaveDialog(){
        DialogUtils.editHealthPlan(requireContext(), object : DialogUtils.DialogListener{
            // The edit is saved only after the user confirms in this dialog.
            override fun onBtnRightClick() {
                viewModel.onButtonContinueClicked()
            }
        })
    }
}
