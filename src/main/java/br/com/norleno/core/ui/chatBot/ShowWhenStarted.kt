package br.com.norleno.core.ui.chatBot

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.launch

/**
 * Shows [dialog] in [manager] as soon as [lifecycleOwner] is at least STARTED, right away if it
 * already is, and never if it is destroyed first. Safe to call from any thread (e.g. a
 * @JavascriptInterface method): the dialog is always shown on the main thread.
 */
fun showWhenStarted(
    dialog: DialogFragment,
    lifecycleOwner: LifecycleOwner,
    manager: FragmentManager,
    tag: String?
) {
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.withStarted { dialog.show(manager, tag) }
    }
}
