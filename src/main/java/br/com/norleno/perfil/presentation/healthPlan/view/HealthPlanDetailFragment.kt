/*
 * Shows one health plan's name and front and back file thumbnails, with an edit action and a
 * remove action. onViewCreated fetches HealthPlanViewModel, calls configureDetail to populate it,
 * and then wires the listeners and LiveData observers that drive the UI. Removing asks for
 * confirmation before calling deleteHealthPlan. On success it notifies ProfileSettings.listener
 * and pops the back stack; on failure it shows a no-connection or server error. initToolbar
 * registers a destination listener on the NavController, and onDestroyView removes it.
 */
package br.com.norleno.perfil.presentation.healthPlan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.DialogUtils
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.common.getViewModel
import br.com.norleno.perfil.common.loadImageFromPath
import br.com.norleno.perfil.databinding.FragmentHealthPlanDetailBinding
import br.com.norleno.perfil.presentation.base.BaseFragment
import br.com.norleno.perfil.presentation.healthPlan.viewModel.HealthPlanViewModel

class HealthPlanDetailFragment : BaseFragment() {

    private lateinit var binding: FragmentHealthPlanDetailBinding
    private lateinit var viewModel: HealthPlanViewModel
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_health_plan_detail,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeKeyboard()

        // This must run before initView and setupObservables, because both read the lateinit
        // viewModel and would throw if it were still unset.
        initViewModel(getViewModel(HealthPlanViewModel::class.java))

        initToolbar()
        initView()
        setupListeners()
        setupObservables()
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        binding.toolbar.apply {
            NavigationUI.setupWithNavController(this, navController)
        }

        // Runs on every destination change and sets the back-arrow icon; the context check skips
        // this once the fragment is detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        // The instance is kept so onDestroyView can unregister it. Otherwise the NavController
        // would keep calling into a binding whose view was destroyed.
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    override fun onDestroyView() {
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // Passing null or a different ViewModel type makes this cast throw.
        this.viewModel = viewModel as HealthPlanViewModel
    }

    private fun initView() {
        viewModel.configureDetail()

        // Hides the per-file remove buttons, so this screen offers no way to remove individual
        // files.
        binding.ivFront.ibRemoveFile.visibility = View.GONE
        binding.ivBack.ibRemoveFile.visibility = View.GONE
        binding.ivFront.tvFilePosition.text = getString(R.string.file_front)
        binding.ivBack.tvFilePosition.text = getString(R.string.file_back)
    }

    private fun setupListeners() {
        binding.tvEdit.setOnClickListener {
            navigateSafe(R.id.action_detailHealthPlanFragment_to_healthPlanSearchFragment)
        }

        binding.btRemove.setOnClickListener {
            showRemoveDialog()
        }
    }

    private fun showRemoveDialog() {
        DialogUtils.removeHealthPlan(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnRightClick() {
                // Only the right button starts deletion. The outcome arrives later through the
                // deleteHealthPlanSuccess or deleteHealthPlanError observers.
                viewModel.deleteHealthPlan()
            }
        })
    }

    private fun setupObservables() {
        viewModel.healthPlanName.observe(viewLifecycleOwner, {
            binding.etHealthPlan.setText(it)
        })

        viewModel.healthPlanFrontFile.observe(viewLifecycleOwner, {
            it.loadImageFromPath(this, binding.ivFront.ivFileThumbnail)
        })

        viewModel.healthPlanBackFile.observe(viewLifecycleOwner, {
            it.loadImageFromPath(this, binding.ivBack.ivFileThumbnail)
        })

        viewModel.deleteHealthPlanSuccess.observe(viewLifecycleOwner, {
            // If no listener is set, the notification is skipped but the screen still pops back.
            ProfileSettings.listener?.onHealthPlanDeleteSuccess()
            findNavController().popBackStack()
        })

        viewModel.deleteHealthPlanError.observe(viewLifecycleOwner, {
            // A missing connection gets its own message; any other error falls through to the
            // generic server error.
            when (it) {
                is NoInternetConnectionException -> showNoConnection()
                else -> showServerError()
            }
        })

        viewModel.showProgress.observe(viewLifecycleOwner, {
            if (it) binding.progressLoading.progress.visibility = View.VISIBLE
            else binding.progressLoading.progress.visibility = View.GONE
        })
    }
}
