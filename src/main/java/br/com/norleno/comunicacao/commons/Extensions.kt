package br.com.norleno.comunicacao.commons

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.comunicacao.TelvetraComunicacao

/**
 * The ombudsman model of this screen, over the current settings' API.
 */
fun <T : ViewModel> Fragment.getViewModel(modelClass: Class<T>): T =
    ViewModelProvider(this, TelvetraComunicacao.viewModelFactory(requireContext()))[modelClass]

/**
 * Puts this text on the clipboard.
 */
fun String.copyToClipboard(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(this, this))
}
