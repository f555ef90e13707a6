/*
 * Collects a user's weight and height and sends them down one of several paths, chosen by the flow
 * value. Arguments come from the fragment bundle when one exists, otherwise from LoginSettings. On
 * Continue, the flow decides whether to create a customer from the prospect, update height and
 * weight by customer id, or store both values in the prospect data and open the LGPD terms. Text
 * watchers keep the two numbers in step with the fields and validate them. ViewModel LiveData
 * drives loading, navigation and errors, while term acceptance is recorded in onTermAccept and
 * acted on in the next onResume.
 */
package br.com.norleno.login.presentation.completeRegister

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentCompleteRegisterV2Binding
import br.com.norleno.login.domain.CustomerEdit
import br.com.norleno.login.domain.request.ProspectDataV2
import br.com.norleno.login.domain.response.CompleteRegisterFlow
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.domain.response.ProspectToCustomer
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.commom.MaskUtil
import br.com.norleno.login.utils.clearError
import br.com.norleno.login.utils.getViewModel
import br.com.norleno.login.utils.removeDot
import br.com.norleno.login.utils.setTextError
import br.com.norleno.login.utils.toFloatData

/**
 * Implements OnTermAcceptanceListener so goToTerms can pass this fragment to the LGPD builder and
 * receive the result through onTermAccept.
 */
