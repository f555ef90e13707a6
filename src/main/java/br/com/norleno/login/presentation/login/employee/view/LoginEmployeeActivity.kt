/*
 * Runs the employee login screen: it wires view-model LiveData to the form, validates input, and
 * finishes with result 101 once a login response arrives. If remembered-login is on, a saved
 * username is loaded into the field. If fingerprint login is on, stored credentials are fetched,
 * and focusing a field can open a fingerprint dialog that submits those credentials. The continue
 * button is enabled only while both fields have text and privacy is accepted. Repeated client
 * errors switch from field errors to the server-error view.
 */
package br.com.norleno.login.presentation.login.employee.view

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import br.com.norleno.core.api.Status
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.ActivityLoginEmployeeBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.domain.Credentials
import br.com.norleno.login.domain.request.IdentityLoginRequest
import br.com.norleno.login.presentation.base.BaseActivity
import br.com.norleno.login.presentation.login.employee.viewModel.LoginEmployeeViewModel
import br.com.norleno.login.utils.FingerprintController
import br.com.norleno.login.utils.FingerprintDialog

class LoginEmployeeActivity: BaseActivity(), FingerprintController.Callback {

    /**
     * Counts CLIENT_ERROR responses for this activity instance; the shown code never resets it.
     */
    private var attempts = 0

    private lateinit var binding: ActivityLoginEmployeeBinding
    /**
     * Holds the username restored by loadSavedUser, compared against the user field before
     * offering fingerprint on the password field.
     */
    private var usernameSaved: String = ""

    lateinit var viewModel: LoginEmployeeViewModel

    lateinit var login: IdentityLoginRequest

    private var isRememberLoginEnabled: Boolean = false

    private var isFingerprintEnabled: Boolean = false

    lateinit var credentials: Credentials

    /**
     * Set only once a non-empty saved username arrives; it decides which field's focus can trigger
     * fingerprint.
     */
    private var isUserSaved: Boolean = false

    /**
     * Starts equal to the setting and becomes false after the fingerprint dialog is dismissed, so
     * the prompt is not offered again while this instance lives.
     */
    private var isFingerprintActive: Boolean = false

    lateinit var dialog: FingerprintDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginEmployeeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        isRememberLoginEnabled = LoginSettings.isRememberLoginEnabled

        isFingerprintEnabled = LoginSettings.isFingerprintEnabled
        isFingerprintActive = isFingerprintEnabled

        // The view model must exist before initialize(), which observes its LiveData and calls its
        // loaders.
        injections()

