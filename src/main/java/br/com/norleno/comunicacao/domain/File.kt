package br.com.norleno.comunicacao.domain

import java.io.Serializable

/**
 * A medical record ("ficha") of the customer, opened at [pointOfCare].
 */
data class File(
    val medicalRecordId: String = "",
    val openDate: String? = null,
    val pointOfCare: PointOfCare? = null,
) : Serializable

data class PointOfCare(val name: String? = null) : Serializable
