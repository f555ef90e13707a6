/*
 * Requests a password-recovery email, first with the email alone and then, if the server asks for
 * it, with CPF and birth date as well. onViewCreated gets the activity-scoped view model, requests
 * the brand's HTML email body, sets up masks and validators, and registers observers for both send
 * results. Text watchers set the three validity flags, and enableButton reads them to enable
 * Continue. The visibility of viewUserFields decides which request Continue sends. A CLIENT_ERROR
 * on the first request makes those fields visible. Success calls finishForgotPassword on the host
 * activity.
 */
package br.com.norleno.login.presentation.login.forgotPassword.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import br.com.norleno.core.api.Status
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.core.utils.formatStringDate
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentForgotPasswordBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.login.forgotPassword.viewModel.ForgotPasswordViewModel
import br.com.norleno.login.utils.DialogUtils

/**
 * The host activity must be a ForgotPasswordActivity, because the observers and dialog listeners
 * cast activity to that type without checking.
 */
class ForgotPasswordFragment : BaseFragment() {

    private var _binding: FragmentForgotPasswordBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    lateinit var viewModel: ForgotPasswordViewModel
    /**
     * Written by the text watchers and the CLIENT_ERROR branch, and read by enableButton;
     * cpfIsValid and dateIsValid only count once viewUserFields is visible.
     */
    private var emailIsValid = false
    private var cpfIsValid = false
    private var dateIsValid = false
    private var email: String = ""
    private var cpf: String = ""
    private var birthDate: String = ""
    /**
     * Both are filled by getEmailBody; each send uses whatever htmlBody holds when Continue is
     * pressed.
     */
    private var brandInitials: String = ""
    private var htmlBody: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // injections must run first, because getEmailBody and setObservers both use viewModel.
        injections()
        getEmailBody()
        viewActions()
        setObservers()
    }

    private fun injections() {
        // The provider is keyed to the activity, so this fragment gets the same
        // ForgotPasswordViewModel instance as anything else using that activity as owner.
        viewModel = ViewModelProvider(
            requireActivity(),
            Injector(requireActivity().application).providesViewModelFactory()
        )[ForgotPasswordViewModel::class.java]
    }

    private fun viewActions() = with(binding) {

        // The title view lives in the activity layout; if it is missing, the safe call leaves the
        // toolbar unchanged.
        requireActivity().findViewById<TextView>(R.id.toolbar_title)?.apply {
            text = getString(R.string.forgot_password)
        }

        with(etCpf) {
            // The CPF mask has 11 placeholders, which matches the 11-character check in the CPF
            // watcher below.
            addTextChangedListener(EditTextUtils.setMaskWatcher("###.###.###-##", this))
        }
        with(etBirthdate) {
            addTextChangedListener(EditTextUtils.setMaskWatcher("##/##/####", this))
        }

        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The email is checked again on every edit, and the error icon is shown whenever
                // validateEmail rejects the current text.
                emailIsValid = ValidationUtils.validateEmail(etEmail.text.toString())
                if (!emailIsValid) {
                    tlEmail.error = getString(R.string.invalid_email)
                    tlEmail.setErrorIconDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_error_validation
                        )
                    )
                } else {
                    tlEmail.isErrorEnabled = false
                }
                enableButton()
            }
        })

        etCpf.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                cpfIsValid = ValidationUtils.validateCPF(etCpf.text.toString())
                // An error is shown only once the stripped text reaches 11 characters, so partial
                // input such as "123.456" (6 after stripping) shows no error, although cpfIsValid
                // still keeps the button disabled.
                if (etCpf.text.toString().replaceSpecialChars().length == 11 && !cpfIsValid) {
                    tlCpf.error = getString(R.string.invalid_cpf)
                    tlCpf.setErrorIconDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_error_validation
                        )
                    )
                } else {
                    tlCpf.isErrorEnabled = false
                }
                enableButton()
            }
        })

        etBirthdate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                dateIsValid = ValidationUtils.validateBirthDate(etBirthdate.text.toString())
                // A complete dd/MM/yyyy entry has 10 characters, so a length from 1 to 9 (for
                // example "12/05/19", 8) gets the format error. Empty or complete text falls
                // through to the validity check instead.
                if (etBirthdate.text.toString().length in 1..9) {
                    tlBirthdate.error = getString(R.string.invalid_birthdate_format)
                    tlBirthdate.setErrorIconDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_error_validation
                        )
                    )
                } else if (!dateIsValid) {
                    tlBirthdate.error = getString(R.string.invalid_birthdate)
                    tlBirthdate.setErrorIconDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_error_validation
                        )
                    )
                } else {
                    tlBirthdate.isErrorEnabled = false
                }
                enableButton()
            }
        })

        btContinue.setOnClickListener {
            // Visible user fields mean the email-only request already got CLIENT_ERROR, so the
            // request that includes CPF and birth date is sent.
            if (viewUserFields.visibility == ConstraintLayout.VISIBLE) {
                sendPasswordEmailClientData()
            } else {
                sendPasswordEmail()
            }
        }

        btForgotPassword.setOnClickListener {
            contactUs()
        }
    }

    private fun setObservers() {
        viewModel.sendPassEmailResponse.observe(viewLifecycleOwner) {
            if (it.status == Status.SUCCESS) {
                viewModel.logEvent(FirebaseEventEnum.EMAIL_SUCCESS.eventTag,"")
                (activity as ForgotPasswordActivity).finishForgotPassword()
            } else {
                viewModel.logError(FirebaseEventEnum.EMAIL_ERROR.eventTag, it.message)

                // CLIENT_ERROR reveals the extra fields and re-evaluates the button, which stays
                // disabled until CPF and birth date are also valid. NO_CONTENT marks the email
                // field, and any other status shows the generic server error.
                when (it.status) {
                    Status.CLIENT_ERROR -> {
                        binding.viewUserFields.visibility = ConstraintLayout.VISIBLE
                        enableButton()
                    }
                    Status.NO_CONTENT -> {
                        binding.tlEmail.error =
                            getString(R.string.email_not_found)
                        binding.tlEmail.setErrorIconDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_error_validation
                            )
                        )
                    }
                    else -> {
                        showServerError()
                    }
                }
            }
        }

        // Result of the request with CPF and birth date. A CLIENT_ERROR here opens the
        // update-your-data dialog instead of changing the form.
        viewModel.sendClientPassEmailResponse.observe(viewLifecycleOwner) {
            if (it.status == Status.SUCCESS) {
                (activity as ForgotPasswordActivity).finishForgotPassword()
            } else {
                viewModel.logError(
                    FirebaseEventEnum.EMAIL_ERROR.eventTag, it.message
                )

                when (it.status) {
                    Status.CLIENT_ERROR -> {
                        updateYourData()
                    }
                    else -> {
                        showServerError()
                    }
                }
            }
        }
    }

    private fun enableButton() = with(binding) {
        // Once the extra fields are visible, all three flags must be true; before that, only the
        // email matters.
        btContinue.isEnabled = if (viewUserFields.visibility == ConstraintLayout.VISIBLE) {
            emailIsValid && cpfIsValid && dateIsValid
        } else {
            emailIsValid
        }
    }

    private fun getEmailBody() {
        brandInitials = LoginSettings.brandInitials
        // The observer is tied to the view lifecycle, and null emissions are ignored, so htmlBody
        // keeps its previous value.
        viewModel.getEmailBody(brandInitials).observe(viewLifecycleOwner) {
            it?.let { email ->
                htmlBody = email.recoverPassHtml
            }
        }
    }

    private fun sendPasswordEmail() = with(binding) {
        email = etEmail.text.toString()

        viewModel.sendPasswordEmail(
            email,
            htmlBody,
            brandInitials
        )
    }

    private fun sendPasswordEmailClientData() = with(binding) {
        showLoading()

        email = etEmail.text.toString()
        // The CPF is sent stripped of its mask characters, and the birth date is passed to
        // formatStringDate with the yyyy-MM-dd and dd/MM/yyyy patterns; the field's mask gives
        // text in the dd/MM/yyyy shape.
        cpf = etCpf.text.toString().replaceSpecialChars()
        birthDate = etBirthdate.text.toString().formatStringDate(
            "yyyy-MM-dd",
            "dd/MM/yyyy"
        )
        viewModel.sendPasswordEmailClientData(
            email,
            htmlBody,
            brandInitials,
            cpf,
            birthDate
        )
    }

    private fun updateYourData() {
        // The dialog's right button hands off to the activity's putInContact.
        DialogUtils.updateYourData(requireContext(),
            object : DialogUtils.DialogListener {
                override fun onBtnRightClick() {
                    (activity as ForgotPasswordActivity).putInContact()
                }
            })
    }

    private fun contactUs() {
        DialogUtils.contactUs(requireContext(),
            object : DialogUtils.DialogListener {
                override fun onBtnRightClick() {
                    (activity as ForgotPasswordActivity).putInContact()
                    // The contact event is logged only after the hand-off to putInContact has been
                    // triggered.
                    viewModel.logEvent(FirebaseEventEnum.EMAILWA_SUCCESS.eventTag, "")
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment does not hold the destroyed view hierarchy; the
        // binding accessor throws until onCreateView runs again.
        _binding = null
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs nothing passed in before it is shown.
         */
        fun newInstance() =
            ForgotPasswordFragment()
    }
}