        initialize()
    }

    private fun injections() {
        val factory = Injector(application).providesViewModelFactory()
        viewModel = ViewModelProvider(this, factory).get(LoginEmployeeViewModel::class.java)
    }

    private fun initialize() {

        clickablePrivacy(getString(R.string.privacy_clickable), getString(R.string.terms_and_privacy), binding.termsAndPrivacy)

        // Observers and listeners are attached before the saved user and credentials are requested
        // below.
        observers()
        watchers()

        if(isRememberLoginEnabled) {
            binding.viewToggle.visibility = View.VISIBLE
            viewModel.loadSavedUser()
        }

        if(isFingerprintEnabled)
            viewModel.getCredentials()

    }

    private fun observers() {
	
        // Empty or null usernames are ignored, so isUserSaved stays false and fingerprint is
        // offered from the user field instead.
        viewModel.userSaved.observe(this, {

            if(it != null && it.isNotEmpty()) {

                usernameSaved = it
                binding.etUser.setText(usernameSaved)
                isUserSaved = true
                binding.remember.isChecked = isUserSaved
                // Keeps the view model's remember flag in step with the checkbox just set.
                viewModel.rememberLogin(isUserSaved)

            }

        })

        viewModel.loginResponse.observe(this, {

            returnLoginSuccess()

        })

        binding.btContinue.setOnClickListener {

            viewModel.doEmployeeLogin(binding.etUser.text.toString(), binding.etPass.text.toString())

        }

        viewModel.showProgress.observe(this, {

            if(it) {

                showLoading()

            } else {

                hideLoading()

            }

        })

        viewModel.loginError.observe(this, {

            // Only CLIENT_ERROR counts as bad credentials; every other status shows the generic
            // server error.
            when(it.status) {

                Status.CLIENT_ERROR -> {

                    // Example: the first and second client errors mark both fields invalid; the
                    // third and any later one show the server error.
                    attempts++

                    if(attempts >= 3)
                        showServerError()
                    else {
                        binding.tlUser.error = getString(R.string.invalid_user)
                        binding.tlUser.errorIconDrawable = null
                        binding.tlPassword.error = getString(R.string.invalid_password)
                        binding.tlPassword.errorIconDrawable = null
                    }
                    // Stays disabled until a text change calls enableButton again, so the same
                    // input cannot be resubmitted unchanged.
                    binding.btContinue.isEnabled = false

                }

                else -> {

                    showServerError()

                }

            }

        })

        viewModel.credentials.observe(this, {

            // Credentials are kept only when both parts are non-empty; otherwise the lateinit
            // stays unset and startFingerprint does nothing.
            if(it.user.isNotEmpty() && it.password.isNotEmpty())
                credentials = it

        })

        viewModel.noInternet.observe(this, {

            showNoConnection()

        })

    }

    private fun startFingerprint() {

        // The isInitialized check is needed because credentials is assigned only by the observer
        // above.
        if(::credentials.isInitialized && credentials.user.isNotEmpty() && credentials.password.isNotEmpty()) {

            val fingerprintManager = FingerprintManagerCompat.from(applicationContext)

            // Without sensor hardware or an enrolled finger, no dialog is shown and the user types
            // normally.
            if(fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()) {

                showFingerprintAuth()

            }

        }

    }

    private fun showFingerprintAuth() {

        dialog = FingerprintDialog(this)
        dialog.show(supportFragmentManager, FingerprintDialog.FRAGMENT_TAG)

    }

    /**
     * Fills both fields with the stored credentials and submits them through the same path as the
     * button; credentials was checked before the dialog opened.
     */
    override fun onAuthenticated() {

        dialog.dismiss()

        binding.etUser.setText(credentials.user)
        binding.etPass.setText(credentials.password)

        viewModel.doEmployeeLogin(credentials.user, credentials.password)

    }

    override fun onDismiss() {

        isFingerprintActive = false

    }

    override fun onError() {

    }

    private fun watchers() {

        binding.etUser.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any edit re-evaluates the button and clears error text left by a failed login.
            override fun afterTextChanged(s: Editable?) {
                enableButton()
                disableFieldsError()
            }

        })

        binding.etPass.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                enableButton()
                disableFieldsError()
            }

        })

        // With no saved user, focusing the username field offers fingerprint; with a saved user,
        // the password field does.
        binding.etUser.setOnFocusChangeListener { _, hasFocus ->

            if(hasFocus) {

                if(isFingerprintActive && !isUserSaved)
                    startFingerprint()

            }

            disableFieldsError()

        }

        binding.etPass.setOnFocusChangeListener { _, hasFocus ->

            if(hasFocus) {

                // Fingerprint is offered only while the user field still holds the saved username,
                // so edited usernames are not paired with the stored password.
                if(isFingerprintActive && isUserSaved && usernameSaved == binding.etUser.text.toString()) {
                    startFingerprint()
                }

            }

            disableFieldsError()

        }

        binding.remember.setOnCheckedChangeListener { compoundButton, b ->

            viewModel.rememberLogin(b)

        }

        // Toggling privacy acceptance re-checks the button, since acceptance is one of its three
        // conditions.
        binding.privacy.setOnCheckedChangeListener { compoundButton, b ->

            enableButton()
            viewModel.setPrivacyAccepted(b)

        }

    }

    /**
     * Example: user "a", password "b" and privacy unchecked gives false; checking privacy gives
     * true. Blank text counts as empty.
     */
    private fun enableButton() {

        binding.btContinue.isEnabled = (!binding.etUser.text.isNullOrBlank()
                && !binding.etPass.text.isNullOrBlank()
                && binding.privacy.isChecked)

    }

    private fun disableFieldsError() {

        binding.tlUser.isErrorEnabled = false
        binding.tlPassword.isErrorEnabled = false

    }

    /**
     * Marks the first occurrence of clickableValue inside wholeValue as a bold, non-underlined
     * link that opens URL_PRIVACY in a viewer.
     */
    private fun clickablePrivacy(clickableValue: String, wholeValue: String, textView: TextView) {

        val span = SpannableString(wholeValue)
        // clickableValue must occur in wholeValue, since a miss gives -1. Example: "terms" in
        // "Accept the terms" gives start 11 and end 16.
        val startIndex = wholeValue.indexOf(clickableValue, 0, false)
        val endIndex = startIndex + clickableValue.length

        val clickableSpan = object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                ds.color = ContextCompat.getColor(this@LoginEmployeeActivity, R.color.neutralGray)
                ds.isUnderlineText = false
                ds.isFakeBoldText = true
            }

            override fun onClick(widget: View) {

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(URL_PRIVACY))
                startActivity(intent)

            }
        }

        // Exclusive bounds keep text inserted at either edge outside the link.
        span.setSpan(
                clickableSpan,
                startIndex,
                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        span.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = span
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun returnLoginSuccess() {

        val returnIntent = Intent()
        // The empty intent carries no data; callers see only the result code.
        setResult(101, returnIntent)
        finish()

    }

    companion object {

        const val URL_PRIVACY = "https://backoffice.example/politicas-de-privacidade"

        /**
         * Launched for a result with request code 11 so the caller can receive the success result
         * set in returnLoginSuccess.
         */
        fun start(activity: Activity) {

            val intent = Intent(activity, LoginEmployeeActivity::class.java)
            activity.startActivityForResult(intent, 11)

        }

        /**
         * Uses the fragment's context and launch, so the result is delivered to the fragment
         * rather than only to its activity.
         */
        fun start(fragment: Fragment) {

            val intent = Intent(fragment.context, LoginEmployeeActivity::class.java)
            fragment.startActivityForResult(intent, 11)

        }

    }

}
