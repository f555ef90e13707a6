package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.state

import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TypeMedicalCareResponse

/** State of the service-type screen. */
data class TypeMedicalCareState(
    val isLoading: Boolean = false,
    val typeMedicalCareResponse: TypeMedicalCareResponse? = null,
    val errorTypeMedicalCare: Throwable? = null
)
