package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.domain.BrandContact
import br.com.norleno.appdofuturo.domain.BrandPhones

/**
 * The first phone of the contact of the regional state [regional] (e.g. "SP"), or null.
 */
fun filterContatcts(list: List<BrandContact>?, regional: String?): BrandPhones? =
    list.getPhonesList(regional).firstOrNull()

/**
 * The phones of the contact of the regional state [state]; empty when none matches.
 */
fun List<BrandContact>?.getPhonesList(state: String?): List<BrandPhones> =
    this?.firstOrNull { it.regional.equals(state, ignoreCase = true) }?.phones.orEmpty()
