/*
 * Looks up a user's contacts by cpf and birthdate through the repository and converts a successful
 * answer into its UI model, passing errors through unchanged.
 */
package br.com.norleno.resultados.resultList.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.models.IdentityUserModelUI
import br.com.norleno.resultados.resultList.domain.models.toUIModel
import br.com.norleno.resultados.resultList.domain.repository.GetContactsFromUserRepository

internal class GetContactsFromUserUseCaseImpl(
    private val repository: GetContactsFromUserRepository,
) : GetContactsFromUserUseCase {

    override suspend fun invoke(cpf: String?, birthdate: String?): Result<IdentityUserModelUI, NetworkError> {
        // The error is wrapped in a new Result.Error so the result carries the UI success type;
        // only the success branch runs toUIModel.
        return when (val result = repository.getContacts(cpf, birthdate)) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toUIModel())
        }
    }
}
