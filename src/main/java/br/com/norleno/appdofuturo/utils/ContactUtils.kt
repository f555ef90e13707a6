package br.com.norleno.appdofuturo.utils

/**
 * Labels of the customer's contact types (communicationTypeId); the login sends tokens to type 5
 * (mobile) and 4 (e-mail).
 */
object ContactUtils {

    private val descriptions = mapOf(
        1 to "Residencial",
        2 to "Comercial",
        3 to "Recado",
        4 to "E-mail",
        5 to "Celular"
    )

    /** The label of [typeId]; empty for an unknown or missing type. */
    fun getDescription(typeId: Int?): String = descriptions[typeId].orEmpty()
}
