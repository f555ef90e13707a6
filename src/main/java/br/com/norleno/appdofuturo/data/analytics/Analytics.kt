package br.com.norleno.appdofuturo.data.analytics

import android.os.Bundle

/**
 * An analytics event log: name the event with [addEvent], then send it with its parameters.
 */
interface Analytics {
    fun addEvent(action: String): Analytics

    fun track(bundle: Bundle? = null)
}
