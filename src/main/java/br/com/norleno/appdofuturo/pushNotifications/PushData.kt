package br.com.norleno.appdofuturo.pushNotifications

import java.io.Serializable

/**
 * A push message as the app passes it on (intent extra "PUSH_NOTIFICATION_DATA"): its [type]
 * (PushTypeEnum), texts and the rest of its data fields.
 */
data class PushData(
    val type: String? = null,
    val title: String? = null,
    val message: String? = null,
    val data: HashMap<String, String> = hashMapOf()
) : Serializable {

    companion object {
        const val PUSH_NOTIFICATION_DATA = "PUSH_NOTIFICATION_DATA"
    }
}
