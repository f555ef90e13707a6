/*
 * Runs the screen where the customer enters a 6-digit token sent to one of their contacts, checks
 * it through LoginCpfViewModelV2 and, once it is valid, runs the consent flow before passing the
 * identity to LoginSettings.listener and popping the navigation back stack. A token can be typed
 * into the PIN component and sent with Continue, or read from an SMS through the SMS Retriever;
 * both paths call viewModel.validateToken with customerId and the contact id taken from the
 * arguments. Results arrive as LiveData handled in setObservers: a valid response leads to
 * goToTerms, the consent check leads to onTermAccept and returnLoginData, and customer data leads
 * to closeFlow. The fields identityUser, awaitingTokenValidation and errorAlertCounter carry state
 * between these callbacks.
 */
package br.com.norleno.login.presentation.loginV2.cpf.view

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI

import br.com.norleno.core.api.Status
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentValidateTokenV2Binding
import br.com.norleno.core.model.ContactV2
import br.com.norleno.login.domain.enums.LoginHomeOption
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.loginV2.cpf.viewModel.LoginCpfViewModelV2
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.SmsListener
import br.com.norleno.login.utils.TokenSMSBroadcastReceiver
import br.com.norleno.login.utils.closeKeyboard
import br.com.norleno.login.utils.getViewModel
import br.com.norleno.login.utils.toBold

import com.google.android.gms.auth.api.phone.SmsRetriever

/**
 * Registers itself as the OnTermAcceptanceListener of the TelvetraLgpd built in goToTerms, so
 * consent results come back through onTermAccept.
 */
class ValidateTokenFragmentV2 : BaseFragment(), OnTermAcceptanceListener {

    /**
     * Assigned in onCreateView; binding dereferences it with !!, so any access before inflation
     * throws.
     */
    private var _binding: FragmentValidateTokenV2Binding? = null

    companion object {
        /**
         * Argument keys read in onViewCreated; TOKEN_EXPIRED is compared exactly with the
         * client-error message in showTokenError to pick the expired-token dialog.
         */
        const val CONTACT = "CONTACT"
        const val CUSTOMER_ID = "CUSTOMER_ID"
        const val TOKEN_EXPIRED = "Token expired."

        /**
         * Values of errorAlertCounter that showTokenError matches to pick which alert to show.
         */
        const val COUNTER_ONE = 1
        const val COUNTER_TWO = 2
        const val COUNTER_ZERO = 0
    }

    private lateinit var viewModel: LoginCpfViewModelV2

    /**
     * Stays null when no CONTACT argument is given, and then a null contactId is sent with every
     * token request.
     */
    private var contact: ContactV2? = null
    /**
     * Bundle.getLong returns 0 when CUSTOMER_ID is missing, so requests then carry 0.
     */
    private var customerId = 0L
    /**
     * Set to true right before each validateToken request and cleared on response or error, which
     * lets the response observer tell a fresh answer from a re-delivered one.
     */
    private var awaitingTokenValidation = false
    /**
     * Holds the validated user so that returnLoginData can read it after consent.
     */
    private var identityUser = IdentityUserV2()
    private var token: String = ""

    /**
     * Built in goToTerms and null until then, so the ?. calls before that do nothing.
     */
    private var lgpd: TelvetraLgpd? = null

