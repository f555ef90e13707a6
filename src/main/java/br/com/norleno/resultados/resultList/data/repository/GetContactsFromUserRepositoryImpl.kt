/*
 * Repository that forwards contact lookups straight to the remote data source, with no mapping or
 * caching in between.
 */
package br.com.norleno.resultados.resultList.data.repository

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.data.datasource.GetContactsFromUserDataSource
import br.com.norleno.resultados.resultList.data.models.IdentityUserResponse
import br.com.norleno.resultados.resultList.domain.repository.GetContactsFromUserRepository

class GetContactsFromUserRepositoryImpl(
    private val remoteDataSource: GetContactsFromUserDataSource
) : GetContactsFromUserRepository {
    /**
     * Returns the data source's Result unchanged, so the raw IdentityUserResponse or the
     * NetworkError reaches the caller exactly as the source produced it.
     */
    override suspend fun getContacts(cpf: String?, birthdate: String?): Result<IdentityUserResponse, NetworkError> =
        remoteDataSource.getContacts(cpf, birthdate)
}
