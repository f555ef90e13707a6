/*
 * Runs the kiosk step that identifies who will receive service. The person comes from one of three
 * sections: a list of logged-in users, a CPF and birthdate form, or an RNE/passport and birthdate
 * form. Whichever source is used, the input goes to the view model as a pre-service check. The
 * fragment watches two view-model flows. The identification state routes a checked user to
 * password generation, the image-sending screen or the medical request type screen, and the
 * password state opens the ticket screen once a password exists. The field currentState ties it
 * together: it decides which section is visible and what the back, secondary, primary and retry
 * actions do.
 */
package br.com.norleno.appdofuturo.presentation.totem.identification

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentIdentificationServiceBinding
import br.com.norleno.appdofuturo.presentation.totem.commons.CategoryType
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.DialogClickOrigin
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.formatSpannableText
import br.com.norleno.appdofuturo.utils.removeSpecialCharacters
import br.com.norleno.appdofuturo.utils.toFormattedDateForApi
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.domain.response.IdentityUser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Fragment that represents Identification Service screen
 *
 * This Fragment does the integration in the API to validate data.
 *
 * @see IdentificationServiceViewModel
 * @see UsersAdapter
 * @see IdentificationState
 * @see CategoryType
 */
@AndroidEntryPoint
class IdentificationServiceFragment : Hilt_IdentificationServiceFragment() {

    /**
     * Assigned in onCreateView, so any binding access before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentIdentificationServiceBinding
    private val binding get() = _binding

    /**
     * Created only in buildView, and only when a current user exists; its click callback refers
     * back to this field to move the highlight.
     */
    private lateinit var adapter: UsersAdapter
    /**
     * Person tapped in the list. When null, continue and retry fall back to viewModel.currentUser.
     * If it survives a view rebuild, buildView preselects it instead of the current user.
     */
    private var selectedUser: IdentityUser? = null
    val viewModel: IdentificationServiceViewModel by viewModels()

    /**
     * These four references let the show methods detach earlier watcher instances before attaching
     * new ones, so a field never holds several validators or masks at once.
     */
    private var userDataTextWatcher : TextWatcher? = null
    private var foreignUserDataTextWatcher : TextWatcher? = null
    private var cpfMaskWatcher : TextWatcher? = null
    private var birthdateMaskWatcher : TextWatcher? = null