    /**
     * Kept so onDestroyView can detach it, because the NavController outlives this view and the
     * listener touches binding.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    // Remaining attempts before the token dialog blocks further tries
    private var errorAlertCounter = 3

    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentValidateTokenV2Binding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is fetched first because viewActions, setObservers and the SMS callback
        // all use it; the arguments are read before setLayout because setLayout shows the contact.
        injections()
        initToolbar()

        arguments?.let {
            // The cast throws ClassCastException if CONTACT holds anything other than a ContactV2.
            it.getSerializable(CONTACT)?.let { contact = it as ContactV2 }
            customerId = it.getLong(CUSTOMER_ID)
        }

        // Only an explicit true starts automatic SMS reading; otherwise the token must be typed.
        if (LoginSettings.isAutomaticSmsEnabled == true) {
            startSmsRetriever()
        }

        setLayout()
        viewActions()
        setObservers()
    }

    override fun onDestroyView() {
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
    }

    private fun injections() {
        viewModel = getViewModel(LoginCpfViewModelV2::class.java) as LoginCpfViewModelV2
    }

    private fun initToolbar() {
        binding.appBar.fitsSystemWindows = true
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // Puts the white back arrow back on every destination change, since NavigationUI updates
        // the toolbar navigation icon on those changes; context?.apply skips this once the
        // fragment is detached.
        destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.apply {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white)
            }
        }.also { navController.addOnDestinationChangedListener(it) }
    }

    private fun startSmsRetriever() {
        val client = SmsRetriever.getClient(requireActivity())
        val task = client.startSmsRetriever()
        // The SMS listener is bound only after the retriever starts successfully; if it fails,
        // nothing is bound and manual entry is the only path.
        task.addOnSuccessListener {
            listenSms()
        }
    }

    private fun listenSms() {
        TokenSMSBroadcastReceiver.bindListener(object : SmsListener {
            override fun onSuccess(code: String?) {
                // A null code is ignored. The flag is set before the request so that
                // validateTokenResponse accepts the answer.
                code?.let {
                    binding.tokenComponent.setText(code)
                    awaitingTokenValidation = true
                    viewModel.validateToken(it, customerId, contact?.contactId)
                }
            }
        })
    }

    private fun setLayout() {
        // Email wins when present; the phone is shown only when email is null.
        val target = if (contact?.email == null) contact?.phone?.toBold() else contact?.email?.toBold()
        binding.tvTopDisclaimer.text = getString(R.string.validate_token_v2_disclaimer)
        binding.tvTopDisclaimer.append(target)
    }

    private fun viewActions() {
        // Completing the PIN enables Continue only for exactly 6 characters and binds Continue to
        // this code; no request is sent until Continue is tapped.
        binding.tokenComponent.setMOnPinEnteredListener { code ->
            token = code
            binding.btContinue.isEnabled = code.length == 6
            validateToken(code)
            closeKeyboard()
        }

        binding.tokenComponent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Keeps Continue in sync with later edits, for example deleting one digit leaves 5
                // and disables it.
                binding.btContinue.isEnabled = binding.tokenComponent.text.toString().length == 6
                if (binding.tokenComponent.text.toString().length == 6) clearTokenError()
            }
        })

        // Both resend buttons behave the same: empty the PIN, disable Continue and request a new
        // token for the same contact.
        binding.btResendToken.setOnClickListener {
            clearToken()
            resendToken()
        }

        binding.btResendSendToken.setOnClickListener {
            clearToken()
            resendToken()
        }
    }

    private fun validateToken(code: String) {
        // Each call replaces the previous click listener, so Continue always submits the most
        // recently completed code.
        binding.btContinue.setOnClickListener {
            // Hides the alert from the last failed attempt while the new one is checked.
            binding.loginErrorAlert.visibility = View.INVISIBLE
            awaitingTokenValidation = true
            viewModel.validateToken(code, customerId, contact?.contactId)
        }
    }

    private fun resendToken() {
        viewModel.sendTokenByContact(customerId, contact?.contactId)
    }

    private fun setObservers() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) showLoading() else hideLoading()
        }

        viewModel.validateTokenResponse.observe(viewLifecycleOwner) {
            // The value is ignored unless it answers a token entered here or the view is resumed,
            // so a response re-delivered while the screen is not in front does not restart the
            // terms flow. It is stored because returnLoginData reads it after consent.
            if ((!awaitingTokenValidation && viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) || it == null) return@observe
            awaitingTokenValidation = false
            identityUser = it
            // The LGPD user id is the validated customerId turned into a string.
            goToTerms(identityUser.customerId.toString())
        }

        viewModel.validateTokenError.observe(viewLifecycleOwner) {
            // The flag, the analytics log and clearing the PIN happen even when the screen is not
            // resumed; only the dialogs and alerts below wait for RESUMED.
            awaitingTokenValidation = false
            viewModel.logServiceResponse(
                FirebaseEventEnum.LOGIN_BY_CPF_TOKEN_BUTTON.eventTag, "false"
            )
            clearToken()
            if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            // A client error goes into the attempt counter with its message, a server error shows
            // the server dialog, and any other status shows the generic verification error.
            when (it.status) {
                Status.CLIENT_ERROR -> showTokenError(it.message)
                Status.SERVER_ERROR -> showServerError()
                else -> DialogUtils.verificationError(requireContext())
            }
        }

        viewModel.sendTokenResponse.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            when (it.status) {
                // A successful resend needs no UI; the user just waits for the new token.
                Status.SUCCESS -> return@observe
                Status.SERVER_ERROR -> showServerError()
                else -> DialogUtils.verificationError(requireContext())
            }
        }

        viewModel.isFirstTime.observe(viewLifecycleOwner) {
            // A false value skips the terms screen and goes straight to onTermAccept(true); any
            // other value starts the terms UI, whose result returns through onTermAccept.
            if (it == false) {
                onTermAccept(true)
            } else {
                lgpd?.startTerms(this, true)
            }
        }

        viewModel.customerDataSuccess.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // For each entry, a non-null key is turned into an IdentityUser with the entry
                // value as emails and handed to closeFlow; a null key shows a server error
                // instead.
                response.map { entry ->
                    entry.key?.let {
                        closeFlow(
                            identityUser = IdentityUser(
                                id = it.customerId,
                                personId = it.personId.toString(),
                                fullName = it.fullName,
                                cpf = it.cpf,
                                gender = it.sex,
                                birthday = it.birthDate,
                                profilePictureUrl = it.profile?.files?.firstOrNull()?.publicUrl,
                                emails = entry.value,
                            )
                        )
                    } ?: run {
                        showServerError()
                    }
                }
            } else {
                showServerError()
            }
        }
    }

    private fun closeFlow(identityUser: IdentityUser) {
        // When loggedUser is set, onTokenSuccess is reported, the pop target depends on
        // firstLoginHomeOption, and loggedUser is cleared afterwards. Otherwise onLoginDataSuccess
        // is reported and the stack is popped including loginCpfFragment.
        if (LoginSettings.loggedUser != null) {
            LoginSettings.listener?.onTokenSuccess(identityUser)
            if (LoginSettings.firstLoginHomeOption == LoginHomeOption.TOKEN) {
                findNavController().popBackStack(R.id.loginCpfFragment, true)
            } else {
                findNavController().popBackStack(R.id.sendTokenFragment, true)
            }
            LoginSettings.loggedUser = null
        } else {
            LoginSettings.listener?.onLoginDataSuccess(identityUser)
            findNavController().popBackStack(R.id.loginCpfFragment, true)
        }
    }

    private fun goToTerms(userId: String?) {
        // Each call builds a new TelvetraLgpd that replaces the previous one; setListener(this)
        // routes consent results to onTermAccept.
        lgpd = TelvetraLgpd.Builder(
            LoginSettings.environment,
            LoginSettings.clientId,
            LoginSettings.credentials,
            LoginSettings.crashlytics
        )
            .setUserId(userId)
            .setBrandInitials(LoginSettings.brandInitials)
            .setBrandInitials(LoginSettings.brandInitials)
            .setPrivacyPolicy(LoginSettings.privacyData)
            .isFromBuilder(true)
            .setListener(this).build()
        // The repository is started before checkConsents gets lgpd; the outcome comes back through
        // the isFirstTime observer.
        lgpd?.startRepository(requireContext())

        viewModel.checkConsents(lgpd)
    }

    override fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement?) {
        // Acceptance logs a "true" token result and returns the login data; refusal only clears
        // the PIN so the user stays on this screen.
        if (isTermAccepted) {
            viewModel.logServiceResponse(
                FirebaseEventEnum.LOGIN_BY_CPF_TOKEN_BUTTON.eventTag, "true"
            )
            returnLoginData()
        } else {
            clearToken()
        }
    }

    override fun onDataManagementUpdated() {
        super<OnTermAcceptanceListener>.onDataManagementUpdated()
    }

    private fun returnLoginData() {
        // With customer lookup on, the result goes through customerDataSuccess to closeFlow;
        // without it, the identityUser from validation is reported directly.
        if (LoginSettings.isGetCustomerEnabled) {
            viewModel.getCustomerData(identityUser.customerId)
        } else {
            LoginSettings.listener?.onLoginDataSuccess(identityUser)
            findNavController().popBackStack(R.id.loginCpfFragment, true)
        }
    }

    private fun clearToken() {
        // Setting empty text also fires afterTextChanged, which keeps Continue disabled for a
        // length of 0.
        binding.tokenComponent.setText("")
        binding.btContinue.isEnabled = false
    }

    private fun showTokenError(message: String?) {
        // The counter drops before the message is checked, so an expired token also uses up an
        // attempt. Starting from 3, the first ordinary error leaves 2 (amber alert), the next
        // leaves 1 (red alert), and the third reaches 0 (blocking dialog).
        errorAlertCounter -= COUNTER_ONE
        if (message == TOKEN_EXPIRED) {
            binding.loginErrorAlert.visibility = View.INVISIBLE
            DialogUtils.tokenAlertExpired(
                requireContext(),
                object : DialogUtils.DialogListener {
                    override fun onBtnLeftClick() {
                        viewModel.logEvent(FirebaseEventEnum.LOGIN_TOKEN_EXPIRED_SEND_CLICK.eventTag, "")
                        // The left button pops only this screen; the right one returns to
                        // loginCpfFragment and keeps it (inclusive false).
                        findNavController().popBackStack()
                    }

                    override fun onBtnRightClick() {
                        viewModel.logEvent(FirebaseEventEnum.LOGIN_TOKEN_EXPIRED_CLOSE_CLICK.eventTag, "")
                        findNavController().popBackStack(R.id.loginCpfFragment, false)
                    }
                }
            )
        } else {
            when (errorAlertCounter) {
                // With no attempts left, the inline alert is hidden, the PIN background is reset
                // and the exceeded-attempts dialog offers the same two exits as the expired-token
                // dialog.
                COUNTER_ZERO -> {
                    binding.loginErrorAlert.visibility = View.INVISIBLE
                    binding.tokenComponent.setMPinBackground(
                        ContextCompat.getDrawable(requireContext(), R.drawable.selector_token_square)
                    )
                    DialogUtils.tokenAlertError(
                        requireContext(),
                        object : DialogUtils.DialogListener {
                            override fun onBtnLeftClick() {
                                viewModel.logEvent(FirebaseEventEnum.LOGIN_TOKEN_EXCEEDED_SEND_CLICK.eventTag, "")
                                findNavController().popBackStack()
                            }

                            override fun onBtnRightClick() {
                                viewModel.logEvent(FirebaseEventEnum.LOGIN_TOKEN_EXCEEDED_CLOSE_CLICK.eventTag, "")
                                findNavController().popBackStack(R.id.loginCpfFragment, false)
                            }
                        }
                    )
                }
                COUNTER_ONE -> {
                    binding.icErrorAlert.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.cardSupportProblemPure),
                        PorterDuff.Mode.SRC_IN
                    )
                    binding.tokenComponent.setMPinBackground(
                        ContextCompat.getDrawable(requireContext(), R.drawable.selector_token_square_problem_pure)
                    )
                    // Only this one-attempt branch sets the alert background tint; the
                    // two-attempts branch leaves the tint as it is.
                    binding.loginErrorAlert.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.cardTokenError)
                    )
                    binding.txtErrorAlert.text = getString(R.string.validate_token_v2_error_alert)
                    binding.txtErrorAlert.append(getString(R.string.validate_token_v2_error_attempt).toBold())
                    binding.loginErrorAlert.visibility = View.VISIBLE
                }
                COUNTER_TWO -> {
                    binding.icErrorAlert.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.cardAlertPure),
                        PorterDuff.Mode.SRC_IN
                    )
                    binding.tokenComponent.setMPinBackground(
                        ContextCompat.getDrawable(requireContext(), R.drawable.selector_token_square_alert_pure)
                    )
                    binding.txtErrorAlert.text = getString(R.string.validate_token_v2_error_alert)
                    binding.txtErrorAlert.append(getString(R.string.validate_token_v2_error_attempts).toBold())
                    binding.loginErrorAlert.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun clearTokenError() {
        // Hides clError only; loginErrorAlert keeps its state until the next Continue tap.
        binding.clError.visibility = View.INVISIBLE
    }
}
