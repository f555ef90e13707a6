/*
 * Callback interface: implementers receive the HealthProfessionals value the user selected.
 */
package br.com.telvetra.resultados.presentation.results.itemList.filter

import br.com.telvetra.resultados.domain.HealthProfessionals

interface OnMedicSelectedListener {
    fun onMedicSelected(medic: HealthProfessionals)
}
