/*
 * Binds the totem interfaces to their implementations in the singleton component, so each is built
 * once and shared.
 */
package br.com.norleno.appdofuturo.di

import br.com.norleno.appdofuturo.data.IFlagsRepository
import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.TotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCase
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Asks for the concrete RetrofitRepository rather than IRetrofitRepository, so the graph needs
     * a binding for that class itself.
     */
    @Provides
    @Singleton
    fun provideTotemDelegation(
        flagsRepository: IFlagsRepository,
        repository: RetrofitRepository
    ): ITotemDelegation = TotemDelegation(flagsRepository, repository)

    /**
     * Takes the IRetrofitRepository interface, so a binding for it must exist elsewhere in the
     * graph.
     */
    @Provides
    @Singleton
    fun provideGenerateTotemPasswordUseCase(
        repository: IRetrofitRepository
    ): GenerateTotemPasswordUseCaseInterface = GenerateTotemPasswordUseCase(repository)
}
