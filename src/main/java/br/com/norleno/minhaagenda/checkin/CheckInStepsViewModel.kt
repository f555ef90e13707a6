/*
 * Holds the state both check-in wizards share and runs their common requests. Plain properties
 * carry the schedule, patient, responsible, payment type and chosen images between steps, while
 * results reach the screens through LiveData. Each request method launches in viewModelScope,
 * posts loading true, collects the repository flow to its end, posts the outcome and then posts
 * loading false. The schedule ids must be set through updateScheduleId before
 * getCustomerHealthPlan, which does nothing without a request id.
 */
package br.com.norleno.minhaagenda.checkin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.analytics.AppAnalytics
import br.com.norleno.minhaagenda.checkin.common.CheckInFlowSettings
import br.com.norleno.minhaagenda.checkin.common.CheckInStepEnum
import br.com.norleno.minhaagenda.data.repository.CheckInRepositoryImpl
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.CustomerHealthPlan
import br.com.norleno.minhaagenda.domain.Relationship
import br.com.norleno.minhaagenda.domain.model.request.Attachment
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.extensions.toCapitalize
import kotlinx.coroutines.launch

/**
 * What both check-in wizards share: the schedule checked in, the patient, the payment type, the
 * card and medical-request images, the step reached and the sending of the check-in.
 */
