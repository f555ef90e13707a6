package br.com.norleno.minhaagenda

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.fragment.app.FragmentManager
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.minhaagenda.data.api.Api
import br.com.norleno.minhaagenda.domain.DataClient
import br.com.norleno.minhaagenda.domain.ScheduleAction
import br.com.norleno.minhaagenda.domain.ScheduleData
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.domain.model.ModalFromPushData
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The module's configuration, filled by [TelvetraMinhaAgenda.Builder.build] and read by every
 * screen; also the state the screens share (removed schedules, review type, pending push).
 */
object MySchedulesSettings {
    /** Base URL of the API gateway. */
    var environment: String = ""
    /** The gateway's client id and the Authorization value of its OAuth. */
    var clientIdSensedia: String = ""
    var credentials: String = ""
    var crashlytics: FirebaseCrashlytics? = null
    lateinit var api: Api

    /** The logged customer, the user's access token and the brand and regional (state). */
    var clientId: String = ""
    var authorization: String = ""
    var brandId: String? = null
    var brandInitials: String = ""
    var regional: String? = null
    var dataClient: DataClient? = null
    var listener: MySchedulesListener? = null

    var isPhysicalSchedule: Boolean? = null
    var isCancelledEnabled: Boolean? = null
    var isRescheduleEnabled: Boolean? = null
    var isScheduleCancelEnabled: Boolean? = null
    var isExamInstructionsEnabled: Boolean? = null
    var isPointOfCareBannerEnabled: Boolean? = null
    var isAutoCancellationEnabled: Boolean? = null
    var isSchedulesMenuEnabled: Boolean? = null
    var isCheckInEnabled: Boolean? = null
    var isPreparationV2: Boolean? = null
    var isNewBottomSheetSchedule: Boolean? = null
    var isDigitalScheduleWebView: Boolean? = null
    var isInAppBrowser: Boolean? = null
    var schedulesMenus: List<FirebaseScheduleExam>? = null
    var scheduleAction: ScheduleAction? = null
    var scheduleData: ScheduleData? = null
    var firebasePhone: FirebasePhone? = null

    /** What to open when the schedules load: a check-in, a preparation, a mobile-service map. */
    var openCheckInId: String? = null
    var openSchedulePrepId: String = ""
    var mobileServiceMapId: String? = null
    var openModalFromPush: ModalFromPushData? = null
    var isFreeDemand: Boolean? = null
    /** True when the schedules screen opens from the host, until it has loaded once. */
    var isFromStart: Boolean? = null

    var reviewType: ReviewType? = null
    var removedSchedule: MutableList<ScheduleWrapper>? = null
    var fragManager: FragmentManager? = null

    /** This device's id, sent with the schedules for its totem tickets. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}

/** Which review the host shows when the user comes back to the schedules. */
enum class ReviewType { SCHEDULES, IP }