class CompleteRegisterFragmentV2 :
    BaseFragment(),
    OnTermAcceptanceListener {

    /* Arguments */
    private var flow: CompleteRegisterFlow? = null
    private var customerId: String? = null
    private var identityUserV2: IdentityUserV2? = null
    private var prospectData: ProspectDataV2? = null
    private var prospectToCustomer: ProspectToCustomer? = null

    /**
     * Filled only when there is no argument bundle, or when the edit-profile flow reads it again
     * in configureEditProfileFlow.
     */
    private var customerData: CustomerEdit? = null

    /* Properties */
    private var selectedWeight: Float = 0f
    /**
     * Both values stay 0 while their field is empty, and updateButton treats 0 as not filled.
     */
    private var selectedHeight: Float = 0f
    /**
     * Set by onTermAccept and used once in onResume, then reset so a later resume does not
     * navigate again.
     */
    var isLgpdTermAccepted = false

    /* Others */
    private var _binding: FragmentCompleteRegisterV2Binding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: CompleteRegisterViewModel
    /**
     * Kept so onDestroyView can detach the same listener that initToolbar added.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    private fun setupConfigs() {
        val savedArguments: Bundle? = arguments

        if (savedArguments != null) {
            // as? gives null when a key is missing or holds another type; a null flow falls
            // through to configureLoginFlow in checkFlow.
            flow = savedArguments.getSerializable(FLOW_ARGS) as? CompleteRegisterFlow
            customerId = savedArguments.getString(CUSTOMER_ID_ARG)
            identityUserV2 = savedArguments.getSerializable(IDENTITY_USER) as? IdentityUserV2
            prospectToCustomer = savedArguments.getSerializable(PROSPECT_ARGS) as? ProspectToCustomer
            prospectData = savedArguments.getSerializable(PROSPECT_V2_ARGS) as? ProspectDataV2
        } else {
            flow = LoginSettings.completeRegisterFlow
            customerId = LoginSettings.customerId
            customerData = LoginSettings.customerEdit
        }
    }

    companion object {
        // Arguments constants
        const val FLOW_ARGS = "FLOW_ARGS"
        const val CUSTOMER_ID_ARG = "CUSTOMER_ID"
        const val IDENTITY_USER = "IDENTITY_USER"
        const val PROSPECT_ARGS = "PROSPECT_ARGS"
        const val PROSPECT_V2_ARGS = "PROSPECT_V2_ARGS"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCompleteRegisterV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters: viewModel must be set before setObservers, and setupConfigs must fill flow
     * before initView reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        initToolbar()
        setupConfigs()
        initView()
        setObservers()
        setClickListeners()
    }

    override fun onDestroyView() {
        // The listener touches binding, so it is removed before the view goes away, because the
        // NavController can keep calling it.
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
    }

    private fun injections() {
        viewModel = getViewModel(
            this@CompleteRegisterFragmentV2,
            CompleteRegisterViewModel::class.java
        ) as CompleteRegisterViewModel
    }

    private fun initToolbar() {
        binding.appBar.fitsSystemWindows = true
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)

        // On every destination change, the toolbar icon is replaced with the white back arrow; the
        // context check skips this when the fragment is detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back_white)
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    private fun setClickListeners() {

        // Mask Weight field.
        binding.etWeight.addTextChangedListener(MaskUtil.setWeightMask(binding.etWeight))
        // Reads the field text rather than s. Empty text gives 0f, so validateWeight shows no
        // error and updateButton disables Continue.
        binding.etWeight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                selectedWeight = if (s.toString().isNotEmpty()) {
                    binding.etWeight.text.toString().toFloatData()
                } else {
                    0f
                }
                validateWeight()
                updateButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Mask Height field.
        binding.etHeight.addTextChangedListener(MaskUtil.setMask("#,##", binding.etHeight))
        // Same pattern as weight, using the "#,##" mask, so a typed 175 is shown in the 1,75 form
        // before it is converted.
        binding.etHeight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                selectedHeight = if (s.toString().isNotEmpty()) {
                    binding.etHeight.text.toString().toFloatData()
                } else {
                    0f
                }
                validateHeight()
                updateButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.btContinue.setOnClickListener {
            checkFlow()
        }
    }

    private fun initView() {
        // Only edit-profile pre-fills the fields; the other flows start empty.
        if (flow == CompleteRegisterFlow.EDIT_PROFILE) {
            configureEditProfileFlow()
        }
    }

    private fun checkFlow() {
        // A null flow or any value not listed here goes to the login flow.
        when (flow) {
            CompleteRegisterFlow.FIRST_ACCESS -> {
                configureFirstAccessFlow()
            }
            CompleteRegisterFlow.PROFILE,
            CompleteRegisterFlow.EDIT_PROFILE
            -> {
                configureProfileFlow()
            }
            else -> configureLoginFlow()
        }
    }

    private fun configureLoginFlow() {
        // With no prospectToCustomer argument, these assignments are skipped and createCustomer
        // receives null.
        prospectToCustomer?.weight = selectedWeight
        prospectToCustomer?.height = selectedHeight
        viewModel.createCustomer(prospectToCustomer)
    }

    private fun configureProfileFlow() {
        // Without a customer id, nothing is sent and Continue has no visible effect.
        customerId?.let {
            viewModel.updateHeightAndWeight(it, selectedHeight, selectedWeight)
        }
    }

    private fun configureFirstAccessFlow() {
        // Stored as Float.toString text; for example, 1.75f becomes "1.75".
        prospectData?.height = selectedHeight.toString()
        prospectData?.weight = selectedWeight.toString()

        // Terms open only when prospect data exists; its birth date is given to the LGPD screen.
        prospectData?.let { goToTerms(it.birthDate) }
    }

    private fun configureEditProfileFlow() {
        customerData = LoginSettings.customerEdit

        binding.tvEnter.text = getString(R.string.profile_edit_title)
        binding.btContinue.text = getString(R.string.profile_edit_bt_save)

        customerData?.let {
            selectedHeight = it.height
            selectedWeight = it.weight
            // setText fires the text watchers, which recompute selectedHeight and selectedWeight
            // from the shown text and run validation.
            binding.etHeight.setText(it.height.removeDot())
            binding.etWeight.setText(it.weight.removeDot())
            updateButton()
        }
    }

    /**
     * Both fields need text and a positive value; for example, weight "0" with height "1,75"
     * leaves Continue disabled.
     */
    private fun updateButton() {
        binding.btContinue.isEnabled =
            binding.etWeight.text.toString().isNotEmpty() &&
                selectedWeight > 0 &&
                binding.etHeight.text.toString().isNotEmpty() && selectedHeight > 0
    }

    private fun validateWeight() {
        // For a non-empty field outside 0.010..300.0, such as 350, the error is shown; an empty
        // field clears it.
        if (binding.etWeight.text.toString().isNotEmpty() && selectedWeight !in 0.010..300.0) {
            binding.tlWeight.setTextError(getString(R.string.invalid_weight))
        } else {
            binding.tlWeight.clearError()
        }
    }

    private fun validateHeight() {
        // The value goes through toString so the Double keeps the Float's printed digits; for
        // example, 1.75f compares as 1.75, and 3.10 falls outside 0.010..2.99 and shows the error.
        if (binding.etHeight.text.toString()
                .isNotEmpty() && selectedHeight.toString().toDouble() !in 0.010..2.99
        ) {
            binding.tlHeight.setTextError(getString(R.string.invalid_height))
        } else {
            binding.tlHeight.clearError()
        }
    }

    private fun setObservers() {
        viewModel.showProgress.observe(viewLifecycleOwner, {
            if (it) showLoading() else hideLoading()
        })

        viewModel.completeRegisterSuccess.observe(viewLifecycleOwner, {
            // The value is the new customer id; it must not be null and must parse as a Long in
            // goToSendToken.
            goToSendToken(it!!)
        })

        // After an update, the external listener is told of the change and this screen is popped.
        viewModel.updateRegisterSuccess.observe(viewLifecycleOwner, {
            LoginSettings.listener?.updateDataSuccess()
            findNavController().popBackStack()
        })

        viewModel.completeRegisterError.observe(viewLifecycleOwner, {
            showServerError()
        })

        viewModel.noInternet.observe(viewLifecycleOwner, {
            showNoConnection()
        })
    }

    private fun goToSendToken(customerId: String) {
        // Builds a fresh identity from the new id, keeping any contacts from the IDENTITY_USER
        // argument, and marks it as not first access.
        val identity = IdentityUserV2(
            customerId.toLong(),
            identityUserV2?.contacts,
            isFirstAccess = false
        )
        val args = bundleOf(IDENTITY_USER to identity)
        findNavController().navigate(
            R.id.action_completeRegisterFragment_to_sendTokenFragment,
            args
        )
    }

    private fun goToTerms(birthday: String) {
        // Uses the environment, client, credentials and brand settings from LoginSettings. This
        // fragment is both the listener and the host that starts the terms screen.
        TelvetraLgpd.Builder(
            LoginSettings.environment,
            LoginSettings.clientId,
            LoginSettings.credentials,
            LoginSettings.crashlytics
        )
            .setUserBithday(birthday)
            .setBrandInitials(LoginSettings.brandInitials)
            .setPrivacyPolicy(LoginSettings.privacyData)
            .isFromBuilder(true)
            .setListener(this)
            .build()
            .startTerms(this)
    }

    // First access - user comes from terms
    override fun onResume() {
        super.onResume()
        // Acceptance is recorded while the terms screen is shown, and navigation waits until this
        // fragment is resumed again.
        if (isLgpdTermAccepted) {
            goToNextStep()
            isLgpdTermAccepted = false
        }
    }

    override fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement?) {
        // dataManagement is stored even when the term is declined.
        LoginSettings.dataManagement = dataManagement
        isLgpdTermAccepted = isTermAccepted
    }

    // First access - user accepted terms
    private fun goToNextStep() {
        // Passes the prospect data, now holding height and weight, on to address search.
        prospectData?.let {
            val action = CompleteRegisterFragmentV2Directions
                .actionCompleteRegisterFragmentToAddressSearchFragment(it)
            findNavController().navigate(action)
        }
    }
}
