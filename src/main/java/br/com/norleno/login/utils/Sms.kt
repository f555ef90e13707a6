package br.com.norleno.login.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

interface SmsListener {
    fun onSuccess(code: String?)
}

/**
 * Receives the SMS Retriever's broadcast and hands the 6-digit code of the message to the bound
 * listener (null when the message has none or the retriever timed out).
 */
class TokenSMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status
        val code = if (status?.statusCode == CommonStatusCodes.SUCCESS) {
            extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)?.let { CODE.find(it)?.value }
        } else {
            null
        }
        listener?.onSuccess(code)
    }

    companion object {
        private val CODE = Regex("""\b\d{6}\b""")
        private var listener: SmsListener? = null

        fun bindListener(smsListener: SmsListener) {
            listener = smsListener
        }
    }
}
