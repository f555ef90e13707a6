/*
 * Runs the username-and-password login screen: it reads feature flags from LoginSettings, wires
 * the fields and buttons, and reacts to LiveData from LoginUserViewModelV2. A login goes from
 * doLogin to the view model, and a non-null loginResponse leads to goToTerms, which builds a
 * TelvetraLgpd instance and has the view model check consents. The isFirstTime result then either
 * accepts the terms directly or starts the terms flow, and an accepted term ends in
 * returnLoginData. Fingerprint login fills both fields from stored credentials and runs the same
 * doLogin path.
 */
package br.com.norleno.login.presentation.loginV2.user.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.api.Status
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentLoginUserV2Binding
import br.com.norleno.login.domain.Credentials
import br.com.norleno.login.domain.enums.LoginHomeOption
import br.com.norleno.login.domain.response.CosmicContacts
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.custom.DuplicateCallBottomSheet
import br.com.norleno.login.presentation.loginV2.user.viewModel.LoginUserViewModelV2
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.FingerprintController
import br.com.norleno.login.utils.FingerprintDialog
import br.com.norleno.login.utils.getViewModel

/**
 * Receives fingerprint results through onAuthenticated and onDismiss, and term results through
 * onTermAccept.
 */
class LoginUserFragment : BaseFragment(), FingerprintController.Callback,
    OnTermAcceptanceListener {
    /**
     * Throws IllegalStateException once onDestroyView has cleared _binding, so callbacks that can
     * run after the view is gone use _binding directly.
     */
    private val binding get() = checkNotNull(_binding)
    private var _binding: FragmentLoginUserV2Binding? = null

    private lateinit var viewModel: LoginUserViewModelV2
    private lateinit var dialog: FingerprintDialog
    /**
     * Set only by the credentials observer, and only when both user and password are non-empty;
     * startFingerprint does nothing while it is null.
     */
    private var credentials: Credentials? = null
    /**
     * Starts equal to isFingerprintEnabled on each onViewCreated and is cleared by onDismiss, so a
     * dismissed prompt is not reopened by later focus changes.
     */
    private var isFingerprintActive = false
    private var isFingerprintEnabled = false
    private var isFirstAccessEnabled = false
    private var isRememberLoginEnabled = false
    /**
     * Starts as an empty default and is replaced by each non-null loginResponse; returnLoginData
     * sends whichever value is current.
     */
    private var identityUser: IdentityUserV2 = IdentityUserV2()
    private var contacts: List<CosmicContacts>? = null
    /**
     * Counts CLIENT_ERROR results and is reset to 0 by every loginResponse emission, including a
     * null one.
     */
    private var attempts = 0
    /**
     * Stays null until goToTerms, so lgpd?.startTerms does nothing if isFirstTime emits before a
     * login has succeeded.
     */
    private var lgpd: TelvetraLgpd? = null

    /**
     * Together with usernameSaved, decides which field's focus offers the fingerprint prompt.
     */
    private var isUserSaved: Boolean = false
    private var usernameSaved: String = ""

    /**
     * Replaces the navigation icon that NavigationUI sets on every destination change with the
     * white back arrow.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
        context?.let { ctx ->
            _binding?.toolbar?.navigationIcon = ContextCompat.getDrawable(
                ctx,
                R.drawable.ic_arrow_back_white
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginUserV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // initToolbar adds this listener on every onViewCreated, so removing it here keeps
        // listeners from piling up across view recreations.
        findNavController().removeOnDestinationChangedListener(destinationListener)
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first, because getBrandPhone and setObservers read the lateinit viewModel.
        injections()
        initToolbar()
        getBrandPhone()
        setObservers()

        isFirstAccessEnabled = LoginSettings.isFirstAccessEnabled
        isRememberLoginEnabled = LoginSettings.isRememberLoginEnabled
        isFingerprintEnabled = LoginSettings.isFingerprintEnabled
        isFingerprintActive = isFingerprintEnabled

        viewActions()

        // Loading the saved user and the credentials happens only on a fresh start and is skipped
        // when state is restored.
        if (savedInstanceState == null) {
            if (isRememberLoginEnabled) {
                binding.viewToggle.visibility = View.VISIBLE
                viewModel.loadSavedUser()
            }

            if (isFingerprintEnabled) {
                viewModel.getCredentials()
            }
        }
    }

    private fun injections() {
        viewModel = getViewModel(LoginUserViewModelV2::class.java) as LoginUserViewModelV2
    }

    private fun initToolbar() {
        binding.appBar.fitsSystemWindows = true
        findNavController().let {
            NavigationUI.setupWithNavController(binding.toolbar, it)

            it.addOnDestinationChangedListener(destinationListener)
        }
    }

    private fun setObservers() {
        // Null or empty values are ignored; otherwise the saved name fills the user field and the
        // remember switch is turned on.
        viewModel.userSaved.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                usernameSaved = it
                binding.etUser.setText(usernameSaved)
                isUserSaved = true
                binding.remember.isChecked = isUserSaved
                viewModel.rememberLogin(isUserSaved)
            }
        }

        viewModel.credentials.observe(viewLifecycleOwner) {
            // Only complete pairs replace the stored credentials, so a blank emission leaves any
            // earlier pair in place.
            if (it.user.isNotEmpty() && it.password.isNotEmpty()) {
                credentials = it
            }
        }

        viewModel.loginResponse.observe(this.viewLifecycleOwner) {
            attempts = 0

            // A null response stops the spinner and does nothing else.
            if (it != null) {
                identityUser = it
                goToTerms(it.customerId.toString())
            } else {
                viewModel.showProgress.postValue(false)
            }
        }

        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        viewModel.noInternet.observe(viewLifecycleOwner) {
            showNoConnection()
        }

        viewModel.duplicateRegisterError.observe(viewLifecycleOwner) {
            // On confirm, more than one contact opens a picker and exactly one calls that
            // contact's first phone. A null or empty list only logs the event.
            showDuplicateRegister({
                viewModel.logEvent(FirebaseEventEnum.BUTTON_DUPLICATE_REG_CAC.eventTag, "")

                contacts?.let {
                    if (it.isNotEmpty()) {
                        if (it.size > 1) {
                            openRegionalBottomSheet(it)
                        } else {
                            callToCAC(it[0].phones[0].number)
                        }
                    }
                }
            }, {
                viewModel.logEvent(FirebaseEventEnum.BUTTON_DUPLICATE_REG_CANCEL.eventTag, "")
            })
        }

        // Other statuses show the server error without counting. For CLIENT_ERROR the first two
        // failures mark both fields, and the third (attempts = 3) opens the forgot-password dialog
        // instead; each further failure reopens it until a loginResponse resets the count.
        viewModel.loginError.observe(viewLifecycleOwner) {
            viewModel.logError(FirebaseEventEnum.LOGIN_ERROR.eventTag, it.message)
            when (it.status) {
                Status.CLIENT_ERROR -> {
                    attempts++
                    if (attempts >= 3) {
                        forgotPassword()
                    } else {
                        binding.tlUser.error = getString(R.string.invalid_user)
                        binding.tlUser.errorIconDrawable = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_input_error
                        )
                        binding.tlPassword.error = getString(R.string.invalid_password)
                        // Clearing the icon leaves only the user field with the error icon.
                        binding.tlPassword.errorIconDrawable = null
                    }
                }
                else -> showServerError()
            }
        }

        viewModel.isFirstTime.observe(viewLifecycleOwner) {
            // Compared with false, so a null value falls through to starting the terms flow.
            if (it == false) {
                onTermAccept(true, null)
            } else {
                lgpd?.startTerms(this)
            }
        }

        // Each map entry with a non-null key builds its own IdentityUser, notifies the listener
        // and pops back to loginCpfFragment. A null key or a null map shows the server error, and
        // an empty map does nothing.
        viewModel.customerDataSuccess.observe(viewLifecycleOwner) {
            it?.map {
                it.key?.apply {
                    IdentityUser(
                        id = customerId,
                        personId = personId.toString(),
                        fullName = fullName,
                        cpf = cpf,
                        gender = sex,
                        birthday = birthDate,
                        profilePictureUrl = profile?.files?.firstOrNull()?.publicUrl,
                        emails = it.value,
                        isFromLoginUser = true
                    ).also {
                        LoginSettings.listener?.onLoginDataSuccess(it)
                    }
                    findNavController().popBackStack(R.id.loginCpfFragment, true)
                } ?: run {
                    showServerError()
                }
            } ?: run {
                showServerError()
            }
        }
    }

    private fun openRegionalBottomSheet(contacts: List<CosmicContacts>) {
        // The number chosen in the sheet is passed to callToCAC.
        activity?.supportFragmentManager?.let {
            DuplicateCallBottomSheet.newInstance(contacts) {
                callToCAC(it)
            }.show(it, "DuplicateCallBottomSheet")
        }
    }

    private fun viewActions() {
        binding.btFirstAccess.visibility =
            if (LoginSettings.isFirstAccessEnabled) View.VISIBLE else View.GONE

        // One shared watcher, so the Enter button state depends on both fields together.
        binding.etUser.addTextChangedListener(watcher)
        binding.etPass.addTextChangedListener(watcher)

        // The user field offers fingerprint only when no username was saved. Gaining focus also
        // hides the error left by a failed login.
        binding.etUser.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (isFingerprintActive) {
                    if (!isUserSaved) {
                        startFingerprint()
                    }
                }

                binding.tlUser.isErrorEnabled = false
            }
        }

        binding.etPass.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (isFingerprintActive) {
                    // With a saved user the prompt moves to the password field, and only while the
                    // typed user still matches the saved name.
                    if (isUserSaved && (usernameSaved == binding.etUser.text.toString())) {
                        startFingerprint()
                    }
                }

                binding.tlPassword.isErrorEnabled = false
            }
        }

        binding.btEnter.setOnClickListener {
            doLogin()
        }

        binding.btFirstAccess.setOnClickListener {
            findNavController().navigate(R.id.action_loginUserFragment_to_personalDataFragment)
        }

        binding.btLoginCpf.setOnClickListener {
            // Only a TOKEN first home option is rewritten, to LOGIN_CPF, before moving to CPF
            // login.
            if (LoginSettings.firstLoginHomeOption == LoginHomeOption.TOKEN) {
                LoginSettings.loginHomeOption = LoginHomeOption.LOGIN_CPF
            }

            findNavController().navigate(R.id.action_loginUserFragment_to_loginCpf)
        }

        binding.remember.setOnCheckedChangeListener { _, isChecked ->
            viewModel.rememberLogin(isChecked)
            // The event is logged only when the switch is turned on, but the view model is told
            // about both states.
            if (isChecked) {
                viewModel.logEvent(FirebaseEventEnum.LOGIN_TOGGLE.eventTag, "")
            }
        }

        binding.viewForgotPassword.setOnClickListener {
            forgotPassword()
        }
    }

    private fun doLogin() {
        viewModel.logEvent(FirebaseEventEnum.LOGIN_ENTRY_BUTTON.eventTag, "login_by_password")

        viewModel.doLogin(binding.etUser.text.toString(), binding.etPass.text.toString())
    }

    /**
     * Enables Enter only when both fields have non-blank text; user "ana" with password "  "
     * leaves it disabled.
     */
    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            binding.btEnter.isEnabled =
                !(
                    binding.etUser.text.isNullOrBlank() || binding.etPass.text.isNullOrBlank()
                    )
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private fun goToTerms(userId: String) {
        // Each successful login builds a new instance for the returned customer id, replacing any
        // earlier one.
        lgpd = TelvetraLgpd.Builder(
            LoginSettings.environment,
            LoginSettings.clientId,
            LoginSettings.credentials,
            LoginSettings.crashlytics
        )
            .setUserId(userId)
            .setBrandInitials(LoginSettings.brandInitials)
            .setRegional(LoginSettings.regional)
            .setPrivacyPolicy(LoginSettings.privacyData)
            .isFromBuilder(true)
            .setListener(this)
            .build()

        // The repository is started before the consent check, which receives this same instance;
        // its outcome arrives through the isFirstTime observer.
        lgpd?.startRepository(requireContext())

        viewModel.checkConsents(lgpd)
    }

    override fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement?) {
        // A rejected term leaves the user on this screen, and dataManagement is not read.
        if (isTermAccepted) {
            viewModel.logEvent(FirebaseEventEnum.LOGIN_SUCCESS.eventTag, "login")
            returnLoginData()
        }
    }

    override fun onError() {
    }

    private fun startFingerprint() {
        // No prompt is shown unless complete credentials exist, the device has fingerprint
        // hardware and at least one fingerprint is enrolled.
        credentials?.let {
            if (it.user.isNotEmpty() && it.password.isNotEmpty()) {
                val fingerprintManager = FingerprintManagerCompat.from(requireContext())
                if (fingerprintManager.isHardwareDetected &&
                    fingerprintManager.hasEnrolledFingerprints()
                ) {
                    showFingerprintAuth()
                }
            }
        }
    }

    private fun showFingerprintAuth() {
        // A new dialog is created on each prompt and kept in the lateinit field so onAuthenticated
        // can dismiss it.
        dialog = FingerprintDialog(this)
        dialog.show(requireActivity().supportFragmentManager, FingerprintDialog.FRAGMENT_TAG)
    }

    override fun onAuthenticated() {
        dialog.dismiss()
        // Setting both fields also runs the watcher, enabling Enter before the login is sent with
        // these values.
        binding.etUser.setText(credentials!!.user)
        binding.etPass.setText(credentials!!.password)
        doLogin()
    }

    override fun onDismiss() {
        isFingerprintActive = false
    }

    private fun returnLoginData() {
        // Without customer lookup the login response goes straight to the listener; with it, the
        // customerDataSuccess observer builds and sends the IdentityUser.
        if (!LoginSettings.isGetCustomerEnabled) {
            LoginSettings.listener?.onLoginDataSuccess(identityUser)
            findNavController().popBackStack(R.id.loginCpfFragment, true)
        } else {
            viewModel.getCustomerData(identityUser.customerId)
        }
    }

    private fun forgotPassword() {
        DialogUtils.forgotPasswordV2(
            requireContext(),
            object : DialogUtils.DialogListener {
                // The left button leaves this screen with a plain back step, and the right one
                // opens password recovery.
                override fun onBtnLeftClick() {
                    findNavController().popBackStack()
                }

                override fun onBtnRightClick() {
                    findNavController().navigate(R.id.action_loginUserFragment_to_forgotPasswordFragment)
                }
            }
        )
    }

    private fun getBrandPhone() {
        val brandInitials = LoginSettings.brandInitials
        // Null emissions keep the previous list; the list is read only by the duplicate-register
        // handler.
        viewModel.getContacts(brandInitials).observe(viewLifecycleOwner) {
            it?.let {
                contacts = it
            }
        }
    }
}
