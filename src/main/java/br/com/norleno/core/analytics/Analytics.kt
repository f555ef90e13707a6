/*
 * Contract for a chainable analytics builder: set an event name and typed parameters, each call
 * returning the builder, then call track() to send them.
 */
package br.com.norleno.core.analytics

import java.io.Serializable

interface Analytics : Serializable {
    fun track()
    fun addParam(param: String, value: Int): Analytics
    fun addParam(param: String, value: String): Analytics
    fun addParam(param: String, value: Long): Analytics
    fun addEvent(event: String): Analytics
}
