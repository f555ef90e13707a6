/*
 * Runs a username and password login screen, wiring its fields and buttons to a LoginUserViewModel
 * and reacting to that view model's LiveData for the saved user, stored credentials, login result,
 * progress and errors. A non-null login response builds a TelvetraLgpd instance with this activity
 * as its listener and asks the view model to check consents. The isFirstTime observer then either
 * treats the terms as accepted or starts the terms flow. Acceptance returns the IdentityUser to
 * the caller and finishes. Stored credentials, once loaded, let a fingerprint dialog fill both
 * fields and log in. A third client error in a row opens the forgot-password dialog instead of
 * marking the fields.
 */
package br.com.norleno.login.presentation.login.user.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.core.api.Status
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.ActivityLoginUserBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.domain.Credentials
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseActivity
import br.com.norleno.login.presentation.login.cpf.view.LoginCpfActivity
import br.com.norleno.login.presentation.login.forgotPassword.view.ForgotPasswordActivity
import br.com.norleno.login.presentation.login.user.viewModel.LoginUserViewModel
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.FingerprintController
import br.com.norleno.login.utils.FingerprintDialog

/**
 * Serves as the fingerprint dialog callback and the listener that the LGPD builder is given in
 * goToTerms.
 */
class LoginUserActivity : BaseActivity(), FingerprintController.Callback, OnTermAcceptanceListener {

    private lateinit var dialog: FingerprintDialog
    private var isRememberLoginEnabled: Boolean = false
    private var isFingerprintEnabled: Boolean = false
    /**
     * Starts equal to isFingerprintEnabled and is cleared when the fingerprint dialog is
     * dismissed, so the prompt does not reopen on later focus changes.
     */
    private var isFingerprintActive: Boolean = false
    private var isFirstAccessEnabled: Boolean = false

    private lateinit var binding: ActivityLoginUserBinding
    lateinit var viewModel: LoginUserViewModel
    /**
     * Counts client errors since the last login response; any response, null or not, resets it to
     * 0.
     */
    private var attempts: Int = 0
    private var usernameSaved: String = ""
    /**
     * Assigned only from credentials whose user and password are both non-empty, so
     * startFingerprint must check isInitialized before reading it.
     */
    private lateinit var credentials: Credentials
    private var isUserSaved: Boolean = false
    private var lgpd: TelvetraLgpd? = null
    /**
     * Starts empty and is replaced by the non-null login response; this is the object returned to
     * the caller.
     */
    private var identityUser: IdentityUser = IdentityUser()

    companion object {
        // Uses request code 10; a successful login finishes with result code 100 and a LOGIN_DATA
        // extra.
        fun start(activity: Activity) {
            val intent = Intent(activity, LoginUserActivity::class.java).apply {
            }
            activity.startActivityForResult(intent, 10)
        }

        // Same as the Activity overload, but the result is delivered to the fragment.
        fun start(fragment: Fragment) {
            val intent = Intent(fragment.context, LoginUserActivity::class.java).apply {
            }
            fragment.startActivityForResult(intent, 10)
        }
    }

    override fun onDataManagementUpdated() {
        super.onDataManagementUpdated()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        injections()
        setObservers()
        // The settings are copied on every creation, while the listeners that read these flags are
        // set afterwards in viewActions.
        isFirstAccessEnabled = LoginSettings.isFirstAccessEnabled
        isRememberLoginEnabled = LoginSettings.isRememberLoginEnabled
        isFingerprintEnabled = LoginSettings.isFingerprintEnabled
        isFingerprintActive = isFingerprintEnabled

        // Loading the saved user and fetching stored credentials run only on a fresh start; the
        // observers above and the listeners are set on every creation.
        viewActions()
        if (savedInstanceState == null) {
            if (isRememberLoginEnabled) {
                // The remember toggle is shown only when remember-login is enabled.
                binding.viewToggle.visibility = View.VISIBLE
                viewModel.loadSavedUser()
            }
            if (isFingerprintEnabled)
                viewModel.getCredentials()
        }
    }

