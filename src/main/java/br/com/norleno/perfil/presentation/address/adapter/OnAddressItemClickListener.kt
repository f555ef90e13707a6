/*
 * Callback that the adapter calls with the tapped row's prediction, including its trailing row.
 */
package br.com.norleno.perfil.presentation.address.adapter

import br.com.norleno.perfil.domain.AddressPrediction

interface OnAddressItemClickListener {
    fun onItemClicked(address: AddressPrediction)
}
