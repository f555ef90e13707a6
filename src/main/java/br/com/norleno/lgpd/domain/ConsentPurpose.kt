package br.com.norleno.lgpd.domain

import java.io.Serializable

/**
 * One purpose the customer consents to or not. [consentOption] is the data-management screen's
 * name for [isAccepted].
 */
data class ConsentPurpose(
    val consentPurposeId: Long? = null,
    val consentDescription: String = "",
    var isAccepted: Boolean = false
) : Serializable {

    var consentOption: Boolean
        get() = isAccepted
        set(value) {
            isAccepted = value
        }
}
