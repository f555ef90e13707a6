package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.domain.BrandPhones
import br.com.norleno.minhaagenda.domain.ScheduleContacts

/**
 * The phones as the schedules module lists them; none for a null list.
 */
fun List<BrandPhones>?.toScheduleContacts(): List<ScheduleContacts> =
    orEmpty().map {
        ScheduleContacts(
            number = it.number,
            description = it.description,
            hasScheduleWhatsApp = it.hasScheduleWhatsApp
        )
    }
