/*
 * Describes the data-layer operations built on the IApi endpoints: every method is a suspend
 * function returning a Flow of Result values that carry the payload or the failure. Parameter
 * lists often differ from the matching IApi methods, dropping bodies, defaults or optional filters
 * that an implementation must supply. Several methods reorder same-typed String arguments relative
 * to IApi, so named arguments guard against silent swaps. Many payload types are nullable because
 * a successful Response can still carry a null body.
 */
package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.CheckInIdentificationUser
import br.com.norleno.appdofuturo.domain.ClientData
import br.com.norleno.appdofuturo.domain.ClosestUnityResponse
import br.com.norleno.appdofuturo.domain.CustomerData
import br.com.norleno.appdofuturo.domain.ExamDetail
import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.appdofuturo.domain.HomeResponse
import br.com.norleno.appdofuturo.domain.InternalReview
import br.com.norleno.appdofuturo.domain.Notification
import br.com.norleno.appdofuturo.domain.NotificationResponse
import br.com.norleno.appdofuturo.domain.NotificationStatusResponse
import br.com.norleno.appdofuturo.domain.ReviewResponse
import br.com.norleno.appdofuturo.domain.UnitsAvailableResponse
import br.com.norleno.appdofuturo.domain.Vaccination
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.TotemRequestConfirmationBody
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TotemPasswordResponse
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TypeMedicalCareResponse
import br.com.norleno.core.model.FileRequest
import br.com.norleno.core.model.HealthMap
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody

interface IRetrofitRepository {
    suspend fun doLoginByCpf(cpf: String, birthDate: String): Flow<Result<IdentityUserV2?>>

    /**
     * Takes a page number where IApi takes _limit and _offset, so the implementation converts one
     * to the other; search is nullable, although IApi's productDescription is not.
     */
    suspend fun getExamManual(
            page: Int,
            brandInitials: String,
            search: String?,
            examIdList: String?,
            regionalInitials: String?
    ): Flow<Result<List<ExamManual?>?>>

    /**
     * There is no hasUnits parameter, so the implementation decides what value, if any, reaches
     * IApi.
     */
    suspend fun getExamDetail(
            productId: Int,
            brandInitials: String,
            regionalInitials: String?,
            lat: Double?,
            lng: Double?
    ): Flow<Result<ExamDetail?>>


    suspend fun getHealthMap(customerId: String): Flow<Result<HealthMap>>

    /**
     * clientId comes before token, the reverse of IApi.getClientData; both are Strings, so
     * swapping them still compiles.
     */
    suspend fun getClientData(
        clientId: String,
        token: String
    ): Flow<Result<ClientData?>>

    suspend fun updateCustomerData(
        token: String,
        customerId: String,
        customerData: CustomerData
    ):Flow<Result<Unit>>

    /**
     * Takes only the token; the SocialNameRequest body that IApi requires has to be built by the
     * implementation.
     */
    suspend fun deleteSocialName(token: String): Flow<Result<Unit>>

    /**
     * regional is non-null here, while IApi accepts null for it.
     */
    suspend fun getCheckInIdentificationUser(
        foreign: Boolean,
        document: String,
        birthDate: String,
        unitId: Int,
        brandInitials: String,
        regional: String
    ): Flow<Result<CheckInIdentificationUser?>>

    suspend fun getTypesOfService(
        unitId: Int,
        brandInitials: String,
        regional: String
    ): Flow<Result<TypeMedicalCareResponse?>>

    /**
     * This method and requestScheduleToken both correspond to the one schedule/auth endpoint and
     * take only customerId; brandInitials is left to the implementation.
     */
    suspend fun getDigitalScheduleToken(
        customerId: String
    ): Flow<Result<ScheduleTokenResponse>>

    suspend fun allReadNotification(
        customerId: String, brandInitials: String, regional: String
    ): Flow<Result<Unit>>

    suspend fun sendInternalReview(review: InternalReview?): Flow<Result<ReviewResponse?>>

