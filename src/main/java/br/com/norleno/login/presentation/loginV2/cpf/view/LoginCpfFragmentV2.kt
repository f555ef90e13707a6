/*
 * Runs a login screen where the user types a masked CPF and birth date, checks both on every
 * keystroke and enables the enter button only when both pass. The enter click stores the cleaned
 * values in cpf and birthDate and asks LoginCpfViewModelV2 to log in; LiveData observers then
 * navigate to the token or complete-register screen, or show dialogs for each error case. Brand
 * contacts are fetched at view creation and kept in contacts for the duplicate-register dialog.
 * injections() must run before any other setup step, since each of them reads viewModel.
 */
package br.com.norleno.login.presentation.loginV2.cpf.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.api.Status
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.core.utils.formatStringDate
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentLoginCpfV2Binding
import br.com.norleno.login.domain.enums.LoginHomeOption
import br.com.norleno.login.domain.response.CompleteRegisterFlow
import br.com.norleno.login.domain.response.CosmicContacts
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.domain.response.ProspectToCustomer
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.custom.DuplicateCallBottomSheet
import br.com.norleno.login.presentation.loginV2.cpf.viewModel.LoginCpfViewModelV2
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.getViewModel

class LoginCpfFragmentV2 : BaseFragment() {

    private var _binding: FragmentLoginCpfV2Binding? = null
    /**
     * Throws NullPointerException if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in injections(), which onViewCreated calls before getBrandPhone, viewActions and
     * setObservers read it.
     */
    private lateinit var viewModel: LoginCpfViewModelV2

