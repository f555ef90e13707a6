/*
 * Screen where the user reviews consent groups, toggles individual consents and saves them.
 * onViewCreated reads the fromProfile argument, gets LgpdViewModel, sets up the toolbar,
 * observers, list and buttons, and then asks the ViewModel to load data. The fragment owns the
 * consentGroup list that DataManagementAdapter displays and refills it in place whenever new data
 * arrives. Checkbox changes are passed to the ViewModel by index. After a save, the screen either
 * navigates or closes the activity, based on fromProfile and LgpdSettings.fromBuilder.
 */
package br.com.norleno.lgpd.presentation.view.lgpd

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.lgpd.LgpdSettings
import br.com.norleno.lgpd.R
import br.com.norleno.lgpd.common.SystemUtils
import br.com.norleno.lgpd.common.toHtmlFormat
import br.com.norleno.lgpd.databinding.FragmentDataManagementBinding
import br.com.norleno.lgpd.di.Injector
import br.com.norleno.lgpd.domain.ConsentGroup
import br.com.norleno.lgpd.presentation.view.adapter.ConsentPurposeAdapter
import br.com.norleno.lgpd.presentation.view.adapter.DataManagementAdapter
import br.com.norleno.lgpd.presentation.viewModel.LgpdViewModel

class DataManagementFragment : Fragment(), ConsentPurposeAdapter.ConsentListener {

    private lateinit var binding: FragmentDataManagementBinding
    private var adapter: DataManagementAdapter? = null
    /**
     * The adapter holds this same instance, so it must be changed in place and never reassigned.
     */
    private val consentGroup = arrayListOf<ConsentGroup>()
    private lateinit var viewModel: LgpdViewModel
    private val args: DataManagementFragmentArgs by navArgs()

    private var fromProfile: Boolean = false

    /**
     * Kept so onDestroyView can detach it, because it reaches into this view's binding.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentDataManagementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fromProfile = args.fromProfile
        // injections must run first because setObservers and the final load both use the lateinit
        // viewModel.
        injections()
        initToolbar()
        setObservers()
        initView()
        setClickListeners()
        // Called last, after the observers and adapter exist, so the result reaches a ready list.
        viewModel.getDataManagement()
    }

    override fun onDestroyView() {
        // Without this step the NavController would keep calling a listener that touches a
        // destroyed view's binding.
        destinationListener?.let { NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
    }

    private fun injections() {
        val factory = Injector(requireActivity().application).providesViewModelFactory()
        viewModel = ViewModelProvider(this, factory).get(LgpdViewModel::class.java)
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        binding.apply {
            NavigationUI.setupWithNavController(toolbar, navController)
            // Sets the navigation icon to ic_arrow_back on every destination change; it is skipped
            // if the fragment is detached and has no context.
            val listener = NavController.OnDestinationChangedListener { _, _, _ ->
                context?.let {
                    binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
                }
            }
            destinationListener = listener
            navController.addOnDestinationChangedListener(listener)
        }
    }

    private fun setObservers() {
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                binding.progressLoading.progress.visibility = View.VISIBLE
            } else {
                binding.progressLoading.progress.visibility = View.GONE
            }
        }

        viewModel.dataManagementObservable.observe(viewLifecycleOwner) { data ->
            consentGroup.clear()
            consentGroup.addAll(data.consentList)
            binding.btSave.visibility = View.VISIBLE
            adapter?.notifyDataSetChanged()
        }

        viewModel.dataManagementSavedObservable.observe(viewLifecycleOwner) {
            LgpdSettings.listener?.onTermAccept(true)
            // Branches are checked in order: fromProfile wins even when fromBuilder is also set.
            when {
                fromProfile -> {
                    LgpdSettings.listener?.onDataManagementUpdated()
                    findNavController().navigateUp()
                }

                LgpdSettings.fromBuilder -> requireActivity().finish()

                else -> {
                    // The inclusive flag also pops termsFragment, not just the screens above it.
                    findNavController().popBackStack(
                        R.id.termsFragment,
                        true
                    )
                }
            }
        }

        viewModel.dataManagementAccepted.observe(viewLifecycleOwner) {
            // Unlike the saved path, this passes the received value to the host listener and
            // always closes the activity.
            LgpdSettings.listener?.onTermAccept(true, it)
            requireActivity().finish()
        }

        viewModel.dataManagementErrorObservable.observe(viewLifecycleOwner) {
            configureWarningConsents()
        }
    }

    private fun initView() {
        // The adapter is created only when a context exists; otherwise the RecyclerView gets a
        // null adapter and the data observer's notify does nothing.
        context?.let {
            adapter = DataManagementAdapter(consentGroup, it, this)
        }
        binding.rvDataManagement.adapter = adapter
        binding.rvDataManagement.layoutManager = LinearLayoutManager(context)
    }

    private fun setClickListeners() {
        binding.apply {
            btSave.setOnClickListener {
                viewModel.sendTagSaveDataManagementClick()
                // The device IP from SystemUtils is sent together with the consents being saved.
                viewModel.saveConsents(SystemUtils.getIp(requireContext()))
            }

            btnPrivacyPolicy.setOnClickListener {
                viewModel.sendTagPrivacyPolicyClick()
                openPrivacyPolicyOnBrowser()
            }
        }
    }

    private fun openPrivacyPolicyOnBrowser() {
        val policyUrl = LgpdSettings.privacyData.privacyPolicyUrl
        // An empty policy URL makes the button do nothing.
        if (policyUrl.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl))
            startActivity(intent)
        }
    }

    override fun onConsentClicked(
        isConsentChecked: Boolean,
        consentGroupPosition: Int,
        consentPosition: Int
    ) {
        // Only the ViewModel's state is updated here; this fragment's consentGroup list is left
        // unchanged until the next data emission.
        viewModel.updateConsents(isConsentChecked, consentGroupPosition, consentPosition)
    }

    private fun configureWarningConsents() {
        // The list and title are hidden in favour of the warning text; the save button keeps
        // whatever visibility it had.
        binding.apply {
            tvTermsTitle.visibility = View.GONE
            rvDataManagement.visibility = View.GONE
            tvWarningConsents.visibility = View.VISIBLE

            val warningMessage = LgpdSettings.privacyData.warningConsentsMessage
            tvWarningConsents.toHtmlFormat(warningMessage)
        }
    }
}