open class CheckInStepsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built once from MySchedulesSettings.api when the view model is created. The module must
     * therefore be built first, and a later build does not change the client of an existing view
     * model.
     */
    protected val repository = CheckInRepositoryImpl(MySchedulesSettings.api)
    /**
     * A getter, so each request uses the authorization held in MySchedulesSettings at call time.
     */
    protected val token get() = MySchedulesSettings.authorization

    var scheduleRequestId: String? = null
    var scheduleId: String? = null
    var scheduleDate: String? = null
    var scheduleUnitId: Int? = null
    var scheduleLocalName: String? = null

    private var freeDemandFlow = false
    /** True for a free-demand (arrival order) check-in. */
    @get:JvmName("isFreeDemandFlowValue")
    val isFreeDemandFlow: Boolean get() = freeDemandFlow
    /**
     * Returns the same flag as the property. The property's getter carries a JvmName so the two do
     * not clash on the JVM.
     */
    fun isFreeDemandFlow() = freeDemandFlow

    var customerData: CustomerData? = null
    /**
     * Measures and first name are read from customerData on each access and are null while no
     * customer data is set.
     */
    val customerWeight: Float? get() = customerData?.weight
    val customerHeight: Float? get() = customerData?.height
    val customerFirstName: String? get() = customerData?.fullName?.getFirstName()?.toCapitalize()
    var responsibleData: ResponsibleData? = null
    /** Date of the last menstrual period, when the patient is pregnant. */
    var pregnancyTimeData: String? = null

    /** "HEALTH_PLAN" or "PRIVATE", once known. */
    var paymentType: String? = null
    val customerHealthPlan = MutableLiveData<CustomerHealthPlan?>()
    /**
     * Replaced as a whole by updateCustomerImages, which stores a copy of the list it receives.
     */
    var customerHealthPlans: MutableList<Attachment> = mutableListOf()
    var customerMedicalRequests: MutableList<Attachment> = mutableListOf()

    var currentStep: CheckInStepEnum? = null
    var checkInSettings = CheckInFlowSettings()

    private val loading = MutableLiveData<Boolean>()
    @get:JvmName("isLoadingLiveData")
    val isLoading: LiveData<Boolean> get() = loading
    /**
     * Exposes the mutable holder so subclasses and callers can post to it, while the isLoading
     * property gives a read-only view.
     */
    fun isLoading(): MutableLiveData<Boolean> = loading

    /** True when the images were already sent (the check-in is done), false to go on. */
    val onCheckInSuccess = MutableLiveData<Boolean?>()
    val onPostCheckInSuccess = MutableLiveData<Boolean>()
    /**
     * Posted when the health plan cannot be loaded, so the screen can move on to sending images.
     */
    val openSendImages = MutableLiveData<Unit>()

    private var checkInByAD = false
    /** True when the schedule was made in the digital scheduling (AD), which holds the plan. */
    @get:JvmName("isCheckInByADValue")
    val isCheckInByAD: Boolean get() = checkInByAD
    fun isCheckInByAD() = checkInByAD

    fun updateScheduleId(requestId: String?, scheduleId: String?, date: String?, unitId: Int?, localName: String?) {
        scheduleRequestId = requestId
        this.scheduleId = scheduleId
        scheduleDate = date
        scheduleUnitId = unitId
        scheduleLocalName = localName
    }

    fun updateFlow(isFreeDemandFlow: Boolean?) {
        // A null argument counts as false.
        freeDemandFlow = isFreeDemandFlow == true
    }

    fun updateCheckInStep(step: CheckInStepEnum) {
        currentStep = step
    }

    fun updateCheckInSettings(isLastStep: Boolean? = null, isHealthCardFlow: Boolean? = null) {
        // Only non-null arguments change a setting. For example, updateCheckInSettings(isLastStep
        // = true) keeps isHealthCardImageFlow as it was.
        checkInSettings = checkInSettings.copy(
            isLastStep = isLastStep ?: checkInSettings.isLastStep,
            isHealthCardImageFlow = isHealthCardFlow ?: checkInSettings.isHealthCardImageFlow
        )
    }

    open fun updateCustomerData(customerData: CustomerData?) {
        this.customerData = customerData
    }

    fun updateCustomerHealthPlan(healthPlan: CustomerHealthPlan?) {
        customerHealthPlan.value = healthPlan
    }

    /** Keeps the card ([isHealthCardFlow]) or medical-request [images] to send. */
    fun updateCustomerImages(isHealthCardFlow: Boolean, images: List<Attachment>) {
        if (isHealthCardFlow) customerHealthPlans = images.toMutableList()
        else customerMedicalRequests = images.toMutableList()
    }

    /** Whether the images of the request [requestId] were already sent. */
    fun checkIfCustomerHasSentImages(requestId: String) {
        viewModelScope.launch {
            loading.postValue(true)
            // A failed lookup posts false, the same as images not yet sent, so an error lets the
            // check-in go on.
            repository.customerHasSentImages(requestId, token).collect { result ->
                onCheckInSuccess.postValue(result.getOrDefault(false))
            }
            loading.postValue(false)
        }
    }

    /**
     * Loads how the schedule is paid and, for a health plan, the customer's plan; a private
     * payment posts no plan.
     */
    fun getCustomerHealthPlan() {
        // Without a request id, nothing is loaded and no loading state is posted.
        val requestId = scheduleRequestId ?: return
        viewModelScope.launch {
            loading.postValue(true)
            // A failed payment lookup, or a missing payment type, falls back to PRIVATE and leaves
            // checkInByAD false, so no plan is requested.
            repository.getPaymentType(requestId, token).collect { result ->
                paymentType = result.getOrNull()?.paymentType ?: PRIVATE
                checkInByAD = result.getOrNull()?.digitalSchedule == true
            }
            // Runs only after the payment flow has finished, since collect suspends until then, so
            // paymentType is already set here.
            if (paymentType == HEALTH_PLAN) {
                // MySchedulesSettings.clientId holds the customer id given through setClientId on
                // the builder.
                repository.getCustomerHealthPlan(MySchedulesSettings.clientId, token).collect { result ->
                    result.onSuccess { customerHealthPlan.postValue(it) }
                        .onFailure { openSendImages.postValue(Unit) }
                }
            } else {
                // Posting null tells observers the schedule is private and has no plan.
                customerHealthPlan.postValue(null)
            }
            loading.postValue(false)
        }
    }

    /** Sends the check-in; [onPostCheckInSuccess] tells how it went. */
    fun postCheckIn(request: CheckInRequest) {
        viewModelScope.launch {
            loading.postValue(true)
            // A null regional is sent as an empty string. onPostCheckInSuccess then gets true or
            // false once for each result the flow emits.
            repository.postCheckIn(
                MySchedulesSettings.brandInitials,
                MySchedulesSettings.regional.orEmpty(),
                request,
                token
            ).collect { result -> onPostCheckInSuccess.postValue(result.isSuccess) }
            loading.postValue(false)
        }
    }

    fun sendTagEvent(event: String, isScheduledFlow: Boolean = true) {
        // The flow parameter is "scheduled" by default and "home" when isScheduledFlow is false.
        AppAnalytics.getInstance(getApplication()).addEvent(event)
            .addParam(FLOW_PARAM, if (isScheduledFlow) "scheduled" else "home").track()
    }

    /** Keeps the responsible's data as the steps fill it; null arguments keep what was set. */
    open fun updateResponsibleData(
        responsibleId: String? = null,
        degreeOfRelationship: Relationship? = null,
        fullName: String? = null,
        email: String? = null,
        phone: String? = null,
        socialName: String? = null,
        gender: String? = null
    ) {
        // The first call starts from an empty ResponsibleData, so updateResponsibleData(fullName =
        // name) leaves every other field null. Because null means keep, this method cannot clear a
        // field.
        val current = responsibleData ?: ResponsibleData()
        responsibleData = current.copy(
            id = responsibleId ?: current.id,
            relationship = degreeOfRelationship ?: current.relationship,
            fullName = fullName ?: current.fullName,
            email = email ?: current.email,
            phone = phone ?: current.phone,
            socialName = socialName ?: current.socialName,
            gender = gender ?: current.gender
        )
    }

    companion object {
        /**
         * Values compared with paymentType; PRIVATE is also the fallback when the payment type
         * cannot be read.
         */
        const val HEALTH_PLAN = "HEALTH_PLAN"
        const val PRIVATE = "PRIVATE"
        private const val FLOW_PARAM = "flow"
    }
}
