/*
 * Hosts the share-results screen. It wires the toolbar to the nav controller, asks
 * ItemListViewModel for the user's status term, and, once the term arrives, adds a
 * HospitalsListFragment to contentFragShare with that term and the point of care. The point of
 * care comes from arguments built with Arguments and is stored in a field before the request is
 * made. A destination listener keeps the toolbar's back arrow and is removed when the view is
 * destroyed.
 */
package br.com.telvetra.resultados.presentation.results.shareResults

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.databinding.FragmentShareResultsBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.domain.Unidade
import br.com.telvetra.resultados.presentation.base.BaseFragment
import br.com.telvetra.resultados.presentation.results.itemList.ItemListViewModel
import br.com.telvetra.resultados.utils.addFragment

class ShareResultsFragment : BaseFragment() {
    private lateinit var binding: FragmentShareResultsBinding
    private lateinit var viewModel: ItemListViewModel
    /**
     * Stays null when the arguments carry no point of care, and is passed on unchanged to
     * HospitalsListFragment.
     */
    private var pointOfCare: Unidade? = null
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    companion object {
        /**
         * HospitalsListFragment reads the point of care with the same key.
         */
        const val POINT_OF_CARE_ARG = "pointOfCareArg"
        fun Arguments(
            pointOfCare: Unidade?,
        ): Bundle {
            val args = Bundle()
            // A null pointOfCare is stored as null; getData then leaves the field null.
            args.putSerializable(POINT_OF_CARE_ARG, pointOfCare)
            return args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentShareResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        injections()
        getData()
        configureObservables()
        // Requested last, after the arguments are read and the observers are registered, so the
        // result and progress updates reach them.
        viewModel.getStatusTerm(ResultSettings.telvetraResultados.userId)
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // Runs on every destination change and sets the arrow icon again, because NavigationUI
        // also updates the toolbar's navigation icon on those changes; it returns early when the
        // fragment has no context.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            binding.toolbar.navigationIcon = ContextCompat.getDrawable(
                context ?: return@OnDestinationChangedListener,
                R.drawable.ic_arrow_back
            )
        }
        // Kept so that the same instance can be removed in onDestroyView.
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    override fun onDestroyView() {
        destinationListener?.let {
            // The NavController outlives this view, so without removal the listener would keep
            // writing to the toolbar of a destroyed binding.
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
    }

    private fun injections() {
        viewModel = ViewModelProvider(
            this,
            Injector(requireActivity().application).providesViewModelFactory()
        )[ItemListViewModel::class.java]
    }

    private fun getData() {
        arguments?.getSerializable(POINT_OF_CARE_ARG)?.let {
            pointOfCare = it as Unidade
        }
    }

    private fun configureObservables() {
        // Calls addFragment on every emission, each time with a new HospitalsListFragment built
        // from the latest term and the stored point of care.
        viewModel.statusTermSuccess.observe(viewLifecycleOwner) { statusTerm ->
            addFragment(
                HospitalsListFragment.newInstance(statusTerm, pointOfCare),
                R.id.contentFragShare
            )
        }

        viewModel.showProgress.observe(viewLifecycleOwner) { showProgress ->
            if (showProgress) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }
}
