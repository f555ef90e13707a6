/*
 * Wires the exam-results details screen into Koin as a layered chain: four HTTP-backed data
 * sources each feed one repository, each repository feeds one use case, and an analytics wrapper
 * plus the screen's ViewModel sit on top. Each layer asks the container for the layer below by its
 * interface type, so replacing one binding changes what everything above it receives. Every
 * definition other than the ViewModel is a factory, so each resolution builds a new instance chain
 * instead of sharing one. HttpClient and the analytics backend are not declared in this module, so
 * resolving any of these definitions fails unless another loaded module provides them.
 */
package br.com.norleno.resultados.di

import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.resultados.core.analytics.PDFViewAnalytics
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetAttachmentFileDataSource
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetAttachmentFileDataSourceImpl
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetPacsImageUrlDataSource
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetPacsImageUrlDataSourceImpl
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetTabEvolutionDataSource
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetTabEvolutionDataSourceImpl
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetTabSummaryDataSource
import br.com.norleno.resultados.examsResultsDetails.data.datasource.GetTabSummaryDataSourceImpl
import br.com.norleno.resultados.examsResultsDetails.data.repository.GetAttachmentFileRepositoryImpl
import br.com.norleno.resultados.examsResultsDetails.data.repository.GetPacsImageUrlRepositoryImpl
import br.com.norleno.resultados.examsResultsDetails.data.repository.GetTabEvolutionRepositoryImpl
import br.com.norleno.resultados.examsResultsDetails.data.repository.GetTabSummaryRepositoryImpl
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetAttachmentFileRepository
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetPacsImageUrlRepository
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetTabEvolutionRepository
import br.com.norleno.resultados.examsResultsDetails.domain.repository.GetTabSummaryRepository
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetAttachmentFileUseCase
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetAttachmentFileUseCaseImpl
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetPacsImageUrlUseCase
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetPacsImageUrlUseCaseImpl
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetTabEvolutionUseCase
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetTabEvolutionUseCaseImpl
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetTabSummaryUseCase
import br.com.norleno.resultados.examsResultsDetails.domain.usecase.GetTabSummaryUseCaseImpl
import br.com.norleno.resultados.examsResultsDetails.ui.viewmodel.ExamsResultsDetailsViewModel
import io.ktor.client.HttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The ViewModel below takes its ids as definition parameters (parametersOf). Missing ones fall
 * back to "" for medicalRecordId, -1 for itemId and false for showSummary. Its delegate, remote config, result store and download use case are not declared
 * here and must come from another loaded module.
 */
val pdfViewModule = module {

    /* Data Sources */
    factory<GetTabSummaryDataSource> { GetTabSummaryDataSourceImpl(get<HttpClient>()) }
    // Takes whatever HttpClient definition is loaded, like the summary source above it. Whether
    // the four sources share one client depends on how that definition is scoped, not on this
    // line.
    factory<GetAttachmentFileDataSource> { GetAttachmentFileDataSourceImpl(get<HttpClient>()) }
    factory<GetPacsImageUrlDataSource> { GetPacsImageUrlDataSourceImpl(get<HttpClient>()) }
    // Resolved through the same unqualified HttpClient lookup, so adding a second unqualified
    // HttpClient definition would change what every source here receives.
    factory<GetTabEvolutionDataSource> { GetTabEvolutionDataSourceImpl(get<HttpClient>()) }

    /* Repositories */
    factory<GetTabSummaryRepository> { GetTabSummaryRepositoryImpl(get<GetTabSummaryDataSource>()) }
    // Receives the data source by its interface rather than by the Impl class. A test or feature
    // module can swap the data-source binding without editing this repository line.
    factory<GetAttachmentFileRepository> { GetAttachmentFileRepositoryImpl(get<GetAttachmentFileDataSource>()) }
    factory<GetPacsImageUrlRepository> { GetPacsImageUrlRepositoryImpl(get<GetPacsImageUrlDataSource>()) }
    // As with the other repositories, a new data source and repository are built every time this
    // is resolved, because both are factories.
    factory<GetTabEvolutionRepository> { GetTabEvolutionRepositoryImpl(get<GetTabEvolutionDataSource>()) }

    /* UseCases */
    factory<GetTabSummaryUseCase> { GetTabSummaryUseCaseImpl(get<GetTabSummaryRepository>()) }
    // This is the only use case that also receives the Application. androidApplication() works
    // only if Koin was started with an Android context, which the ViewModel below also requires.
    factory<GetAttachmentFileUseCase> { GetAttachmentFileUseCaseImpl(get<GetAttachmentFileRepository>(), androidApplication()) }
    // The ViewModel's getPacsImageUrlUseCases argument is filled by get() from its parameter type,
    // so this binding must stay the only unqualified GetPacsImageUrlUseCase.
    factory<GetPacsImageUrlUseCase> { GetPacsImageUrlUseCaseImpl(get<GetPacsImageUrlRepository>()) }
    // The ViewModel's useCaseGetTabEvolution argument resolves to this definition. Qualifying this
    // binding or adding a second one of the same type would change what the ViewModel receives.
    factory<GetTabEvolutionUseCase> { GetTabEvolutionUseCaseImpl(get<GetTabEvolutionRepository>()) }

    // Analytics
    factory { PDFViewAnalytics(get<TelvetraAnalytics>()) }

    /* ViewModel */
    // The host passes parametersOf(medicalRecordId), (medicalRecordId, itemId) or
    // (medicalRecordId, itemId, showSummary); what is not passed keeps its default.
    viewModel { params ->
        ExamsResultsDetailsViewModel(
            application = androidApplication(),
            medicalRecordId = params.getOrNull<String>() ?: "",
            itemId = if (params.size() > 1) params.get<Int>(1) else -1,
            showSummary = if (params.size() > 2) params.get<Boolean>(2) else false,
            useCaseDownloadFile = get(),
            remoteConfig = get(),
            store = get(),
            useCaseGetTabSummary = get(),
            getAttachmentFileUseCase = get(),
            getPacsImageUrlUseCases = get(),
            delegate = get(),
            useCaseGetTabEvolution = get()
        )
    }
}
