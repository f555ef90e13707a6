/*
 * Lets a list adapter hand the tapped Answer back to its owner.
 */
package br.com.norleno.login.presentation.loginV2.recoveryAccess.adapter

import br.com.norleno.login.domain.response.Answer

interface OnItemClickListener {
    fun onItemClicked(answer: Answer)
}
