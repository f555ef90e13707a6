package br.com.norleno.minhaagenda.domain.model.request

/** Body of a check-in: the solicitation data and the attached card / medical-order files. */
data class CheckInRequest(
    val freeDemand: Boolean,
    val solicitation: Solicitation,
    val attachments: List<Attachment>? = null,
    val rescheduleDemand: Boolean? = null
)

data class Solicitation(
    val customerId: String,
    val customerName: String?,
    val cpf: String?,
    val scheduleDate: String?,
    val scheduleId: String?,
    val scheduleRequestId: String?,
    val birthDate: String?,
    val sex: String?,
    val weight: Float?,
    val height: Float?,
    val paymentType: String?,
    val pregnancyCondition: String?,
    val pregnancy: Boolean,
    val email: String?,
    val phone: String?,
    val address: Address?,
    val responsible: Responsible?,
    val insurance: Insurance?,
    val unitId: Int?
)

data class Address(
    val zipCode: String?,
    val addressNumber: String?,
    val neighborhood: String?,
    val city: String?,
    val address: String?,
    val state: String?,
    val addressComplement: String?
)

/** The responsible [id] and the [relationship] id. */
data class Responsible(val id: String?, val relationship: String?)

data class Insurance(val healthPlanName: String?, val company: Company?)

data class Company(val companyName: String?, val plan: Plan?)

data class Plan(val planName: String?, val healthCard: HealthCard?)

/** [expirationDate] as "yyyy-MM-dd". */
data class HealthCard(val cardNumber: String?, val expirationDate: String?)

/** A file sent with the check-in, [base64] encoded; [documentType] CARD or MEDICAL_ORDER. */
data class Attachment(
    val documentId: String,
    val documentType: String,
    val extension: String,
    val base64: String
)

/** A new customer registered as the responsible of the patient. */
data class NewCustomerDataRequest(
    val fullName: String?,
    val socialName: String?,
    val cpf: String?,
    val birthDate: String?,
    val sex: String?,
    val genderIdentity: String?,
    val email: String?,
    val phone: String?,
    val address: Address?
)

/** A rating of a feature ([feature] e.g. "SCHEDULES") with [score] 1 to 5. */
data class InternalReview(
    val customerId: String?,
    val score: Int?,
    val anonymous: Boolean,
    val feature: String?,
    val comment: String?,
    val brandInitials: String?,
    val appVersion: String?,
    val operationSystem: String?
)

data class ReviewResponse(val id: String? = null)
