/*
 * Suspends while collecting health-map states, passing each one to a HealthMapStateCollector for
 * this fragment.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.view

internal suspend fun NewHomeFragment.collectHealthMapState() {
    viewModel.healthMapStateFlow.collect(HealthMapStateCollector(this))
}
