/*
 * Collects an email, and sometimes a CPF and birth date, to request a password-recovery email.
 * Field watchers keep three validity flags and the field error messages current, and each one
 * calls enableButton. The send button reads the fields, normalises them and hands them to the view
 * model. An observer then routes the response status: success opens a confirmation dialog and
 * CLIENT_ERROR reveals the extra confirmation block. After CLIENT_ERROR, sending also needs a
 * valid CPF and date. NO_CONTENT opens a bottom sheet and any other status shows a server error.
 */
package br.com.norleno.login.presentation.loginV2.forgotPassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.api.Status
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.core.utils.formatStringDate
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentForgotPasswordV2Binding
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.loginV2.forgotPassword.bottomsheet.RecoveryPasswordBottomSheet
import br.com.norleno.login.presentation.loginV2.user.viewModel.LoginUserViewModelV2
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.getViewModel
import br.com.norleno.login.utils.toColor

class ForgotPasswordFragmentV2 : BaseFragment() {

    private var _binding: FragmentForgotPasswordV2Binding? = null
    /**
     * Throws before onCreateView and after onDestroyView, so every callback that touches it must
     * only run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * All three start false, so enableButton keeps sending disabled until the matching validator
     * has passed.
     */
    private var emailIsValid = false
    private var cpfIsValid = false
    private var dateIsValid = false
    /**
     * These stay null when their field is blank, and the null is passed on to the view model as
     * is.
     */
    private var cpf: String? = null
    private var birthDate: String? = null
    private var email = ""

    private lateinit var viewModel: LoginUserViewModelV2

