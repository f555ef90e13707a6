package br.com.norleno.appdofuturo.presentation.commons.selectState

import br.com.norleno.core.model.RegionalBrands

/** The state (regional) chosen in the list. */
interface SelectStateListener {
    fun selectState(brand: RegionalBrands)
}
