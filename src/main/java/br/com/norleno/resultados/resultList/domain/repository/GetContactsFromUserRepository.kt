/*
 * Domain-side contract for looking up a user's identity and contacts by CPF and birthdate. It
 * returns the raw response or a NetworkError.
 */
package br.com.norleno.resultados.resultList.domain.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.data.models.IdentityUserResponse

interface GetContactsFromUserRepository {
    suspend fun getContacts(cpf: String?, birthdate: String?): Result<IdentityUserResponse, NetworkError>
}
