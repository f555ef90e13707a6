/*
 * Wires the exam list of one medical record into Koin as a chain: each data source feeds a
 * repository, each repository feeds a use case, and the use cases, together with the record id and
 * brand id, build ExamsResultsViewModel. Every binding except the view model is a `factory`, so
 * each injection builds a new instance and none of them keeps state between screens. Every `get()`
 * is resolved by the constructor parameter's type, and it must find a binding among the loaded
 * Koin modules or resolution fails at runtime.
 */
package br.com.norleno.resultados.di

import br.com.norleno.resultados.core.analytics.ItemListAnalytics
import br.com.norleno.resultados.examsResults.data.datasource.CheckDelayRecollectionDataSource
import br.com.norleno.resultados.examsResults.data.datasource.CheckDelayRecollectionDataSourceImpl
import br.com.norleno.resultados.examsResults.data.datasource.DownloadExamFileDataSource
import br.com.norleno.resultados.examsResults.data.datasource.DownloadExamFileDataSourceImpl
import br.com.norleno.resultados.examsResults.data.datasource.GetMedicalRecordItemsDataSource
import br.com.norleno.resultados.examsResults.data.datasource.GetMedicalRecordItemsDataSourceImpl
import br.com.norleno.resultados.examsResults.data.repository.CheckDelayRecollectionRepositoryImpl
import br.com.norleno.resultados.examsResults.data.repository.DownloadExamFileRepositoryImpl
import br.com.norleno.resultados.examsResults.data.repository.GetMedicalRecordItemsRepositoryImpl
import br.com.norleno.resultados.examsResults.domain.repository.CheckDelayRecollectionRepository
import br.com.norleno.resultados.examsResults.domain.repository.DownloadExamFileRepository
import br.com.norleno.resultados.examsResults.domain.repository.GetMedicalRecordItemsRepository
import br.com.norleno.resultados.examsResults.domain.usecase.CheckDelayRecollectionUseCase
import br.com.norleno.resultados.examsResults.domain.usecase.CheckDelayRecollectionUseCaseImpl
import br.com.norleno.resultados.examsResults.domain.usecase.DownloadExamFileUseCase
import br.com.norleno.resultados.examsResults.domain.usecase.DownloadExamFileUseCaseImpl
import br.com.norleno.resultados.examsResults.domain.usecase.GetItemListHealthProfessionalsUseCase
import br.com.norleno.resultados.examsResults.domain.usecase.GetItemListHealthProfessionalsUseCaseImpl
import br.com.norleno.resultados.examsResults.domain.usecase.GetMedicalRecordItemsUseCase
import br.com.norleno.resultados.examsResults.domain.usecase.GetMedicalRecordItemsUseCaseImpl
import br.com.norleno.resultados.examsResults.ui.viewModel.ExamsResultsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The exams of one record (N2). The view model takes the record id and its brand id as
 * parameters (parametersOf(medicalRecordId, brandId)). The health-professional repository comes
 * from resultListModule.
 */
val itemListModule = module {
    // The single `get()` of each data source is whatever its constructor needs. Because the
    // interfaces below depend only on these bindings, an implementation can be swapped by changing
    // its own line.
    factory<GetMedicalRecordItemsDataSource> { GetMedicalRecordItemsDataSourceImpl(get()) }
    factory<CheckDelayRecollectionDataSource> { CheckDelayRecollectionDataSourceImpl(get()) }
    factory<DownloadExamFileDataSource> { DownloadExamFileDataSourceImpl(get()) }
    // Repositories receive the data source interfaces bound just above, not the concrete classes.
    factory<GetMedicalRecordItemsRepository> { GetMedicalRecordItemsRepositoryImpl(get()) }
    factory<CheckDelayRecollectionRepository> { CheckDelayRecollectionRepositoryImpl(get()) }
    factory<DownloadExamFileRepository> { DownloadExamFileRepositoryImpl(get()) }
    // Use cases receive the repository interfaces. The professionals use case gets its repository
    // from outside this module.
    factory<GetMedicalRecordItemsUseCase> { GetMedicalRecordItemsUseCaseImpl(get()) }
    factory<GetItemListHealthProfessionalsUseCase> { GetItemListHealthProfessionalsUseCaseImpl(get()) }
    factory<CheckDelayRecollectionUseCase> { CheckDelayRecollectionUseCaseImpl(get()) }
    factory<DownloadExamFileUseCase> { DownloadExamFileUseCaseImpl(get()) }
    // The screen takes the analytics object with `koinInject` instead of getting it from the view
    // model, so it stays a separate instance.
    factory { ItemListAnalytics(get()) }
    // The lambda destructures the Koin parameters by position, so the caller must pass a String
    // first and then an Int. Passing them in another order or with another type fails when the
    // view model is created. The remaining dependencies, including `remoteConfig`, are resolved
    // with `get()`.
    viewModel { (medicalRecordId: String, brandId: Int) ->
        ExamsResultsViewModel(
            application = androidApplication(),
            useCase = get(),
            professionalsUseCase = get(),
            medicalRecordId = medicalRecordId,
            brandId = brandId,
            useCaseDownloadFile = get(),
            remoteConfig = get(),
            checkDelayRecollectionUseCase = get()
        )
    }
}
