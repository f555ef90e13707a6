/*
 * Callback that receives the ContactV2 whose token row was tapped.
 */
package br.com.norleno.login.presentation.loginV2.cpf.adapter

import br.com.norleno.core.model.ContactV2

interface OnItemClickListener {
    fun onItemClicked(contact: ContactV2)
}
