/*
 * Collects a prospect's email and phone, each entered twice, during first access. Once both pairs
 * are valid and match, it sends them through the shared view model. When registration succeeds, it
 * records LGPD term acceptance and then moves on to the token screen. Data flows from the
 * navigation argument into prospectData, is filled in by the continue button, and comes back as
 * LiveData results handled in setObservers. The identityUserV2 and termsHandledFor references act
 * as markers, so a LiveData value that is delivered again does not repeat the logging, the terms
 * request or the navigation.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.view

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.common.toLongId
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentContactV2Binding
import br.com.norleno.login.domain.request.ProspectDataV2
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.loginV2.firstAccess.viewModel.FirstAccessViewModelV2
import br.com.norleno.login.utils.getViewModel

class ContactFragmentV2 : BaseFragment() {
    private var _binding: FragmentContactV2Binding? = null

    /**
     * Throws if read before onCreateView has set _binding, so every view access must happen from
     * onCreateView onward.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: FirstAccessViewModelV2

    private val args: ContactFragmentV2Args by navArgs()

    /**
     * Assigned from the navigation argument in onViewCreated; the continue click writes the
     * contact fields into this same object before sending it.
     */
    private lateinit var prospectData: ProspectDataV2

    /**
     * Holds the last registration response acted on. It serves as the reference marker for
     * skipping repeated LiveData deliveries and as the payload passed to the token screen.
     */
    var identityUserV2: IdentityUserV2? = null

    /**
     * Records which identityUserV2 the terms response has already led to navigation for; it is
     * compared by reference, not by value.
     */
    private var termsHandledFor: IdentityUserV2? = null

    /**
     * Kept so that onDestroyView removes the exact listener instance that initToolbar added to the
     * NavController.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    /**
     * Assigned at the end of onViewCreated and only read inside the continue click handler, which
     * cannot run before then.
     */
    lateinit var shared: SharedPreferences

    companion object {
        /**
         * Number of leading digits of the stripped phone taken as the area code. If the stripped
         * text is "11987654321", ddd becomes 11 and phone becomes 987654321.
         */
        const val DDD_LENGTH = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        _binding = FragmentContactV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: prospectData and viewModel must exist before viewActions and setObservers
        // register callbacks that use them.
        prospectData = args.prospectData
        injections()
        initToolbar()
        viewActions()
        setObservers()

        shared =
            requireActivity().applicationContext.getSharedPreferences("APP_KEYS", Context.MODE_PRIVATE)
    }

    private fun injections() {
        viewModel = getViewModel(FirstAccessViewModelV2::class.java) as FirstAccessViewModelV2
    }

    private fun initToolbar() {
        binding.appBar.setFitsSystemWindows(true)

        val navController = findNavController()

        // setupWithNavController installs its own destination handling for the toolbar. The
        // listener below is added afterwards, so on each destination change its white back arrow
        // replaces the icon set by that handling.
        NavigationUI.setupWithNavController(binding.toolbar, navController)

        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back_white)
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    override fun onDestroyView() {
        // The NavController outlives this view, so without removal the listener would keep firing
        // and touching the binding of a destroyed view.
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
    }

    private fun viewActions() {
        // One watcher instance is shared by all four fields, so any edit re-evaluates every
        // field's state and the button together.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val isEmailFilled = binding.etEmail.text.toString().isNotEmpty()
                val isConfirmEmailFilled = binding.etConfirmEmail.text.toString().isNotEmpty()
                val isPhoneFilled = binding.etPhone.text.toString().isNotEmpty()
                val isConfirmPhoneFilled = binding.etConfirmPhone.text.toString().isNotEmpty()

                // The phone is validated as typed, mask characters included, since the masked text
                // is what the field holds.
                val isValidEmail = ValidationUtils.validateEmail(binding.etEmail.text.toString())
                val isValidPhone = ValidationUtils.validatePhone(binding.etPhone.text.toString())
                // The confirmation must be a valid address in its own right and equal to the first
                // field by exact, case-sensitive string comparison.
                val checkEmailEquals =
                    ValidationUtils.validateEmail(binding.etConfirmEmail.text.toString()) &&
                            binding.etConfirmEmail.text.toString() == binding.etEmail.text.toString()
                val checkPhoneEquals =
                    ValidationUtils.validatePhone(binding.etConfirmPhone.text.toString()) &&
                            binding.etConfirmPhone.text.toString() == binding.etPhone.text.toString()

                // An empty field only clears its error, so untouched fields show neither an error
                // nor a success icon.
                if (isEmailFilled) {
                    if (isValidEmail) {
                        binding.tlEmail.isErrorEnabled = false
                        binding.etEmail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_success_validation
                            ),
                            null
                        )
                    } else {
                        // Setting error turns the error display on, which the valid branch turns
                        // off again with isErrorEnabled = false. The end drawable is cleared here
                        // so the success check does not stay next to an error.
                        binding.tlEmail.error = getString(R.string.invalid_email)
                        binding.tlEmail.errorIconDrawable =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_input_error)
                        binding.etEmail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                    }
                } else {
                    binding.tlEmail.isErrorEnabled = false
                }

                if (isConfirmEmailFilled) {
                    if (checkEmailEquals) {
                        binding.tlConfirmEmail.isErrorEnabled = false
                        binding.etConfirmEmail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_success_validation),
                            null
                        )
                    } else {
                        // A mismatch with the first email reuses the invalid-email message; no
                        // separate mismatch text is shown.
                        binding.tlConfirmEmail.error = getString(R.string.invalid_email)
                        binding.tlConfirmEmail.errorIconDrawable =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_input_error)
                        binding.etConfirmEmail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                    }
                } else {
                    binding.tlConfirmEmail.isErrorEnabled = false
                }

                if (isPhoneFilled) {
                    if (isValidPhone) {
                        binding.tlPhone.isErrorEnabled = false
                        binding.etPhone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_success_validation
                            ),
                            null
                        )
                    } else {
                        binding.tlPhone.error = getString(R.string.invalid_phone)
                        binding.tlPhone.errorIconDrawable =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_input_error)
                        binding.etPhone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                    }
                } else {
                    binding.tlPhone.isErrorEnabled = false
                }

                if (isConfirmPhoneFilled) {
                    if (checkPhoneEquals) {
                        binding.tlConfirmPhone.isErrorEnabled = false
                        binding.etConfirmPhone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_success_validation
                            ),
                            null
                        )
                    } else {
                        binding.tlConfirmPhone.error = getString(R.string.invalid_phone)
                        binding.tlConfirmPhone.errorIconDrawable =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_input_error)
                        binding.etConfirmPhone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                    }
                } else {
                    binding.tlConfirmPhone.isErrorEnabled = false
                }

                // The button state depends only on the validity and equality checks. The filled
                // flags above affect error display only.
                binding.btContinue.isEnabled = isValidEmail && isValidPhone
                        && checkEmailEquals && checkPhoneEquals
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }

        binding.etEmail.addTextChangedListener(textWatcher)

        binding.etConfirmEmail.addTextChangedListener(textWatcher)

        // Formats the phone as a two-digit area code in parentheses followed by five and four
        // digits. It is registered before the validation watcher on the same field.
        binding.etPhone.addTextChangedListener(EditTextUtils.setMaskWatcher("(##) #####-####", binding.etPhone))

        binding.etPhone.addTextChangedListener(textWatcher)

        binding.etConfirmPhone.addTextChangedListener(EditTextUtils.setMaskWatcher("(##) #####-####", binding.etConfirmPhone))

        binding.etConfirmPhone.addTextChangedListener(textWatcher)

        // This can only run while the button is enabled, which means both phones passed
        // validatePhone and match each other.
        binding.btContinue.setOnClickListener {
            prospectData.contact.email = binding.etEmail.text.toString()
            val phone = binding.etPhone.text.toString().replaceSpecialChars()
            // substring assumes at least DDD_LENGTH characters remain after stripping; toInt
            // throws on anything that is not digits. A nine-digit number such as 987654321 fits in
            // an Int, whose maximum is 2147483647.
            prospectData.contact.ddd = phone.substring(0, DDD_LENGTH).toInt()
            prospectData.contact.phone = phone.substring(DDD_LENGTH, phone.length).toInt()
            // The outcome is not returned here; it comes back through the showProgress,
            // prospectResponse and prospectError observers.
            viewModel.sendProspectData(prospectData,shared)
        }
    }

    private fun setObservers() {
        // Observers are bound to viewLifecycleOwner, so they stop with the view and are added
        // again when the view is recreated.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) showLoading() else hideLoading()
        }

        viewModel.prospectResponse.observe(viewLifecycleOwner) {
            // LiveData hands its current value to a newly added observer. Checking the same
            // reference keeps a response already handled from logging success and starting the
            // terms flow again.
            if (it === identityUserV2) return@observe
            viewModel.logEvent(FirebaseEventEnum.REGISTER_SUCCESS.eventTag, "")
            identityUserV2 = it
            storeUserTermsAccepted()
        }

        viewModel.prospectError.observe(viewLifecycleOwner) {
            // The failure is logged and a generic server error is shown; identityUserV2 is left as
            // it was, so a later retry is still handled.
            viewModel.logError(FirebaseEventEnum.REGISTER_ERROR.eventTag, it.message)
            showServerError()
        }

        viewModel.storeUserAcceptTermsResponse.observe(viewLifecycleOwner) {
            // Skips a response already handled for the current user. Because both fields start as
            // null, a terms response that arrives before any prospect response is also ignored.
            if (identityUserV2 === termsHandledFor) return@observe
            termsHandledFor = identityUserV2
            goToSendToken()
        }
    }

    private fun storeUserTermsAccepted() {
        // Without dataManagement, or without a registered user, the terms step is skipped and the
        // flow goes straight to the token screen.
        val dataManagement = LoginSettings.dataManagement

        if (dataManagement != null && identityUserV2 != null) {
            // The same id text is passed to the LGPD builder as the user id and converted with
            // toLongId for dataManagement.
            val userId = identityUserV2?.customerId.toString()
            dataManagement.customerId = userId.toLongId()

            val telvetraLgpd =
                TelvetraLgpd.Builder(
                    LoginSettings.environment,
                    LoginSettings.clientId,
                    LoginSettings.credentials,
                ).setUserId(userId)
                    .setBrandInitials(LoginSettings.brandInitials)
                    .setPrivacyPolicy(LoginSettings.privacyData)
                    .isFromBuilder(true)
                    .build()

            // The repository is started with the context before sendLgpdTerms uses the built
            // instance. Its result arrives through storeUserAcceptTermsResponse, which then calls
            // goToSendToken.
            telvetraLgpd.startRepository(requireContext())
            viewModel.sendLgpdTerms(telvetraLgpd, dataManagement)
        } else {
            goToSendToken()
        }
    }

    private fun goToSendToken() {
        // Navigation only happens when a registration response has been stored; the user is passed
        // under the IDENTITY_USER key for the destination to read.
        identityUserV2?.let { identityUser ->
            val bundle = bundleOf("IDENTITY_USER" to identityUser)

            findNavController().navigate(R.id.action_contactFragment_to_sendTokenFragment, bundle)
        }
    }
}
