/*
 * A closed set of singleton failure kinds, so a when expression over them can be exhaustive.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

sealed class TabEvolutionStateError{
    object Error : TabEvolutionStateError()
    object NoInternet : TabEvolutionStateError()
    object Empty : TabEvolutionStateError()
    object EmptyGraph : TabEvolutionStateError()
}
