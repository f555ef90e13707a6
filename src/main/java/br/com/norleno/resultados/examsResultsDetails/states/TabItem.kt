/*
 * Pairs a numeric tab id with its display name; equality compares both.
 */
package br.com.norleno.resultados.examsResultsDetails.states

data class TabItem(val id: Int, val tabName: String)
