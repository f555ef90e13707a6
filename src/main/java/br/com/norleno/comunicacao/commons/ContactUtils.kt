package br.com.norleno.comunicacao.commons

import br.com.norleno.perfil.domain.ContactDescription

object ContactUtils {

    /**
     * The contact type's name ("Celular", "Residencial"...), empty for an unknown type.
     */
    fun getDescription(communicationTypeId: Int?): String =
        ContactDescription.values().firstOrNull { it.id == communicationTypeId }?.desc.orEmpty()
}
