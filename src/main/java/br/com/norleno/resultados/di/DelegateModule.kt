/*
 * Binds the delegate interface to its implementation in a Koin module.
 */
package br.com.norleno.resultados.di

import br.com.norleno.resultados.examsResults.ui.states.delegation.SelectedMedicalRecordDetailDelegate
import br.com.norleno.resultados.examsResults.ui.states.delegation.SelectedMedicalRecordDetailDelegateImpl

import org.koin.dsl.module

val delegateModules = module {
    // With single, Koin builds one instance lazily and shares it with every injection.
    single<SelectedMedicalRecordDetailDelegate> {
        SelectedMedicalRecordDetailDelegateImpl()
    }
}
