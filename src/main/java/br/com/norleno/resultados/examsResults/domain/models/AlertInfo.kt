/*
 * Pairs an alert's description with its button text, button action and phone string.
 */
package br.com.norleno.resultados.examsResults.domain.models

data class AlertInfo(
    val description: String,
    val buttonText: String,
    val buttonAction: String,
    val phone: String
)
