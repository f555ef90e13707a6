package br.com.norleno.appdofuturo.data.analytics

import android.os.Bundle

/**
 * An analytics event log: name the event with [addEvent], then send it with its parameters.
 */
interface Analytics {
    fun addEvent(event: String): Analytics

    fun track(bundle: Bundle? = null)
}
