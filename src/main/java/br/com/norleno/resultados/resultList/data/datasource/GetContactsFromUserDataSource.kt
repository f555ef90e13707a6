/*
 * Declares the remote source for a user's identity and contacts, looked up by CPF and birthdate,
 * either of which may be null.
 */
package br.com.norleno.resultados.resultList.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.data.models.IdentityUserResponse

interface GetContactsFromUserDataSource {
    suspend fun getContacts(cpf: String?, birthdate: String?): Result<IdentityUserResponse, NetworkError>
}
