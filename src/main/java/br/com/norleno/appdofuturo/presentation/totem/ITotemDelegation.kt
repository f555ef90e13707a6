package br.com.norleno.appdofuturo.presentation.totem

import br.com.norleno.appdofuturo.presentation.totem.commons.CategoryType
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.ImageDataInfo
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.AttendanceType
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.CategoryButton
import br.com.norleno.appdofuturo.domain.CheckInIdentificationUser
import kotlinx.coroutines.flow.Flow

/**
 * What the totem screens share (one instance for the app): the chosen unit, the unit's special
 * queues, the chosen attendance type and button, the medical-request images.
 */
interface ITotemDelegation {
    var unitId: Int
    var queueAgileAttendance: Int?
    var priorityQueueAgileAttendance: Int?
    var obQueueCheckIn: Int?
    var attendanceType: AttendanceType?
    var categoryButtonClicked: CategoryButton?
    var categoryType: CategoryType?
    var images: List<ImageDataInfo>

    /** Whether the totem is on for [unitId] (Remote Config `totemUnitsEnabled`). */
    suspend fun isTotemUnitEnabled(unitId: Int?): Boolean

    /** Whether the patient of [document] is a customer with a check-in or a plan, at the stored unit. */
    suspend fun checkPreService(
        isForeign: Boolean,
        document: String,
        birthDate: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<CheckInIdentificationUser?>>

    /** Sends the stored images as the medical order of [orderTicket] at the stored unit. */
    suspend fun sendImages(
        brandInitials: String,
        regional: String,
        orderTicket: String,
        medicalService: Int
    ): Flow<Result<Unit>>
}
