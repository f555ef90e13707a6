/*
 * Callback with no-op default hooks; implementers override only the events they handle.
 */
package br.com.norleno.lgpd

import br.com.norleno.lgpd.domain.DataManagement

interface OnTermAcceptanceListener {
    fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement? = null) {}
    fun onDataManagementUpdated() {}
}
