/*
 * Declares the Koin module for the result list feature, layered as data sources, repositories and
 * use cases. Each implementation takes one constructor dependency, which Koin resolves by that
 * parameter's type. Factory definitions build a fresh instance on every resolution, so no instance
 * is shared between consumers.
 */
package br.com.norleno.resultados.di

import br.com.norleno.resultados.core.analytics.ResultListAnalytics
import br.com.norleno.resultados.core.data.datasource.HealthProfessionalDataSource
import br.com.norleno.resultados.core.data.datasource.HealthProfessionalDataSourceImpl
import br.com.norleno.resultados.core.data.repository.HealthProfessionalRepositoryImpl
import br.com.norleno.resultados.core.domain.repository.HealthProfessionalRepository
import br.com.norleno.resultados.resultList.data.datasource.GetContactsFromUserDataSource
import br.com.norleno.resultados.resultList.data.datasource.GetContactsFromUserDataSourceImpl
import br.com.norleno.resultados.resultList.data.datasource.ResultListDataSource
import br.com.norleno.resultados.resultList.data.datasource.ResultListDataSourceImpl
import br.com.norleno.resultados.resultList.data.repository.GetContactsFromUserRepositoryImpl
import br.com.norleno.resultados.resultList.data.repository.ResultListRepositoryImpl
import br.com.norleno.resultados.resultList.domain.repository.GetContactsFromUserRepository
import br.com.norleno.resultados.resultList.domain.repository.ResultListRepository
import br.com.norleno.resultados.resultList.domain.usecase.GetContactsFromUserUseCase
import br.com.norleno.resultados.resultList.domain.usecase.GetContactsFromUserUseCaseImpl
import br.com.norleno.resultados.resultList.domain.usecase.GetFilteredMedicalRecordsUseCase
import br.com.norleno.resultados.resultList.domain.usecase.GetFilteredMedicalRecordsUseCaseImpl
import br.com.norleno.resultados.resultList.domain.usecase.GetResultListHealthProfessionalsUseCase
import br.com.norleno.resultados.resultList.domain.usecase.GetResultListHealthProfessionalsUseCaseImpl
import br.com.norleno.resultados.resultList.ui.viewModel.ResultListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val resultListModule = module {
    // Binding under the interface type is what lets a get() that asks for the interface land here;
    // asking for the Impl class by its own type finds no definition in this module.
    factory<ResultListDataSource> { ResultListDataSourceImpl(get()) }
    factory<HealthProfessionalDataSource> { HealthProfessionalDataSourceImpl(get()) }
    factory<GetContactsFromUserDataSource> { GetContactsFromUserDataSourceImpl(get()) }
    factory<ResultListRepository> { ResultListRepositoryImpl(get()) }
    factory<HealthProfessionalRepository> { HealthProfessionalRepositoryImpl(get()) }
    factory<GetContactsFromUserRepository> { GetContactsFromUserRepositoryImpl(get()) }
    factory<GetResultListHealthProfessionalsUseCase> { GetResultListHealthProfessionalsUseCaseImpl(get()) }
    factory<GetFilteredMedicalRecordsUseCase> { GetFilteredMedicalRecordsUseCaseImpl(get()) }
    factory<GetContactsFromUserUseCase> { GetContactsFromUserUseCaseImpl(get()) }
    factory {
        Unit
    }
    // Analytics is also a factory, so each resolution, including the one for the view model,
    // builds a new instance.
    factory {
        ResultListAnalytics(get())
    }
    // viewModel ties the instance to the Android ViewModel lifecycle, so it survives configuration
    // changes while the factories above are rebuilt on each request. Each get() takes the type of
    // the matching constructor parameter, and resolution fails when the view model is first
    // requested if any of those types has no definition in the loaded modules.
    viewModel {
        ResultListViewModel(get(), get(), get(), get(), get(), get())
    }
}
