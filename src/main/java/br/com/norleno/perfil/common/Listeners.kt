package br.com.norleno.perfil.common

import br.com.norleno.perfil.domain.Action
import java.io.Serializable

/**
 * Buttons of [CustomBottomSheet], top to bottom. Serializable so it travels in the sheet's
 * arguments.
 */
interface CustomBottomSheetListener : Serializable {
    fun onDialogButtonOneClick()
    fun onDialogButtonTwoClick()
    fun onDialogButtonThreeClick()
}

interface OnTryAgainListener {
    fun onTryAgainClicked(action: Action?)
}
