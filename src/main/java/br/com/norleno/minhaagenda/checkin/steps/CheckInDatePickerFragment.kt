/*
 * Runs the date step of the check-in flow: the user picks a day from today up to the range end,
 * and the view model stores it as an ISO timestamp while the field shows it as dd/MM/yyyy.
 * Continue starts the base class's eligibility check and sets a flag that lets the shared
 * health-plan observer move on to the insurance screen. openCheckInConfirmation builds a
 * CheckInRequest from view-model state and the field text, then posts it. The post result comes
 * back through onPostCheckInSuccess, which leads either to the confirmation screen or to a retry
 * dialog that rebuilds and reposts the request.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.addTextChangedListener
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.checkin.common.NextStep
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.databinding.FragmentCheckInDatePickerBinding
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
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class CheckInDatePickerFragment : BaseCheckInFragment(), NextStep {

    /**
     * Assigned in onCreateView, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding : FragmentCheckInDatePickerBinding
    /**
     * Set to true only by the Continue click. It is reset in onResume and after the plan observer
     * handles a value, so a plan value already held in the LiveData does not navigate by itself
     * when the view observes again.
     */
    private var canNavigate = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is discarded and this fragment's own binding root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_check_in_date_picker,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before configureObservables because the observers read viewModel. An override
        // cannot declare defaults, so this call uses the base class's default argument.
        initViewModel()
        initView()
        configureListeners()
        configureObservables()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // The unchecked cast throws if the argument is null or is not a CheckInViewModel.
        this.viewModel = viewModel as CheckInViewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Enabled from creation and bound to this fragment's lifecycle, so Back pops the
        // navigation stack only while this fragment exists.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().popBackStack()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(
            this, callback
        )
    }

    override fun onResume() {
        super.onResume()
        // Resetting here keeps a returning user from being carried forward by a plan value still
        // held in the view model.
        canNavigate = false
        viewModel?.sendTagEvent("show_date_checkinfree")
    }

    private fun initView() {
        binding.etDate.requestFocus()
        // Continue stays enabled only while the field holds text. A picker selection sets the
        // text, so it enables the button through this listener.
        binding.etDate.addTextChangedListener(afterTextChanged = {
            binding.btnContinue.isEnabled = !it.isNullOrEmpty()
        })
    }

    private fun configureObservables () {
        // Acts only after Continue. A non-null plan opens the insurance screen, and every handled
        // emission clears the flag and posts null. The null is delivered later with the flag
        // already false, so it is ignored.
        viewModel?.customerHealthPlan?.observe(viewLifecycleOwner) {
            if (canNavigate) {
                if (it != null) {
                    val args = CheckInHealthInsuranceFragment.arguments(it)
                    findNavController().navigate(
                        R.id.action_fragmentCheckInDatePicker_to_fragmentHealthInsurance,
                        args
                    )
                }
                canNavigate = false
                viewModel?.customerHealthPlan?.postValue(null)
            }
        }

        // Any emission, whatever its value, opens the send-images flow with the base method's
        // default variant.
        viewModel?.openSendImages?.observe(viewLifecycleOwner) {
            openNewHealthPlanCardFlow(R.id.action_fragmentCheckInDatePicker_to_fragmentSendImagem)
        }

        // True goes to confirmation. False or null shows the error dialog, whose retry calls
        // openCheckInConfirmation again and so rebuilds and reposts the whole request.
        viewModel?.onPostCheckInSuccess?.observe(viewLifecycleOwner) {
            if (it == true) navigateToCheckInConfirmation()
            else showGenericErrorDialog { openCheckInConfirmation() }
        }
    }

    override fun openCheckInConfirmation() {
        // Runs before the let, so the pregnancy update is requested even though the request is
        // built afterwards.
        viewModel?.updateCustomerPregnancy(binding.etDate.text.toString())
        viewModel?.let { viewModel ->
            val isFreeDemandFlow =  viewModel.isFreeDemandFlow()
            val customer = viewModel.customerData
            // The !! throws NullPointerException when customerData or its customerId is null,
            // before anything is posted.
            val customerId = customer?.customerId!!
            val customerName = customer.fullName.toString()
            val customerCpf = customer.cpf.toString()
            val scheduleDate =  viewModel.scheduleDate.toString()
            val scheduleId =  viewModel.scheduleId.toString()
            val scheduleRequestId =  viewModel.scheduleRequestId.toString()
            // Converted with patterns from yyyy-MM-dd to dd/MM/yyyy, and the result is turned into
            // a string, so a null result is sent as "null".
            val customerBirth = DateFormatUtil().format(customer.birthDate.toString(), "yyyy-MM-dd", "dd/MM/yyyy").toString()
            // Takes the first element of sex as a string. A null sex gives "null".
            val customerGender = customer.sex?.get(0).toString()
            val customerWeight =  viewModel.customerWeight
            val customerHeight =  viewModel.customerHeight
            val customerPaymentType =  viewModel.paymentType.toString()
            val customerLastMenstrualPeriod =  binding.etDate.text.toString()
            val customerPregnancyTime =  viewModel.pregnancyTimeData
            // Pregnant is true exactly when pregnancyTimeData holds at least one character or
            // element.
            val customerPregnant = !customerPregnancyTime.isNullOrEmpty()
            val customerEmail = customer.getFirstEmail().toString()
            val customerPhone = customer.getFirstPhone().toString()
            // A null or empty address list makes every field below the string "null".
            val customerAddress = customer.addresses?.firstOrNull()
            val customerCep = customerAddress?.zipCode.toString()
            val customerAddressNumber = customerAddress?.addressNumber.toString()
            val customerAddressName = customerAddress?.neighborhood.toString()
            val customerAddressCity = customerAddress?.city.toString()
            val customerAddressStreet = customerAddress?.address.toString()
            val customerAddressState = customerAddress?.state.toString()
            val customerAddressComplement = customerAddress?.addressComplement.toString()

            val customerAddressServer = Address(customerCep, customerAddressNumber, customerAddressName, customerAddressCity, customerAddressStreet, customerAddressState, customerAddressComplement)
            // Both ids are turned into strings, so a null id inside non-null responsibleData
            // becomes "null" and still yields a Responsible. Absent responsibleData yields none.
            val responsibleDataId = if(viewModel.responsibleData != null) viewModel.responsibleData?.id.toString() else null
            val responsibleDataRelationship = if(viewModel.responsibleData != null) viewModel.responsibleData?.relationship?.id.toString() else null
            val responsibleData = if (responsibleDataId != null && responsibleDataRelationship != null) Responsible(responsibleDataId, responsibleDataRelationship) else null
            val scheduleUnitId = viewModel.scheduleUnitId

            val solicitation = Solicitation(
                customerId,
            customerName,
            customerCpf,
            scheduleDate,
            scheduleId,
            scheduleRequestId,
            customerBirth,
            customerGender,
            customerWeight,
            customerHeight,
            customerPaymentType,
            customerLastMenstrualPeriod,
            customerPregnant,
            customerEmail,
            customerPhone,
            customerAddressServer,
            responsibleData,
            getInsuranceValue(),
            scheduleUnitId
            )

            // Sent without attachments. The outcome arrives through the onPostCheckInSuccess
            // observer.
            viewModel.postCheckIn(CheckInRequest(freeDemand = isFreeDemandFlow, solicitation = solicitation, attachments = null))
        }
    }

    private fun getInsuranceValue(): Insurance? {
        var insurance: Insurance? = null
        // Insurance is built only for the HEALTH_PLAN payment type when isCheckInByAD is not true,
        // and a null result counts as not true. Every other case returns null.
        if (viewModel?.paymentType.toString() == "HEALTH_PLAN" && viewModel?.isCheckInByAD() != true) {
            viewModel?.let {
                // Slashes become dashes so the value matches the dd-MM-yyyy input pattern of the
                // conversion to yyyy-MM-dd below. Any missing plan field is sent as the string
                // "null".
                val expirationDate = it.customerHealthPlan?.value?.company?.plan?.healthCard?.expirationDate.toString().replace("/", "-")
                val healthPlanName = it.customerHealthPlan?.value?.healthPlanName.toString()
                val companyName = it.customerHealthPlan?.value?.company?.companyName.toString()
                val planName = it.customerHealthPlan?.value?.company?.plan?.planName.toString()
                val cardNumber = it.customerHealthPlan?.value?.company?.plan?.healthCard?.cardNumber.toString()

                // HealthCard and Plan are written fully qualified because they are not imported.
                val healthCard = br.com.norleno.minhaagenda.domain.model.request.HealthCard(cardNumber, DateUtil.getFormattedDate(expirationDate, "dd-MM-yyyy", "yyyy-MM-dd"))
                val plan = br.com.norleno.minhaagenda.domain.model.request.Plan(planName, healthCard)
                val company = Company(companyName, plan)
                insurance = Insurance(healthPlanName, company)
            }
        }
        return insurance
    }

    /**
     * Passes two listeners. The first tags a retry event and then runs the given action; the
     * second only tags a close event. Both choose the tag name by whether the flow is free demand.
     */
    private fun showGenericErrorDialog(listener: () -> Unit) {
        val context = requireContext()
        DialogHelper.showNewGenericError(
                context,
                object : DialogUtils.DialogListener {
                    // Left and right buttons only fall back to the interface defaults.
                    override fun onBtnLeftClick() {
                        super.onBtnLeftClick()
                    }

                    override fun onBtnRightClick() {
                        super.onBtnRightClick()
                    }

                    override fun onSimpleBtnClick() {
                        if (viewModel?.isFreeDemandFlow() == true) {
                            viewModel?.sendTagEvent("checkinfree_error_retry_click")
                        } else {
                            viewModel?.sendTagEvent("checkin_error_retry_click")
                        }
                        listener()
                    }
                },
                object : DialogUtils.DialogListener {
                    override fun onBtnLeftClick() {
                        super.onBtnLeftClick()
                    }

                    override fun onBtnRightClick() {
                        super.onBtnRightClick()
                    }

                    override fun onSimpleBtnClick() {

                        if (viewModel?.isFreeDemandFlow() == true) {
                            viewModel?.sendTagEvent("checkinfree_error_close_click")
                        } else {
                            viewModel?.sendTagEvent("checkin_error_close_click")
                        }

                    }
                }
        )
    }

    private fun navigateToCheckInConfirmation() {
        findNavController().navigate(
            R.id.action_fragmentCheckInDatePicker_to_fragmentCheckInConfirmation
        )
    }

    private fun configureListeners() {
        // The flag is set before the eligibility check so that a plan value the check produces is
        // acted on by the observer.
        binding.btnContinue.setOnClickListener {
            viewModel?.sendTagEvent("checkinfree_date_continue_click")
            canNavigate = true
            checkIfIsPregnantElegible(this, R.id.action_fragmentCheckInDatePicker_to_fragmentSendImagem)
        }

        binding.etDate.let {
            it.setOnClickListener { _ ->
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                val constraintsBuilder = CalendarConstraints.Builder()
                    .setStart(calendar.timeInMillis)
                    // up to 30 days ahead
                    .setEnd(calendar.timeInMillis + 2592000000L)
                    .setValidator(DateValidatorPointForward.now())
                val picker = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(getString(R.string.check_in_date_picker_text_field_hint))
                    .setSelection(calendar.timeInMillis)
                    .setCalendarConstraints(constraintsBuilder.build())
                    .build()
                // The listener is added after show, which still works because selection happens
                // later.
                picker.show(parentFragmentManager, "DATE_PICKER")
                picker.addOnPositiveButtonClickListener { selection ->
                    val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                        this.timeInMillis = selection
                    }
                    val calendar = Calendar.getInstance().apply {
                        set(Calendar.YEAR, cal.get(Calendar.YEAR))
                        set(Calendar.MONTH, cal.get(Calendar.MONTH))
                        set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH))
                        set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY))
                        set(Calendar.MINUTE, cal.get(Calendar.MINUTE))
                        set(Calendar.SECOND, cal.get(Calendar.SECOND))
                        set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND))
                    }
                    // With the UTC-midnight selection this yields local midnight with its offset,
                    // for example ending T00:00:00.000-03:00 in UTC-3.
                    val formatDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale("pt", "BR"))
                    viewModel?.updateScheduleDate(formatDate.format(calendar.time))
                    // Setting the text fires the text listener above and enables Continue.
                    it.setText(
                        SimpleDateFormat(
                            "dd/MM/yyyy", Locale("pt", "BR")
                        ).format(calendar.time)
                    )
                }
            }
        }
    }

    override fun openCheckInHealthInsurance(bundle: Bundle) {
        // This screen's own plan observer may have opened the insurance screen on the same value.
        if (findNavController().currentDestination?.id != R.id.fragmentCheckInDatePicker) return
        findNavController().navigate(
            R.id.action_fragmentCheckInDatePicker_to_fragmentHealthInsurance,
            bundle
        )
    }

    override fun openCheckInSendImages() {
        // PRIVATE payments open the send-images flow with isHealthCardFlow false. All other
        // payment types use the health-card default.
        if(viewModel?.paymentType == "PRIVATE") {
            openNewHealthPlanCardFlow(
                R.id.action_fragmentCheckInDatePicker_to_fragmentSendImagem,
                isHealthCardFlow = false
            )
        } else {
            openNewHealthPlanCardFlow(R.id.action_fragmentCheckInDatePicker_to_fragmentSendImagem)
        }
    }

    override fun openPregnantFlow() {
        // Opens the pregnancy screen.
        findNavController().navigate(R.id.action_fragmentCheckInDatePicker_to_fragmentPregnancy)
    }
}
