package br.com.norleno.lgpd.domain

import java.io.Serializable

/**
 * A customer's consents, grouped. [customerId] and [ipAddress] are the names the data-management
 * screen uses for [externalUserId] and [userIp].
 */
data class DataManagement(
    var externalUserId: Long? = null,
    var userIp: String? = null,
    val isAllConsentsAccepted: Boolean = false,
    val consentList: List<ConsentGroup> = emptyList()
) : Serializable {

    var customerId: Long?
        get() = externalUserId
        set(value) {
            externalUserId = value
        }

    var ipAddress: String?
        get() = userIp
        set(value) {
            userIp = value
        }
}

/**
 * The body the consents are saved with.
 */
fun DataManagement.toConsentRequest() = ConsentRequest(
    externalUserId = externalUserId,
    userIp = userIp,
    isAllConsentsAccepted = isAllConsentsAccepted,
    consents = consentList.flatMap { it.consentPurposes }.map {
        ConsentRequest.Consent(it.consentPurposeId, it.isAccepted)
    }
)