    /**
     * Kept so that onDestroyView can unregister it. Left registered, it would reach the binding
     * after the binding has been nulled.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentForgotPasswordV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // injections must run before setObservables, because viewModel is lateinit and reading it
        // earlier throws.
        injections()
        initToolbar()
        viewActions()
        setObservables()
    }

    private fun injections() {
        viewModel = getViewModel(this, LoginUserViewModelV2::class.java) as LoginUserViewModelV2
    }

    private fun initToolbar() {
        binding.appBar.fitsSystemWindows = true
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)

        // setupWithNavController sets its own navigation icon, so this replaces it with the white
        // arrow on every destination change. It skips the change when the fragment has no context.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, br.com.norleno.login.R.drawable.ic_arrow_back_white)
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    private fun viewActions() {
        binding.btContactUs.append(
                getString(R.string.forgot_password_contact_us_colored)
                        .toColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
        )
        binding.btContactUs.append(
                getString(R.string.forgot_password_contact_with_us)
        )

        // The mask watchers are added before the validation watchers, so on each edit the mask
        // watcher's afterTextChanged runs first.
        binding.etCpf.addTextChangedListener(EditTextUtils.setMaskWatcher("###.###.###-##", binding.etCpf))
        binding.etBirthdate.addTextChangedListener(EditTextUtils.setMaskWatcher("##/##/####", binding.etBirthdate))

        binding.etEmail.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // NOOP
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // NOOP
            }

            override fun afterTextChanged(editable: Editable?) {
                validateEmail()
            }

        })

        binding.etCpf.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // NOOP
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // NOOP
            }

            override fun afterTextChanged(editable: Editable?) {
                validateCpf()
            }

        })

        binding.etBirthdate.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // NOOP
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // NOOP
            }

            override fun afterTextChanged(editable: Editable?) {
                validateBirthDate()
            }
        })

        binding.btSend.setOnClickListener {
            sendRecoveryEmail()
        }

        binding.btContactUs.setOnClickListener {
            putInContact()
        }
    }

    private fun setObservables() {
        viewModel.showProgress.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) showLoading() else hideLoading()
        }

        viewModel.sendPassEmailResponse.observe(viewLifecycleOwner) { resource ->
            if (resource.status == Status.SUCCESS) {
                emailSentSucess()
            } else {
                when (resource.status) {
                    Status.CLIENT_ERROR -> {
                        // Showing the confirmation block changes the rule enableButton applies.
                        // Called right after, with a valid email but no CPF or date entered yet,
                        // it disables the send button.
                        binding.viewConfirmData.visibility = View.VISIBLE
                        enableButton()
                    }
                    Status.NO_CONTENT -> {
                        // The primary action navigates to the CPF login screen and pops up to and
                        // including loginCpfFragment, so no second copy of that screen is stacked.
                        // Every button also reports its own tag through the view model.
                        RecoveryPasswordBottomSheet.newInstance(
                            onPrimaryClick = {
                                viewModel.sendTagIncorrectEmailChangeLoginClick()
                                findNavController().navigate(
                                    R.id.action_forgotPasswordFragment_to_loginCpfFragment,
                                    null,
                                    NavOptions.Builder()
                                        .setPopUpTo(R.id.loginCpfFragment, true)
                                        .build()
                                )
                            },
                            onSecondaryClick = {
                                viewModel.sendTagIncorrectEmailBackClick()
                            },
                            onCloseClick = {
                                viewModel.sendTagIncorrectEmailCloseClick()
                            }
                        ).show(parentFragmentManager, "RecoveryPasswordBottomSheet")
                    }
                    else -> showServerError()
                }
            }
        }
    }

    private fun validateEmail() {
        // An empty email fails validation and shows its error straight away.
        emailIsValid = ValidationUtils.validateEmail(binding.etEmail.text.toString())

        if (!emailIsValid) {
            binding.tlEmail.error = getString(R.string.invalid_email)
            binding.tlEmail.errorIconDrawable = ContextCompat.getDrawable(requireContext(), br.com.norleno.login.R.drawable.ic_input_error)
        } else {
            binding.tlEmail.isErrorEnabled = false
        }
        enableButton()
    }

    private fun validateCpf() {
        cpfIsValid = ValidationUtils.validateCPF(binding.etCpf.text.toString())
        val cpfLength = binding.etCpf.text.toString().replaceSpecialChars().length

        // The CPF error appears only at exactly 11 characters left after replaceSpecialChars when
        // validateCPF rejects them. Shorter input shows no error, but cpfIsValid still holds
        // whatever validateCPF returned.
        if (cpfLength == 11 && !cpfIsValid) {
            binding.tlCpf.error = getString(R.string.invalid_cpf)
            binding.tlCpf.errorIconDrawable = ContextCompat.getDrawable(requireContext(), br.com.norleno.login.R.drawable.ic_input_error)
        } else {
            binding.tlCpf.isErrorEnabled = false
        }
        enableButton()
    }

    private fun validateBirthDate() {
        dateIsValid = ValidationUtils.validateBirthDate(binding.etBirthdate.text.toString())
        val dateLength = binding.etBirthdate.text.toString().length

        // The length branch is checked first, so "12/05" (5 characters) gets the format message.
        // An empty field skips that branch and reaches !dateIsValid, so it shows the invalid-date
        // message whenever validateBirthDate rejects empty text.
        when {
            dateLength in 1..9 -> {
                binding.tlBirthdate.error = getString(R.string.invalid_birthdate_format)
                binding.tlBirthdate.errorIconDrawable = ContextCompat.getDrawable(requireContext(), br.com.norleno.login.R.drawable.ic_input_error)
            }
            !dateIsValid -> {
                binding.tlBirthdate.error = getString(R.string.invalid_birthdate)
                binding.tlBirthdate.errorIconDrawable = ContextCompat.getDrawable(requireContext(), br.com.norleno.login.R.drawable.ic_input_error)
            }
            else -> binding.tlBirthdate.isErrorEnabled = false
        }
        enableButton()
    }

    private fun enableButton() {
        // Visibility of the confirmation block decides whether only the email or all three fields
        // must be valid.
        binding.btSend.isEnabled = if (binding.viewConfirmData.visibility == View.VISIBLE) {
            emailIsValid && cpfIsValid && dateIsValid
        } else {
            emailIsValid
        }
    }

    private fun sendRecoveryEmail() {
        email = binding.etEmail.text.toString()
        // A blank CPF or date becomes null instead of an empty string. The masked date is
        // reformatted with formatStringDate using the yyyy-MM-dd and dd/MM/yyyy patterns before it
        // is sent.
        cpf = binding.etCpf.text.toString().takeIf { it.isNotBlank() }?.replaceSpecialChars()
        birthDate = binding.etBirthdate.text.toString().takeIf { it.isNotBlank() }?.formatStringDate("yyyy-MM-dd", "dd/MM/yyyy")

        viewModel.sendPasswordEmail(email, cpf, birthDate, LoginSettings.brandInitials)
    }

    private fun emailSentSucess() {
        // The right button pops this fragment off the back stack, and the left button keeps the
        // listener's default behaviour.
        DialogUtils.checkEmail(requireContext(), object : DialogUtils.DialogListener {

            override fun onBtnLeftClick() {
                super.onBtnLeftClick()
            }

            override fun onBtnRightClick() {
                findNavController().popBackStack()
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the binding is nulled, so a later destination change
        // cannot reach a view that no longer exists.
        destinationListener?.let { NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it) }
        destinationListener = null
        _binding = null
    }
}
