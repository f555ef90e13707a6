/*
 * Declares the create, update and delete address calls for a client. Each is a suspend function
 * returning a Flow of Result, and only creation yields a body, the AddressResponse.
 */
package br.com.norleno.perfil.repository

import br.com.norleno.perfil.domain.AddressRequest
import br.com.norleno.perfil.domain.AddressResponse
import kotlinx.coroutines.flow.Flow

interface IAddressRepository {
    suspend fun createClientAddress(clientId: String, addressRequest: AddressRequest): Flow<Result<AddressResponse>>
    suspend fun updateClientAddress(clientId: String, addressId: String, addressRequest: AddressRequest): Flow<Result<Unit>>
    suspend fun deleteClientAddress(clientId: String, addressId: String): Flow<Result<Unit>>
}
