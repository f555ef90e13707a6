/*
 * Shows the terms screen and turns its three buttons into view-model calls: close skips the terms
 * and agree accepts them all, both passing the device IP from SystemUtils, while learn more opens
 * the data management screen. Observers then report the outcome to LgpdSettings.listener and leave
 * the screen. injections() must run before viewActions() and setObservers(), since both read the
 * lateinit viewModel. Pressing back reports a refusal once.
 */
package br.com.norleno.lgpd.presentation.view.lgpd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.lgpd.LgpdSettings
import br.com.norleno.lgpd.common.SystemUtils
import br.com.norleno.lgpd.databinding.FragmentTermsBinding
import br.com.norleno.lgpd.di.Injector
import br.com.norleno.lgpd.presentation.viewModel.TermsViewModel

class TermsFragment : Fragment() {

    private lateinit var binding: FragmentTermsBinding
    private lateinit var viewModel: TermsViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        injections()
        viewActions()
        setObservers()
    }

    private fun injections() {
        val vmStoreOwner = requireActivity()
        val injector = Injector(requireActivity().application)
        val viewFactory = injector.providesViewModelFactory()
        // The view model is scoped to requireActivity(), so it outlives this fragment's view and
        // the same activity-scoped store is used by any other requester with the same owner.
        viewModel = ViewModelProvider(vmStoreOwner, viewFactory)[TermsViewModel::class.java]
    }

    private fun viewActions() {
        binding.btnClose.setOnClickListener {
            viewModel.sendTagDataManagementPrivacyCloseClick()
            viewModel.skipTerms(SystemUtils.getIp(requireContext()))
        }

        binding.btAgree.setOnClickListener {
            viewModel.sendTagContinueClick()
            viewModel.acceptAllTerms(SystemUtils.getIp(requireContext()))
        }

        binding.btLearnMore.setOnClickListener {
            viewModel.sendTagTermClick()
            val action = TermsFragmentDirections
                .actionTermsFragmentToDataManagementFragment(false)
            navigateSafe(action)
        }
    }

    private fun setObservers() {
        // A saved data-management result counts as acceptance. When LgpdSettings.fromBuilder is
        // true the whole activity closes; otherwise only this screen is popped from the nav stack.
        viewModel.dataManagementSavedObservable.observe(viewLifecycleOwner) {
            LgpdSettings.listener?.onTermAccept(isTermAccepted = true)
            if (LgpdSettings.fromBuilder) {
                requireActivity().finish()
            } else {
                findNavController().navigateUp()
            }
        }

        // Unlike the saved-result path, this one always finishes the activity and also passes the
        // accepted data management to the listener.
        viewModel.dataManagementAccepted.observe(viewLifecycleOwner) { dataManagement ->
            LgpdSettings.listener?.onTermAccept(isTermAccepted = true, dataManagement)
            requireActivity().finish()
        }

        viewModel.loadingObservable.observe(viewLifecycleOwner) { load ->
            if (load) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Disabling first makes the refusal fire once. With this callback off, the
                    // activity's onBackPressed falls through to the next enabled handler or the
                    // default back behavior instead of re-entering here.
                    if (this.isEnabled) {
                        this.isEnabled = false
                        LgpdSettings.listener?.onTermAccept(isTermAccepted = false)
                        requireActivity().onBackPressed()
                    }
                }
            }
        )
    }

    private fun showLoading() {
        binding.progressLoading.progress.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        binding.progressLoading.progress.visibility = View.GONE
    }
}
