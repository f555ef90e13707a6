/*
 * Body for saving consents: the user, the all-accepted flag, and one entry for each purpose.
 */
package br.com.norleno.lgpd.domain

data class ConsentRequest(
    val externalUserId: Long?,
    val userIp: String?,
    val isAllConsentsAccepted: Boolean,
    val consents: List<Consent>
) {
    data class Consent(val consentPurposeId: Long?, val isAccepted: Boolean)
}
