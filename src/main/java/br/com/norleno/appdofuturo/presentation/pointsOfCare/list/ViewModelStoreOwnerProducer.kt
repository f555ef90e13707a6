/*
 * Forwards to the wrapped producer and returns whatever ViewModelStoreOwner it yields on each
 * call.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: Function0<ViewModelStoreOwner>) :
    Function0<ViewModelStoreOwner> {
    override fun invoke() = ownerProducer()
}
