/*
 * Handles the no-connection dialog: the right button hands the stored action back to the retry
 * listener, and does nothing when that listener is null.
 */
package br.com.norleno.perfil.presentation.base

import br.com.norleno.perfil.common.DialogUtils
import br.com.norleno.perfil.common.OnTryAgainListener
import br.com.norleno.perfil.domain.Action

class ShowNoConnectionDialogListener(private val listener: OnTryAgainListener?, private val action: Action?) : DialogUtils.DialogListener {
    override fun onBtnLeftClick() {
        super.onBtnLeftClick()
    }

    override fun onBtnRightClick() {
        listener?.onTryAgainClicked(action)
    }
}
