/*
 * Callback interface: implementers receive the HealthProfessionals value that was selected for
 * sharing.
 */
package br.com.telvetra.resultados.presentation.results.itemList.share

import br.com.telvetra.resultados.domain.HealthProfessionals

interface OnShareMedicListener {
    fun onShareMedicSelected(medic: HealthProfessionals)
}
