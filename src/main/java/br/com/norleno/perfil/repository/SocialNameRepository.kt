package br.com.norleno.perfil.repository

import br.com.norleno.perfil.api.Api
import br.com.norleno.perfil.domain.SocialNameRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Sends the social name to the customer-data endpoint of the token's customer.
 */
internal class SocialNameRepository(val api: Api) {

    fun updateClient(token: String, socialNameRequest: SocialNameRequest): Flow<Result<Unit>> = flow {
        emitUpdateClient(this, token, socialNameRequest)
    }
}
