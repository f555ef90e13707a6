package br.com.norleno.comunicacao.domain

/**
 * The message sent to the ombudsman, with the customer's data as the form shows it.
 */
data class OmbudsmanRequest(
    val customerId: String,
    val subjectId: String,
    val reasonId: String?,
    val message: String,
    val medicalRecordId: String?,
    val name: String,
    val birthDate: String,
    val cpf: String,
    val phone: String,
    val email: String,
)

/**
 * [manifestNumber] is the protocol the success page shows.
 */
data class OmbudsmanResponse(val manifestNumber: String? = null)
