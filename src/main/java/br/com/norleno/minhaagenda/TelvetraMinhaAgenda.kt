/*
 * Collects the host app's configuration for the schedules module in a Builder. A single build call
 * then copies all of it into the shared MySchedulesSettings object and creates the API client from
 * the gateway URL and OAuth values. The returned TelvetraMinhaAgenda holds no state of its own,
 * and later screens read MySchedulesSettings, so each build replaces the configuration of the one
 * before. The constructor takes the values the API client needs, while the chained setters carry
 * the customer's session, brand and feature flags. All setters must run before build, since
 * nothing is copied afterwards.
 */
package br.com.norleno.minhaagenda

import android.app.Activity
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.minhaagenda.data.api.ApiProvider
import br.com.norleno.minhaagenda.domain.DataClient
import br.com.norleno.minhaagenda.domain.ScheduleAction
import br.com.norleno.minhaagenda.domain.ScheduleData
import br.com.norleno.minhaagenda.domain.model.ModalFromPushData
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Entry of the schedules module: the host configures it with [Builder] and then opens the
 * schedules screen (or the preparation instructions).
 */
class TelvetraMinhaAgenda private constructor() {

    /**
     * Collects the module's configuration; [build] writes it into [MySchedulesSettings].
     * [environment] is the API gateway's base URL, [clientId] and [authorization] its OAuth
     * client.
     */
    class Builder(
        private val activity: Activity,
        private val environment: String,
        private val clientId: String,
        private val authorization: String,
        private val crashlytics: FirebaseCrashlytics
    ) {
        /**
         * Customer id and access token of the user. They stay empty strings unless setClientId and
         * setAuthorization are called, and build copies them as they are.
         */
        private var customerId = ""
        private var accessToken = ""
        private var brandId: String? = null
        private var brandInitials = ""
        private var regional: String? = null
        private var checkInId: String? = null
        private var schedulePrepId = ""
        private var openModalFromPush: ModalFromPushData? = null
        /**
         * The feature flags are nullable and start as null. A flag whose setter is never called
         * reaches MySchedulesSettings as null rather than false, so readers there can tell unset
         * from off.
         */
        private var isFreeDemand: Boolean? = null
        private var isPhysicalSchedule: Boolean? = null
        private var isCancelledEnabled: Boolean? = null
        private var isRescheduleEnabled: Boolean? = null
        private var isScheduleCancelEnabled: Boolean? = null
        private var isExamInstructionsEnabled: Boolean? = null
        private var isPointOfCareBannerEnabled: Boolean? = null
        private var isAutoCancellationEnabled: Boolean? = null
        private var isSchedulesMenuEnabled: Boolean? = null
        private var isCheckInEnabled: Boolean? = null
        private var isPreparationV2: Boolean? = null
        private var isNewBottomSheetSchedule: Boolean? = null
        private var isDigitalScheduleWebView: Boolean? = null
        private var isInAppBrowser: Boolean? = null
        private var schedulesMenus: List<FirebaseScheduleExam>? = null
        private var scheduleAction: ScheduleAction? = null
        private var dataClient: DataClient? = null
        private var scheduleData: ScheduleData? = null
        private var versionName: String? = null
        /**
         * Copied to MySchedulesSettings.listener as given; it stays null when setListener is never
         * called.
         */
        private var listener: MySchedulesListener? = null
        private var isFromStart: Boolean? = null

        /**
         * This fills customerId, which build copies to MySchedulesSettings.clientId. The
         * constructor's clientId is the gateway client and goes to clientIdSensedia instead.
         */
        fun setClientId(clientId: String) = apply { customerId = clientId }
        fun setAuthorization(authorization: String) = apply { accessToken = authorization }
        fun setBrandId(brandId: String?) = apply { this.brandId = brandId }
        fun setBrandInitials(brandInitials: String) = apply { this.brandInitials = brandInitials }
        fun setRegional(regional: String?) = apply { this.regional = regional }
        fun setCheckInId(checkInId: String?) = apply { this.checkInId = checkInId }
        fun setSchedulePrepId(schedulePrepId: String) = apply { this.schedulePrepId = schedulePrepId }
        fun setOpenModalFromPush(data: ModalFromPushData?) = apply { openModalFromPush = data }
        fun isFreeDemand(isFreeDemand: Boolean) = apply { this.isFreeDemand = isFreeDemand }
        fun isPhysicalSchedule(enabled: Boolean) = apply { isPhysicalSchedule = enabled }
        fun isCancelledEnabled(enabled: Boolean) = apply { isCancelledEnabled = enabled }
        fun isRescheduleEnabled(enabled: Boolean) = apply { isRescheduleEnabled = enabled }
        fun isScheduleCancelEnabled(enabled: Boolean) = apply { isScheduleCancelEnabled = enabled }
        fun isExamInstructionsEnabled(enabled: Boolean) = apply { isExamInstructionsEnabled = enabled }
        fun isPointOfCareBannerEnabled(enabled: Boolean) = apply { isPointOfCareBannerEnabled = enabled }
        fun isAutoCancellationEnabled(enabled: Boolean) = apply { isAutoCancellationEnabled = enabled }
        fun isSchedulesMenuEnabled(enabled: Boolean) = apply { isSchedulesMenuEnabled = enabled }
        fun isCheckInEnabled(enabled: Boolean) = apply { isCheckInEnabled = enabled }
        fun isPreparationInstructionV2(enabled: Boolean) = apply { isPreparationV2 = enabled }
        fun isNewBottomSheetSchedule(enabled: Boolean) = apply { isNewBottomSheetSchedule = enabled }
        fun isDigitalScheduleWebView(enabled: Boolean) = apply { isDigitalScheduleWebView = enabled }
        fun isInAppBrowser(enabled: Boolean) = apply { isInAppBrowser = enabled }
        fun setSchedulesMenus(menus: List<FirebaseScheduleExam>?) = apply { schedulesMenus = menus }
        fun setScheduleAction(action: ScheduleAction?) = apply { scheduleAction = action }
        fun setDataClient(dataClient: DataClient?) = apply { this.dataClient = dataClient }
        fun setScheduleData(data: ScheduleData?) = apply { scheduleData = data }
        fun setVersionName(versionName: String) = apply { this.versionName = versionName }
        fun setListener(listener: MySchedulesListener) = apply { this.listener = listener }

        /** Marks that the schedules screen opens now, so it runs its first-open actions. */
        fun startScheduleFlow() = apply { isFromStart = true }

        /** Writes the configuration into [MySchedulesSettings] and builds the module's API. */
        fun build(): TelvetraMinhaAgenda {
            // Inside this apply block, unqualified names resolve to MySchedulesSettings before the
            // builder. That is why builder values that share a name with a settings field are
            // qualified with this@Builder.
            MySchedulesSettings.apply {
                environment = this@Builder.environment
                clientIdSensedia = this@Builder.clientId
                credentials = this@Builder.authorization
                crashlytics = this@Builder.crashlytics
                // Must follow the three assignments above. Here environment, clientIdSensedia and
                // credentials are the settings fields just written, so moving this line up would
                // build the API client from the previous configuration.
                api = ApiProvider.create(activity, environment, clientIdSensedia, credentials)
                // The settings' clientId and authorization receive the customer id and access
                // token. The constructor's clientId and authorization went to clientIdSensedia and
                // credentials instead.
                clientId = customerId
                authorization = accessToken
                brandId = this@Builder.brandId
                brandInitials = this@Builder.brandInitials
                regional = this@Builder.regional
                openCheckInId = checkInId
                openSchedulePrepId = schedulePrepId
                openModalFromPush = this@Builder.openModalFromPush
                isFreeDemand = this@Builder.isFreeDemand
                isPhysicalSchedule = this@Builder.isPhysicalSchedule
                isCancelledEnabled = this@Builder.isCancelledEnabled
                isRescheduleEnabled = this@Builder.isRescheduleEnabled
                isScheduleCancelEnabled = this@Builder.isScheduleCancelEnabled
                isExamInstructionsEnabled = this@Builder.isExamInstructionsEnabled
                isPointOfCareBannerEnabled = this@Builder.isPointOfCareBannerEnabled
                isAutoCancellationEnabled = this@Builder.isAutoCancellationEnabled
                isSchedulesMenuEnabled = this@Builder.isSchedulesMenuEnabled
                isCheckInEnabled = this@Builder.isCheckInEnabled
                isPreparationV2 = this@Builder.isPreparationV2
                isNewBottomSheetSchedule = this@Builder.isNewBottomSheetSchedule
                isDigitalScheduleWebView = this@Builder.isDigitalScheduleWebView
                isInAppBrowser = this@Builder.isInAppBrowser
                schedulesMenus = this@Builder.schedulesMenus
                scheduleAction = this@Builder.scheduleAction
                dataClient = this@Builder.dataClient
                scheduleData = this@Builder.scheduleData
                listener = this@Builder.listener
                // Every build starts with a new empty list, so schedules marked as removed under
                // an earlier configuration are forgotten.
                removedSchedule = mutableListOf()
                // Null unless startScheduleFlow was called on this builder; it is never set to
                // false here.
                isFromStart = this@Builder.isFromStart
            }
            // Only a non-null version name is saved under VERSION_NAME. Without setVersionName,
            // the value already stored in SharedPref stays.
            versionName?.let { SharedPref(activity).put(VERSION_NAME, it) }
            // The instance carries nothing; what matters is that MySchedulesSettings has been
            // filled before it is returned.
            return TelvetraMinhaAgenda()
        }
    }

    companion object {
        /** SharedPref key of the host's version name, read into the chat URL. */
        const val VERSION_NAME = "VERSION_NAME"
    }
}
