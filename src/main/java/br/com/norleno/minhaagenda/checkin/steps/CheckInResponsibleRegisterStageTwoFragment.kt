/*
 * Second step of the responsible-person check-in: the user picks an address and a gender,
 * registers the responsible through CheckInViewModel, and then posts the check-in.
 * CheckInViewModel holds the shared state. This fragment pushes address and gender edits into it
 * and redraws itself from its sharedData LiveData. The continue button first triggers
 * postNewCustomerResponsible; its success result marks the register as done and hands off to
 * checkIfIsPregnantElegible. Later presses, and the retries, post the CheckInRequest built in
 * openCheckInConfirmation, and only a successful post result navigates to the confirmation screen.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.checkin.common.NextStep
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.databinding.FragmentCheckInResponsibleRegisterStageTwoBinding
import br.com.norleno.minhaagenda.domain.toLabelUi
import br.com.norleno.minhaagenda.domain.model.request.Address
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.domain.model.request.Company
import br.com.norleno.minhaagenda.domain.model.request.Insurance
import br.com.norleno.minhaagenda.domain.model.request.Responsible
import br.com.norleno.minhaagenda.domain.model.request.Solicitation
import br.com.norleno.minhaagenda.extensions.getFirstEmail
import br.com.norleno.minhaagenda.extensions.getFirstPhone
import br.com.norleno.minhaagenda.util.DateFormatUtil
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.perfil.domain.AddressRequest
import br.com.norleno.minhaagenda.domain.toCustomerAddress
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener

class CheckInResponsibleRegisterStageTwoFragment : BaseCheckInFragment(), TelvetraPerfilListener, NextStep {

    /**
     * Assigned in onCreateView, so the listeners, observers and back callback may only read it
     * once the view exists.
     */
    private lateinit var binding: FragmentCheckInResponsibleRegisterStageTwoBinding
    /**
     * Set only by the new-customer result: true after a successful register, so later continue
     * presses skip re-registering and go straight to posting the check-in; reset to false on
     * failure.
     */
    private var registerDone = false

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The base view returned by super is discarded; the screen is the data-binding layout,
        // inflated with attachToRoot false so the fragment container attaches it.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_check_in_responsible_register_stage_two,
                container,
                false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must be set first, because every later step reaches it through null-safe
        // calls and would silently do nothing if it were still null.
        initViewModel()
        initView()
        configureListeners()
        configureObservers()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // The cast fails if the supplied model is null or not a CheckInViewModel, so callers must
        // pass the check-in model.
        this.viewModel = viewModel as CheckInViewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A checked id of -1 means no gender is selected; with an empty address field as
                // well, there is nothing to lose and the screen pops without asking.
                if (binding.etAddress.text.isNullOrEmpty() && binding.radioGender.checkedRadioButtonId == -1) {
                    findNavController().popBackStack()
                } else {
                    // The first lambda handles dismissing the alert and only records a tag event;
                    // the second confirms leaving and pops the back stack. Each tag name has a
                    // separate variant for the free-demand flow.
                    DialogHelper.showLoseDataAlert(requireContext(), {
                        if (viewModel?.isFreeDemandFlow == true) {
                            viewModel?.sendTagEvent("checkinfree_back_step_close_click")
                        } else {
                            viewModel?.sendTagEvent("checkin_back_step_close_click")
                        }
                    }, {
                        if (viewModel?.isFreeDemandFlow == true) {
                            viewModel?.sendTagEvent("checkinfree_back_step_confirm_click")
                        } else {
                            viewModel?.sendTagEvent("checkin_back_step_confirm_click")
                        }
                        findNavController().popBackStack()
                    })
                }
            }
        }
        // Passing the fragment as lifecycle owner ties the callback to this fragment, so it stops
        // intercepting back presses once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun initView() {
        // Seeds the responsible's address with the customer's first stored address; with no stored
        // address the responsible address is left as it is.
        viewModel?.sharedData?.value?.customerData?.addresses?.firstOrNull()?.let {
            viewModel?.updateResponsibleData(
                    address = AddressRequest(
                            null,
                            it.address,
                            it.addressNumber,
                            it.addressComplement,
                            it.zipCode,
                            it.neighborhood,
                            it.city,
                            it.state,
                            null
                    ).toCustomerAddress()
            )
        }

        if (viewModel?.isFreeDemandFlow == true) {
            viewModel?.sendTagEvent("show_responsible_register_two_checkinfree")
        } else {
            viewModel?.sendTagEvent("show_responsible_register_two_checkin")
        }
    }

    private fun configureListeners() {
        binding.etAddress.setOnClickListener {
            goToAddress(false, listener = this)
        }

        binding.tvInputGenderHint.setOnClickListener {
            DialogHelper.showGenderDialog(requireContext())
        }

        // The checked id is looked up in the activity, and the button's tag is used as the gender
        // value; a tag that is not a String, or an id of -1 after clearing, which finds no view,
        // stores a null gender.
        binding.radioGender.setOnCheckedChangeListener { _, id ->
            val selectedGenderButton = activity?.findViewById<AppCompatRadioButton>(id)
            val genderId = selectedGenderButton?.tag as? String
            viewModel?.updateResponsibleData(gender = genderId)
        }

        binding.btnContinue.setOnClickListener {
            if (viewModel?.isFreeDemandFlow == true) {
                viewModel?.sendTagEvent("checkinfree_responsible_two_cont_click")
            } else {
                viewModel?.sendTagEvent("checkin_responsible_two_continue_click")
            }

            // After a successful register, a retry skips postNewCustomerResponsible and only
            // re-posts the check-in.
            if (registerDone) {
                openCheckInConfirmation()
            } else {
                callPostNewCustomer()
            }
        }
    }

    /**
     * Anything other than the male button being checked, including no selection, yields "F".
     */
    private fun getSex() = if (binding.rbMale.isChecked) "M" else "F"

    private fun callPostNewCustomer() {
        viewModel?.postNewCustomerResponsible(gender = getSex())
    }

    private fun configureObservers() {
        viewModel?.sharedData?.observe(viewLifecycleOwner, Observer { sharedData ->
            sharedData?.let {
                // Prefers the address chosen for the responsible and falls back to the customer's
                // first address label when none is set.
                binding.selectedAddress =
                        it.responsibleData?.address?.toLabelUi() ?: it.customerData?.addresses?.firstOrNull()?.toLabelUi()
                // The radio buttons are driven from the view model's gender, so a rebuilt view
                // shows the stored choice again.
                binding.rbMale.isChecked = it.responsibleData?.gender == "M"
                binding.rbFemale.isChecked = it.responsibleData?.gender == "F"
                enableButton()
            }
        })

        viewModel?.onPostNewCustomerSuccess?.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                registerDone = true
                // The register outcome is handed to checkIfIsPregnantElegible, with the send-image
                // action as the destination id.
                checkIfIsPregnantElegible(
                        this,
                        R.id.action_fragmentResponsibleRegister_to_fragmentSendImagem
                )
            } else {
                registerDone = false
                // The retry button of the error dialog posts the responsible again with the
                // currently selected gender.
                showGenericErrorDialog {
                    callPostNewCustomer()
                }
            }
        })
        // Navigation to the confirmation screen happens only here, after the posted check-in
        // reports success; a failure offers a retry that rebuilds and re-posts the request.
        viewModel?.onPostCheckInSuccess?.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                navigateToCheckInConfirmation()
            } else {
                showGenericErrorDialog {
                    openCheckInConfirmation()
                }
            }
        })
    }

    /**
     * Called back by the address picker opened with this fragment as listener. It updates the view
     * model and also sets the label directly, so the field shows the pick without waiting for the
     * observer.
     */
    override fun onAddressSelected(address: AddressRequest) {
        viewModel?.updateResponsibleData(address = address.toCustomerAddress())
        binding.selectedAddress = address.toCustomerAddress().toLabelUi()
    }

    /**
     * Builds and posts the check-in request rather than navigating. customerId is force-unwrapped,
     * so customer data with an id must already be loaded. The other fields use string templates,
     * which turn absent values into the text "null" rather than null. Sex is the first character
     * of the customer's sex. pregnancy is true only for a non-empty pregnancyTimeData. The address
     * sent is the customer's first address, not the one chosen for the responsible.
     */
    override fun openCheckInConfirmation() {
        viewModel?.let { vm ->
            vm.postCheckIn(
                    CheckInRequest(
                            freeDemand = vm.isFreeDemandFlow,
                            solicitation = Solicitation(
                                    customerId = vm.customerData?.customerId!!,
                                    customerName = "${vm.customerData?.fullName}",
                                    cpf = "${vm.customerData?.cpf}",
                                    scheduleDate = "${vm.scheduleDate}",
                                    scheduleId = "${vm.scheduleId}",
                                    scheduleRequestId = "${vm.scheduleRequestId}",
                                    birthDate = "${
                                        DateFormatUtil().format(
                                                "${vm.customerData?.birthDate}",
                                                "yyyy-MM-dd",
                                                "dd/MM/yyyy"
                                        )
                                    }",
                                    sex = "${vm.customerData?.sex?.get(0)}",
                                    weight = vm.customerWeight,
                                    height = vm.customerHeight,
                                    paymentType = "${vm.paymentType}",
                                    pregnancyCondition = vm.pregnancyTimeData?.let { "$it" },
                                    pregnancy = !vm.pregnancyTimeData.isNullOrEmpty(),
                                    email = "${vm.customerData?.getFirstEmail()}",
                                    phone = "${vm.customerData?.getFirstPhone()}",
                                    address = Address(
                                            zipCode = "${vm.customerData?.addresses?.firstOrNull()?.zipCode}",
                                            addressNumber = "${vm.customerData?.addresses?.firstOrNull()?.addressNumber}",
                                            neighborhood = "${vm.customerData?.addresses?.firstOrNull()?.neighborhood}",
                                            city = "${vm.customerData?.addresses?.firstOrNull()?.city}",
                                            address = "${vm.customerData?.addresses?.firstOrNull()?.address}",
                                            state = "${vm.customerData?.addresses?.firstOrNull()?.state}",
                                            addressComplement = "${vm.customerData?.addresses?.firstOrNull()?.addressComplement}"
                                    ),
                                    responsible = Responsible(
                                            id = "${vm.responsibleData?.id}",
                                            relationship = "${vm.responsibleData?.relationship?.id}"
                                    ),
                                    insurance = getInsuranceValue(),
                                    unitId = vm.scheduleUnitId
                            )
                    )
            )
        }
    }

    // Insurance data is only sent for health plan payments outside the AD check-in flow
    private fun getInsuranceValue() =
            if (viewModel?.paymentType == "HEALTH_PLAN" && viewModel?.isCheckInByAD == false) {
                // The card's expiry date has its slashes replaced with dashes first, so a value
                // like 31/12/2030 becomes 31-12-2030 and fits the dd-MM-yyyy pattern passed
                // alongside yyyy-MM-dd.
                Insurance(
                        healthPlanName = "${viewModel?.customerHealthPlan?.value?.healthPlanName}",
                        company = Company(
                                companyName = "${viewModel?.customerHealthPlan?.value?.company?.companyName}",
                                plan = br.com.norleno.minhaagenda.domain.model.request.Plan(
                                        planName = "${viewModel?.customerHealthPlan?.value?.company?.plan?.planName}",
                                        healthCard = br.com.norleno.minhaagenda.domain.model.request.HealthCard(
                                                cardNumber = "${viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.cardNumber}",
                                                expirationDate = DateUtil.getFormattedDate(
                                                        "${viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.expirationDate}".replace(
                                                                "/",
                                                                "-"
                                                        ), "dd-MM-yyyy", "yyyy-MM-dd"
                                                )
                                        )
                                )
                        )
                )
            } else null

    /**
     * The first dialog listener is the retry button, which records a tag and runs the given
     * action; the second only records the close tag and takes no further action.
     */
    private fun showGenericErrorDialog(listener: () -> Unit) {
        DialogHelper.showNewGenericError(requireContext(), object : DialogUtils.DialogListener {
            override fun onSimpleBtnClick() {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_error_retry_click")
                } else {
                    viewModel?.sendTagEvent("checkin_error_retry_click")
                }
                listener()
            }
        }, object : DialogUtils.DialogListener {
            override fun onSimpleBtnClick() {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_error_close_click")
                } else {
                    viewModel?.sendTagEvent("checkin_error_close_click")
                }
            }
        })
    }

    private fun navigateToCheckInConfirmation() {
        findNavController().navigate(R.id.action_fragmentResponsibleRegister_to_fragmentCheckInConfirmation)
    }

    override fun openCheckInHealthInsurance(bundle: Bundle) {
        findNavController().navigate(
                R.id.action_fragmentResponsibleRegister_to_fragmentHealthInsurance,
                bundle
        )
    }

    override fun openCheckInSendImages() {
        // PRIVATE payments open the image flow with isHealthCardFlow set to false; every other
        // payment type leaves that argument at its default.
        if (viewModel?.paymentType == "PRIVATE") {
            openNewHealthPlanCardFlow(
                    R.id.action_fragmentResponsibleRegister_to_fragmentSendImagem,
                    isHealthCardFlow = false
            )
        } else {
            openNewHealthPlanCardFlow(R.id.action_fragmentResponsibleRegister_to_fragmentSendImagem)
        }
    }

    override fun openPregnantFlow() {
        findNavController().navigate(R.id.action_fragmentResponsibleRegister_to_fragmentPregnancy)
    }

    private fun enableButton() {
        // The button stays disabled unless the view model reports the responsible register as
        // complete; a missing view model also disables it.
        binding.btnContinue.isEnabled = viewModel?.isResponsibleRegisterCompleted == true
    }

}
