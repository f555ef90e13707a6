/*
 * Holds the state of the schedules screens in LiveData fields and fills them from repository
 * calls. Most actions launch in viewModelScope, post loading true, collect a flow of Result from
 * Repository or CheckInRepositoryImpl, post the outcome, then post loading false. On most failure
 * paths an ExpiredTokenException goes to expiredToken instead of an error field, and a
 * NoInternetConnectionException becomes ERROR_CONNECTION. confirmedScheduleData and
 * checkingLocation are state kept between calls: the first is rebuilt by each getSchedules, the
 * second stops overlapping location checks. SharedPref keeps the banner flag and the app version,
 * and the analytics helpers at the end send fixed event names.
 */
package br.com.norleno.minhaagenda.tabs

import android.app.Application
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.analytics.AppAnalytics
import br.com.norleno.minhaagenda.data.dto.TicketDto
import br.com.norleno.minhaagenda.data.repository.CheckInRepositoryImpl
import br.com.norleno.minhaagenda.data.repository.Repository
import br.com.norleno.minhaagenda.domain.CancelInfoResponse
import br.com.norleno.minhaagenda.domain.ConfirmationFlow
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.ScheduleCancellation
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemandWrapper
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.domain.StepStatus
import br.com.norleno.minhaagenda.domain.StepType
import br.com.norleno.minhaagenda.domain.model.request.InternalReview
import br.com.norleno.minhaagenda.exceptions.ErrorResponse
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * State and actions of the schedules screens: the confirmed and free-demand lists, cancellation,
 * attendance confirmation, totem ticket, preparation instructions, rating and their analytics.
 */
class MySchedulesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Serves every backend call except the chat URL and the customer data; it also gets the Remote
     * Config instance, which getShowInsuranceAuthEnabled reads.
     */
    private val repository = Repository(MySchedulesSettings.api, FirebaseRemoteConfig.getInstance())
    /**
     * Used only by getChatUrl and getCustomerData, both of which pass
     * MySchedulesSettings.authorization.
     */
    private val checkInRepository = CheckInRepositoryImpl(MySchedulesSettings.api)
    private val sharedPref = SharedPref(application)
    /**
     * A getter, so AppAnalytics.getInstance is called again on each event rather than kept in a
     * field.
     */
    private val analytics get() = AppAnalytics.getInstance(getApplication())

    /**
     * Posted true at the start and false at the end of most actions, but never by getChatUrl,
     * getPreparationPdfString, getProceduresStatus or isShowInsuranceAuthEnabled.
     */
    val loading = MutableLiveData<Boolean?>()
    /**
     * Only ever posted true.
     */
    val expiredToken = MutableLiveData<Boolean>()

    /** The confirmed schedules of the last load (screens remove the cancelled ones in place). */
    var confirmedScheduleData: MutableList<ScheduleWrapper>? = null
    val scheduleSuccessReponse = MutableLiveData<List<ScheduleWrapper>?>()
    /**
     * An empty list is posted for NoContentException or NotFoundException, while any other
     * failure, expired token included, posts nothing here.
     */
    val scheduleFreeDemandSuccessReponse = MutableLiveData<List<ScheduleFreeDemandWrapper>?>()
    val scheduleErrorResponse = MutableLiveData<ErrorResponse>()
    val scheduleEmptyStateResponse = MutableLiveData<ErrorResponse>()
    /**
     * Posted only when the confirmed load did not fail. An empty result from the server (NoContent
     * or NotFound) counts as a failure and goes to scheduleEmptyStateResponse instead.
     */
    val showEmptyStateResponse = MutableLiveData<Boolean>()

    /**
     * A single-entry map from isRescheduleFlow, which may be null, to the URL with the token.
     */
    val tokenResponseSuccess = MutableLiveData<Map<Boolean?, String>>()
    val tokenResponseBrowserSuccess = MutableLiveData<String>()
    val chatBotUrl = MutableLiveData<OpenChatUrlState>()

    /**
     * A single-entry map, so the observer gets the schedule that the info was requested for.
     */
    val infoCancel = MutableLiveData<Map<ScheduleWrapper, CancelInfoResponse>>()
    val cancellationSuccess = MutableLiveData<ScheduleWrapper>()
    val cancellationError = MutableLiveData<ErrorResponse>()
    /**
     * The key is the success flag; the schedule is posted on both outcomes.
     */
    val checkInResponse = MutableLiveData<Map<Boolean, ScheduleWrapper>>()
    /**
     * The key carries the schedule the check-in opens for, so the observer does not need other
     * state to find it.
     */
    val customerDataResponse = MutableLiveData<Map<CheckInScheduleKey, CustomerData?>>()

    /** True while a location check for a ticket is running, so taps do not start another. */
    @set:JvmName("checkingLocation")
    var checkingLocation = false
    /**
     * Carries isAtLocation, so false means the call worked but the user is not at the unit.
     */
    val onGetLocationSuccess = MutableLiveData<Boolean>()
    val onGetLocationError = MutableLiveData<Unit>()
    /**
     * The ticket number, or null when generating the ticket failed or returned no number.
     */
    val onGeneratedTicketSuccess = MutableLiveData<Int?>()

    val preparationSuccessResponse = MutableLiveData<String?>()
    val preparationPdfSuccessResponse = MutableLiveData<String?>()
    val preparationErrorResponse = MutableLiveData<ErrorResponse>()
    val preparationStringPdf = MutableLiveData<String?>()

    val procedureStatus = MutableLiveData<ProcedureStatusState>()
    /**
     * Private and mutable, exposed read-only through isShowInsuranceAuthEnabled below.
     */
    private val showInsuranceAuthEnabled = MutableLiveData<Boolean>()
    /** Whether the details show the insurance authorization (Remote Config `showInsuranceAuth`). */
    @get:JvmName("isShowInsuranceAuthEnabledLiveData")
    val isShowInsuranceAuthEnabled: LiveData<Boolean> = showInsuranceAuthEnabled

    val sendInternalReviewSuccess = MutableLiveData<Boolean>()

    /** Whether the rating banner shows, until the user closes it. */
    val showBannerReviewSchedules: Boolean
        get() = !sharedPref.getBoolean(HIDE_BANNER_REVIEW)

    /**
     * Once the flag is stored, showBannerReviewSchedules reads false on every later access.
     */
    fun setHideBannerReviewSchedules() = sharedPref.put(HIDE_BANNER_REVIEW, true)

    /**
     * Lets the screen reset the guard; checkUserLocation also sets it and clears it on its own.
     */
    fun setCheckingLocation(value: Boolean) {
        checkingLocation = value
    }

    /** Loads the confirmed and the free-demand schedules of the customer. */
    fun getSchedules(deviceId: String) {
        // Both flows are collected one after the other in one coroutine, so the free-demand
        // request starts only after the confirmed flow completes.
        viewModelScope.launch {
            loading.postValue(true)
            // Set on any failure of the confirmed load, including the empty cases, and used only
            // to decide whether showEmptyStateResponse is posted.
            var failed = false
            repository.getSchedules(MySchedulesSettings.clientId, deviceId).collect { result ->
                result.onSuccess { list ->
                    val wrappers = list.map { it.toWrapper() }
                    // The field holds a mutable copy, while the list posted below is the original
                    // wrappers list.
                    confirmedScheduleData = wrappers.toMutableList()
                    sendTagScheduleList()
                    scheduleSuccessReponse.postValue(wrappers)
                }.onFailure { failed = true; onSchedulesFailure(it) }
            }
            // Requested even when the confirmed load failed.
            repository.getSchedulesFreeDemand(MySchedulesSettings.clientId).collect { result ->
                result.onSuccess { list ->
                    scheduleFreeDemandSuccessReponse.postValue(list.map { it.toWrapper() })
                }.onFailure {
                    if (it is NoContentException || it is NotFoundException) {
                        scheduleFreeDemandSuccessReponse.postValue(emptyList())
                    }
                }
            }
            // For example, a successful empty list posts true and two schedules post false. A
            // NotFoundException posts nothing here, because onSchedulesFailure already posted the
            // empty state.
            if (!failed) showEmptyStateResponse.postValue(confirmedScheduleData.isNullOrEmpty())
            // Posted only after both flows finish, so the spinner covers both requests.
            loading.postValue(false)
        }
    }

    /**
     * NoContent and NotFound reset confirmedScheduleData to an empty mutable list, so in-place
     * removals still have a list to work on.
     */
    private fun onSchedulesFailure(error: Throwable) {
        when (error) {
            is NoContentException, is NotFoundException -> {
                confirmedScheduleData = mutableListOf()
                sendTagEmptySchedules()
                scheduleEmptyStateResponse.postValue(ErrorResponse(ERROR_EMPTY))
            }
            is ExpiredTokenException -> expiredToken.postValue(true)
            else -> scheduleErrorResponse.postValue(errorOf(error))
        }
    }

    /**
     * Asks for the digital-schedule token and hands back [consultUrl] with it: to the browser when
     * [openInApp], else to the web view or browser chosen by [isRescheduleFlow].
     */
    fun getDigitalScheduleToken(isRescheduleFlow: Boolean?, consultUrl: String, openInApp: Boolean = false) {
        viewModelScope.launch {
            loading.postValue(true)
            repository.requestScheduleToken(MySchedulesSettings.clientId).collect { result ->
                result.onSuccess {
                    // The token is appended with no separator, and a null token leaves consultUrl
                    // unchanged.
                    val url = consultUrl + it.token.orEmpty()
                    // openInApp takes precedence, and isRescheduleFlow is then ignored.
                    if (openInApp) tokenResponseBrowserSuccess.postValue(url)
                    else tokenResponseSuccess.postValue(mapOf(isRescheduleFlow to url))
                }.onFailure { handleFailure(it, scheduleErrorResponse) }
            }
            loading.postValue(false)
        }
    }

    /**
     * Does not touch loading, and maps every failure, an expired token included, to
     * OpenChatUrlNoInternet.
     */
    fun getChatUrl() {
        viewModelScope.launch {
            checkInRepository.getChatUrl(MySchedulesSettings.clientId, MySchedulesSettings.authorization)
                .collect { result ->
                    result.onSuccess {
                        // The response body as text, with surrounding whitespace such as a
                        // trailing newline removed.
                        chatBotUrl.postValue(OpenChatUrlState.OpenChatUrlSuccess(it.string().trim()))
                    }.onFailure { chatBotUrl.postValue(OpenChatUrlState.OpenChatUrlNoInternet) }
                }
        }
    }

    /** How [schedule] can be cancelled or rescheduled. */
    fun getCancelInfo(schedule: ScheduleWrapper) {
        viewModelScope.launch {
            loading.postValue(true)
            repository.getCancelInfo(schedule.callId).collect { result ->
                result.onSuccess { infoCancel.postValue(mapOf(schedule to it)) }
                    .onFailure { handleFailure(it, cancellationError) }
            }
            loading.postValue(false)
        }
    }

    /** Cancels all exams of [schedule] for the customer [clientId]. */
    fun scheduleCancellation(schedule: ScheduleWrapper, clientId: String) {
        viewModelScope.launch {
            loading.postValue(true)
            // Built from the schedule's callId, the given clientId and the brand and regional
            // settings.
            val body = ScheduleCancellation(
                schedule.callId,
                clientId,
                MySchedulesSettings.brandInitials,
                MySchedulesSettings.regional
            )
            repository.cancelSchedule(body).collect { result ->
                result.onSuccess { cancellationSuccess.postValue(schedule) }
                    .onFailure {
                        // Unlike handleFailure, a failure that is neither an expired token nor a
                        // lost connection maps to ERROR_CANCELLATION (4), not ERROR_GENERIC.
                        if (it is ExpiredTokenException) expiredToken.postValue(true)
                        else cancellationError.postValue(
                            ErrorResponse(if (it is NoInternetConnectionException) ERROR_CONNECTION else ERROR_CANCELLATION)
                        )
                    }
            }
            loading.postValue(false)
        }
    }

    /** Confirms the attendance to [schedule]. */
    fun sendAttendanceConfirmation(schedule: ScheduleWrapper) {
        viewModelScope.launch {
            loading.postValue(true)
            // An expired token gets no special handling here, because every failure just posts
            // false.
            repository.sendScheduleConfirmation(schedule.callId, ConfirmationFlow.CONFIRM).collect { result ->
                if (result.isSuccess) schedule.hasAlreadyConfirmed = true
                // The flag is set before posting, so the observer receives a wrapper that already
                // shows it as confirmed.
                checkInResponse.postValue(mapOf(result.isSuccess to schedule))
            }
            loading.postValue(false)
        }
    }

    /** Loads the customer's data before the check-in of the schedule [requestId] opens. */
    fun getCustomerData(
        requestId: String,
        scheduleId: String,
        date: String?,
        unitId: Int,
        name: String,
        isNewCheckInFlow: Boolean = false
    ) {
        viewModelScope.launch {
            loading.postValue(true)
            // Built before the request so the result can be tied back to the schedule that started
            // it.
            val key = CheckInScheduleKey(requestId, scheduleId, date, unitId, name, isNewCheckInFlow)
            checkInRepository.getCustomerData(MySchedulesSettings.clientId, MySchedulesSettings.authorization)
                .collect { result ->
                    result.onSuccess { customerDataResponse.postValue(mapOf(key to it)) }
                        .onFailure { handleFailure(it, scheduleErrorResponse) }
                }
            loading.postValue(false)
        }
    }

    /**
     * Checks that the user at [lat], [lon] is at the unit [unitCode] and then generates the totem
     * ticket of the schedule [scheduleId] for this device.
     */
    fun checkUserLocation(
        lat: String,
        lon: String,
        unitCode: String,
        scheduleId: String,
        scheduleEndDate: String,
        deviceId: String
    ) {
        // A call made while a check is running returns without posting anything, loading included.
        if (checkingLocation) return
        // Set synchronously before launch, so a second tap that arrives before the coroutine
        // starts is also refused.
        checkingLocation = true
        viewModelScope.launch {
            loading.postValue(true)
            val token = MySchedulesSettings.authorization
            val brand = MySchedulesSettings.brandInitials
            val regional = MySchedulesSettings.regional.orEmpty()
            repository.checkUserLocationForCheckIn(token, lat, lon, brand, regional, unitCode).collect { result ->
                result.onSuccess { location ->
                    onGetLocationSuccess.postValue(location.isAtLocation)
                    // The ticket is requested only at the unit, and its flow is collected inside
                    // the outer collect, so the guard stays set until the ticket step ends.
                    if (location.isAtLocation) {
                        repository.generateScheduleTicket(
                            token, scheduleId, unitCode, brand, regional,
                            TicketDto(deviceId = deviceId, scheduleEndDate = scheduleEndDate)
                        ).collect { ticket ->
                            onGeneratedTicketSuccess.postValue(ticket.getOrNull()?.number)
                        }
                    }
                }.onFailure {
                    if (it is ExpiredTokenException) expiredToken.postValue(true)
                    else onGetLocationError.postValue(Unit)
                }
            }
            // Cleared after both flows finish, on success and on failure alike.
            checkingLocation = false
            loading.postValue(false)
        }
    }

    /** The preparation instructions of [scheduleId] as [type] ("pdf"): a PDF or HTML. */
    fun getPreparationInstruction(scheduleId: String, type: String) {
        viewModelScope.launch {
            loading.postValue(true)
            repository.getPreparation(scheduleId, type).collect { result ->
                result.onSuccess {
                    // Version 2 always treats the result as a PDF. Otherwise the type is compared
                    // ignoring case, so "PDF" or "pdf" goes to the PDF field and, for example,
                    // "html" goes to preparationSuccessResponse.
                    val isPdf = MySchedulesSettings.isPreparationV2 == true || it.type.equals(PDF, true)
                    // Version 2 prefers the URL and falls back to the content when the URL is
                    // null.
                    val content = if (MySchedulesSettings.isPreparationV2 == true) it.url ?: it.content else it.content
                    if (isPdf) preparationPdfSuccessResponse.postValue(content)
                    else preparationSuccessResponse.postValue(content.orEmpty())
                }.onFailure { handleFailure(it, preparationErrorResponse) }
            }
            loading.postValue(false)
        }
    }

    /** The PDF [content] (a URL in version 2, else Base64) as Base64, for sharing. */
    fun getPreparationPdfString(content: String) {
        // Outside version 2 the content is posted unchanged and synchronously, with no coroutine
        // and no loading.
        if (MySchedulesSettings.isPreparationV2 != true) {
            preparationStringPdf.postValue(content)
            return
        }
        // Runs on IO because bytes() reads the whole downloaded body into memory.
        viewModelScope.launch(Dispatchers.IO) {
            repository.downloadPdf(content).collect { result ->
                result.onSuccess {
                    // NO_WRAP yields one line with no newline characters.
                    preparationStringPdf.postValue(Base64.encodeToString(it.bytes(), Base64.NO_WRAP))
                }.onFailure { handleFailure(it, preparationErrorResponse) }
            }
        }
    }

    /** The authorization status of the procedures of [callId]. */
    fun getProceduresStatus(callId: String?) {
        // A null callId posts no state at all.
        if (callId == null) return
        viewModelScope.launch {
            // A loading state is posted first and then replaced by the message, noContent or error
            // state.
            procedureStatus.postValue(ProcedureStatusState(isLoading = true))
            repository.getProceduresStatus(callId).collect { result ->
                result.onSuccess { procedureStatus.postValue(ProcedureStatusState(message = it.message.orEmpty())) }
                    .onFailure {
                        // NoContentException goes to noContent instead of error, so the screen can
                        // tell "no status" from a failure; an expired token is not treated
                        // specially here.
                        procedureStatus.postValue(
                            if (it is NoContentException) ProcedureStatusState(noContent = it)
                            else ProcedureStatusState(error = it)
                        )
                    }
            }
        }
    }

    /**
     * Any failure posts false, so the authorization stays hidden.
     */
    fun isShowInsuranceAuthEnabled() {
        viewModelScope.launch {
            repository.getShowInsuranceAuthEnabled().collect { result ->
                showInsuranceAuthEnabled.postValue(result.getOrDefault(false))
            }
        }
    }

    /** Sends the rating [score] (1 to 5) and [comment] of [feature]. */
    fun sendInternalReview(clientId: String, brand: String, feature: String, comment: String?, score: Int) {
        viewModelScope.launch {
            loading.postValue(true)
            // The app version comes from SharedPref under VERSION_NAME, and the platform is the
            // fixed ANDROID constant.
            val review = InternalReview(
                clientId, score, false, feature, comment, brand, sharedPref.getString(VERSION_NAME), ANDROID
            )
            repository.sendInternalReview(review).collect { result ->
                sendInternalReviewSuccess.postValue(result.isSuccess)
            }
            loading.postValue(false)
        }
    }

    /**
     * Shared by the token, cancel-info, customer-data and preparation calls, each passing its own
     * error field.
     */
    private fun handleFailure(error: Throwable, target: MutableLiveData<ErrorResponse>) {
        if (error is ExpiredTokenException) expiredToken.postValue(true)
        else target.postValue(errorOf(error))
    }

    /**
     * Only a lost connection gets ERROR_CONNECTION (1); every other failure gets ERROR_GENERIC
     * (2).
     */
    private fun errorOf(error: Throwable) =
        ErrorResponse(if (error is NoInternetConnectionException) ERROR_CONNECTION else ERROR_GENERIC)

    // Analytics

    /** Sends the event [tag]; [isScheduledFlow] tells the scheduled from the home-service flow. */
    fun sendCustomTag(tag: String?, isScheduledFlow: Boolean = true) {
        // A null tag sends nothing.
        if (tag == null) return
        // The flow parameter is "scheduled" by default and "home" when isScheduledFlow is false.
        analytics.addEvent(tag).addParam(FLOW_PARAM, if (isScheduledFlow) "scheduled" else "home").track()
    }

    /**
     * Sends the event with no parameters, unlike sendCustomTag.
     */
    private fun tag(event: String) = analytics.addEvent(event).track()

    /**
     * Both enum names are lowercased, and a null step or status appears as "null" in the event
     * name through string templating.
     */
    fun sendCheckInTooltipTag(stepType: StepType?, stepStatus: StepStatus?) =
        tag("${stepType?.name?.lowercase()}_${stepStatus?.name?.lowercase()}_tooltip_click")

    /**
     * A null tag produces "schedules_bottomsheet_null".
     */
    fun sendSchedulesBottomSheetClick(tag: String?) = tag("schedules_bottomsheet_$tag")
    fun sendTagScheduleMenuClick(tag: String) = tag("schedules_menu_$tag")
    fun sendInsuranceRestrictionCallTag() = tag("insurance_restriction_call_click")
    fun sendInsuranceRestrictionModalTag() = tag("show_insurance_restriction_modal")
    fun sendIpAttendanceConfirmationTag() = tag("presenceconfirmation_howtoprepare_click")
    fun sendTagCancelAllClick() = tag("schedules_cancel_all_click")
    fun sendTagCancelRescheduleAllClick() = tag("schedules_cancel_reschedule_all_click")
    fun sendTagCancelRescheduleClick() = tag("schedules_cancel_reschedule_click")
    fun sendTagCancelRescheduleGotoClick() = tag("schedules_cancel_reschedule_goto_click")
    fun sendTagCancelReschedulePhoneClick() = tag("schedules_cancel_reschedule_phone_click")
    fun sendTagCancelRescheduleSomeClick() = tag("schedules_cancel_reschedule_some_click")
    fun sendTagCancelScheduleClick() = tag("schedules_cancel_click")
    fun sendTagCancelSomeClick() = tag("schedules_cancel_some_click")
    fun sendTagCancelSomePhoneClick() = tag("schedules_cancel_some_phone_click")
    fun sendTagCloseCancellationErrorClick() = tag("schedules_cancel_error_close_click")
    fun sendTagConfirmCancellationClick() = tag("schedules_cancel_confirm_click")
    fun sendTagContactUsCancellationClick() = tag("schedules_cancel_contact_us_click")
    fun sendTagContactUsCancellationErrorClick() = tag("schedules_cancel_error_contact_us_click")
    fun sendTagEmptySchedules() = tag("show_schedules_empty")
    fun sendTagErrorAuthorizationRetryClick() = tag("schedules_authorization_error_retry_click")
    fun sendTagFreeDetailsClick() = tag("free_details_click")
    fun sendTagHowToPrepareClick() = tag("schedules_howtoprepare_click")
    fun sendTagHowToPrepareDetailClick() = tag("schedules_details_howtoprepare_click")
    fun sendTagNavigateScheduleClick() = tag("schedules_howtogetto_click")
    fun sendTagNewScheduleClick() = tag("schedules_new_schedule_click")
    fun sendTagNewScheduleConfirmedClick() = tag("schedules_confirmed_new_schedule_click")
    fun sendTagRescheduleClick() = tag("schedules_reschedule_click")
    fun sendTagRescheduleSomePhoneClick() = tag("schedules_reschedule_some_phone_click")
    fun sendTagRestrictionAuthorizationClick() = tag("schedules_restriction_authorization_click")
    fun sendTagRestrictionPhoneClick() = tag("schedules_restriction_phone_click")
    fun sendTagRestrictionWppClick() = tag("schedules_restriction_whatsapp_click")
    fun sendTagScheduleDetailsAuthorizationClick() = tag("schedules_details_authorization_click")
    fun sendTagScheduleDetailsClick() = tag("schedules_details_click")
    fun sendTagScheduleList() = tag("show_schedules_list")
    fun sendTagSharePreparation() = tag("schedules_howtoprepare_share_click")
    fun sendTagShowDetails() = tag("show_schedules_details")
    fun sendTagShowDetailsApproveAuthorization() = tag("show_schedules_details_authorization_approved")
    fun sendTagShowDetailsErrorAuthorization() = tag("show_schedules_details_authorization_error")
    fun sendTagShowDetailsRestrictionAuthorization() = tag("show_schedules_details_authorization_restriction")
    fun sendTagShowDetailsWaitingAuthorization() = tag("show_schedules_details_authorization_waiting")
    fun sendTagUnderstoodCancellationClick() = tag("schedules_cancel_understood_click")

    /**
     * The ERROR_ codes are the values placed in ErrorResponse by errorOf, onSchedulesFailure and
     * scheduleCancellation.
     */
    companion object {
        /** [ErrorResponse] codes: no connection, other failure, no schedules, cancellation. */
        const val ERROR_CONNECTION = 1
        const val ERROR_GENERIC = 2
        const val ERROR_EMPTY = 3
        const val ERROR_CANCELLATION = 4
        // SharedPref key of the flag written by setHideBannerReviewSchedules.
        private const val HIDE_BANNER_REVIEW = "SCHEDULES_HIDE_BANNER_REVIEW"
        // SharedPref key of the app version sent with each review.
        private const val VERSION_NAME = "VERSION_NAME"
        // Compared with the preparation type ignoring case.
        private const val PDF = "pdf"
        private const val ANDROID = "ANDROID"
        // Parameter name that sendCustomTag attaches to its event.
        private const val FLOW_PARAM = "flow"
    }
}
