/*
 * Declares the health-plan calls: a search by query that returns a list, and save, update and
 * delete for a customer's card. Each returns a Flow of Result, where save yields the
 * HealthPlanResponse and update and delete yield only Unit.
 */
package br.com.norleno.perfil.repository

import br.com.norleno.perfil.domain.HealthPlan
import br.com.norleno.perfil.domain.HealthPlanRequest
import br.com.norleno.perfil.domain.HealthPlanResponse
import kotlinx.coroutines.flow.Flow

interface IHealthPlanRepository {
    suspend fun getHealthPlans(query: String): Flow<Result<List<HealthPlan>>>
    suspend fun saveHealthPlan(customerId: String, healthPlanRequest: HealthPlanRequest): Flow<Result<HealthPlanResponse>>
    suspend fun updateHealthPlan(customerId: String, healthPlanId: String, healthPlanRequest: HealthPlanRequest): Flow<Result<Unit>>
    suspend fun deleteHealthPlan(customerId: String, healthPlanId: String): Flow<Result<Unit>>
}