    /**
     * Filled only by the enter click: digits with mask characters stripped. goToCompleteRegister
     * reuses it, so it must already be set when a prospect response arrives.
     */
    var cpf = ""
    /**
     * Filled only by the enter click with the field text passed through formatStringDate, then
     * sent to the view model and reused in goToCompleteRegister.
     */
    var birthDate = ""
    /**
     * Stays null until the getContacts observer in getBrandPhone receives a non-null list; the
     * duplicate-register dialog does nothing on its right button while it is null or empty.
     */
    private var contacts: List<CosmicContacts>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginCpfV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        initToolbar()
        getBrandPhone()
        viewActions()
        setObservers()
        // The token redirect comes after all setup, so toolbar, watchers and observers are already
        // registered on this view when it happens.
        if (LoginSettings.loginHomeOption == LoginHomeOption.TOKEN) {
            findNavController().navigate(R.id.action_loginCpfFragment_to_sendTokenFragment)
        }
        // Without a back button, the system back leaves the login flow
        if (!LoginSettings.showBackButton)
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        requireActivity().finish()
                    }
                }
            )
    }

    private fun injections() {
        viewModel = getViewModel(this, LoginCpfViewModelV2::class.java) as LoginCpfViewModelV2
    }

    private fun initToolbar() {
        binding.appBar.fitsSystemWindows = true
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(
            binding.toolbar,
            navController
        )
        // Reapplies the icon on each destination change from LoginSettings.showBackButton: the
        // white arrow when true (only if the fragment still has a context), none when false.
        val destinationListener = NavController.OnDestinationChangedListener { navController, navDestination, args ->
            Log.d("LOGIN_DEBUG", "showBackButton: ${LoginSettings.showBackButton}")
            if (LoginSettings.showBackButton) {
                this.context?.let {
                    binding.toolbar.navigationIcon =
                        ContextCompat.getDrawable(it, R.drawable.ic_arrow_back_white)
                }
            } else {
                binding.toolbar.navigationIcon = null
            }

            // With the flag true the icon is made visible; with it false the icon was already
            // cleared above, so this branch is skipped.
            if (binding.toolbar.navigationIcon != null)
                binding.toolbar.navigationIcon?.setVisible(LoginSettings.showBackButton, false)
        }
        navController.addOnDestinationChangedListener(destinationListener)
        // Removing the listener when the view is destroyed stops the nav controller from calling
        // back into a binding that no longer exists.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY)
                navController.removeOnDestinationChangedListener(destinationListener)
        })

        binding.toolbar.setNavigationOnClickListener {
            // When the flow first opened on the token option, resetting loginHomeOption makes
            // later checks of it, such as the redirect in onViewCreated, stop sending the user to
            // the token screen.
            if (LoginSettings.firstLoginHomeOption == LoginHomeOption.TOKEN) {
                LoginSettings.loginHomeOption = LoginHomeOption.LOGIN_USER
            }
            findNavController().navigateUp()
        }
    }

    private fun viewActions() {
        binding.btFirstAccess.visibility = if (LoginSettings.isFirstAccessEnabled) View.VISIBLE else View.GONE

        // Validates both fields on every change and enables the enter button when both are valid
        val watcher = object : TextWatcher {
            // One watcher instance serves both fields, so these values always reflect the last
            // change in either field.
            var cpfLength = 0
            var dateLength = 0
            var cpfIsValid = false
            var dateIsValid = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Both fields are rechecked whichever one changed, so editing the date can enable
                // the button after a valid CPF.
                cpfIsValid = ValidationUtils.validateCPF(binding.etCpf.text.toString())
                dateIsValid = ValidationUtils.validateBirthDate(binding.etBirthdate.text.toString())
                cpfLength =
                    binding.etCpf.text.toString().replaceSpecialChars().length
                dateLength = binding.etBirthdate.text.toString().length

                // && binds before ||: with 6 digits ("123.456") or 11 digits that fail validateCPF
                // the error shows; an empty field (0 digits) shows no error.
                if (cpfLength in 1..10 || cpfLength == 11 && !cpfIsValid ) {
                    binding.tlCpf.error = getString(R.string.invalid_cpf)
                    binding.tlCpf.setErrorIconDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_input_error)
                    )

                } else {
                    binding.tlCpf.isErrorEnabled = false
                }

                // The mask makes a full date 10 characters: "12/05" (5) shows the format error, a
                // complete but invalid date shows the invalid-date error, and an empty field shows
                // none.
                if (dateLength in 1..9) {
                    binding.tlBirthdate.error = getString(R.string.invalid_birthdate_format)
                    binding.tlBirthdate.setErrorIconDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_input_error)
                    )

                } else if (dateLength == 10 && !dateIsValid) {
                    binding.tlBirthdate.error = getString(R.string.invalid_birthdate)
                    binding.tlBirthdate.setErrorIconDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_input_error)
                    )
                } else {
                    binding.tlBirthdate.isErrorEnabled = false
                }

                // Only both validators passing enable the button; length checks above only decide
                // the error text.
                binding.btEnter.isEnabled = cpfIsValid && dateIsValid
            }

        }

        // On each field the mask watcher is added before the validation watcher.
        binding.etCpf.addTextChangedListener(EditTextUtils.setMaskWatcher("###.###.###-##", binding.etCpf))
        binding.etCpf.addTextChangedListener(watcher)
        binding.etBirthdate.addTextChangedListener(EditTextUtils.setMaskWatcher("##/##/####", binding.etBirthdate))
        binding.etBirthdate.addTextChangedListener(watcher)

        binding.btEnter.setOnClickListener {
            // Marks CPF login as the current home option before the request is sent.
            LoginSettings.loginHomeOption = LoginHomeOption.LOGIN_CPF
            viewModel.logEvent(FirebaseEventEnum.LOGIN_ENTRY_BUTTON.eventTag,"login_by_cpf")
            birthDate =
                binding.etBirthdate.text.toString().formatStringDate("yyyy-MM-dd", "dd/MM/yyyy")
            cpf = binding.etCpf.text.toString().replaceSpecialChars()
            // The outcome comes back through the loginResponse, loginProspectResponse, loginError
            // and duplicateRegisterError observers in setObservers.
            viewModel.doLoginByCpf(cpf, birthDate)
        }

        binding.btLoginUser.setOnClickListener {
            findNavController().navigate(R.id.action_loginCpfFragment_to_loginUserFragment)
        }

        binding.btFirstAccess.setOnClickListener {
            findNavController().navigate(R.id.action_loginCpfFragment_to_personalDataFragment)
        }
    }

    private fun setObservers() {
        viewModel.noInternet.observe(viewLifecycleOwner) {
            showNoConnection { viewModel.sendTagLoginErrorTryAgain() }
        }

        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) showLoading() else hideLoading()
        }

        viewModel.loginResponse.observe(viewLifecycleOwner) {
            // LiveData replays its last value when the view restarts, and that replay arrives
            // while the lifecycle is STARTED, not RESUMED. It is ignored here, so coming back to
            // this screen does not navigate again on an old response.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED)
                it?.let { goToNextStep(it) }
        }

        viewModel.loginProspectResponse.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED)
                it?.let { goToCompleteRegister(it) }
        }

        viewModel.loginError.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED)
                // NO_CONTENT means the client was not found, CLIENT_ERROR leads to the update-data
                // dialog, and every other status shows the generic server error.
                when (it.status) {
                    Status.NO_CONTENT -> clientNotFound()
                    Status.CLIENT_ERROR -> updateClientData()
                    else -> showServerError()
                }
        }

        viewModel.duplicateRegisterError.observe(viewLifecycleOwner) {
            // Right button: with more than one contact a bottom sheet lets the user pick a
            // regional phone; with exactly one it calls that contact's first phone directly.
            showDuplicateRegister(
                onRightClick = {
                    viewModel.logEvent(FirebaseEventEnum.BUTTON_DUPLICATE_REG_CAC.eventTag, "")
                    contacts?.let {
                        if(it.isNotEmpty()) {
                            if (it.size > 1) {
                                openRegionalBottomSheet(it)
                            } else {
                                callToCAC(it[0].phones[0].number)
                            }
                        }
                    }

                },
                onLeftClick = {
                    viewModel.logEvent(FirebaseEventEnum.BUTTON_DUPLICATE_REG_CANCEL.eventTag, "")
                }
            )
        }
    }

    private fun openRegionalBottomSheet(contacts: List<CosmicContacts>) {
        // Shows nothing when the fragment is not attached to an activity.
        activity?.supportFragmentManager?.let { fragmentManager ->
            val bottomSheet = DuplicateCallBottomSheet.newInstance(contacts) { phone ->
                callToCAC(phone)
            }
            bottomSheet.show(fragmentManager, "DuplicateCallBottomSheet")
        }
    }

    private fun goToNextStep(identityUserV2: IdentityUserV2) {
        val args = bundleOf("IDENTITY_USER" to identityUserV2)
        // Clears updateContactUser before opening the token screen, which receives the user under
        // "IDENTITY_USER".
        LoginSettings.updateContactUser = null
        findNavController().navigate(
            R.id.action_loginCpfFragment_to_sendTokenFragment,
            args
        )
    }
    private fun goToCompleteRegister(identityUserV2: IdentityUserV2) {
        // Built from the values stored at the enter click, not re-read from the fields.
        val user = ProspectToCustomer(cpf, birthDate)
        val args = bundleOf(
            "IDENTITY_USER" to identityUserV2,
            "PROSPECT_ARGS" to user,
            "FLOW_ARGS" to CompleteRegisterFlow.LOGIN
        )
        findNavController().navigate(
            R.id.action_loginCpfFragment_to_completeRegisterFragment,
            args
        )
    }

    private fun clientNotFound() {
        // The first-access sign-up dialog is offered only when first access is enabled; otherwise
        // a contact-us dialog leads to putInContact.
        if (LoginSettings.isFirstAccessEnabled) {
            DialogUtils.firstAccessSignUpV2(requireContext(), object : DialogUtils.DialogListener {
                override fun onBtnRightClick() {
                    goToFirstAccess()
                    viewModel.logEvent(FirebaseEventEnum.DIRECT_REGISTER.eventTag, "")
                }
            })
        } else {
            DialogUtils.firstAccessContactUs(requireContext(), object : DialogUtils.DialogListener {
                override fun onBtnRightClick() {
                    putInContact()
                }
            })
        }
    }

    private fun goToFirstAccess() {
        binding.apply {
            // Passes the raw masked field text, unlike the enter click, which strips the CPF and
            // reformats the date.
            val args =
                LoginCpfFragmentV2Directions.actionLoginCpfFragmentToPersonalDataFragment(
                    etCpf.text.toString(),
                    etBirthdate.text.toString()
                )
            findNavController().navigate(args)
        }
    }

    private fun updateClientData() {
        DialogUtils.updateYourData(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnRightClick() {
                putInContact()
            }
        })
    }

    private fun getBrandPhone() {
        val initials = LoginSettings.brandInitials
        // Null emissions are skipped; each non-null value is serialized with gson and stored as
        // JSON under "WHATSAPP_CONTACT" in "SharedPrefsLibLogin", written asynchronously by apply.
        viewModel.getBrandPhone(initials).observe(viewLifecycleOwner) {
            it?.let {
                val sharedPreferences = requireActivity().applicationContext
                    .getSharedPreferences("SharedPrefsLibLogin", Context.MODE_PRIVATE)

                val brandPhoneJson = gson.toJson(it)
                val editor = sharedPreferences.edit()
                editor.putString("WHATSAPP_CONTACT", brandPhoneJson)
                editor.apply()
            }
        }

        // Fetches the contacts list in the same step; a null emission leaves the previously stored
        // list in place.
        viewModel.getContacts(initials).observe(viewLifecycleOwner) {
            it?.let {
                this.contacts = it
            }
        }
    }

    private fun getContacts() {
        val initials = LoginSettings.brandInitials
    }
}
