package br.com.telvetra.resultados.presentation.results.itemList

import br.com.telvetra.resultados.domain.ItemFicha

/** Taps on the item list. */
interface ItemListFragmentListener {
    fun selectItem(item: ItemFicha)
}

/** Choice in the professional dialog; null stands for "all". */
interface ProfessionalListener {
    fun onDoctorSelected(idHealthProfessional: String?)
}
