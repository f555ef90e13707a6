/*
 * Lets the user attach an image or document for a health plan, then moves to the selected-plan
 * screen once the user has picked one. Tapping the send-image container opens the add-image
 * dialog. Each time the view model's openFileEvent emits a map of source codes to Intents, the
 * observer starts the matching launcher. That launcher's result callback then navigates with the
 * same code. The toolbar shows a back arrow on every destination change, and that listener is
 * removed when the view is destroyed.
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
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.CustomBottomSheetListener
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.common.getViewModel
import br.com.norleno.perfil.databinding.FragmentHealthPlanBinding
import br.com.norleno.perfil.presentation.base.BaseFragment
import br.com.norleno.perfil.presentation.healthPlan.viewModel.HealthPlanViewModel

class HealthPlanFragment : BaseFragment(), CustomBottomSheetListener {

    /**
     * Set in onCreateView; reading it before then throws, since it is lateinit.
     */
    private lateinit var binding: FragmentHealthPlanBinding
    private lateinit var viewModel: HealthPlanViewModel

    /**
     * The three launchers are assigned in init, so they exist before any openFileEvent can reach
     * setupObservables.
     */
    private lateinit var resultTakePictureLauncher: ActivityResultLauncher<Intent>
    private lateinit var resultGalleryLauncher: ActivityResultLauncher<Intent>
    private lateinit var resultDocumentLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_health_plan,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()
        // Must run before setupObservables, which reads the lateinit viewModel.
        initViewModel(getViewModel(this, HealthPlanViewModel::class.java))
        initToolbar()
        initView()
        setupObservables()
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // NavigationUI sets its own navigation icon; this listener replaces it with the back arrow
        // after every destination change, and skips that when the fragment has no context.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_arrow_back
                )
            }
        }
        navController.addOnDestinationChangedListener(listener)
        // The NavController outlives the view, so the listener is removed on the view lifecycle's
        // ON_DESTROY; each new view then adds its own listener in onViewCreated.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                navController.removeOnDestinationChangedListener(listener)
            }
        })
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)

        // Throws ClassCastException for any other type; onViewCreated always passes the
        // HealthPlanViewModel from getViewModel.
        this.viewModel = viewModel as HealthPlanViewModel
    }

    private fun initView() {
        binding.containerSendImage.setOnClickListener {
            showAddImageDialog(this)
        }
    }

    private fun setupObservables() {
        viewModel.openFileEvent.observe(viewLifecycleOwner) { event ->
            event?.mapValues {
                // 1 = camera, 2 = gallery, 3 = document
                when(it.key) {
                    1 -> resultTakePictureLauncher.launch(it.value)
                    2 -> resultGalleryLauncher.launch(it.value)
                    3 -> resultDocumentLauncher.launch(it.value)
                }
            }
        }
    }

    /**
     * All three dialog buttons only dismiss the dialog; the safe call makes this a no-op if no
     * dialog is showing.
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

    /**
     * registerForActivityResult has to be called before the fragment reaches CREATED, and running
     * it in init satisfies that.
     */
    init {
        // Any result code other than RESULT_OK leaves the user on this screen; the camera route
        // passes only code 1 and no result data.
        resultTakePictureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                navigateSafe(
                    R.id.action_healthPlanFragment_to_selectedHealthPlanFragment,
                    SelectedHealthPlanFragment.Arguments(1)
                )
            }
        }
        // The gallery and document routes pass the returned Intent along with codes 2 and 3, and
        // result.data may be null.
        resultGalleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                navigateSafe(
                    R.id.action_healthPlanFragment_to_selectedHealthPlanFragment,
                    SelectedHealthPlanFragment.Arguments(
                        2,
                        result.data
                    )
                )
            }
        }
        resultDocumentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                navigateSafe(
                    R.id.action_healthPlanFragment_to_selectedHealthPlanFragment,
                    SelectedHealthPlanFragment.Arguments(
                        3,
                        result.data
                    )
                )
            }
        }
    }
}
