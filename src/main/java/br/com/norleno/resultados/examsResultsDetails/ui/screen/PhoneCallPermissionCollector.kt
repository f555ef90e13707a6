/*
 * Collects a flow of strings, passing each emitted value, together with the stored context, to
 * checkCallPhoneStoragePermission one value at a time.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import android.content.Context

import br.com.norleno.core.extensions.checkCallPhoneStoragePermission

import kotlinx.coroutines.flow.FlowCollector

internal class PhoneCallPermissionCollector(
    private val context: Context
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        checkCallPhoneStoragePermission(value, context)
    }
}
