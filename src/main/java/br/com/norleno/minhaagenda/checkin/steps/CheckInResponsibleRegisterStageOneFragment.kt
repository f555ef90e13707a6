/*
 * Collects the responsible person's name, email, phone and optional social name as the first
 * registration step of check-in, and lets the user move on only when the fields pass validation. A
 * CheckInViewModel prefills the fields through sharedData and supplies the gender list and the
 * flag for the gender identity field. It also receives the analytics tags, the chosen gender and
 * the final responsible data. Text watchers and focus listeners keep field errors and the Continue
 * button's enabled state current. Continue checks name, email and phone again, stores them in the
 * view model and navigates to stage two, while back press asks before discarding typed data.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.ui.components.ListItemsBottomSheet
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.checkin.common.InputMaskValidator
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.databinding.FragmentCheckInResponsibleRegisterStageOneBinding
import br.com.norleno.minhaagenda.extensions.isOnFocus
import br.com.norleno.minhaagenda.util.SocialNameDialogUtil

class CheckInResponsibleRegisterStageOneFragment : BaseCheckInFragment() {
    /**
     * Assigned in onCreateView and read by every listener, the back callback and the observers.
     */
    private lateinit var binding: FragmentCheckInResponsibleRegisterStageOneBinding

    /**
     * Obtained in onViewCreated only after all listeners are configured, then handed to the view
     * model.
     */
    private lateinit var shared: SharedPreferences
    /**
     * Replaced by a new sheet on every click of the gender identity field.
     */
    private var genderIdentityBottomSheet: ListItemsBottomSheet? = null
    /**
     * Stays empty until genderList emits a non-empty list. The sheet receives whatever list is
     * held at the moment of the click.
     */
    private var listGender: List<String> = listOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base class result is ignored; the fragment always returns its own inflated binding
        // root.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_check_in_responsible_register_stage_one,
            container,
            false,
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs in this order, so the view model is assigned before initView, configureView
        // and configureListeners read it through safe calls.
        initViewModel()
        initView()
        configureView()
        configureListeners()
        // Uses the application context, so the preferences object is not tied to this activity
        // instance.
        shared = this.requireActivity()
            .applicationContext.getSharedPreferences("APP_KEYS", Context.MODE_PRIVATE)
        viewModel?.setSharedPreferences(shared)
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // The argument must be a CheckInViewModel; any other type, or null, makes the cast throw.
        this.viewModel = viewModel as CheckInViewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created enabled and registered with this fragment as lifecycle owner, so it intercepts
        // back presses only while the fragment is started.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Only name, email and phone decide this; text typed only in the social name field
                // does not trigger the alert.
                if (binding.etName.text.isNullOrEmpty() &&
                    binding.etEmail.text.isNullOrEmpty() &&
                    binding.etPhone.text.isNullOrEmpty()
                ) {
                    findNavController().popBackStack()
                } else {
                    // The first callback only sends a close tag and leaves the user on this
                    // screen; the second sends a confirm tag and then pops back.
                    DialogHelper.showLoseDataAlert(
                        requireContext(),
                        {
                            // Each tag has two variants, and the free demand flag picks between
                            // them, as at the other analytics points.
                            if (viewModel?.isFreeDemandFlow == true) {
                                viewModel?.sendTagEvent("checkinfree_back_step_close_click")
                            } else {
                                viewModel?.sendTagEvent("checkin_back_step_close_click")
                            }
                        },
                        {
                            if (viewModel?.isFreeDemandFlow == true) {
                                viewModel?.sendTagEvent("checkinfree_back_step_confirm_click")
                            } else {
                                viewModel?.sendTagEvent("checkin_back_step_confirm_click")
                            }
                            findNavController().popBackStack()
                        },
                    )
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun initView() {
        binding.etName.isOnFocus(binding.tvInputNameHint)
        binding.etEmail.isOnFocus(binding.tvInputEmailHint)
        binding.etPhone.isOnFocus(binding.tvInputPhoneHint)

        // This masking watcher is added before the phone watcher at 152, so on each edit it is
        // notified first.
        binding.etPhone.addTextChangedListener(
            InputMaskValidator.getPhoneValidator(binding.tlPhone),
        )
        binding.etName.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Only the after-change hook does work: each edit recomputes whether Continue is
                // enabled.
                override fun afterTextChanged(s: Editable?) {
                    enabledButton()
                }
            },
        )
        binding.etEmail.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    enabledButton()
                }
            },
        )
        binding.etPhone.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    enabledButton()
                }
            },
        )
        binding.etSocialName.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    enabledButton()
                }
            },
        )
        // Checking shows the social name field and its hint, and unchecking hides both. The gender
        // field's visibility is then recomputed from the new state.
        binding.cbSocialName.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel?.sendTagEvent("socialname_checkbox_checkin_click")
            if (isChecked) {
                binding.tvInputSocialNameHint.visibility = View.VISIBLE
                binding.tlSocialName.visibility = View.VISIBLE
            } else {
                binding.tvInputSocialNameHint.visibility = View.GONE
                binding.tlSocialName.visibility =
                    View.GONE
            }
            setGenderFieldVisibility(isChecked)
        }

        // Analytics
        if (viewModel?.isFreeDemandFlow == true) {
            // Sent once each time the view is created, tagged by flow.
            viewModel?.sendTagEvent("show_responsible_register_one_checkinfree")
        } else {
            viewModel?.sendTagEvent("show_responsible_register_one_checkin")
        }
    }

    private fun configureView() {
        // Each non-null emission overwrites the name, email and phone bindings with
        // responsibleData; social name is not prefilled. A null emission leaves the fields
        // untouched.
        viewModel?.sharedData?.observe(
            viewLifecycleOwner,
        ) {
            it?.let {
                binding.inputName = it.responsibleData?.fullName
                binding.inputEmail = it.responsibleData?.email
                binding.inputPhone = it.responsibleData?.phone
            }
        }
    }

    private fun setGenderFieldVisibility(isCheckedSocialName: Boolean) {
        // If the flag's value is null, the gender field's visibility is left as it is. Otherwise
        // it is shown only when both conditions hold; for example, checked with the flag false
        // gives GONE.
        val genderIdentityListEnabled = viewModel?.isGenderIdentityListEnabled?.value
        genderIdentityListEnabled?.let {
            if (isCheckedSocialName && it) {
                binding.etGenderIdentity.visibility = View.VISIBLE
            } else {
                binding.etGenderIdentity.visibility = View.GONE
            }
        }
    }

    private fun configureListeners() {
        binding.btnContinue.setOnClickListener {
            // && short-circuits. With an invalid name, email and phone are not checked, so only
            // the name error appears and nothing is saved or navigated.
            if (checkIsNameValid() && checkIsEmailValid() && checkIsPhoneValid()) {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_responsible_one_cont_click")
                } else {
                    viewModel?.sendTagEvent("checkin_responsible_one_continue_click")
                }
                // The social name text is sent only while the checkbox is checked; text left in
                // the hidden field is not passed on.
                viewModel?.updateResponsibleData(
                    fullName = binding.etName.text.toString(),
                    email = binding.etEmail.text.toString(),
                    phone = binding.etPhone.text.toString(),
                    socialName = if (binding.cbSocialName.isChecked) binding.etSocialName.text.toString() else "",
                )
                // Runs only after the data is written to the view model, so stage two can read it
                // there.
                findNavController().navigate(
                    R.id
                        .action_fragmentResponsibleRegisterStageOne_to_fragmentResponsibleRegisterStageTwo,
                )
            }
        }
        // The error is set only when focus leaves with an invalid value. Gaining focus, or leaving
        // with a valid value, clears it, and the button state is recomputed either way.
        binding.etName.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !InputMaskValidator.isFullName(binding.etName.text.toString())) {
                binding.tlName.error = "Nome inválido. Por favor, tente de novo"
                binding.tlName.isErrorEnabled = true
                enabledButton()
            } else {
                binding.tlName.isErrorEnabled = false
                enabledButton()
            }
        }
        // Social name uses the same full-name rule as the main name field.
        binding.etSocialName.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !InputMaskValidator.isFullName(binding.etSocialName.text.toString())) {
                binding.tlSocialName.error = "Nome inválido. Por favor, tente de novo"
                binding.tlSocialName.isErrorEnabled = true
                enabledButton()
            } else {
                binding.tlSocialName.isErrorEnabled = false
                enabledButton()
            }
        }
        // Same focus rule as the name field, using the email check.
        binding.etEmail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !InputMaskValidator.isValidEmail(binding.etEmail.text.toString())) {
                binding.tlEmail.error = "Email inválido. Por favor, tente de novo"
                binding.tlEmail.isErrorEnabled = true
                enabledButton()
            } else {
                binding.tlEmail.isErrorEnabled = false
                enabledButton()
            }
        }
        // Same focus rule as the name field, using the phone check on the masked text.
        binding.etPhone.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !InputMaskValidator.isValidPhone(binding.etPhone.text.toString())) {
                binding.tlPhone.error = "Telefone inválido. Por favor, tente de novo"
                binding.tlPhone.isErrorEnabled = true
                enabledButton()
            } else {
                binding.tlPhone.isErrorEnabled = false
                enabledButton()
            }
        }
        binding.ivSocialNameAlert.setOnClickListener {
            SocialNameDialogUtil.showCustomModalDialog(
                requireContext(),
                R.drawable.ic_tooltip_info,
                getString(R.string.social_name_dialog_title),
                getString(R.string.social_name_dialog_description),
                getString(R.string.bt_undestood),
            )
        }

        // Configure gender identity listener
        val sheetTitle =
            context?.getString(br.com.norleno.perfil.R.string.gender_identity_label)

        binding.etGenderIdentity.setOnClickListener {
            // A fresh sheet is built for each click. Its callback writes the choice into the field
            // and into the view model.
            genderIdentityBottomSheet = ListItemsBottomSheet()
            genderIdentityBottomSheet?.items = listGender
            genderIdentityBottomSheet?.title = sheetTitle ?: ""
            genderIdentityBottomSheet?.onItemSelected = { selectedItem: String ->
                binding.etGenderIdentity.setTextValue(selectedItem)
                viewModel?.setSelectedGender(selectedItem)
            }
            genderIdentityBottomSheet?.show(
                childFragmentManager,
                genderIdentityBottomSheet?.tag,
            )
        }

        // A non-empty list is stored and the field's visibility recomputed from the checkbox. A
        // null or empty list hides the field whatever the checkbox state.
        viewModel?.genderList?.observe(viewLifecycleOwner) { genderList ->
            if (!genderList.isNullOrEmpty()) {
                listGender = genderList
                setGenderFieldVisibility(isCheckedSocialName = binding.cbSocialName.isChecked)
            } else {
                binding.etGenderIdentity.visibility = View.GONE
            }
        }
    }

    /**
     * Continue is enabled only when name, email and phone each pass isFormValid with their
     * layouts, and the social name either is unchecked or also passes. For example, unchecked with
     * an empty social name still allows the button.
     */
    private fun enabledButton() {
        binding.btnContinue.isEnabled =
            (
                binding.etName.isFormValid(
                    binding.tlName,
                ) && binding.etEmail.isFormValid(
                    binding.tlEmail,
                ) && binding.etPhone.isFormValid(
                    binding.tlPhone,
                ) && (
                    !binding
                        .cbSocialName.isChecked || binding.etSocialName.isFormValid(
                        binding.tlSocialName,
                    )
                    )
                )
    }

    /**
     * Sets or clears the name error, refreshes the button state and returns the result; the
     * Continue click uses it to block saving.
     */
    private fun checkIsNameValid(): Boolean {
        if (!InputMaskValidator.isFullName(binding.etName.text.toString())) {
            binding.tlName.error = "Nome inválido. Por favor, tente de novo"
            binding.tlName.isErrorEnabled = true
            enabledButton()
            return false
        }
        binding.tlName.isErrorEnabled = false
        enabledButton()
        return true
    }

    /**
     * Same pattern as checkIsNameValid, using the email rule and the email layout.
     */
    private fun checkIsEmailValid(): Boolean {
        if (!InputMaskValidator.isValidEmail(binding.etEmail.text.toString())) {
            binding.tlEmail.error = "Email inválido. Por favor, tente de novo"
            binding.tlEmail.isErrorEnabled = true
            enabledButton()
            return false
        }
        binding.tlEmail.isErrorEnabled = false
        enabledButton()
        return true
    }

    /**
     * Same pattern as checkIsNameValid, applied to the phone text as it stands after masking.
     */
    private fun checkIsPhoneValid(): Boolean {
        if (!InputMaskValidator.isValidPhone(binding.etPhone.text.toString())) {
            binding.tlPhone.error = "Telefone inválido. Por favor, tente de novo"
            binding.tlPhone.isErrorEnabled = true
            enabledButton()
            return false
        }
        binding.tlPhone.isErrorEnabled = false
        enabledButton()
        return true
    }
}
