/*
 * Drives a contact form on which the user picks a subject and optional sub-reason, writes a
 * message, reviews or fills in personal data, and submits it through ComunicationViewModel. Data
 * flows in a chain: subjects are loaded first, their observer fills the subject spinner and then
 * requests client data, whose observer fills the personal-data section. Selection state lives in
 * selectedSubject and selectedSubSubject and is mirrored into the view model's caches, so
 * positions, e-mail and phone survive a rebuilt view. Every text watcher, spinner selection and
 * data load ends by calling enableSendButton. Bottom sheets report e-mail, phone and file choices
 * back through the listener interfaces this fragment implements.
 */
package br.com.norleno.comunicacao.presentation.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI

import br.com.norleno.comunicacao.ComunicationSettings
import br.com.norleno.comunicacao.R
import br.com.norleno.comunicacao.canarinho.validador.Validador
import br.com.norleno.comunicacao.canarinho.validador.ValidadorCPF
import br.com.norleno.comunicacao.canarinho.watcher.MascaraNumericaTextWatcher
import br.com.norleno.comunicacao.commons.BaseFragment
import br.com.norleno.comunicacao.commons.DateValidator
import br.com.norleno.comunicacao.commons.DefaultValue
import br.com.norleno.comunicacao.commons.DialogHelper
import br.com.norleno.comunicacao.commons.Formatter
import br.com.norleno.comunicacao.commons.InputValidator
import br.com.norleno.comunicacao.commons.getViewModel
import br.com.norleno.comunicacao.databinding.FragmentComunicationFormBinding
import br.com.norleno.comunicacao.domain.ClientContact
import br.com.norleno.comunicacao.domain.ClientData
import br.com.norleno.comunicacao.domain.SubSubject
import br.com.norleno.comunicacao.domain.Subject
import br.com.norleno.comunicacao.presentation.adapters.SubSubjectSpinnerAdapter
import br.com.norleno.comunicacao.presentation.adapters.SubjectSpinnerAdapter
import br.com.norleno.comunicacao.presentation.bottomSheet.EmailBottomSheet
import br.com.norleno.comunicacao.presentation.bottomSheet.FileBottomSheet
import br.com.norleno.comunicacao.presentation.bottomSheet.PhoneBottomSheet
import br.com.norleno.comunicacao.presentation.viewModel.ComunicationViewModel
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.utils.DateUtils
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.MaskUtils
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.domain.AddressRequest
import br.com.norleno.perfil.domain.HealthPlanResponse
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener

