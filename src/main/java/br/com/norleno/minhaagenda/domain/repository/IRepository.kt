/*
 * Declares the schedules backend calls. They list confirmed and free-demand schedules, fetch
 * cancellation and rescheduling info, and check the user's location. They also issue totem
 * tickets, fetch preparation files, send confirmations and reviews, and read whether the
 * insurance-authorization status is shown. Each call returns a Flow of Result, which the caller
 * collects and branches on for success or failure. Only the location check and the ticket call
 * take a token.
 */
package br.com.norleno.minhaagenda.domain.repository

import br.com.norleno.minhaagenda.data.dto.LocationDto
import br.com.norleno.minhaagenda.data.dto.TicketDto
import br.com.norleno.minhaagenda.domain.CancelInfoResponse
import br.com.norleno.minhaagenda.domain.ConfirmationFlow
import br.com.norleno.minhaagenda.domain.PreparationInstruction
import br.com.norleno.minhaagenda.domain.ProceduresStatus
import br.com.norleno.minhaagenda.domain.Schedule
import br.com.norleno.minhaagenda.domain.ScheduleCancellation
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemand
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import br.com.norleno.minhaagenda.domain.model.request.InternalReview
import br.com.norleno.minhaagenda.domain.model.request.ReviewResponse
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody

/** The schedules backend calls; each flow emits one result a collection. */
interface IRepository {
    suspend fun getProceduresStatus(callId: String): Flow<Result<ProceduresStatus>>
    suspend fun getCancelInfo(callId: String): Flow<Result<CancelInfoResponse>>
    suspend fun getSchedules(clientId: String, deviceId: String): Flow<Result<List<Schedule>>>
    suspend fun getSchedulesFreeDemand(clientId: String): Flow<Result<List<ScheduleFreeDemand>>>
    /**
     * The answer's LocationDto tells whether the user stands at unitId; its field defaults to
     * false.
     */
    suspend fun checkUserLocationForCheckIn(
        token: String,
        lat: String,
        lon: String,
        brandInitials: String,
        regional: String,
        unitId: String
    ): Flow<Result<LocationDto>>
    /**
     * data carries the deviceId and the scheduleEndDate of the request, and the returned TicketDto
     * holds the ticket number.
     */
    suspend fun generateScheduleTicket(
        token: String,
        scheduleId: String,
        unitCode: String,
        brandInitials: String,
        regional: String,
        data: TicketDto
    ): Flow<Result<TicketDto>>
    suspend fun getPreparation(scheduleId: String, type: String): Flow<Result<PreparationInstruction>>
    suspend fun cancelSchedule(scheduleCancellation: ScheduleCancellation): Flow<Result<Unit>>
    suspend fun requestScheduleToken(customerId: String): Flow<Result<ScheduleTokenResponse>>
    /**
     * ConfirmationFlow's CONFIRM and CONFIRMATION both carry the value "CONFIRMATION".
     */
    suspend fun sendScheduleConfirmation(requestId: String, flow: ConfirmationFlow): Flow<Result<Unit>>
    /**
     * The PDF comes back as a raw ResponseBody, whose bytes the caller reads.
     */
    suspend fun downloadPdf(url: String): Flow<Result<ResponseBody>>
    suspend fun sendInternalReview(review: InternalReview): Flow<Result<ReviewResponse>>
    suspend fun getShowInsuranceAuthEnabled(): Flow<Result<Boolean>>
}
