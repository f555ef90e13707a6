package br.com.norleno.perfil.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A customer address as the profile screens edit it. Built positionally by the edit screen and by
 * name by the app's address options.
 */
@Parcelize
data class Address(
    val addressId: String = "",
    val country: String = "",
    val state: String = "",
    val city: String = "",
    val address: String = "",
    val addressNumber: String = "",
    val neighborhood: String = "",
    val addressComplement: String? = null,
    val zipCode: String = "",
    val reference: String = "",
    val addressTypeId: Int? = null,
) : Parcelable
