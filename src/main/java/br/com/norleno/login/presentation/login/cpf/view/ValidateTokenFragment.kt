/*
 * Runs the screen where a user types a verification token during login by CPF and birth date. It
 * reads the contact, CPF and birth date from its arguments, sends the entered token and the
 * contact's destination to an activity-scoped view model, and on a validated user builds the LGPD
 * terms client and asks the view model to check consents. The isFirstTime observer then either
 * accepts at once or starts the terms flow. Acceptance returns the user to the calling activity,
 * and rejection clears the token. Resending picks SMS or email by contact type, and most observers
 * skip UI work unless the view is RESUMED.
 */
package br.com.norleno.login.presentation.login.cpf.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.core.api.Status
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentValidateTokenBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.domain.ResponseStatus
import br.com.norleno.login.domain.enums.ContactTypeEnum
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.TokenValidation
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.login.cpf.viewModel.LoginCpfViewModel
import br.com.norleno.login.utils.DialogUtils

class ValidateTokenFragment : BaseFragment(), OnTermAcceptanceListener {

    private var _binding: FragmentValidateTokenBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws a
     * NullPointerException because _binding is null.
     */
    private val binding get() = _binding!!
    private var contact: ClientContact? = null
    private var lgpd: TelvetraLgpd? = null
    /**
     * Scoped to the activity, so its LiveData can still hold values from earlier screens or an
     * earlier view of this fragment.
     */
    lateinit var viewModel: LoginCpfViewModel
    /**
     * Holds the user from the last successful validation and is what returnLoginData sends back;
     * it stays an empty IdentityUser until then.
     */
    private var identityUser: IdentityUser = IdentityUser()
    private var cpf: String = ""
    private var birthDate: String = ""
    /**
     * Set when a full token is entered and cleared by any response or error, so the response
     * observer can tell a fresh answer from a replayed one.
     */
    private var awaitingTokenValidation = false

