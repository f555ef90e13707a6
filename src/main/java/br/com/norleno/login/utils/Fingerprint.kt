/*
 * Shows a dialog while the fingerprint sensor listens and passes the outcome to a
 * FingerprintController.Callback. Listening starts in onResume with a fresh CancellationSignal and
 * is cancelled in onPause, so the sensor is active only while the dialog is in front. Every way of
 * closing the dialog ends in onDismiss.
 */
package br.com.norleno.login.utils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import androidx.fragment.app.DialogFragment

object FingerprintController {
    interface Callback {
        fun onAuthenticated()
        fun onError()
        fun onDismiss()
    }
}

/**
 * Asks for the fingerprint while shown; tells [callback] whether it matched, failed or the user
 * closed the dialog.
 */
@Suppress("DEPRECATION")
class FingerprintDialog(private val callback: FingerprintController.Callback) : DialogFragment() {

    /**
     * Used when the system recreates the fragment, because it needs a no-argument constructor. The
     * callback here does nothing.
     */
    constructor() : this(object : FingerprintController.Callback {
        override fun onAuthenticated() {}
        override fun onError() {}
        override fun onDismiss() {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance holds only the empty callback, so it closes itself.
        if (savedInstanceState != null) dismiss()
    }

    private var cancellationSignal: CancellationSignal? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("Entrar com a digital")
            .setMessage("Toque o sensor de digital para entrar com seus dados salvos.")
            .setNegativeButton("Cancelar") { _, _ -> dismiss() }
            .create()

    override fun onResume() {
        super.onResume()
        val signal = CancellationSignal().also { cancellationSignal = it }
        // Called with no crypto object, flags 0 and no handler, so the check confirms only that an
        // enrolled finger matched.
        FingerprintManagerCompat.from(requireContext()).authenticate(
            null, 0, signal,
            object : FingerprintManagerCompat.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
                    callback.onAuthenticated()
                }

                override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                    // The error raised by our own cancel in onPause is not reported as a failure.
                    if (!signal.isCanceled) callback.onError()
                }
            },
            null
        )
    }

    override fun onPause() {
        cancellationSignal?.cancel()
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback.onDismiss()
    }

    companion object {
        /**
         * Tag for showing and finding the dialog in a FragmentManager.
         */
        const val FRAGMENT_TAG = "FingerprintDialog"
    }
}