class ComunicationFormFragment : BaseFragment(), EmailBottomSheet.EmailBottomSheetListener,
    PhoneBottomSheet.PhoneBottomSheetListener, FileBottomSheet.FileBottomSheetListener,
    TelvetraPerfilListener {

    /**
     * Assigned in onCreateView and read by nearly every other method, so nothing here may run
     * before the view is inflated.
     */
    private lateinit var binding: FragmentComunicationFormBinding
    private lateinit var viewModel: ComunicationViewModel
    /**
     * Set by configureSubjects, which runs only after the subjects observer fires; sendEmailData
     * reads it and needs that to have happened first.
     */
    private lateinit var selectedSubject: Subject
    /**
     * Null when the current subject has no sub-reasons; enableSendButton and the file-number
     * watcher treat null as "file number not required".
     */
    private var selectedSubSubject: SubSubject? = null
    /**
     * Held so onDestroyView can unregister the same instance that initToolbar added.
     */
    private var destinationChangedListener: NavController.OnDestinationChangedListener? = null

    companion object {
        /**
         * Written to the shared ComunicationSettings.brandInitials by the radio buttons; initView
         * compares against WEINMANN_BRAND to set the binding flag.
         */
        private val WEINMANN_BRAND = "WE"
        private val SERDIL_BRAND = "SC"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentComunicationFormBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * injections must run first because every later step and every registered listener reads
     * viewModel; observers are attached before getSubjects so its result reaches
     * configureSubjects.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        initToolbar()
        initView()
        initFields()
        setObservers()
        viewModel.getSubjects()
    }

    private fun injections() {
        viewModel = getViewModel(ComunicationViewModel::class.java)
    }

    private fun initToolbar() {
        val navController: NavController =
            NavHostFragment.findNavController(this)

        NavigationUI.setupWithNavController(
            binding.toolbar,
            navController
        )
        // Runs on every destination change and reapplies the back-arrow icon after NavigationUI
        // has set up the toolbar; context is null-checked because the fragment may be detached
        // when a change arrives.
        val listener = NavController.OnDestinationChangedListener { _: NavController, _: NavDestination, _: Bundle? ->
            context?.apply {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
            }
        }
        destinationChangedListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    /**
     * Removes the listener before the view goes away, since the NavController outlives this view
     * and the listener touches binding.toolbar.
     */
    override fun onDestroyView() {
        destinationChangedListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationChangedListener = null
        super.onDestroyView()
    }

    private fun hideToolbar(){
        binding.toolbar.visibility = View.GONE
    }

    private fun initView() {
        // The flag is true only when the current initials equal WEINMANN_BRAND; any other value,
        // including SERDIL_BRAND, makes it false.
        binding.isBrandOptionEnabled = ComunicationSettings.brandInitials == WEINMANN_BRAND

        // The radio buttons only write the global setting; they do not reload subjects or update
        // isBrandOptionEnabled.
        binding.rbWeinmann.setOnClickListener {
            ComunicationSettings.brandInitials = WEINMANN_BRAND
        }

        binding.rbSerdil.setOnClickListener {
            ComunicationSettings.brandInitials = SERDIL_BRAND
        }
    }

    private fun initFields() {
        // The message is re-checked on every edit, and the send button state is recomputed from
        // all fields, not just this one.
        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkIfRequired(s, binding.tlMessage)
                enableSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The mask watcher formats typed digits as day/month/year and reports validity to the
        // birth-date layout through InputValidator, using DateValidator.
        val mascaraBirthDate = MascaraNumericaTextWatcher.Builder()
            .paraMascara("##/##/####")
            .comCallbackDeValidacao(InputValidator(binding.personalDataView.tlBirthDate))
            .comValidador(DateValidator.getInstance())
            .build()

        // The mask watcher is added before the plain watcher below, so the second watcher sees the
        // masked text.
        binding.personalDataView.etBirthDate.addTextChangedListener(mascaraBirthDate)
        // The analytics tag is sent only once the typed text forms a valid date, for example after
        // "01/02/1990" is complete, not while "01/02" is still being typed.
        binding.personalDataView.etBirthDate.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (DateValidator.getInstance()
                        .ehValido(binding.personalDataView.etBirthDate.text.toString())
                ) {
                    viewModel.sendTagBirthDateUpdate()
                }

                checkIsEmpty(s, binding.personalDataView.tlBirthDate)
                enableSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Same pattern as the birth date: eleven digits masked into the CPF layout, with
        // Validador.CPF judging validity.
        val mascaraCpf = MascaraNumericaTextWatcher.Builder()
            .paraMascara("###.###.###-##")
            .comCallbackDeValidacao(InputValidator(binding.personalDataView.tlCpf))
            .comValidador(Validador.CPF)
            .build()

        binding.personalDataView.etCpf.addTextChangedListener(mascaraCpf)
        // As with the birth date, the update tag fires only when the full masked CPF passes
        // ValidadorCPF.
        binding.personalDataView.etCpf.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (ValidadorCPF.CPF.ehValido(binding.personalDataView.etCpf.text.toString())) {
                    viewModel.sendTagCpfUpdate()
                }

                checkIsEmpty(s, binding.personalDataView.tlCpf)
                enableSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Also fires when code changes the text, such as the clear in the sub-reason listener or
        // setText in onFileSelected.
        binding.etFileNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The file-number check runs only when a sub-reason is selected and it is one of
                // the two ids from isSubReasonNFOrPE; otherwise only the button state is
                // refreshed.
                selectedSubSubject?.let {
                    if (isSubReasonNFOrPE(it.reasonId)) {
                        checkFileNumber(s, binding.tlFileNumber)
                    }
                }
                enableSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.btSend.setOnClickListener {
            viewModel.sendTagSendButtonClick()
            sendEmailData()
        }
    }

    /**
     * Reads the current field values at call time, so the retry in the send-error dialog resubmits
     * whatever the form holds then. selectedSubject must already be set by configureSubjects.
     */
    fun sendEmailData(){
        val message = binding.etMessage.text.toString()
        val fileNumber = binding.etFileNumber.text.toString()
        val patientName = binding.personalDataView.tvName.text.toString()
        // loadPersonalData shows either the read-only text or the input field, so the text view
        // wins when it has content; for example, an empty tvBirthDate with "05/06/1980" typed
        // sends "05/06/1980".
        val patientBirthDate = if(binding.personalDataView.tvBirthDate.text.isNullOrEmpty()) { binding.personalDataView.etBirthDate.text.toString() } else { binding.personalDataView.tvBirthDate.text.toString() }
        val patientCpf = if(binding.personalDataView.tvCpf.text.isNullOrEmpty()){ binding.personalDataView.etCpf.text.toString() } else{binding.personalDataView.tvCpf.text.toString()}
        val patientPhone = binding.personalDataView.tvPhone.text.toString()
        val patientEmail = binding.personalDataView.tvEmail.text.toString()

        // A null selectedSubSubject sends a null reason id.
        viewModel.sendEmail(
            selectedSubject,
            message,
            fileNumber,
            patientName,
            patientBirthDate,
            patientCpf,
            patientPhone,
            patientEmail,
            selectedSubSubject?.reasonId
        )
    }

    /**
     * Ends by making the file number field tap-only, so it is locked even before any sub-reason is
     * chosen.
     */
    private fun setObservers() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) binding.newProgressLoading.visibility = View.VISIBLE
            else binding.newProgressLoading.visibility = View.GONE
        }

        // A null subject list falls back to DefaultValue's subjects; client data is requested only
        // after the spinner has been configured.
        viewModel.subjectsDataObservable.observe(viewLifecycleOwner) {
            if (it != null) configureSubjects(it)
            else configureSubjects(DefaultValue.getDefaultSubjects())
            viewModel.getClientData()
        }

        // Only the null case is handled here, hiding the sub-reason section; non-null values are
        // ignored.
        viewModel.subSubjectDataObservable.observe(viewLifecycleOwner) {
            if (it == null) {
                binding.subReasonView.visibility = View.GONE
            }
        }

        // Failure shows a service-error dialog whose button retries the same request, and the
        // observer fires again with the new result.
        viewModel.clientDataObservable.observe(viewLifecycleOwner) {
            if (it != null) loadPersonalData(it)
            else DialogHelper.serviceError(requireContext(), object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    viewModel.getClientData()
                }
            })
            enableSendButton()
        }

        // A file list opens the FileBottomSheet, which calls back onFileSelected.
        viewModel.fileDataObservable.observe(viewLifecycleOwner) {
            if (it != null) openFileBottomSheet(it, this)
        }

        // A NoContentException still opens the sheet with null, so "no files" is shown in the
        // sheet rather than as an error; other errors offer a retry of getFileRecords.
        viewModel.fileDataErrorObservable.observe(viewLifecycleOwner) {
            if (it is NoContentException) openFileBottomSheet(null, this)
            else DialogHelper.serviceError(requireContext(), object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    viewModel.getFileRecords()
                }
            })
        }

        viewModel.sendEmailSuccess.observe(viewLifecycleOwner) {
            if (it != null) {
                // The toolbar is hidden before navigating away. The pair's first value goes under
                // the success page's subject key and its second under "manifestNumber".
                hideToolbar()
                val args = Bundle()
                args.putString(SuccessFeedbackFragment.SUBJECT_ARGS, it.first)
                args.putString(SuccessFeedbackFragment.MANIFEST_NUMBER, it.second)
                findNavController().navigate(
                    R.id.action_formFragment_to_successFragment,
                    args
                )
            }
            else
                DialogHelper.serviceError(requireContext(), object : DialogUtils.DialogListener {
                    // Retry re-reads the form through sendEmailData rather than reusing the values
                    // that failed.
                    override fun onSimpleBtnClick() {
                        sendEmailData()
                    }
                })
        }

        makeFileNumberClickable()
    }

    /**
     * subjects[0] becomes the default selection, so the list must hold at least one subject.
     */
    private fun configureSubjects(subjects: List<Subject>) {
        selectedSubject = subjects[0]

        binding.subjectSpinner.adapter =
            SubjectSpinnerAdapter(requireContext(), R.layout.custom_spinner_item, objects = subjects)


        // A cached index restores the earlier position; it is used directly as a list index and
        // must be in range for this list.
        viewModel.getSubjectCached().value?.let { subjectCached ->
            selectedSubject = subjects[subjectCached]
            binding.subjectSpinner.setSelection(subjectCached)
        }

        // On each pick the old sub-reason state is cleared first, then rebuilt from the new
        // subject's subreason list, and the position is cached for the next rebuild.
        binding.subjectSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    clearSubSubjects()
                    selectedSubject = subjects[position]
                    viewModel.sendTagSubjectUpdate()
                    viewModel.setSubjectDataMemoryCache(position)

                    // A null or empty subreason list leaves selectedSubSubject null, which drops
                    // the file number requirement.
                    selectedSubject.subreason?.takeIf { it.isNotEmpty() }?.let {
                        configureSubReasons(it)
                    } ?: run {
                        selectedSubSubject = null
                    }

                    binding.subReasonView.visibility = if (!selectedSubject.subreason.isNullOrEmpty()) View.VISIBLE else View.GONE
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Defaults to the first sub-reason, then applies any cached position the same way
     * configureSubjects does.
     */
    private fun configureSubReasons(subs: List<SubSubject>) {
        binding.subReasonView.visibility = View.VISIBLE
        selectedSubSubject = subs[0]

        binding.subSubjectSpinner.adapter =
            SubSubjectSpinnerAdapter(requireContext(), R.layout.custom_spinner_item, objects = subs)

        viewModel.getSubSubjectCached().value?.let { subSubjectCached ->
            selectedSubSubject = subs[subSubjectCached]
            binding.subSubjectSpinner.setSelection(subSubjectCached)
        }

        binding.subSubjectSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Changing the sub-reason discards any file number and error from the previous
                    // one, since a file picked for one reason does not carry over.
                    binding.tlFileNumber.error = null
                    binding.etFileNumber.text?.clear()
                    binding.etFileNumber.clearFocus()
                    selectedSubSubject = subs[position]

                    // The label reads as required for the two special reason ids and as optional
                    // for all others.
                    selectedSubSubject?.let {
                        if (isSubReasonNFOrPE(it.reasonId)) binding.lblFileNumber.text =
                            ContextCompat.getString(
                                requireContext(),
                                R.string.comunication_file_number_required
                            )
                        else binding.lblFileNumber.text =
                            ContextCompat.getString(
                                requireContext(),
                                R.string.comunication_file_number
                            )

                        // Re-locks the field, because onFileSelected turns focusable-in-touch-mode
                        // back on.
                        makeFileNumberClickable()
                    }

                    viewModel.sendTagSubSubjectUpdate()
                    viewModel.setSubSubjectDataMemoryCache(position)
                    enableSendButton()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * The label is reset to the optional wording, and the button is re-evaluated with no
     * sub-reason in place.
     */
    private fun clearSubSubjects() {
        selectedSubSubject = null
        binding.lblFileNumber.text = ContextCompat.getString(
            requireContext(),
            R.string.comunication_file_number
        )
        enableSendButton()
    }

    /**
     * With focus, cursor and key listener removed, the field cannot be typed into; a tap instead
     * fetches file records, whose result arrives in fileDataObservable.
     */
    private fun makeFileNumberClickable() {
        binding.etFileNumber.apply {
            this.isFocusable = false
            this.isFocusableInTouchMode = false
            this.isCursorVisible = false
            this.keyListener = null
            this.setOnClickListener {
                viewModel.getFileRecords()
                closeKeyboard()
            }
        }
    }

    /**
     * Compares against two fixed reason ids; only these make the file number mandatory in
     * enableSendButton and the file-number watcher.
     */
    private fun isSubReasonNFOrPE(reasonId: String): Boolean {
        return reasonId == "f8551d3c-8f80-ed11-81ac-00224838141b" || reasonId == "a33c0430-8f80-ed11-81ac-00224838141b"
    }

    /**
     * first throws when no contact matches, and the catch turns that into null; for example,
     * contacts holding only a phone give a null clientEmail and an empty tvEmail.
     */
    private fun loadPersonalData(clientData: ClientData) {
        val clientEmail: ClientContact? = try {
            clientData.contacts.first { it.email != null }
        } catch (e: Exception) {
            null
        }

        val clientPhone: ClientContact? = try {
            clientData.contacts.first { it.phone != null }
        } catch (e: Exception) {
            null
        }

        binding.personalDataView.apply {
            tvName.text = clientData.fullName

            // An empty birth date or CPF from the server shows the input field instead of the
            // read-only text, and sendEmailData and enableSendButton read whichever one is filled.
            if (clientData.birthDate.isEmpty()) {
                inputBirthDate.visibility = View.VISIBLE
                llBirthDate.visibility = View.GONE
            } else {
                inputBirthDate.visibility = View.GONE
                llBirthDate.visibility = View.VISIBLE
                tvBirthDate.text = DateUtils.dateTimeToStringDate(clientData.birthDate)
            }

            if (clientData.cpf.isEmpty()) {
                inputCpf.visibility = View.VISIBLE
                llCpf.visibility = View.GONE
            } else {
                inputCpf.visibility = View.GONE
                llCpf.visibility = View.VISIBLE
                tvCpf.text = MaskUtils.cpfMask(clientData.cpf)
            }

            tvEmail.text = if (clientEmail != null) clientEmail.email ?: "" else ""
            tvPhone.text =
                if (clientPhone != null) {
                    // Falls back to the raw number when it cannot be formatted
                    try {
                        // ddd and phone are joined as text, so ddd "11" and phone "912345678" are
                        // formatted from "11912345678".
                        Formatter.PHONE.format("" + clientPhone.ddd + clientPhone.phone)
                    } catch (e: Exception) {
                        "" + clientPhone.ddd + clientPhone.phone
                    }
                } else ""
        }

        // Cached non-empty values override the server's contacts, so a choice made in the bottom
        // sheets survives a refetch of client data.
        viewModel.getEmailCached().value?.let {
            if (it.isNotEmpty()) binding.personalDataView.tvEmail.text = it
        }
        viewModel.getPhoneCached().value?.let {
            if (it.isNotEmpty()) binding.personalDataView.tvPhone.text = it
        }

        setupClickListeners(clientData)
    }

    /**
     * Each tap filters the contacts of this clientData snapshot; a new load replaces the listeners
     * with the new data.
     */
    private fun setupClickListeners(clientData: ClientData) {
        binding.personalDataView.tvEmail.setOnClickListener {
            val emails = clientData.contacts.filter { it.email != null }
            openEmailBottomSheet(emails, this)
        }

        binding.personalDataView.tvPhone.setOnClickListener {
            val phones = clientData.contacts.filter { it.phone != null }
            openPhoneBottomSheet(phones, this)
        }
    }

    /**
     * The chosen address is cached so that loadPersonalData shows it again after a reload.
     */
    override fun onEmailSelected(email: String) {
        viewModel.sendTagEmailUpdate()
        binding.personalDataView.tvEmail.text = email
        viewModel.setEmailDataMemoryCache(email)
    }

    override fun onEmailAddClick() {
        openAddContact(false, this)
    }

    /**
     * The formatted text is both shown and cached, so loadPersonalData later restores the
     * formatted form verbatim.
     */
    override fun onPhoneSelected(ddd: String, phone: String) {
        viewModel.sendTagPhoneUpdate()
        binding.personalDataView.tvPhone.text = Formatter.PHONE.format("${ddd}${phone}")
        viewModel.setPhoneDataMemoryCache(Formatter.PHONE.format("${ddd}${phone}"))
    }

    override fun onPhoneAddClick() {
        openAddContact(true, this)
    }

    /**
     * Adding a contact refetches client data, and the clientData observer rebuilds the
     * personal-data section and its click listeners.
     */
    override fun onPhoneAddSuccess(contactId: Int) {
        viewModel.sendTagPhoneUpdate()
        viewModel.getClientData()
    }

    override fun onEmailAddSuccess(contactId: Int) {
        viewModel.sendTagEmailUpdate()
        viewModel.getClientData()
    }

    /**
     * Focus must be allowed in touch mode before requestFocus can take it; the key listener stays
     * null, so the text is still not typeable.
     */
    override fun onFileSelected(fileNumber: String) {
        viewModel.sendTagFileNumberUpdate()
        binding.etFileNumber.isFocusableInTouchMode = true
        binding.etFileNumber.requestFocus()
        // setText fires the file-number watcher, which runs the required-field check and updates
        // the send button; setSelection then puts the cursor after the last character.
        binding.etFileNumber.setText(fileNumber)
        binding.etFileNumber.setSelection(fileNumber.length)
    }

    /**
     * Message, birth date and CPF are always required; the file number is added only for the two
     * special reason ids.
     */
    private fun enableSendButton() {
        val messageHasValue = !binding.etMessage.text.isNullOrBlank()
        // A birth date counts when it is already shown from the server or when the typed text is a
        // valid date; for example, an empty tvBirthDate with "31/02/2000" typed counts only if
        // DateValidator accepts it.
        val birthDateHasValue =
            !binding.personalDataView.tvBirthDate.text.isNullOrBlank() ||
                    DateValidator.getInstance()
                        .ehValido(binding.personalDataView.etBirthDate.text.toString())
        val cpfHasValue =
            !binding.personalDataView.tvCpf.text.isNullOrBlank() || ValidadorCPF.CPF.ehValido(
                binding.personalDataView.etCpf.text.toString()
            )


        // With no sub-reason selected, the same three-field rule applies as for the other reasons.
        selectedSubSubject?.let {
            val fileNumberHasValue = !binding.etFileNumber.text.isNullOrBlank()

            if (isSubReasonNFOrPE(it.reasonId)) {
                binding.btSend.isEnabled =
                    messageHasValue && birthDateHasValue && cpfHasValue && fileNumberHasValue
            } else {
                binding.btSend.isEnabled = messageHasValue && birthDateHasValue && cpfHasValue
            }
        } ?: run {
            binding.btSend.isEnabled = messageHasValue && birthDateHasValue && cpfHasValue
        }
    }
}