    companion object {
        private const val CONTACT = "CONTACT"
        private const val CPF = "CPF"
        private const val BIRTHDATE = "BIRTHDATE"

        fun newInstance(
            contact: ClientContact,
            cpf: String,
            birthDate: String
        ) = ValidateTokenFragment().apply {
            // Keeping the values in arguments lets them survive fragment recreation, where
            // onCreate reads them again.
            arguments = Bundle().apply {
                putSerializable(CONTACT, contact)
                putString(CPF, cpf)
                putString(BIRTHDATE, birthDate)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The nullable cast yields null when the key is missing, and every later use of
            // contact goes through a null check.
            contact = it.getSerializable(CONTACT) as ClientContact?
            cpf = it.getString(CPF, "")
            birthDate = it.getString(BIRTHDATE, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentValidateTokenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        setLayout()
        viewActions()
        setObservers()
    }

    private fun injections() {
        this.viewModel = ViewModelProvider(
            requireActivity(),
            Injector(requireActivity().application).providesViewModelFactory()
        ).get(LoginCpfViewModel::class.java)
    }

    private fun setLayout() {
        with(binding) {
            requireActivity().findViewById<TextView>(R.id.toolbar_title)?.text =
                getString(R.string.access_verification)

            // Without a contact the disclaimer keeps the layout's text.
            contact?.let { tvTopDisclaimer.text = getString(R.string.validate_token_title, it.hiddenContact) }

        }
    }

    private fun viewActions() {
        with(binding) {
            // Destination is ddd followed by phone for SMS, for example "11" and "987654321"
            // giving "11987654321", the email for EMAIL, and an empty string for any other or null
            // type.
            tokenComponent.mOnPinEnteredListener = { token ->
                val destinyContact = when (contact?.type) {
                    ContactTypeEnum.SMS -> "${contact?.ddd}${contact?.phone}"
                    ContactTypeEnum.EMAIL -> contact?.email.orEmpty()
                    else -> ""
                }
                awaitingTokenValidation = true
                viewModel.validateToken(token, destinyContact)
            }

            tokenComponent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Any edit hides the error, including the empty setText done by clearToken.
                override fun afterTextChanged(s: Editable?) {
                    clearTokenError()
                }
            })

            // Clearing first also hides any shown error; a contact of another type sends nothing.
            btResendToken.setOnClickListener {
                clearToken()
                when (contact?.type) {
                    ContactTypeEnum.SMS -> sendTokenBySms()
                    ContactTypeEnum.EMAIL -> getEmailBody()
                    else -> { }
                }
            }
        }
    }

    private fun setObservers() {
        viewModel.validateTokenResponse.observe(viewLifecycleOwner) {
            // A value replayed to a new view is delivered while the view lifecycle is only
            // STARTED, so it is dropped here. Only a response to a token entered here, or one
            // arriving while RESUMED, opens the terms flow.
            if(awaitingTokenValidation || viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                awaitingTokenValidation = false
                // A null response or user is ignored, but the flag is already cleared.
                it?.user?.let { userData ->
                    identityUser = userData
                    goToTerms(userData.clientId)
                }
            }
        }
        viewModel.validateTokenError.observe(viewLifecycleOwner) { error ->
            viewModel.logError(FirebaseEventEnum.LOGIN_ERROR.eventTag, error.message)
            awaitingTokenValidation = false
            // Clearing must come before showTokenError, since the text change runs clearTokenError
            // and would otherwise hide the new error at once.
            clearToken()
            if(viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                when (error.status) {
                    Status.CLIENT_ERROR -> showTokenError()
                    Status.SERVER_ERROR -> showServerError()
                    else -> DialogUtils.verificationError(requireContext())
                }
            }
        }

        viewModel.sendTokenResponse.observe(viewLifecycleOwner) {
            // Runs in every lifecycle state so the loader from a resend is always dismissed.
            hideLoading()
            if(viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                when (it.status) {
                    Status.SUCCESS -> { }
                    Status.SERVER_ERROR -> showServerError()
                    else -> DialogUtils.verificationError(requireContext())
                }
            }
        }

        // Only an explicit false skips the terms; true or null starts them, and nothing starts
        // while lgpd is still null.
        viewModel.isFirstTime().observe(viewLifecycleOwner, { isFirstTime ->
            if (isFirstTime == false) {
                onTermAccept(true)
            } else {
                lgpd?.startTerms(this, true)
            }
        })

    }
    /**
     * Builds a new terms client on each successful validation, replacing any earlier one, with
     * this fragment as its listener.
     */
    private fun goToTerms(userId: String) {
        lgpd = TelvetraLgpd.Builder(
            LoginSettings.environment,
            LoginSettings.clientId,
            LoginSettings.credentials
        )
            .setUserId(userId)
            .setBrandInitials(LoginSettings.brandInitials)
            .setPrivacyPolicy(LoginSettings.privacyData)
            .isFromBuilder(true)
            .setListener(this)
            .build()

        // The repository is started before the client is passed to checkConsents.
        lgpd?.startRepository(requireContext())
        viewModel.checkConsents(lgpd)
    }


    /**
     * Called by the terms client through setListener and directly by the isFirstTime observer;
     * dataManagement is not read.
     */
    override fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement?) {
        if (isTermAccepted) {
            viewModel.logEvent(FirebaseEventEnum.LOGIN_SUCCESS.eventTag, "CPF + data de nascimento")
            returnLoginData()
        } else {
            clearToken()
        }
    }

    private fun returnLoginData() {
        // Hands the validated user to the calling activity under "LOGIN_DATA" with result code
        // 100, then closes the whole activity.
        requireActivity().setResult(
            100,
            Intent().putExtra("LOGIN_DATA", identityUser)
        )
        requireActivity().finish()
    }

    private fun clearToken() {
        binding.tokenComponent.setText("")
    }

    private fun showTokenError() {
        binding.clError.visibility = View.VISIBLE
    }

    private fun clearTokenError() {
        // INVISIBLE rather than GONE keeps the error's space, so the layout does not shift when it
        // toggles.
        binding.clError.visibility = View.INVISIBLE
    }

    private fun getEmailBody() {
        showLoading()
        // Each resend observes the LiveData returned by this call, and a null body sends nothing.
        viewModel.getEmailBody(LoginSettings.brandInitials).observe(viewLifecycleOwner) {
            it?.let { emailBody -> sendTokenByEmail(emailBody.loginHtml) }
        }
    }

    private fun sendTokenByEmail(htmlBody: String) {
        showLoading()
        contact?.let { viewModel.sendTokenByEmail(it, cpf, birthDate, htmlBody) }
    }

    private fun sendTokenBySms() {
        showLoading()
        contact?.let { viewModel.sendTokenBySms(it, cpf, birthDate) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment lives on.
        _binding = null
    }
}
