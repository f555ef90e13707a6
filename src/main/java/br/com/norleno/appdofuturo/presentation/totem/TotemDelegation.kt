/*
 * Keeps the totem flow's choices in plain mutable fields and uses them in two network calls.
 * checkPreService sends the stored unitId with the patient's data. sendImages wraps the stored
 * images, the ticket and the service into one request body. unitId is 0 until a screen sets it.
 */
package br.com.norleno.appdofuturo.presentation.totem

import br.com.norleno.appdofuturo.data.IFlagsRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.presentation.totem.commons.CategoryType
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.TotemRequestConfirmationBody
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.ImageDataInfo
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.AttendanceType
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.CategoryButton
import br.com.norleno.appdofuturo.domain.CheckInIdentificationUser
import kotlinx.coroutines.flow.Flow

class TotemDelegation(
    private val flagsRepository: IFlagsRepository,
    private val repository: RetrofitRepository
) : ITotemDelegation {
    override var unitId: Int = 0
    override var queueAgileAttendance: Int? = null
    override var priorityQueueAgileAttendance: Int? = null
    override var obQueueCheckIn: Int? = null
    override var attendanceType: AttendanceType? = null
    override var categoryButtonClicked: CategoryButton? = null
    override var categoryType: CategoryType? = null
    override var images: List<ImageDataInfo> = emptyList()

    /**
     * A null id gives false without asking the flags repository. Otherwise the result is true if
     * any enabled entry has that id: entries for 12 and 40 with id 40 give true, and an empty list
     * gives false.
     */
    override suspend fun isTotemUnitEnabled(unitId: Int?): Boolean =
        unitId != null && flagsRepository.isTotemUnitsEnabled().any { it.unitId == unitId }

    override suspend fun checkPreService(
        isForeign: Boolean,
        document: String,
        birthDate: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<CheckInIdentificationUser?>> = repository.getCheckInIdentificationUser(
        isForeign, document, birthDate, unitId, brandInitials, regional
    )

    /**
     * images is read at the moment of this call, so it must already hold the pictures to send.
     */
    override suspend fun sendImages(
        brandInitials: String,
        regional: String,
        orderTicket: String,
        medicalService: Int
    ): Flow<Result<Unit>> = repository.sendImagesTotem(
        brandInitials, regional, unitId,
        TotemRequestConfirmationBody(orderTicket, medicalService, images)
    )
}
