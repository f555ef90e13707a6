/*
 * Use case contract called like a function with CPF and birthdate. It returns the user as
 * IdentityUserModelUI or a NetworkError.
 */
package br.com.norleno.resultados.resultList.domain.usecase

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.domain.models.IdentityUserModelUI

interface GetContactsFromUserUseCase {
    suspend operator fun invoke(cpf: String?, birthdate: String?): Result<IdentityUserModelUI, NetworkError>
}
