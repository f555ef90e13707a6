/*
 * Collects a first-access user's personal data and moves them to the next screen based on the view
 * model's answer. A text watcher and the radio group keep a set of validity flags and enable the
 * continue button only when name, sex, a full CPF and a full birth date are present. Continue
 * sends CPF, birth date and gender identity to doLoginByCpf. The observers then open the token
 * screen on a login response, an update dialog on conflict, a server error on SERVER_ERROR, and
 * the privacy terms on any other error. Accepting the terms sets a flag that onResume uses to fill
 * prospectData and navigate to address search.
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
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import br.com.norleno.core.api.Status
import br.com.norleno.core.ui.components.ListItemsBottomSheet
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.formatStringDate
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentPersonalDataV2Binding
import br.com.norleno.login.domain.request.ProspectDataV2
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.loginV2.firstAccess.viewModel.FirstAccessViewModelV2
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.getViewModel

class PersonalDataFragmentV2 : BaseFragment(), OnTermAcceptanceListener {
    private var _binding: FragmentPersonalDataV2Binding? = null
    /**
     * Non-null view of _binding; reading it before onCreateView has set _binding throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: FirstAccessViewModelV2
    private val args: PersonalDataFragmentV2Args by navArgs()
    /**
     * Filled only by updateProspectData, right before it is passed as the navigation argument to
     * the address search screen.
     */
    val prospectData = ProspectDataV2()
    private var listGender: List<String> = emptyList()
    lateinit var shared: SharedPreferences
    private var genderIdentityBottomSheet: ListItemsBottomSheet? = null
    /**
     * Set by onTermAccept and read once in onResume, so navigation waits until this fragment is
     * resumed again.
     */
    var isLgpdTermAccepted = false
    /**
     * Starts as GENDER_MALE until the radio group reports a change; this value, not the gender
     * identity text, becomes prospectData.sex.
     */
    private var gender = GENDER_MALE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        _binding = FragmentPersonalDataV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        initToolbar()
        viewActions()
        setObservers()
        // Assigned after viewActions, which is safe to rely on only because shared is read inside
        // the continue click listener, never during setup.
        shared = requireActivity().applicationContext.getSharedPreferences("APP_KEYS", Context.MODE_PRIVATE)

        // viewActions has already attached the mask and validation watchers, so these setText
        // calls count toward enabling the continue button.
        if (args.cpf.isNotEmpty()) {
            binding.etCpf.setText(args.cpf)
        }

        if (args.birthDate.isNotEmpty()) {
            binding.etBirthdate.setText(args.birthDate)
        }
    }


    private fun injections() {
        viewModel = getViewModel(FirstAccessViewModelV2::class.java) as FirstAccessViewModelV2
    }


    private fun initToolbar() {
        binding.appBar.fitsSystemWindows = true
        val navController = NavHostFragment.findNavController(this)

        binding.apply {
            toolbar.setupWithNavController(navController)
            // Sets the white back arrow again on every destination change.
            val destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
                context?.let { toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back_white) }
            }
            navController.addOnDestinationChangedListener(destinationListener)
            // Removes the listener when the view is destroyed, so the NavController keeps no
            // reference to a destroyed toolbar.
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    navController.removeOnDestinationChangedListener(destinationListener)
                }
            })
        }
    }



    private fun viewActions() {

        // These flags live for one view creation and are shared by the watcher and the social name
        // checkbox listener.
        var isFullNameOk = false
        // Tells whether a biological sex option is selected.
        var isGenderOk = false
        var isCpfOk = false
        var isBirthDateOk = false
        var cpfLength = 0
        var birthDateLength = 0

        // Revalidates the form on every text change and enables the continue button.
        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                isFullNameOk = binding.etFullName.text.toString().trim().isNotEmpty()
                isGenderOk = binding.rgBiologicalSex.checkedRadioButtonId != View.NO_ID
                // A null Editable counts as length 0, so that field is invalid.
                cpfLength = binding.etCpf.text?.length ?: 0
                birthDateLength = binding.etBirthdate.text?.length ?: 0
                // Lengths of the filled "###.###.###-##" and "##/##/####" masks
                isCpfOk = cpfLength == 14
                isBirthDateOk = birthDateLength == 10
                binding.btContinue.isEnabled = isFullNameOk && isGenderOk && isCpfOk && isBirthDateOk
            }
        }

        binding.apply {

            // Each field gets the mask watcher first and the validation watcher second, and
            // TextView calls watchers in the order they were added.
            etCpf.addTextChangedListener(
                EditTextUtils.setMaskWatcher(
                    "###.###.###-##",
                    etCpf
                )
            )
            etCpf.addTextChangedListener(watcher)

            etBirthdate.addTextChangedListener(
                EditTextUtils.setMaskWatcher(
                    "##/##/####",
                    etBirthdate
                )
            )
            etBirthdate.addTextChangedListener(watcher)
            etFullName.addTextChangedListener(watcher)

            rgBiologicalSex.setOnCheckedChangeListener { _, checkedId ->
                gender = if (checkedId == R.id.rbMale) GENDER_MALE else GENDER_FEMALE
                // The radio group is not a text field, so the watcher is called directly;
                // afterTextChanged ignores its argument and reads every field itself.
                watcher.afterTextChanged(null)
            }

            btContinue.setOnClickListener {
                // This is the same formatStringDate call used in goToTerms and updateProspectData,
                // so all three send the date in one format.
                val birthDate = etBirthdate.text.toString().formatStringDate("yyyy-MM-dd", "dd/MM/yyyy")
                // The masked text, for example with dots and a dash, goes through
                // replaceSpecialChars before it is sent.
                val cpf = etCpf.text.toString().replaceSpecialChars()
                // This local shadows the gender field and holds the gender identity text, not the
                // biological sex.
                val gender = etGenderIdentity.getTextValue()
                viewModel.doLoginByCpf(cpf, birthDate, gender, shared)
            }

            val hintText = context?.getString(R.string.gender_identity_label)
            etGenderIdentity.setOnClickListener {
                // A new sheet is built on each click with listGender as it is at that moment, so
                // it is empty until the genderList observer stores a non-empty list.
                genderIdentityBottomSheet = ListItemsBottomSheet()

                genderIdentityBottomSheet?.let { bottomSheet ->
                    bottomSheet.items = listGender
                    bottomSheet.title = hintText ?: ""
                    bottomSheet.onItemSelected = { selectedItem ->
                        binding.etGenderIdentity.setTextValue(selectedItem)
                    }
                    bottomSheet.show(childFragmentManager, genderIdentityBottomSheet?.tag)
                }
            }

            // The social name does not take part in validity; typing in it only re-runs the same
            // check.
            etSocialName.addTextChangedListener(watcher)

            cbSocialName.setOnCheckedChangeListener { _, isChecked ->
                viewModel.logEvent(FirebaseEventEnum.SOCIAL_NAME_CHECK_BOX_CLICK.eventTag, "")
                if (isChecked) {
                    firstAccessLabelSocialName.visibility = View.VISIBLE
                    tlSocialName.visibility = View.VISIBLE
                    // Toggling the box does not change validity; the button is recomputed from the
                    // flags the watcher last set.
                    btContinue.isEnabled =
                        if ((!isFullNameOk) || ((!isGenderOk))
                            || (!isCpfOk) || (!isBirthDateOk)
                        ) false else true

                } else {
                    firstAccessLabelSocialName.visibility = View.GONE
                    tlSocialName.visibility = View.GONE
                    // Unchecking always hides gender identity, and setGenderFieldVisibility below
                    // keeps it hidden because isChecked is false.
                    etGenderIdentity.visibility = View.GONE
                    btContinue.isEnabled =
                        if ((!isFullNameOk) || ((!isGenderOk))
                            || (!isCpfOk) || (!isBirthDateOk)
                        ) false else true
                }

                setGenderFieldVisibility(isChecked)
            }

            ivSocialNameAlert.setOnClickListener {
                DialogUtils.socialNameWarning(requireContext())
            }

            ivBiologicalSexAlert.setOnClickListener {
                DialogUtils.genderWarning(requireContext())
            }
        }
    }

    private fun setObservers() {
        viewModel.apply {
            showProgress.observe(viewLifecycleOwner) { show ->
                if (show) showLoading() else hideLoading()
            }

            loginResponse.observe(viewLifecycleOwner) { userToRegister ->
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED && userToRegister != null) {
                    goToToken(userToRegister)
                }
            }

            loginError.observe(viewLifecycleOwner) { error ->
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {

                    // For example, CONFLICT opens the update dialog, while any status other than
                    // SERVER_ERROR or CONFLICT opens the terms.
                    when (error.status) {
                        Status.SERVER_ERROR -> showServerError()

                        Status.CONFLICT -> updateClientData()

                        else -> goToTerms()

                    }
                }
            }

            genderList.observe(viewLifecycleOwner) { genderList ->

                if (!genderList.isNullOrEmpty()) {
                    listGender = genderList

                    // Uses the checkbox's current state, so a list that arrives after the user has
                    // checked the box shows the field straight away.
                    setGenderFieldVisibility(isCheckedSocialName = binding.cbSocialName.isChecked)
                } else {
                    binding.etGenderIdentity.visibility = View.GONE
                }
            }
        }
    }


    private fun setGenderFieldVisibility(isCheckedSocialName: Boolean) {
        // If the enabled flag has no value yet, visibility is left as it was.
        viewModel.isGenderIdentityListEnabled.value?.let { isGenderIdentityListEnabled ->
            when (isCheckedSocialName && isGenderIdentityListEnabled) {
                true -> binding.etGenderIdentity.visibility = View.VISIBLE
                false -> binding.etGenderIdentity.visibility = View.GONE
            }
        }
    }


    private fun goToToken(identityUserV2: IdentityUserV2) {
        // The user is passed in a plain bundle under this key rather than through generated
        // directions.
        val bundle = bundleOf("IDENTITY_USER" to identityUserV2)

        findNavController().navigate(
            R.id.action_personalDataFragment_to_sendTokenFragment,
            bundle
        )
    }

    private fun updateClientData() {
        // Only the right button leads to putInContact; no other button handler is given.
        DialogUtils.updateYourData(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnRightClick() {
                putInContact()
            }
        })
    }

    private fun goToTerms() {
        // Built from LoginSettings with this fragment as listener, so the outcome comes back
        // through onTermAccept.
        val lgpd =
            TelvetraLgpd.Builder(
                LoginSettings.environment,
                LoginSettings.clientId,
                LoginSettings.credentials,
                LoginSettings.crashlytics
            )
                .setUserBithday(
                    binding.etBirthdate.text.toString().formatStringDate(
                        "yyyy-MM-dd",
                        "dd/MM/yyyy"
                    )
                )
                .setBrandInitials(LoginSettings.brandInitials)
                .setPrivacyPolicy(LoginSettings.privacyData)
                .isFromBuilder(true)
                .setListener(this)
                .build()
        // The terms flow is started from this fragment; navigation happens later in onResume, not
        // here.
        lgpd.startTerms(this)
    }

    override fun onResume() {
        super.onResume()

        // For example, after onTermAccept(true, data), the next resume navigates once and then
        // clears the flag so a later resume does not repeat it.
        if (isLgpdTermAccepted) {
            goToNextStep()
            isLgpdTermAccepted = false
        }
    }

    override fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement?) {
        // Stored whether or not the term was accepted, including a null value.
        LoginSettings.dataManagement = dataManagement
        isLgpdTermAccepted = isTermAccepted
    }


    override fun onDataManagementUpdated() {
        super.onDataManagementUpdated()

    }

    /**
     * Reads the current field values when navigation happens, so any edits made before the terms
     * were accepted are included.
     */
    private fun updateProspectData(){
        prospectData.fullName = binding.etFullName.text.toString().trim()
        prospectData.socialName = binding.etSocialName.text.toString().trim()
        prospectData.cpf = binding.etCpf.text.toString().replaceSpecialChars()
        prospectData.birthDate = binding.etBirthdate.text.toString().formatStringDate(
            "yyyy-MM-dd",
            "dd/MM/yyyy")
        // Takes the radio-group value, which is "Male" or "Female".
        prospectData.sex = gender
    }

    private fun goToNextStep(){
        // Both success events are logged before navigation, each with an empty second argument.
        viewModel.logEvent(FirebaseEventEnum.GENDER_SUCCESS.eventTag, "")
        viewModel.logEvent(FirebaseEventEnum.FULLNAME_SUCCESS.eventTag, "")
        updateProspectData()
        val action = PersonalDataFragmentV2Directions.actionPersonalDataFragmentToAddressSearchFragment(prospectData)

        findNavController().navigate(action)
    }

    companion object{
        /**
         * These strings are sent as prospectData.sex; rbMale maps to GENDER_MALE and any other
         * checked id maps to GENDER_FEMALE.
         */
        const val GENDER_FEMALE = "Female"
        const val GENDER_MALE = "Male"
    }

    }
