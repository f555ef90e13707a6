/*
 * Runs the check-in step where the patient picks a responsible person, either from a list loaded
 * for the client or by typing CPF, birthdate and relationship so a responsible can be looked up.
 * onViewCreated asks the view model for the list, and its observer either builds a preselected
 * adapter or leaves the CPF form as the only path. selectedResponsible is the shared switch: it
 * decides whether Continue validates the form and searches by CPF, or goes straight to
 * checkIfIsPregnantElegible, and whether the button is enabled. Search results, list errors and
 * the final post come back through LiveData observers that show dialogs or navigate. Every user
 * action also sends an analytics tag, with a separate name when isFreeDemandFlow is true.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.content.Context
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
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInRequestError
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.adapters.ResponsibleAdapter
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.checkin.common.InputMaskValidator
import br.com.norleno.minhaagenda.checkin.common.NextStep
import br.com.norleno.minhaagenda.checkin.components.RelationshipBottomSheet
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.databinding.FragmentCheckInResponsibleBinding
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.Relationship
import br.com.norleno.minhaagenda.domain.Responsible
import br.com.norleno.minhaagenda.domain.model.request.Address
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.domain.model.request.Company
import br.com.norleno.minhaagenda.domain.model.request.Insurance
import br.com.norleno.minhaagenda.domain.model.request.Solicitation
import br.com.norleno.minhaagenda.extensions.getFirstEmail
import br.com.norleno.minhaagenda.extensions.getFirstPhone
import br.com.norleno.minhaagenda.extensions.isOnFocus
import br.com.norleno.minhaagenda.extensions.showWhenStarted
import br.com.norleno.minhaagenda.extensions.toCapitalize
import br.com.norleno.minhaagenda.util.DateFormatUtil
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.minhaagenda.util.RelationshipUtil

/**
 * The viewModel field is inherited from BaseCheckInFragment. Every call on it uses ?., so while it
 * is null those calls are skipped and the conditions built on them evaluate as not true.
 */
class CheckInResponsibleFragment : BaseCheckInFragment(), NextStep {

    private lateinit var binding: FragmentCheckInResponsibleBinding

