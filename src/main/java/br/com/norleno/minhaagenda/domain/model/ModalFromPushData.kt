package br.com.norleno.minhaagenda.domain.model

import java.io.Serializable

/** A push about an insurance restriction: the schedule [date] and the patient's [clientName]. */
data class ModalFromPushData(val date: String = "", val clientName: String = "") :
    Serializable
