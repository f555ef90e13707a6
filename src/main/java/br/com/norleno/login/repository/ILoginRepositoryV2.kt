/*
 * The contract the login view models call, with one method per ILoginApiV2 endpoint. Each method
 * returns a Flow of Result, so callers collect success or failure from one stream instead of
 * catching exceptions. Ids are nullable where the API sends them as optional query values.
 */
package br.com.norleno.login.repository

import br.com.norleno.login.domain.request.AnswerRequest
import br.com.norleno.login.domain.request.ContactRequest
import br.com.norleno.login.domain.request.ProspectDataV2
import br.com.norleno.login.domain.request.UpdateCustomerRequest
import br.com.norleno.login.domain.response.ClientData
import br.com.norleno.login.domain.response.CustomerResponse
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.domain.response.ProspectToCustomer
import br.com.norleno.login.domain.response.QuestionResponse
import kotlinx.coroutines.flow.Flow

interface ILoginRepositoryV2 {
    fun doLogin(userName: String, password: String): Flow<Result<IdentityUserV2>>
    fun doLoginByCpf(cpf: String, birthDate: String): Flow<Result<IdentityUserV2>>
    /**
     * The Unit result means the caller only learns whether the send succeeded.
     */
    fun sendTokenByContact(customerId: Long?, contactId: Int?): Flow<Result<Unit>>
    fun validateToken(token: String, customerId: Long?, contactId: Int?): Flow<Result<IdentityUserV2>>
    fun getCustomerQuestions(customerId: Long?): Flow<Result<List<QuestionResponse>>>
    fun sendCustomerAnswers(customerId: Long?, answers: List<AnswerRequest>?): Flow<Result<IdentityUserV2>>
    fun updateCustomerContact(customerId: Long?, contactRequest: List<ContactRequest>?): Flow<Result<IdentityUserV2>>
    fun sendForgotPassword(email: String, cpf: String?, birthDate: String?, brandInitials: String): Flow<Result<Unit>>
    fun sendProspectData(prospectData: ProspectDataV2): Flow<Result<IdentityUserV2>>
    /**
     * The only suspend member, so it must be called from a coroutine even before its Flow is
     * collected.
     */
    suspend fun getClientData(token: String?, clientId: Long): Flow<Result<ClientData>>
    fun createClientFromProstct(body: ProspectToCustomer?): Flow<Result<CustomerResponse>>
    fun updateCustomerData(customerId: String, updateCustomerRequest: UpdateCustomerRequest): Flow<Result<Unit>>
}
