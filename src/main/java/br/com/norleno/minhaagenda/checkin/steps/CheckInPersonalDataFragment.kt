/*
 * Shows the customer's personal data during check-in, lets the user open height, weight and
 * address editing, and sends the continue button to the next step based on view-model checks.
 * Customer data arrives either in the fragment arguments or through the view model's sharedData,
 * whose observer stores it back into the arguments and fills the binding. startFlow is set in
 * onCreate and cleared on the first onStop, and onResume reads it with isNewCheckInFlow to decide
 * whether to finish the activity. openCheckInConfirmation builds a CheckInRequest from
 * _customerData and view-model fields and posts it. onPostCheckInSuccess then either navigates to
 * confirmation or offers a retry that rebuilds and reposts the request.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.firstName
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInRequestError
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.checkin.common.NextStep
import br.com.norleno.minhaagenda.common.ConnectionListener
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.databinding.FragmentCheckInPersonalDataBinding
import br.com.norleno.minhaagenda.domain.CustomerAddress
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.model.request.Address
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.domain.model.request.Company
import br.com.norleno.minhaagenda.domain.model.request.HealthCard
import br.com.norleno.minhaagenda.domain.model.request.Insurance
import br.com.norleno.minhaagenda.domain.model.request.Plan
import br.com.norleno.minhaagenda.domain.model.request.Solicitation
import br.com.norleno.minhaagenda.extensions.firstEmail
import br.com.norleno.minhaagenda.extensions.firstPhone
import br.com.norleno.minhaagenda.extensions.toCentimeters
import br.com.norleno.minhaagenda.extensions.toCapitalize
import br.com.norleno.minhaagenda.extensions.toCpfFormat
import br.com.norleno.minhaagenda.extensions.toStringDate
import br.com.norleno.minhaagenda.util.DateFormatUtil
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener

class CheckInPersonalDataFragment : BaseCheckInFragment(), TelvetraPerfilListener, NextStep,
    ConnectionListener {

    private lateinit var binding: FragmentCheckInPersonalDataBinding

    /**
     * First address of the customer data last passed to configureView. It is null until sharedData
     * delivers data and is what the change-address button hands to the address editor.
     */
    private var customerAddress: CustomerAddress? = null
    /**
     * When true, configureObservables skips the data screen and hides it, and onResume finishes
     * the activity once the fragment has been stopped at least once.
     */
    private var isNewCheckInFlow: Boolean? = false
    /**
     * True from onCreate until the first onStop, so onResume can tell the first display apart from
     * a later return to this screen.
     */
    private var startFlow: Boolean? = false

    /**
     * Snapshot read by openCheckInConfirmation. Its customerId goes through !!, so posting before
     * data has arrived throws.
     */
    private var _customerData: CustomerData? = null

    companion object {
        /**
         * Stores the data under CUSTOMER_DATA_ARGS. initView reads it back with getSerializable,
         * so CustomerData travels as a Serializable.
         */
        fun arguments(customerData: CustomerData?): Bundle {
            return bundleOf(
                CUSTOMER_DATA_ARGS to customerData
            )
        }

        const val CUSTOMER_DATA_ARGS = "customerDataArgs"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs per fragment instance, not per view, so recreating the view does not reset
        // this flag.
        startFlow = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_check_in_personal_data,
            container,
            false
        )

        setStatusBarColor()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The qualified super call selects BaseCheckInFragment's implementation among the
        // supertypes. The view model must be set before initView and configureObservables, because
        // both dereference it.
        super<BaseCheckInFragment>.onViewCreated(view, savedInstanceState)
        initViewModel()
        initView()
        configureListeners()
        configureObservables()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // The cast needs a CheckInViewModel instance: null or any other type throws.
        this.viewModel = viewModel as CheckInViewModel
    }

    /**
     * With arguments, the passed data is pushed into the view model. Without them, the data is
     * refreshed and a screen-view tag is sent, choosing the free-demand variant when that flow is
     * active.
     */
    private fun initView() {
        if (arguments != null) {
            viewModel?.updateCustomerData(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    arguments?.getSerializable(
                        CUSTOMER_DATA_ARGS,
                        CustomerData::class.java
                    )
                else
                    @Suppress("DEPRECATION") arguments?.getSerializable(CUSTOMER_DATA_ARGS) as? CustomerData
            )

            viewModel?.customerPaymentType
            // Once cleared, the next initView takes the refresh branch, unless the sharedData
            // observer has stored a new bundle in the meantime.
            arguments?.clear()
        } else {
            viewModel?.refreshCustomerData()
            viewModel?.customerPaymentType
            if (viewModel?.isFreeDemandFlow() == true) {
                viewModel?.sendTagEvent("show_data_checkinfree")
            } else {
                viewModel?.sendTagEvent("show_data_checkin")
            }
        }
    }

    private fun configureObservables() {
        if (isNewCheckInFlow == true) {
            setupNewCheckInFlow()
            binding.screenContainer.visibility = View.GONE
        } else {
            // Every emission rewrites the arguments with the latest customer data and redraws the
            // fields. That way a recreated view starts from the last known data.
            viewModel?.sharedData?.observe(viewLifecycleOwner) { it ->
                arguments = arguments(it?.customerData)
                configureView(it?.customerData)
            }
        }

        // Only refreshCustomerDataError is handled, and its retry simply calls refreshCustomerData
        // again. Every other error value is ignored.
        viewModel?.onRequestError?.observe(viewLifecycleOwner) { error ->
            when (error) {
                CheckInRequestError.refreshCustomerDataError -> {
                    showGenericErrorDialog {
                        viewModel?.refreshCustomerData()
                    }
                }

                else -> {}
            }
        }

        // A false or null result opens the error dialog, whose retry runs openCheckInConfirmation,
        // building and posting a fresh request from current state.
        viewModel?.onPostCheckInSuccess?.observe(viewLifecycleOwner) { success ->
            if (success == true) {
                navigateToCheckInConfirmation()
            } else {
                showGenericErrorDialog {
                    openCheckInConfirmation()
                }
            }
        }
    }

    /**
     * The first listener's simple button sends the retry tag and then runs listener. The second
     * listener's only sends the close tag. Each tag name switches to its checkinfree variant in
     * the free-demand flow.
     */
    private fun showGenericErrorDialog(listener: () -> Unit) {
        val context = requireContext()
        DialogHelper.showNewGenericError(context, object : DialogUtils.DialogListener {
            override fun onSimpleBtnClick() {
                if (viewModel?.isFreeDemandFlow() == true) {
                    viewModel?.sendTagEvent("checkinfree_error_retry_click")
                } else {
                    viewModel?.sendTagEvent("checkin_error_retry_click")
                }
                listener()
            }

            override fun onBtnLeftClick() {
                super.onBtnLeftClick()
            }

            override fun onBtnRightClick() {
                super.onBtnRightClick()
            }
        },
            object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    if (viewModel?.isFreeDemandFlow() == true) {
                        viewModel?.sendTagEvent("checkinfree_error_close_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_error_close_click")
                    }
                }

                override fun onBtnLeftClick() {
                    super.onBtnLeftClick()
                }

                override fun onBtnRightClick() {
                    super.onBtnRightClick()
                }
            })
    }

    /**
     * Caches the first address and the data for later requests, then fills the bound fields.
     * Missing weight or height leaves its button text empty. For example, weight 70 is formatted
     * through check_in_profile_weight_value with "70".
     */
    private fun configureView(customerData: CustomerData?) {
        customerAddress = customerData?.addresses?.firstOrNull()
        _customerData = customerData

        binding.customerName = customerData?.fullName?.firstName?.toCapitalize()
        binding.customerFullName = customerData?.fullName?.toCapitalize()
        binding.customerBirthData = customerData?.birthDate?.toStringDate()
        binding.customerCpf = customerData?.cpf?.toCpfFormat()
        binding.customerAddress = customerAddress?.mainAddress
        binding.customerComplement = customerAddress?.complementAddress
        binding.btnEditWeight.text = customerData?.weight?.let {
            getString(
                R.string.check_in_profile_weight_value,
                it.toString()
            )
        } ?: ""
        binding.btnEditHeight.text = customerData?.height?.let {
            // Height is passed through toCentimeters before it is formatted, unlike weight, which
            // uses its plain toString.
            getString(
                R.string.check_in_profile_height_value,
                it.toCentimeters()
            )
        } ?: ""
    }

    /**
     * Inside with(binding), bare names resolve to binding members first, so fragment members need
     * this@CheckInPersonalDataFragment.
     */
    private fun configureListeners() = with(binding) {
        btContinue.setOnClickListener {
            if (viewModel?.isFreeDemandFlow() == true) {
                viewModel?.sendTagEvent("checkinfree_data_continue_click")
            } else {
                viewModel?.sendTagEvent("checkin_data_continue_click")
            }
            when {
                viewModel?.isMinorAge() == true -> openResponsibleFlow()
                viewModel?.isFreeDemandFlow() == true -> openChooseUnitFlow()
                viewModel?.isPregnantElegible() == true -> openPregnancyFlow()
                else -> checkIfCustomerHasSentImages(
                    this@CheckInPersonalDataFragment,
                    R.id.action_fragmentCheckInProfile_to_fragmentSendImagem
                )
            }
        }

        btnEditHeight.setOnClickListener {
            if (viewModel?.isFreeDemandFlow() == true) {
                viewModel?.sendTagEvent("checkinfree_data_height_click")
            } else {
                viewModel?.sendTagEvent("checkin_data_height_click")
            }
            openEditHeightAndWeight(isFromWeight = false)
        }

        btnEditWeight.setOnClickListener {
            if (viewModel?.isFreeDemandFlow() == true) {
                viewModel?.sendTagEvent("checkinfree_data_weight_click")
            } else {
                viewModel?.sendTagEvent("checkin_data_weight_click")
            }
            openEditHeightAndWeight(isFromWeight = true)
        }

        btnChangeAddress.setOnClickListener {
            if (viewModel?.isFreeDemandFlow() == true) {
                viewModel?.sendTagEvent("checkinfree_data_adress_click")
            } else {
                viewModel?.sendTagEvent("checkin_data_adress_click")
            }
            // The qualified name is required because binding also exposes a customerAddress
            // variable (set in configureView), which would otherwise shadow the fragment field.
            goToEditAddress(customerAddress = this@CheckInPersonalDataFragment.customerAddress)
        }
    }

    private fun setupNewCheckInFlow() {
        // In the new flow the personal-data buttons are bypassed and the image check starts right
        // away, using the same action as the continue button's fallback.
        checkIfCustomerHasSentImages(
            this,
            R.id.action_fragmentCheckInProfile_to_fragmentSendImagem
        )
    }

    private fun setStatusBarColor() {
        activity?.window?.apply {
            // The window must draw system bar backgrounds and must not be translucent for
            // statusBarColor to take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = ContextCompat.getColor(requireContext(), R.color.secondaryPure)
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs on every resume, including the first, so changes made on other screens,
        // such as an edited address, are reloaded.
        viewModel?.refreshCustomerData()

        // Returning to this screen in the new check-in flow closes the activity
        if (startFlow == false && isNewCheckInFlow == true) {
            activity?.finish()
        }
    }

    override fun onStop() {
        super.onStop()

        // Only the first stop changes the flag, so it stays false for the rest of this instance.
        if (startFlow == true) startFlow = false
    }

    private fun openResponsibleFlow() {
        findNavController().navigate(R.id.action_fragmentCheckInProfile_to_fragmentResponsible)
    }

    private fun openPregnancyFlow() {
        findNavController().navigate(R.id.action_fragmentCheckInProfile_to_fragmentPregnancy)
    }

    private fun openChooseUnitFlow() {
        findNavController().navigate(R.id.action_fragmentCheckInProfile_to_fragmentConfirmUnit)
    }

    private fun goToEditAddress(customerAddress: CustomerAddress?) {
        // Passes this fragment as the listener, so onAddressUpdateSuccess below runs after a
        // successful edit.
        goToAddress(customerAddress = customerAddress, listener = this)
    }

    override fun onAddressUpdateSuccess() {
        viewModel?.refreshCustomerData()
    }

    /**
     * Every nullable value turned to text with toString becomes the literal "null" when missing.
     * Sex is only its first character. pregnancy is true when pregnancyTimeData is non-empty.
     * Address fields come from the first address, and freeDemand mirrors isFreeDemandFlow.
     */
    override fun openCheckInConfirmation() {
        viewModel?.let { viewModel ->
            val request: CheckInRequest = viewModel.isFreeDemandFlow().let {
                _customerData?.customerId!!.let { customerId ->
                    Solicitation(
                        customerId = customerId,
                        customerName = _customerData?.fullName.toString(),
                        cpf = _customerData?.cpf.toString(),
                        scheduleDate = viewModel.scheduleDate.toString(),
                        scheduleId = viewModel.scheduleId.toString(),
                        scheduleRequestId = viewModel.scheduleRequestId.toString(),
                        birthDate = DateFormatUtil().format(
                            _customerData?.birthDate.toString(), "yyyy-MM-dd", "dd/MM/yyyy"
                        ).toString(),
                        sex = _customerData?.sex?.get(0).toString(),
                        weight = viewModel.customerWeight,
                        height = viewModel.customerHeight,
                        paymentType = viewModel.paymentType.toString(),
                        pregnancyCondition = viewModel.pregnancyTimeData?.toString(),
                        pregnancy = !viewModel.pregnancyTimeData.isNullOrEmpty(),
                        email = viewModel.customerData?.firstEmail.toString(),
                        phone = viewModel.customerData?.firstPhone.toString(),
                        address = Address(
                            zipCode = _customerData?.addresses?.firstOrNull()?.zipCode.toString(),
                            addressNumber = _customerData?.addresses?.firstOrNull()?.addressNumber.toString(),
                            neighborhood = _customerData?.addresses?.firstOrNull()?.neighborhood.toString(),
                            city = _customerData?.addresses?.firstOrNull()?.city.toString(),
                            address = _customerData?.addresses?.firstOrNull()?.address.toString(),
                            state = _customerData?.addresses?.firstOrNull()?.state.toString(),
                            addressComplement = _customerData?.addresses?.firstOrNull()?.addressComplement.toString()
                        ),
                        null,
                        insurance = getInsuranceValue(),
                        unitId = viewModel.scheduleUnitId
                    )
                }.let { solicitation ->
                    CheckInRequest(
                        freeDemand = it,
                        solicitation = solicitation,
                        null
                    )
                }
            }
            // The outcome is not returned here; it arrives through onPostCheckInSuccess, observed
            // in configureObservables.
            viewModel.postCheckIn(request)
        }
    }

    private fun getInsuranceValue(): Insurance? {
        // Insurance is sent only when paymentType is "HEALTH_PLAN" and isCheckInByAD is exactly
        // false. A null from isCheckInByAD also returns null.
        return if (viewModel?.paymentType.toString() == "HEALTH_PLAN") {
            if (viewModel?.isCheckInByAD() == false) {
                // Slashes become dashes before reformatting, for example "31/12/2030" becomes
                // "31-12-2030", which matches the "dd-MM-yyyy" pattern passed below. A missing
                // date becomes "null".
                val expirationDateString =
                    viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.expirationDate.toString()
                        .replace("/", "-")

                Insurance(
                    healthPlanName = viewModel?.customerHealthPlan?.value?.healthPlanName.toString(),
                    company = Company(
                        companyName = viewModel?.customerHealthPlan?.value?.company?.companyName.toString(),
                        plan = Plan(
                            planName = viewModel?.customerHealthPlan?.value?.company?.plan?.planName.toString(),
                            healthCard = HealthCard(
                                cardNumber = viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.cardNumber.toString(),
                                expirationDate = DateUtil.getFormattedDate(
                                    expirationDateString, "dd-MM-yyyy", "yyyy-MM-dd"
                                )
                            )
                        )
                    )
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    private fun navigateToCheckInConfirmation() {
        findNavController().navigate(R.id.action_fragmentCheckInProfile_to_fragmentCheckInConfirmation)
    }

    /**
     * Navigates with the caller's bundle as the destination arguments.
     */
    override fun openCheckInHealthInsurance(bundle: Bundle) {
        findNavController().navigate(
            R.id.action_fragmentCheckInProfile_to_fragmentHealthInsurance,
            bundle
        )
    }

    override fun openCheckInSendImages() {
        // "PRIVATE" opens the image flow with isHealthCardFlow false. Every other value, including
        // null, uses the method's default for that parameter.
        when (viewModel?.paymentType) {
            "PRIVATE" -> {
                openNewHealthPlanCardFlow(
                    R.id.action_fragmentCheckInProfile_to_fragmentSendImagem,
                    isHealthCardFlow = false
                )
            }
            else -> {
                openNewHealthPlanCardFlow(
                    R.id.action_fragmentCheckInProfile_to_fragmentSendImagem
                )
            }
        }
    }
}