    private fun injections() {
        val appInjector = Injector(application)
        // The factory comes from Injector; the ViewModelProvider keys the view model to this
        // activity, so it outlives configuration changes.
        viewModel = ViewModelProvider(
            this,
            appInjector.providesViewModelFactory()
        )[LoginUserViewModel::class.java]
    }

    private fun setObservers() {
        // A null or empty username is ignored; otherwise it fills the user field, checks the
        // remember box and stores the remember choice again.
        viewModel.userSaved.observe(this) { username ->
            if (username != null && username.isNotEmpty()) {
                usernameSaved = username
                binding.etUser.setText(usernameSaved)
                isUserSaved = true
                binding.remember.isChecked = isUserSaved
                viewModel.rememberLogin(isUserSaved)
            }
        }

        viewModel.credentials.observe(this) { credentials ->
            if (credentials.user.isNotEmpty() && credentials.password.isNotEmpty()) {
                this.credentials = credentials
            }
        }

        viewModel.loginResponse.observe(this) {
            attempts = 0
            if (it != null) {
                identityUser = it
                // The response's clientId is what the terms flow receives as the user id.
                goToTerms(it.clientId)
            } else {
                viewModel.showProgress.postValue(false)
            }
        }

        viewModel.showProgress.observe(this) { isShowProgress ->
            if (isShowProgress) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        viewModel.noInternet.observe(this) {
            showNoConnection()
        }

        // Every error is logged, but only CLIENT_ERROR counts as a failed attempt; any other
        // status shows the server error screen.
        viewModel.loginError.observe(this) { baseStatus ->
            viewModel.logError(
                FirebaseEventEnum.LOGIN_ERROR.eventTag,
                baseStatus.message
            )
            when (baseStatus.status) {
                Status.CLIENT_ERROR -> {
                    attempts++
                    if (attempts >= 3) {
                        forgotPassword()
                    } else {
                        binding.tlUser.error = getString(R.string.invalid_user)
                        binding.tlUser.setErrorIconDrawable(
                            ContextCompat.getDrawable(
                                this, R.drawable.ic_error_validation
                            )
                        )

                        // The password field shows the error text, and its error icon is set to
                        // null.
                        binding.tlPassword.error = getString(R.string.invalid_password)
                        binding.tlPassword.setErrorIconDrawable(null)
                    }
                }

                else -> {
                    showServerError()
                }
            }
        }

        viewModel.isFirstTime().observe(this) {
            // Comparing with false sends null to the else branch, where startTerms runs only if
            // goToTerms has already built lgpd.
            if (it == false) {
                onTermAccept(true)
            } else {
                lgpd?.startTerms(this)
            }
        }

    }

    private fun viewActions() {
        setToolbar(binding.include.toolbar)
        binding.include.toolbarTitle.text = getString(R.string.toolbar_title)

        // Shared by both input fields; updates the form whenever either text changes
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Continue is enabled only while both fields hold text.
                binding.btContinue.isEnabled =
                    !binding.etUser.text.isNullOrEmpty() && !binding.etPass.text.isNullOrEmpty()
            }
        }
        binding.etUser.addTextChangedListener(textWatcher)
        binding.etPass.addTextChangedListener(textWatcher)
        binding.etUser.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // The fingerprint prompt runs on username focus only when no user is saved,
                    // and on password focus only when a user is saved and the field still holds
                    // that name.
                    if (isFingerprintActive && !isUserSaved)
                        startFingerprint()
                    // Focusing a field clears the error shown on it.
                    binding.tlUser.isErrorEnabled = false
                }
            }
        binding.etPass.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    if (isFingerprintActive && isUserSaved && usernameSaved == binding.etUser.text.toString())
                        startFingerprint()
                    binding.tlPassword.isErrorEnabled = false
                }
            }

        binding.btContinue.setOnClickListener {
            doLogin()
        }

        binding.btForgotPassword.setOnClickListener {
            forgotPassword()
        }

        // Every change stores the remember choice, but the toggle event is logged only when it is
        // switched on.
        binding.remember.setOnCheckedChangeListener { _, isChecked ->
            viewModel.rememberLogin(isChecked)
            if (isChecked)
                viewModel.logEvent(FirebaseEventEnum.LOGIN_TOGGLE.eventTag, "")
        }
    }

    private fun doLogin() {
        // The field text is sent as typed, without trimming.
        viewModel.doLogin(binding.etUser.text.toString(), binding.etPass.text.toString())
    }

    private fun goToTerms(userId: String) {
        // The builder takes its environment, client id, credentials, brand and privacy data from
        // LoginSettings, and setListener(this) routes term acceptance to onTermAccept.
        lgpd = TelvetraLgpd.Builder(
            LoginSettings.environment,
            LoginSettings.clientId,
            LoginSettings.credentials,
        )
            .setUserId(userId)
            .setBrandInitials(LoginSettings.brandInitials)
            .setPrivacyPolicy(LoginSettings.privacyData)
            .isFromBuilder(true)
            .setListener(this)
            .build()
        // The repository is started before the view model checks consents with this instance.
        lgpd?.startRepository(this)

        viewModel.checkConsents(lgpd)
    }

    override fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement?) {
        // A rejection does nothing, so the screen stays open and the dataManagement argument is
        // not used.
        if (isTermAccepted) {
            viewModel.logEvent(FirebaseEventEnum.LOGIN_SUCCESS.eventTag, "login")
            returnLoginData()
        }
    }

    private fun startFingerprint() {
        // Nothing happens unless the credentials were loaded with both values, the device has
        // fingerprint hardware and at least one fingerprint is enrolled.
        if (::credentials.isInitialized) {
            if (credentials.user.isNotEmpty() && credentials.password.isNotEmpty()) {
                val fingerprintManager = FingerprintManagerCompat.from(applicationContext)
                if (fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()) {
                    showFingerprintAuth()
                }
            }
        }
    }

    private fun showFingerprintAuth() {
        // A new dialog is created on each call and kept in the field that onAuthenticated
        // dismisses.
        dialog = FingerprintDialog(this)
        dialog.show(supportFragmentManager, FingerprintDialog.FRAGMENT_TAG)
    }

    /**
     * Authentication errors are ignored, and the dialog stays open.
     */
    override fun onError() {
    }

    override fun onAuthenticated() {
        dialog.dismiss()
        // The stored credentials fill both fields, then the login runs the same way as the
        // Continue button.
        binding.etUser.setText(credentials.user)
        binding.etPass.setText(credentials.password)
        doLogin()
    }

    override fun onDismiss() {
        // Dismissing the dialog turns off fingerprint prompts for the rest of this activity
        // instance.
        isFingerprintActive = false
    }


    private fun returnLoginData() {
        val returnIntent = Intent()
        returnIntent.putExtra("LOGIN_DATA", identityUser)
        // Result code 100 and the LOGIN_DATA extra are what the starting screen receives.
        setResult(100, returnIntent)
        finish()
    }

    private fun forgotPassword() {
        // The left button switches to the CPF login screen, and the right button opens
        // ForgotPasswordActivity with the request code that the start helper uses.
        DialogUtils.forgotPassword(this, object : DialogUtils.DialogListener {
            override fun onBtnLeftClick() {
                startLoginCpf()
                finish()
            }

            override fun onBtnRightClick() {
                ForgotPasswordActivity.start(this@LoginUserActivity)
            }
        })
    }

    private fun startLoginCpf() {
        LoginCpfActivity.start(this, false)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 12 with result code 102 shows the success dialog; every other result
        // is ignored.
        if (requestCode == 12) {
            if (resultCode == 102) {
                DialogUtils.successForgotPassword(this)
            }
        }
    }

}