    /**
     * Every click handler and the retry dialog branch on this value, so each section switch sets
     * it together with the matching show call; buildView overwrites the initial USER_LIST.
     */
    private var currentState: IdentificationState = IdentificationState.USER_LIST

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentIdentificationServiceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // buildView runs first so that currentState and the visible section are set before any
        // click or flow emission reads them.
        buildView()
        setListeners()
        setObservable()
        setupPasswordObserver()
    }

    private fun setObservable() {
        // Collection restarts each time the view reaches STARTED and stops below it, so a restart
        // delivers the latest state again; that is why routes that leave the screen clear the
        // check-in user first.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    showHideProgress(it.isLoading)
                    // An error takes priority, so a user result held in the same state is not
                    // routed while checkPreServiceError is set.
                    if (it.checkPreServiceError != null) {
                        showGenericErrorDialog()
                    } else if (it.checkInIdentificationUser != null) {
                        checkInIdentificationFlow(it)
                    }
                }
            }
        }
    }

    /**
     * Routing for a checked user, as traced: customer with TYPE_1 and a check-in gets the check-in
     * queue password; customer with TYPE_1, no check-in and insurance goes to send image; customer
     * with TYPE_1 and neither goes to medical request type; customer with any other type gets the
     * check-in password or the category password; non-customer always gets the category password.
     * A customer with null categoryType is not routed at all.
     */
    private fun checkInIdentificationFlow(it: IdentificationUserState) {
        it.checkInIdentificationUser?.let { user ->
            if(user.isCustomer) {
                viewModel.categoryType?.let { type ->
                    when(type){
                        CategoryType.TYPE_1 -> {
                            if (user.hasCheckIn) {
                                generatePasswordObQueueCheckIn()
                            }else if (user.hasInsurance) {
                                navigateToSendImage()
                            } else {
                                // Cleared before leaving, so that returning here and re-collecting
                                // the state does not route the same user again.
                                viewModel.clearCheckInIdentificationUser()
                                findNavController().navigate(R.id.action_serviceIdentificationFragment_to_medicalRequestTypeService)
                            }
                        }
                        else -> {
                            if (user.hasCheckIn) {
                                generatePasswordObQueueCheckIn()
                            } else {
                                generatePasswordCategoryButtonClicked()
                            }
                        }
                    }
                }
            } else {
                generatePasswordCategoryButtonClicked()
            }
        }
    }

    /**
     * Retry rebuilds the request that failed from whichever section is shown. The list uses the
     * selected or current user's stored CPF with special characters removed; the forms reread
     * their fields as they are now.
     */
    private fun showGenericErrorDialog() {
        DialogBuilder.showGenericErrorDialog(requireContext(), {
            when(currentState) {
                IdentificationState.USER_LIST -> {
                    (selectedUser ?: viewModel.currentUser)?.let {
                        viewModel.fetchCheckPreService(false, cpf = removeSpecialCharacters(it.cpf.orEmpty()), birthday = it.birthday)
                    }
                }
                IdentificationState.USER_DATA -> {
                    viewModel.fetchCheckPreService(
                        isForeign = false,
                        cpf = removeSpecialCharacters(binding.userDataSection.etCpf.text.toString()),
                        birthday = toFormattedDateForApi(binding.userDataSection.etBirth.text.toString())
                    )
                }
                IdentificationState.FOREIGN_USER_DATA -> {
                    viewModel.fetchCheckPreService(
                        isForeign = true,
                        cpf = binding.userForeignDataSection.etRneOrPassport.text.toString(),
                        birthday = toFormattedDateForApi(binding.userForeignDataSection.etBirthdate.text.toString())
                    )
                }
            }
        })
    }

    /**
     * Uses the id of the category queue chosen earlier; if none is stored, no password is
     * requested and the screen stays as is.
     */
    private fun generatePasswordCategoryButtonClicked() {
        viewModel.categoryButtonClickedQueue?.let {
            viewModel.generatePassword(LoginUtils.getDeviceId(requireContext()), it.id)
        }
    }

    private fun navigateToSendImage() {
        viewModel.clearCheckInIdentificationUser()
        navigateSafe(IdentificationServiceFragmentDirections.actionServiceIdentificationFragmentToMedicalRequestSendImage(MedicalServiceType.CONVENIO))
    }

    /**
     * obQueueCheckIn is passed to generatePassword as it is, while the category path passes the id
     * of its queue object.
     */
    private fun generatePasswordObQueueCheckIn() {
        viewModel.obQueueCheckIn?.let {
            viewModel.generatePassword(LoginUtils.getDeviceId(requireContext()), it)
        }
    }

    /**
     * Collected without repeatOnLifecycle, so this runs from view creation until the view
     * lifecycle is destroyed, including while stopped.
     */
    private fun setupPasswordObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.statePassword.collect(FlowCollector { state -> navigatePasswordScreen(state) })
        }
    }

    private fun navigatePasswordScreen(state: TotemPasswordState) {
        showHideProgress(state.isLoading)
        // A non-empty password means generation succeeded. The check-in user is cleared so the
        // identification collector will not route again, and the ticket travels to the next screen
        // under the "ticket" key.
        if (state.password.isNotEmpty()) {
            viewModel.clearCheckInIdentificationUser()
            val bundle = Bundle()
            bundle.putString("ticket", state.password)
            findNavController()
                .navigate(R.id.action_serviceIdentificationFragment_to_ScheduleTicketFragment, bundle)
        }
        if (state.errorTotemPasswordState != null) {
            // Retry reruns the routing with the latest identification state, which asks for a
            // password again through the same path that chose it before.
            DialogBuilder.showGenericErrorDialog(requireContext(), { checkInIdentificationFlow(viewModel.state.value) }, { })
        }
    }

    /**
     * Progress and content are shown one at a time. Both collectors call this, so the last
     * emission wins: a password loading true hides the content even after the identification state
     * reported not loading.
     */
    private fun showHideProgress(isLoading: Boolean) {
        binding.progressView.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.contentView.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    private fun setListeners() {
        // Back steps through the sections: foreign goes to the form; the form goes to the list
        // only when someone is logged in, since the list exists only then; otherwise back leaves
        // the screen.
        binding.backButton.setOnClickListener {
            when(currentState) {
                IdentificationState.USER_DATA -> if (viewModel.hasUserLogged()) {
                    currentState = IdentificationState.USER_LIST
                    showUserList()
                } else {
                    findNavController().popBackStack()
                }
                IdentificationState.FOREIGN_USER_DATA -> {
                    currentState = IdentificationState.USER_DATA
                    showUserData()
                }
                else -> findNavController().popBackStack()
            }
        }
        // Moves one step forward and records a tag. In the foreign section this button is hidden,
        // which is why that state has no branch.
        binding.secondaryButton.setOnClickListener {
            if (currentState == IdentificationState.USER_LIST) {
                currentState = IdentificationState.USER_DATA
                viewModel.sendTagTotemOtherUserClick()
                showUserData()
            } else if (currentState == IdentificationState.USER_DATA) {
                currentState = IdentificationState.FOREIGN_USER_DATA
                viewModel.sendTagTotemForeignerUserClick()
                showForeignUserData()
            }
        }
        // From the list, continue sends the check at once. From either form, it first opens a
        // confirmation dialog, and it is enabled only while that form's watcher reports both
        // fields valid.
        binding.primaryButton.setOnClickListener {
            when(currentState) {
                IdentificationState.USER_LIST -> {
                    viewModel.sendTagTotemUserContinueClick()
                    (selectedUser ?: viewModel.currentUser)?.let {
                        // If neither a selected nor a current user exists, nothing is sent.
                        viewModel.fetchCheckPreService(isForeign = false, cpf = removeSpecialCharacters(it.cpf.orEmpty()), birthday = it.birthday)
                    }
                }
                IdentificationState.USER_DATA -> {
                    viewModel.sendTagTotemOtherUserContinueClick()
                    showDialogUserResultData()
                }
                else -> {
                    viewModel.sendTagTotemForeignerUserContinueClick()
                    showDialogForeignResultData()
                }
            }
        }
    }

    /**
     * These hold the fields' live Editable objects. The confirm callback calls toString when the
     * button is clicked, so it sends what the fields contain at that moment.
     */
    private fun showDialogUserResultData() {
        val userCpf = binding.userDataSection.etCpf.text
        val userBirthdate = binding.userDataSection.etBirth.text

        // The masked CPF is inserted into the resource text and the same text is passed as the
        // part to highlight.
        val cpfTextWithMaskedHighlight = formatSpannableText(
            fullText = requireContext().getString(R.string.final_data_cpf, userCpf),
            highlightData = userCpf.toString()
        )

        val birthdateTextWithMaskedHighlight = formatSpannableText(
            fullText = requireContext().getString(R.string.final_data_birthdate, userBirthdate),
            highlightData = userBirthdate.toString()
        )

        val finalDialogMessage = SpannableStringBuilder().apply {
            append(cpfTextWithMaskedHighlight)
            append("\n")
            append(birthdateTextWithMaskedHighlight)
        }

        // The builder is copied into a SpannableString, which is the type the dialog's
        // spannableMessage takes.
        val finalDialogMessageSpannableString = SpannableString(finalDialogMessage)

        DialogBuilder.showCustomVerticalDialog(
            context = requireContext(),
            title = requireContext().getString(R.string.everything_fine_data),
            spannableMessage = finalDialogMessageSpannableString,
            firstButtonText = requireContext().getString(R.string.yes),
            secondButtonText = requireContext().getString(R.string.no),
        ) { dialogClickOrigin ->
            when (dialogClickOrigin) {
                DialogClickOrigin.FIRST_BUTTON -> {
                    viewModel.sendTagTotemOtherUserConfirmClick()
                    // The CPF is sent without mask punctuation, and the ##/##/#### birthdate is
                    // converted by toFormattedDateForApi.
                    viewModel.fetchCheckPreService(
                        isForeign = false,
                        cpf = removeSpecialCharacters(userCpf.toString()),
                        birthday = toFormattedDateForApi(userBirthdate.toString())
                    )
                }
                else -> {
                    // Declining only records the tag; the typed values stay in the form for
                    // correction.
                    viewModel.sendTagTotemOtherUserReviewClick()
                }
            }
        }
    }

    /**
     * Builds the same confirmation as the CPF dialog, using the RNE or passport text, which the
     * input filter has already uppercased.
     */
    private fun showDialogForeignResultData() {
        val userRne = binding.userForeignDataSection.etRneOrPassport.text
        val userBirthdate = binding.userForeignDataSection.etBirthdate.text

        val rneTextWithMaskedHighlight = formatSpannableText(
            fullText = requireContext().getString(R.string.final_data_rne, userRne),
            highlightData = userRne.toString()
        )

        val birthdateTextWithMaskedHighlight = formatSpannableText(
            fullText = requireContext().getString(R.string.final_data_birthdate, userBirthdate),
            highlightData = userBirthdate.toString()
        )

        val finalDialogMessage = SpannableStringBuilder().apply {
            append(rneTextWithMaskedHighlight)
            append("\n")
            append(birthdateTextWithMaskedHighlight)
        }
        val finalDialogMessageSpannableString = SpannableString(finalDialogMessage)

        DialogBuilder.showCustomVerticalDialog(
            context = requireContext(),
            title = requireContext().getString(R.string.everything_fine_data),
            spannableMessage = finalDialogMessageSpannableString,
            firstButtonText = requireContext().getString(R.string.yes),
            secondButtonText = requireContext().getString(R.string.no),
        ) { dialogClickOrigin ->
            when (dialogClickOrigin) {
                DialogClickOrigin.FIRST_BUTTON -> {
                    viewModel.sendTagTotemForeignerUserConfirmClick()
                    // Same request as the retry in the foreign state, so confirming and retrying
                    // send matching values.
                    viewModel.fetchCheckPreService(
                        isForeign = true,
                        cpf = userRne.toString(),
                        birthday = toFormattedDateForApi(userBirthdate.toString())
                    )
                }
                else -> {
                    viewModel.sendTagTotemForeignerUserReviewClick()
                }
            }
        }
    }

    private fun buildView() {
        // A logged-in user starts on the list with the current user preselected, or the person
        // picked before, whom continue serves. The adapter and RecyclerView are set up only when
        // currentUser is not null. Without a logged-in user, the screen opens on the CPF form.
        if (viewModel.hasUserLogged()) {
            currentState = IdentificationState.USER_LIST
            showUserList()

            val allUsers = viewModel.getAllUsers()
            val currentUser = viewModel.currentUser

            currentUser?.let {
                // The adapter matches users by id as a string. The callback stores the tapped item
                // so continue and retry use it, and only runs after the adapter field is assigned.
                adapter = UsersAdapter((selectedUser ?: it).id.toString(), { item ->
                    selectedUser = item
                    adapter.setSelectedUserId(item.id.toString())
                }).apply {
                    submitList(allUsers)
                }
                binding.userListSection.recyclerView.layoutManager = LinearLayoutManager(requireContext())
                binding.userListSection.recyclerView.adapter = adapter
            }
        } else {
            currentState = IdentificationState.USER_DATA
            showUserData()
        }
    }

    /**
     * Shows the User List and update UI componentes
     */
    private fun showUserList() {
        // The primary button is enabled here without validation, because continue sends the
        // selected or current user rather than typed data.
        viewModel.sendTagShowTotemUserList()
        binding.userListSection.root.visibility = View.VISIBLE
        binding.userDataSection.root.visibility = View.GONE
        binding.userForeignDataSection.root.visibility = View.GONE

        binding.secondaryButton.setText(R.string.btn_another_person)
        binding.textProgressHelper.setText(R.string.profile)
        binding.secondaryButton.visibility = View.VISIBLE

        binding.primaryButton.isEnabled = true
    }

    /**
     * Shows the User Information Form and update UI componentes
     */
    private fun showUserData() {
        viewModel.sendTagShowTotemOtherUser()
        binding.userListSection.root.visibility = View.GONE
        binding.userDataSection.root.visibility = View.VISIBLE
        binding.userForeignDataSection.root.visibility = View.GONE

        binding.textProgressHelper.setText(R.string.identification)

        val textWithMaskedHighlight = formatSpannableText(
            fullText = requireContext().getString(R.string.cpf_birthdate_service_who),
            highlightData = "quem vai receber o atendimento"
        )
        binding.userDataSection.titleHelperText.text = textWithMaskedHighlight
        // In the CPF form the secondary button switches to the foreign form; showUserList sets a
        // different label.
        binding.secondaryButton.setText(R.string.btn_im_foreign)
        binding.secondaryButton.visibility = View.VISIBLE

        // Disabled until the watcher sees both fields valid after an edit.
        binding.primaryButton.isEnabled = false
        // Removing the old validator and masks before userDataWatcherFields adds new ones keeps
        // exactly one of each per field; otherwise every round trip from the list would stack
        // another mask reformatting the same text.
        userDataTextWatcher?.let {
            binding.userDataSection.etCpf.removeTextChangedListener(it)
            binding.userDataSection.etBirth.removeTextChangedListener(it)
        }
        cpfMaskWatcher?.let { binding.userDataSection.etCpf.removeTextChangedListener(it) }
        birthdateMaskWatcher?.let { binding.userDataSection.etBirth.removeTextChangedListener(it) }
        userDataWatcherFields()
    }

    /**
     * Shows the Foreign Information Form and update UI componentes
     */
    private fun showForeignUserData() {
        viewModel.sendTagShowTotemForeignerUser()
        binding.userListSection.root.visibility = View.GONE
        binding.userDataSection.root.visibility = View.GONE
        binding.userForeignDataSection.root.visibility = View.VISIBLE

        val textWithMaskedHighlight = formatSpannableText(
            fullText = requireContext().getString(R.string.rne_or_passport_text_helper),
            highlightData = "quem vai receber o atendimento"
        )
        binding.userForeignDataSection.titleHelperText.text = textWithMaskedHighlight
        binding.textProgressHelper.setText(R.string.identification)
        // The foreign form is the last section, so the secondary button is hidden and back is the
        // only way out of it.
        binding.secondaryButton.visibility = View.GONE

        binding.primaryButton.isEnabled = false
        // Detaches the previous validator from both fields before userForeignDataWatcherFields
        // attaches a fresh one.
        foreignUserDataTextWatcher?.let {
            binding.userForeignDataSection.etRneOrPassport.removeTextChangedListener(it)
            binding.userForeignDataSection.etBirthdate.removeTextChangedListener(it)
        }
        userForeignDataWatcherFields()
    }

    /**
     * Listen value typed by User and validate if CPF and Birthdate values are valid
     */
    private fun userDataWatcherFields() {
        // One watcher instance is attached to both fields and reads both on any change, so editing
        // either field revalidates both and recomputes the button.
        val userDataTextWatcher = object : TextWatcher {
            var cpfLength = 0
            var dateLength = 0
            var cpfIsValid: Boolean = false
            var dateIsValid: Boolean = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {

                cpfIsValid = ValidationUtils.validateCPF(binding.userDataSection.etCpf.text.toString())
                dateIsValid = ValidationUtils.validateBirthDate(binding.userDataSection.etBirth.text.toString())

                // Length is counted after replaceSpecialChars and compared against 11 below.
                cpfLength = binding.userDataSection.etCpf.text.toString().replaceSpecialChars().length
                dateLength = binding.userDataSection.etBirth.text.toString().length

                // The CPF error appears for a partial entry of 1 to 10 characters, or for 11 that
                // fail validation; an empty field clears the error.
                if (cpfLength in 1..10 || (cpfLength == 11 && !cpfIsValid)) {
                    binding.userDataSection.tlCpf.error = getString(R.string.invalid_cpf)
                } else {
                    binding.userDataSection.tlCpf.isErrorEnabled = false
                }

                // A complete masked date has 10 characters (2+1+2+1+4). From 1 to 9 the field
                // shows the format error; at 10 a date that fails validation shows the
                // invalid-date error.
                if (dateLength in 1..9) {
                    binding.userDataSection.tlBirth.error = getString(R.string.invalid_birthdate_format)
                } else if (dateLength == 10 && !dateIsValid) {
                    binding.userDataSection.tlBirth.error = getString(R.string.invalid_birthdate)
                } else {
                    binding.userDataSection.tlBirth.isErrorEnabled = false
                }

                // The button depends only on both validators, not on which error messages are
                // shown.
                binding.primaryButton.isEnabled = (cpfIsValid && dateIsValid)
            }
        }

        this.userDataTextWatcher = userDataTextWatcher

        // The mask watcher is added before the validator, so the mask handles each change ahead of
        // the validator in the listener order.
        val watcherCpfMask = EditTextUtils.setMaskV2Watcher(
            "###.###.###-##",
            binding.userDataSection.etCpf
        )
        binding.userDataSection.etCpf.addTextChangedListener(watcherCpfMask)
        cpfMaskWatcher = watcherCpfMask
        binding.userDataSection.etCpf.addTextChangedListener(userDataTextWatcher)

        val watcherBirthdateMask = EditTextUtils.setMaskV2Watcher(
            "##/##/####",
            binding.userDataSection.etBirth
        )

        binding.userDataSection.etBirth.addTextChangedListener(watcherBirthdateMask)
        birthdateMaskWatcher = watcherBirthdateMask
        binding.userDataSection.etBirth.addTextChangedListener(userDataTextWatcher)
    }

    /**
     * Listen value typed by User and validate if RNE or Passport and Birthdate values are valid
     */
    private fun userForeignDataWatcherFields() {
        // Letters, digits and hyphen; input is uppercased before this check, so lowercase letters
        // are accepted as capitals.
        val allowedCharRegex = Regex("[A-Z0-9-]")
        // Assigning the array replaces any filters set earlier on this field.
        binding.userForeignDataSection.etRneOrPassport.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                val filteredText = StringBuilder()
                val maxLength = 20
                // Room left after the edit is 20 minus the characters that stay. Example: 18
                // existing characters, nothing selected, paste "ab-c" gives availableSpace 2 and
                // inserts "AB".
                val currentLength = dest.length - (dend - dstart)
                val availableSpace = maxLength - currentLength

                for (i in start until end) {
                    val char = Character.toUpperCase(source[i])
                    if (allowedCharRegex.matches(char.toString()) && filteredText.length < availableSpace) {
                        filteredText.append(char)
                    }
                }
                // The built string is always returned, so a rejected character is inserted as
                // nothing and accepted ones are inserted uppercased.
                filteredText.toString()
            }
        )

        val foreignUserDataTextWatcher = object : TextWatcher {
            var rneOrPassportLength = 0
            var dateLength = 0
            var rneOrPassportIsValid: Boolean = false
            var dateIsValid: Boolean = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val rneOrPassport = binding.userForeignDataSection.etRneOrPassport.text.toString()
                rneOrPassportIsValid = ValidationUtils.validateRneOrPassport(rneOrPassport)
                rneOrPassportLength = rneOrPassport.length

                dateIsValid = ValidationUtils.validateBirthDate(binding.userForeignDataSection.etBirthdate.text.toString())
                dateLength = binding.userForeignDataSection.etBirthdate.text.toString().length

                // The error shows for 1 to 7 characters, or for 8 that fail validation. A longer
                // entry that fails validation shows no message, but the button stays disabled.
                if (rneOrPassportLength in 1..7 || (rneOrPassportLength == 8 && !rneOrPassportIsValid)) {
                    binding.userForeignDataSection.tlRneOrPassport.error =
                        getString(R.string.invalid_rne_passport)
                    // The error icon is set on every error pass alongside the message.
                    binding.userForeignDataSection.tlRneOrPassport.errorIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_input_error)
                } else {
                    binding.userForeignDataSection.tlRneOrPassport.isErrorEnabled = false
                }

                if (dateLength in 1..9) {
                    binding.userForeignDataSection.tlBirthdate.error = getString(R.string.invalid_birthdate_format)
                } else if (dateLength == 10 && !dateIsValid) {
                    binding.userForeignDataSection.tlBirthdate.error = getString(R.string.invalid_birthdate)
                } else {
                    binding.userForeignDataSection.tlBirthdate.isErrorEnabled = false
                }

                binding.primaryButton.isEnabled = (rneOrPassportIsValid && dateIsValid)
            }
        }

        this.foreignUserDataTextWatcher = foreignUserDataTextWatcher

        // The RNE or passport field has no mask; its input is shaped only by the filter above.
        binding.userForeignDataSection.etRneOrPassport.addTextChangedListener(
            foreignUserDataTextWatcher
        )

        // The foreign birthdate uses the same ##/##/#### mask as the CPF form, so the same
        // 10-character checks apply.
        val watcherBirthdateMask = EditTextUtils.setMaskV2Watcher(
            "##/##/####",
            binding.userForeignDataSection.etBirthdate
        )

        binding.userForeignDataSection.etBirthdate.addTextChangedListener(watcherBirthdateMask)
        binding.userForeignDataSection.etBirthdate.addTextChangedListener(
            foreignUserDataTextWatcher
        )
    }

}
