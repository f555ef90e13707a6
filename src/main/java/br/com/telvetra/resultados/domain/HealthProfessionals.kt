package br.com.telvetra.resultados.domain

import java.io.Serializable

/** A requesting professional of a ficha; an empty fullName stands for "no filter". */
data class HealthProfessionals(
    val idProfessional: Int? = null,
    val fullName: String = "",
    val crm: String = ""
) : Serializable