    /**
     * The order customerId, regional, brandInitials is the reverse of IApi.getNotificationStatus,
     * and getNotificationListByCostumerId below does the same; all three are Strings.
     */
    suspend fun getNotificationStatus(
        customerId: String,
        regional: String,
        brandInitials: String
    ): Flow<Result<NotificationStatusResponse?>>

    suspend fun getNotificationListByCostumerId(
        customerId: String,
        regional: String,
        brandInitials: String
    ): Flow<Result<List<NotificationResponse?>?>>

    /**
     * regional precedes brandInitials here, the opposite of IApi, and getUnitsAvailable does the
     * same; both are nullable Strings.
     */
    suspend fun getClosestUnity(
        lat: String,
        lng: String?,
        regional: String?,
        brandInitials: String?
    ): Flow<Result<ClosestUnityResponse?>>

    suspend fun getUnitsAvailable(
        lat: String,
        lng: String?,
        regional: String?,
        brandInitials: String?,
        excludeNearestUnitId: Int
    ): Flow<Result<List<UnitsAvailableResponse?>?>>

    /**
     * There is no TotemRequest parameter, so the ticket body passed to IApi comes from the
     * implementation.
     */
    suspend fun generatePasswordTotem(
        unitId: Int,
        queueId: Int,
        brandInitials: String,
        deviceId: String,
        regional: String
    ): Flow<Result<TotemPasswordResponse?>>

    suspend fun deleteTotemPassword(
        deviceId: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<Unit>>

    /**
     * Takes the inputs of getHomeComponents plus isMore, while getMoreComponents needs only brand
     * and regional.
     */
    suspend fun getCosmicComponents(
        customerId: String?,
        brandInitials: String,
        regionalInitials: String?,
        isMore: Boolean,
        deviceId: String
    ): Flow<Result<HomeResponse>>

    suspend fun requestScheduleToken(
        customerId: String
    ): Flow<Result<ScheduleTokenResponse>>

    suspend fun getHomeComponents(
        customerId: String?,
        brandInitials: String,
        regionalInitials: String?,
        deviceId: String
    ): Flow<Result<HomeResponse>>

    suspend fun getMoreComponents(
        brandInitials: String,
        regionalInitials: String?
    ): Flow<Result<HomeResponse>>

    suspend fun encryptList(value: Array<String>): Flow<Result<Map<String, String>>>

    /**
     * brandInitials and regional come before unitId, unlike the order in IApi.sendImagesTotem.
     */
    suspend fun sendImagesTotem(
        brandInitials: String,
        regional: String,
        unitId: Int,
        requestBody: TotemRequestConfirmationBody?,
    ): Flow<Result<Unit>>

    suspend fun getImageProfile(
        customerId: String, fileCategory: String
    ): Flow<Result<FileRequest?>>

    suspend fun saveImageProfile(
        customerId: String,
        fileRequest: FileRequest
    ): Flow<Result<Unit>>

    suspend fun updateImageProfile(
        customerId: String,
        fileRequest: FileRequest
    ): Flow<Result<Unit>>

    suspend fun removeImageProfile(
        customerId: String, fileCategory: String
    ): Flow<Result<Unit>>

    suspend fun getVaccinationCard(customerId: String?): Flow<Result<List<Vaccination>?>>

    /**
     * customerId is non-null here, although IApi.notification accepts null.
     */
    suspend fun getNotification(customerId: String): Flow<Result<List<Notification>>>

    /**
     * Takes a single Boolean in place of IApi's map body, so the implementation chooses the map
     * key.
     */
    suspend fun readNotification(
        notificationId: String, customerId: String, isReadNotification: Boolean
    ): Flow<Result<Unit>>

    /**
     * Takes only customerId, so the implementation builds the FraudConsentRequest that IApi
     * expects.
     */
    suspend fun postConsentFraud(customerId: String): Flow<Result<Unit>>

    /**
     * accessToken has no counterpart in IApi.getChatUrl, which takes only customerId.
     */
    suspend fun getChatUrl(customerId: String, accessToken: String): Flow<Result<ResponseBody>>
}
