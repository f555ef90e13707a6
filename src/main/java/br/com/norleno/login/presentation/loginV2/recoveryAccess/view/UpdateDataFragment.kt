/*
 * A screen in the recovery-access flow where the user types a new email and/or phone twice each
 * and submits them through RecoveryAccessViewModel. onViewCreated wires the toolbar, reads the
 * customer id argument, then sets up collapse toggles, view-model observers, text watchers and the
 * Continue click, in that order. Text watchers validate each field and recompute whether Continue
 * is enabled, and the click sends only pairs whose two entries match. The view model's
 * contact-update result either pops back to sendTokenFragment or requests a token, and the token
 * result opens token validation or shows an error. The binding exists only between onCreateView
 * and onDestroyView.
 */
package br.com.norleno.login.presentation.loginV2.recoveryAccess.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.api.Status
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentUpdateDataBinding
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.loginV2.recoveryAccess.viewModel.RecoveryAccessViewModel
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.getViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class UpdateDataFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window makes
     * checkNotNull throw IllegalStateException.
     */
    private var _binding: FragmentUpdateDataBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Stays 0 when no argument bundle is present, and Bundle.getLong also returns 0 for a missing
     * key, so 0 can reach updateCustomerContact.
     */
    private var customerId: Long = 0L
    /**
     * True means the email input block is hidden; expandEmailView flips it on each tap of the
     * email header.
     */
    private var isEmailCollapsed = true
    private var isPhoneCollapsed = true
    /**
     * Kept so onDestroyView can unregister it; otherwise the NavController would keep a listener
     * that writes to a binding that is already null.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    private lateinit var viewModel: RecoveryAccessViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentUpdateDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before configureObservables and the click listener, which read the lateinit
        // viewModel.
        injections()
        initToolbar()

        // Reads the "customerId" key; every request this screen sends uses the value set here.
        arguments?.let {
            customerId = it.getLong("customerId")
        }

        configureView()
        configureObservables()
        configureTextChanged()
        configureClickListeners()
    }

    override fun onDestroyView() {
        // Removed before _binding is nulled, because the listener's lambda reads binding.toolbar.
        destinationListener?.let { NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
        _binding = null
    }

    private fun injections() {
        viewModel = getViewModel(RecoveryAccessViewModel::class.java) as RecoveryAccessViewModel
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // Sets the white back arrow again on every destination change; context?.let skips the
        // update while the fragment is detached.
        destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                val backIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back_white)
                binding.toolbar.navigationIcon = backIcon
            }
        }.also { navController.addOnDestinationChangedListener(it) }
    }

    private fun configureView() {
        binding.dataFields.containerEmailData.setOnClickListener { expandEmailView() }
        binding.dataFields.containerPhoneData.setOnClickListener { expandPhoneView() }
    }

    private fun configureObservables() {

        // True shows the loading indicator, false hides it.
        viewModel.showProgress.observe(viewLifecycleOwner, { boolean ->
            if (boolean) showLoading() else hideLoading()
        })

        viewModel.updateContactSuccess.observe(viewLifecycleOwner, { customer ->
            if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            val contacts = customer?.contacts
            if (customer != null && contacts != null) {
                // With more than one contact the customer goes into LoginSettings and the flow
                // returns to sendTokenFragment; with one or zero contacts a token is requested for
                // this customer instead. loggedUser is replaced only when one is already set.
                if (contacts.size > 1) {
                    LoginSettings.run {
                        loggedUser?.let { loggedUser = customer }
                        updateContactUser = customer
                    }
                    // inclusive = false pops everything above sendTokenFragment and leaves it on
                    // top.
                    findNavController().popBackStack(R.id.sendTokenFragment, false)
                } else {
                    viewModel.sendTokenByContact(customer)
                }
            }
        })

        viewModel.sendTokenResponse.observe(viewLifecycleOwner, { responses ->
            if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            // Each (status, customer) pair in the list is handled in order, so a list with several
            // successes triggers several navigations.
            responses?.forEach { (responseStatus, customerAccess) ->
                when (responseStatus.status) {
                    Status.SUCCESS -> {
                        // CUSTOMER_ID and CONTACT are null when customerAccess or its contacts are
                        // null, while first() throws NoSuchElementException on an empty contacts
                        // list.
                        val bundle = bundleOf(
                            "CUSTOMER_ID" to customerAccess?.customerId,
                            "CONTACT" to customerAccess?.contacts?.first()
                        )
                        navigateSafe(R.id.action_updateDataFragment_to_validateTokenFragment, bundle)
                    }
                    // SERVER_ERROR gets the shared server-error handling, and every other status,
                    // LOADING included, opens the verification error dialog.
                    Status.SERVER_ERROR -> showServerError()
                    else -> DialogUtils.verificationError(requireContext())
                }
            }
        })
    }

    private fun configureTextChanged() {
        binding.dataFields.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                // Runs after every edit of the first email field; the confirmation field's state
                // is recomputed only when that field itself changes.
                checkIfIsEmailValid(binding.dataFields.etEmail, binding.dataFields.tlEmail)
            }
        })

        binding.dataFields.etConfirmEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                checkConfirmEmail()
            }
        })

        binding.dataFields.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                checkIfIsPhoneValid(binding.dataFields.etPhone, binding.dataFields.tlPhone)
            }
        })

        binding.dataFields.etConfirmPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                checkConfirmPhone()
            }
        })

        // The mask pattern has 11 digit slots and is registered after the validation watcher on
        // the same field, so validation and the match checks see masked text.
        binding.dataFields.etPhone.addTextChangedListener(
            EditTextUtils.setMaskWatcher("(##) #####-####", binding.dataFields.etPhone)
        )

        binding.dataFields.etConfirmPhone.addTextChangedListener(
            EditTextUtils.setMaskWatcher("(##) #####-####", binding.dataFields.etConfirmPhone)
        )
    }

    private fun configureClickListeners() {
        binding.btContinue.setOnClickListener {
            // Logged on every tap, before the request and whether or not any pair is valid.
            viewModel.logEvent(FirebaseEventEnum.UC_UPDATED_CONTINUE_BUTTON.eventTag, "")
            // Only a matching pair is sent; for example, a matching email with an empty phone
            // calls updateCustomerContact(customerId, email, null).
            val email = if (isEmailDataEnabled()) binding.dataFields.etEmail.text.toString().trim() else null
            val phone = if (isPhoneDataEnabled()) binding.dataFields.etPhone.text.toString().trim() else null
            viewModel.updateCustomerContact(customerId, email, phone)
        }
    }

    /**
     * Each tap toggles between the up arrow with the fields shown and the down arrow with them
     * removed from layout; icons come from the lgpd module's resources.
     */
    private fun expandEmailView() {
        if (isEmailCollapsed) {
            binding.dataFields.ivArrowEmail.setImageResource(br.com.norleno.lgpd.R.drawable.ic_arrow_up)
            binding.dataFields.containerEmailFields.visibility = View.VISIBLE
            isEmailCollapsed = false
        } else {
            binding.dataFields.ivArrowEmail.setImageResource(br.com.norleno.lgpd.R.drawable.ic_arrow_down_faq)
            binding.dataFields.containerEmailFields.visibility = View.GONE
            isEmailCollapsed = true
        }
    }

    private fun expandPhoneView() {
        if (isPhoneCollapsed) {
            binding.dataFields.ivArrowPhone.setImageResource(br.com.norleno.lgpd.R.drawable.ic_arrow_up)
            binding.dataFields.containerPhoneFields.visibility = View.VISIBLE
            isPhoneCollapsed = false
        } else {
            binding.dataFields.ivArrowPhone.setImageResource(br.com.norleno.lgpd.R.drawable.ic_arrow_down_faq)
            binding.dataFields.containerPhoneFields.visibility = View.GONE
            isPhoneCollapsed = true
        }
    }

    private fun enableContinueButton() {
        // Either confirmed pair is enough to continue. This is called from the success
        // branches of the checks and when a confirmation stops matching.
        binding.btContinue.isEnabled = isEmailDataEnabled() || isPhoneDataEnabled()
    }

    private fun isEmailDataEnabled(): Boolean {
        return !binding.dataFields.etEmail.text.toString().isBlank()
                && binding.dataFields.etEmail.text.toString().trim() == binding.dataFields.etConfirmEmail.text.toString()
            .trim()
    }

    private fun isPhoneDataEnabled(): Boolean {
        // Compares masked text, so both phone fields must hold the same formatted string after
        // trimming.
        return !binding.dataFields.etPhone.text.toString().isBlank()
                && binding.dataFields.etPhone.text.toString().trim() == binding.dataFields.etConfirmPhone.text.toString()
            .trim()
    }

    /**
     * An invalid address shows the error and leaves the Continue button as it was; a valid one
     * clears the error, adds the success icon at the end of the field and recomputes the button.
     */
    private fun checkIfIsEmailValid(emailEditText: TextInputEditText, emailTextInput: TextInputLayout) {
        if (!ValidationUtils.validateEmail(emailEditText.text.toString())) {
            emailTextInput.error = getString(R.string.invalid_email)
            emailTextInput.setErrorIconDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_input_error
                )
            )
        } else {
            emailTextInput.isErrorEnabled = false
            emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_success_validation),
                null
            )
            enableContinueButton()
        }
    }

    private fun checkIfIsPhoneValid(phoneEditText: TextInputEditText, phoneTextInput: TextInputLayout) {
        // An empty phone is not treated as an error and takes the else branch, so clearing the
        // field removes any error and shows the success icon.
        val isValidPhone = ValidationUtils.validatePhone(phoneEditText.text.toString())
        if (phoneEditText.text.toString().isNotEmpty() && !isValidPhone) {
            phoneTextInput.error = getString(R.string.invalid_phone)
            phoneTextInput.setErrorIconDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_input_error
                )
            )
        } else {
            phoneTextInput.isErrorEnabled = false
            phoneEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_success_validation),
                null
            )
            enableContinueButton()
        }
    }

    /**
     * A match clears the confirmation error and marks both the field and the tvEmail header with
     * the success icon; a mismatch puts the field in error and removes the header icon. Both
     * branches recompute Continue.
     */
    private fun checkConfirmEmail() {
        if (isEmailDataEnabled()) {
            binding.dataFields.tlConfirmEmail.isErrorEnabled = false
            binding.dataFields.etConfirmEmail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_success_validation),
                null
            )
            binding.dataFields.tvEmail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_success_validation),
                null,
                null,
                null
            )
            enableContinueButton()
        } else {
            // A single space puts the layout into its error state with the error icon while
            // showing no readable message.
            binding.dataFields.tlConfirmEmail.error = " "
            binding.dataFields.tlConfirmEmail.setErrorIconDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_input_error
                )
            )
            binding.dataFields.tvEmail.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            enableContinueButton()
        }
    }

    /**
     * Same as the email case: a match marks tvPhone and the field as confirmed, a mismatch shows
     * the error state and clears the header icon, and Continue is recomputed either way.
     */
    private fun checkConfirmPhone() {
        if (isPhoneDataEnabled()) {
            binding.dataFields.tlConfirmPhone.isErrorEnabled = false
            binding.dataFields.etConfirmPhone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_success_validation),
                null
            )
            binding.dataFields.tvPhone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_success_validation),
                null,
                null,
                null
            )
            enableContinueButton()
        } else {
            // A single space turns on the error state and icon without a visible message.
            binding.dataFields.tlConfirmPhone.error = " "
            binding.dataFields.tlConfirmPhone.setErrorIconDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_input_error
                )
            )
            binding.dataFields.tvPhone.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            enableContinueButton()
        }
    }
}