    /**
     * Null means the CPF form path is active. Non-null means a listed responsible is chosen. It is
     * set to the first list entry when the list loads, and back to null when the adapter's
     * negative-id option is tapped.
     */
    private var selectedResponsible: Responsible? = null
    /**
     * Set to true when the list is empty or the adapter cannot be built, and never reset in this
     * class. It only chooses which analytics tag Continue sends before the CPF search.
     */
    private var isEmptyResponsible: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base result is discarded; the data-binding root inflated below is the view this
        // fragment returns.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_check_in_responsible,
            container,
            false,
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViewModel must run first because every later step reads viewModel. The list request
        // goes out before configureObservables attaches observers, so the result reaches the
        // screen only if the view model keeps the latest value for late observers.
        initViewModel()
        viewModel?.getCustomerResponsibleList(MySchedulesSettings.clientId)
        initView()
        configureObservables()
        configureListeners()
        initFocusListeners()
    }

    /**
     * A null argument, or one that is not a CheckInViewModel, throws here instead of leaving
     * viewModel null.
     */
    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        this.viewModel = viewModel as CheckInViewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Only the three CPF-form fields are checked. With a listed responsible selected
                // and those fields empty, back leaves at once with no alert. The first alert
                // lambda only sends the close tag and stays here; the second sends the confirm tag
                // and pops.
                if ((binding.etBirthdate.text.isNullOrEmpty()) &&
                    (binding.etCpf.text.isNullOrEmpty()) &&
                    (binding.etRelationship.text.isNullOrEmpty())
                ) {
                    findNavController().popBackStack()
                } else {
                    DialogHelper.showLoseDataAlert(
                        requireContext(),
                        {
                            if (viewModel?.isFreeDemandFlow == true) {
                                viewModel?.sendTagEvent("checkinfree_back_step_close_click")
                            } else {
                                viewModel?.sendTagEvent("checkin_back_step_close_click")
                            }
                        },
                        {
                            if (viewModel?.isFreeDemandFlow == true) {
                                viewModel?.sendTagEvent(
                                    "checkinfree_back_step_confirm_click",
                                )
                            } else {
                                viewModel?.sendTagEvent(
                                    "checkin_back_step_confirm_click",
                                )
                            }
                            findNavController().popBackStack()
                        },
                    )
                }
            }
        }
        // Passing the fragment as lifecycle owner keeps the callback active only while the
        // fragment is started, and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * The mask watchers are added before configureListeners adds its own watchers, so on each edit
     * they are called ahead of the watchers that recompute the button.
     */
    private fun initView() {
        binding.etBirthdate.isOnFocus(binding.tvInputBirthdateHint)
        binding.etCpf.isOnFocus(binding.tvInputCpfHint)
        binding.etBirthdate.addTextChangedListener(InputMaskValidator.getDateMask(binding.tlBirthdate))
        binding.etCpf.addTextChangedListener(InputMaskValidator.getCpfValidator(binding.tlCpf))
    }

    /**
     * setOnFocusChangeListener keeps one listener per view, so this replaces any focus listener
     * set earlier on these fields. Leaving a field validates it and shows the error. Entering it
     * hides the error and recomputes the button.
     */
    private fun initFocusListeners() {
        binding.etBirthdate.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                checkDateIsValid()
            } else {
                binding.tlBirthdate.isErrorEnabled = false
                enableButton()
            }
        }
        binding.etCpf.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                checkCPFIsValid()
            } else {
                binding.tlCpf.isErrorEnabled = false
                enableButton()
            }
        }
    }

    /**
     * Strips the mask before comparing with the patient's own CPF, e.g. "123.456.789-09" becomes
     * "12345678909". It returns true when they differ, so the patient cannot be their own
     * responsible. If customerData or its cpf is null, the comparison counts as different.
     */
    private fun checkIfDifferentCpf(cpf: String): Boolean {
        val cpfWithoutMask = cpf.replace(".", "").replace("-", "")
        return (cpfWithoutMask != viewModel?.customerData?.cpf)
    }

    private fun configureListeners() {
        binding.btnContinue.setOnClickListener {
            // With no listed responsible selected, Continue works as a CPF search. With one
            // selected, it skips validation, because updateResponsible already pushed that
            // person's data to the view model.
            if (selectedResponsible == null) {
                // Continue re-checks the CPF format and the own-CPF rule, then the date format and
                // the age rule. Because of ||, the date is only checked once the CPF passes.
                if (!checkCPFIsValid() || !checkDateIsValid()) {
                    return@setOnClickListener
                } else {
                    if (isEmptyResponsible) {
                        if (viewModel?.isFreeDemandFlow == true) {
                            viewModel?.sendTagEvent(
                                "checkinfree_responsible_empty_cont_click",
                            )
                        } else {
                            viewModel?.sendTagEvent(
                                "checkin_responsible_empty_continue_click",
                            )
                        }
                    } else {
                        if (viewModel?.isFreeDemandFlow == true) {
                            viewModel?.sendTagEvent(
                                "checkinfree_new_responsible_cont_click",
                            )
                        } else {
                            viewModel?.sendTagEvent(
                                "checkin_new_responsible_continue_click",
                            )
                        }
                    }

                    // The CPF and birthdate go out as typed, with mask characters included. The
                    // relationship id is looked up from the label by RelationshipUtil. The answer
                    // comes back through responsibleDataSuccess (found modal) or
                    // responsibleDataNotFound (registration).
                    viewModel?.getResponsibleByCpf(
                        binding.etCpf.text.toString(),
                        binding.etBirthdate.text.toString(),
                        Relationship(
                            RelationshipUtil().getRelationshipIdByName(
                                binding.selectedRelationship.toString(),
                            ),
                            binding.selectedRelationship.toString(),
                        ),
                    )
                }
            } else {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_responsible_continue_click")
                } else {
                    viewModel?.sendTagEvent("checkin_responsible_continue_click")
                }
                // The fragment passes itself as the NextStep receiver, along with the action id
                // used to reach the image step.
                checkIfIsPregnantElegible(
                    this,
                    R.id.action_fragmentResponsibleRegister_to_fragmentSendImagem,
                )
            }
        }
        // Each tap fetches the relationship list again. relationshipListSuccess then opens the
        // bottom sheet.
        binding.etRelationship.setOnClickListener { viewModel?.getRelationshipList() }
        // These three watchers do work only in afterTextChanged, re-running the button rule after
        // every edit of a form field.
        binding.etBirthdate.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit

                override fun afterTextChanged(text: Editable?) {
                    enableButton()
                }
            },
        )
        binding.etCpf.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit

                override fun afterTextChanged(text: Editable?) {
                    enableButton()
                }
            },
        )
        binding.etRelationship.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit

                override fun afterTextChanged(text: Editable?) {
                    enableButton()
                }
            },
        )
    }

    /**
     * All observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
     * and re-added when it is recreated.
     */
    private fun configureObservables() {
        viewModel?.apply {
            isLoading?.observe(viewLifecycleOwner) {
                binding.isLoading = it
            }
            customerResponsibleSuccess?.observe(viewLifecycleOwner) {
                // hasResponsible is true only for a non-null, non-empty list.
                binding.hasResponsible = if (it != null) it.isNotEmpty() else false
                if (!it.isNullOrEmpty()) {
                    if (viewModel?.isFreeDemandFlow == true) {
                        viewModel?.sendTagEvent("show_responsible_list_checkinfree")
                    } else {
                        viewModel?.sendTagEvent("show_responsible_list_checkin")
                    }

                    // configureResponsibleList returns null when the fragment has no activity. The
                    // list is then treated like an empty one, even though the list-shown tag was
                    // already sent.
                    configureResponsibleList(it) ?: run {
                        binding.shouldGetByCpf = true
                        isEmptyResponsible = true
                        if (viewModel?.isFreeDemandFlow == true) {
                            viewModel?.sendTagEvent("show_responsiblefree_empty_checkin")
                        } else {
                            viewModel?.sendTagEvent("show_responsible_empty_checkin")
                        }
                    }
                } else {
                    binding.shouldGetByCpf = true
                    isEmptyResponsible = true
                    if (viewModel?.isFreeDemandFlow == true) {
                        viewModel?.sendTagEvent("show_responsiblefree_empty_checkin")
                    } else {
                        viewModel?.sendTagEvent("show_responsible_empty_checkin")
                    }
                }
            }
            // A null found value is ignored; a non-null one opens the confirmation modal named
            // after the responsible.
            responsibleDataSuccess?.observe(viewLifecycleOwner) { responsibleData ->
                responsibleData?.let {
                    openFoundResponsibleModal(it)
                }
            }
            // Any emission, whatever its value, moves to the first registration stage for a new
            // responsible.
            responsibleDataNotFound?.observe(viewLifecycleOwner) {
                findNavController().navigate(
                    R.id.action_fragmentResponsible_to_fragmentResponsibleRegisterStageOne,
                )
            }
            // Only a failed list load is handled here: its retry asks for the list again. Every
            // other error kind is ignored by this screen.
            onRequestError?.observe(viewLifecycleOwner) {
                when (it) {
                    CheckInRequestError.getCustomerResponsibleListError -> {
                        showGenericErrorDialog {
                            viewModel?.getCustomerResponsibleList(MySchedulesSettings.clientId)
                        }
                    }
                    else -> Unit
                }
            }
            relationshipListSuccess?.observe(viewLifecycleOwner) {
                openRelationShipOptions(it)
            }
            // Restores the relationship label from the view model's responsibleData, so the field
            // shows the stored choice when the view is recreated.
            sharedData?.observe(viewLifecycleOwner) {
                it?.let {
                    binding.selectedRelationship = it.responsibleData?.relationship?.relationship
                }
            }
            // Only true navigates. False or null shows the error dialog, whose retry runs
            // openCheckInConfirmation again and so rebuilds and re-posts the whole request.
            onPostCheckInSuccess?.observe(viewLifecycleOwner) {
                if (it == true) {
                    navigateToCheckInConfirmation()
                } else {
                    showGenericErrorDialog {
                        openCheckInConfirmation()
                    }
                }
            }
        }
    }

    /**
     * A choice in the sheet is stored in the view model as the degree of relationship and shown as
     * the field label. The label change fires the relationship watcher, which re-runs the button
     * rule.
     */
    private fun openRelationShipOptions(relationshipList: List<Relationship>) {
        RelationshipBottomSheet.newInstance(relationshipList) {
            viewModel?.updateResponsibleData(
                degreeOfRelationship = it,
            )
            binding.selectedRelationship = it.relationship
        }
            .showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
    }

    /**
     * Retry sends its tag and then runs listener. Close only sends its tag and leaves the screen
     * as it is.
     */
    private fun showGenericErrorDialog(listener: () -> Unit) {
        DialogHelper.showNewGenericError(
            requireContext(),
            object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    if (viewModel?.isFreeDemandFlow == true) {
                        viewModel?.sendTagEvent("checkinfree_error_retry_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_error_retry_click")
                    }
                    listener()
                }
            },
            object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    if (viewModel?.isFreeDemandFlow == true) {
                        viewModel?.sendTagEvent("checkinfree_error_close_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_error_close_click")
                    }
                }
            },
        )
    }

    /**
     * The dialog greets the responsible by first name, capitalized by toCapitalize. Confirm sends
     * its tag and continues to checkIfIsPregnantElegible; return only sends its tag.
     */
    private fun openFoundResponsibleModal(responsible: CustomerData) {
        DialogHelper.showAssociateResponsibleSuccess(
            requireContext(),
            responsible.fullName?.getFirstName()?.toCapitalize().toString(),
            {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_responsible_found_cont_click")
                } else {
                    viewModel?.sendTagEvent("checkin_responsible_found_continue_click")
                }
                checkIfIsPregnantElegible(
                    this,
                    R.id.action_fragmentResponsible_to_fragmentSendImagem,
                )
            },
            {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_responsible_return_click")
                } else {
                    viewModel?.sendTagEvent("checkin_responsible_return_click")
                }
            },
        )
    }

    /**
     * The caller passes only non-empty lists, so first() cannot throw here. The first entry is
     * preselected and pushed to the view model, which makes Continue enabled at once. The result
     * is Unit when an activity exists and null otherwise, which feeds the caller's ?: fallback.
     */
    private fun configureResponsibleList(it: List<Responsible>): Unit? {
        return activity?.let { activity ->
            selectedResponsible = it.first()
            updateResponsible(selectedResponsible)
            // A positive id selects that responsible. A negative id clears the selection and
            // switches to the CPF form.
            val adapter = ResponsibleAdapter(activity, it) { responsible ->
                // A negative id is the option to look up a new responsible by CPF
                binding.shouldGetByCpf = responsible.responsibleId < 0
                if (responsible.responsibleId > 0) {
                    updateResponsible(responsible)
                    selectedResponsible = responsible
                } else {
                    selectedResponsible = null
                    if (viewModel?.isFreeDemandFlow == true) {
                        viewModel?.sendTagEvent("checkinfree_new_responsible_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_new_responsible_click")
                    }
                }
                enableButton()
            }
            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            enableButton()
        }
    }

    /**
     * The relationship is sent by id only, with an empty name, and the id is sent as text. A null
     * responsible would send the text "null", but both callers pass a non-null one.
     */
    private fun updateResponsible(responsible: Responsible?) {
        viewModel?.updateResponsibleData(
            degreeOfRelationship = responsible?.degreeOfRelationship?.let { degreeOfRelationship ->
                Relationship(
                    degreeOfRelationship,
                    "",
                )
            },
            responsibleId = responsible?.responsibleId.toString(),
        )
    }

    /**
     * Builds the final request from view-model state. The result arrives through
     * onPostCheckInSuccess.
     */
    override fun openCheckInConfirmation() {
        viewModel?.apply {
            // customerId!! throws if customerData or its id is null. sex keeps only the first
            // character, e.g. "FEMALE" gives "F". pregnancy is true only for non-empty
            // pregnancyTimeData, while pregnancyCondition is sent whenever that value is not null.
            // Every address field comes from the first address, and each becomes the text "null"
            // when there is none.
            postCheckIn(
                CheckInRequest(
                    freeDemand = isFreeDemandFlow(),
                    solicitation = Solicitation(
                        customerId = customerData?.customerId!!,
                        customerName = customerData?.fullName.toString(),
                        cpf = customerData?.cpf.toString(),
                        scheduleDate = scheduleDate.toString(),
                        scheduleId = scheduleId.toString(),
                        scheduleRequestId = scheduleRequestId.toString(),
                        birthDate = DateFormatUtil().format(
                            customerData?.birthDate.toString(),
                            "yyyy-MM-dd",
                            "dd/MM/yyyy",
                        ).toString(),
                        sex = customerData?.sex?.get(0).toString(),
                        weight = customerWeight,
                        height = customerHeight,
                        paymentType = paymentType.toString(),
                        pregnancyCondition = if (pregnancyTimeData != null) pregnancyTimeData.toString() else null,
                        pregnancy = !pregnancyTimeData.isNullOrEmpty(),
                        email = customerData?.getFirstEmail().toString(),
                        phone = customerData?.getFirstPhone().toString(),
                        address = Address(
                            customerData?.addresses?.firstOrNull()?.zipCode.toString(),
                            customerData?.addresses?.firstOrNull()?.addressNumber.toString(),
                            customerData?.addresses?.firstOrNull()?.neighborhood.toString(),
                            customerData?.addresses?.firstOrNull()?.city.toString(),
                            customerData?.addresses?.firstOrNull()?.address.toString(),
                            customerData?.addresses?.firstOrNull()?.state.toString(),
                            customerData?.addresses?.firstOrNull()?.addressComplement.toString(),
                        ),
                        responsible = br.com.norleno.minhaagenda.domain.model.request.Responsible(
                            id = responsibleData?.id.toString(),
                            relationship = responsibleData?.relationship?.id.toString(),
                        ),
                        insurance = getInsuranceValue(),
                        unitId = scheduleUnitId,
                    ),
                    null,
                ),
            )
        }
    }

    /**
     * Used only after onPostCheckInSuccess reports true.
     */
    private fun navigateToCheckInConfirmation() {
        findNavController().navigate(
            R.id.action_fragmentResponsible_to_fragmentCheckInConfirmation,
        )
    }

    /**
     * Insurance is sent only when paymentType is "HEALTH_PLAN" and isCheckInByAD is exactly false;
     * a null isCheckInByAD also gives null. A null paymentType becomes the text "null", which
     * matches no type. The card expiry has slashes turned into dashes before DateUtil reads it,
     * e.g. "31/12/2030" becomes "31-12-2030".
     */
    private fun getInsuranceValue(): Insurance? {
        val typePref = viewModel?.paymentType.toString()
        return if (typePref == "HEALTH_PLAN") {
            if (viewModel?.isCheckInByAD == false) {
                Insurance(
                    healthPlanName = viewModel?.customerHealthPlan?.value?.healthPlanName.toString(),
                    company = Company(
                        companyName = viewModel?.customerHealthPlan?.value?.company?.companyName.toString(),
                        plan = br.com.norleno.minhaagenda.domain.model.request.Plan(
                            planName = viewModel?.customerHealthPlan?.value?.company?.plan?.planName.toString(),
                            healthCard = br.com.norleno.minhaagenda.domain.model.request.HealthCard(
                                cardNumber = viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.cardNumber.toString(),
                                expirationDate = DateUtil.getFormattedDate(
                                    viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.expirationDate.toString()
                                        .replace("/", "-"),
                                    "dd-MM-yyyy",
                                    "yyyy-MM-dd",
                                ),
                            ),
                        ),
                    ),
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * NextStep override that moves to the health-insurance screen and carries the caller's bundle.
     */
    override fun openCheckInHealthInsurance(bundle: Bundle) {
        findNavController().navigate(
            R.id.action_fragmentResponsible_to_fragmentHealthInsurance,
            bundle,
        )
    }

    /**
     * Both branches go to the same image-step action. Only the "PRIVATE" payment type passes false
     * as the second argument; all others use openNewHealthPlanCardFlow's default.
     */
    override fun openCheckInSendImages() {
        if (viewModel?.paymentType == "PRIVATE") {
            openNewHealthPlanCardFlow(
                R.id.action_fragmentResponsible_to_fragmentSendImagem,
                false,
            )
        } else {
            openNewHealthPlanCardFlow(
                R.id.action_fragmentResponsible_to_fragmentSendImagem,
            )
        }
    }

    override fun openPregnantFlow() {
        findNavController().navigate(
            R.id.action_fragmentResponsible_to_fragmentPregnancy,
        )
    }

    /**
     * With a listed responsible selected, the button is always enabled. Otherwise both masked
     * fields must pass isFormValid against their text layouts, and a relationship must have been
     * picked.
     */
    private fun enableButton() {
        binding.btnContinue.isEnabled = if (selectedResponsible == null) {
            binding.etBirthdate.isFormValid(binding.tlBirthdate) &&
                binding.etCpf.isFormValid(binding.tlCpf) &&
                !binding.etRelationship.text.isNullOrEmpty()
        } else {
            true
        }
    }

    /**
     * A malformed CPF and the patient's own CPF show the same message. enableButton runs after the
     * error flag changes, since isFormValid is given the text layout.
     */
    private fun checkCPFIsValid(): Boolean {
        if (!InputMaskValidator.isValidCPF(binding.etCpf.text.toString()) ||
            !checkIfDifferentCpf(binding.etCpf.text.toString())
        ) {
            binding.tlCpf.error = "CPF inválido. Por favor, tente de novo"
            binding.tlCpf.isErrorEnabled = true
            enableButton()
            return false
        }
        binding.tlCpf.isErrorEnabled = false
        enableButton()
        return true
    }

    /**
     * Both checks use the same text. When the format check fails, the condition short-circuits,
     * but the age check still runs to choose the message. A valid date under 18 years shows the
     * age message; a malformed one shows the invalid-date message unless the age check also
     * reports a minor.
     */
    private fun checkDateIsValid(): Boolean {
        if (!InputMaskValidator.isValidDate(binding.etBirthdate.text.toString()) ||
            viewModel?.isResponsibleMinorAge(binding.etBirthdate.text.toString()) == true
        ) {
            binding.tlBirthdate.error =
                if (viewModel?.isResponsibleMinorAge(binding.etBirthdate.text.toString()) == true) {
                    "A pessoa responsável precisa ser maior de 18 anos"
                } else {
                    "Data inválida. Por favor, tente de novo"
                }
            binding.tlBirthdate.isErrorEnabled = true
            enableButton()
            return false
        }
        binding.tlBirthdate.isErrorEnabled = false
        enableButton()
        return true
    }
}
