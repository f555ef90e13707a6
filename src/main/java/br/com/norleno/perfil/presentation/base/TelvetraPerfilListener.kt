/*
 * Defines the callbacks that profile screens use to report finished saves and selections to their
 * host. Every method has an empty default, so an implementer overrides only the events it needs.
 */
package br.com.norleno.perfil.presentation.base

import br.com.norleno.perfil.domain.AddressRequest
import br.com.norleno.perfil.domain.HealthPlanResponse

interface TelvetraPerfilListener {
    fun onSocialNameUpdateSuccess(): Unit = Unit
    fun onAddressAddSuccess(addressId: Int): Unit = Unit
    fun onAddressUpdateSuccess(): Unit = Unit
    fun onAddressSelected(address: AddressRequest): Unit = Unit
    fun onEmailAddSuccess(contactId: Int): Unit = Unit
    fun onEmailUpdateSuccess(): Unit = Unit
    fun onPhoneAddSuccess(contactId: Int): Unit = Unit
    fun onPhoneUpdateSuccess(): Unit = Unit
    fun onHealthPlanAddSuccess(healthPlanResponse: HealthPlanResponse): Unit = Unit
    fun onHealthPlanEdituccess(): Unit = Unit
    fun onHealthPlanDeleteSuccess(): Unit = Unit
}
