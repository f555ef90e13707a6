/*
 * Lists the two languages a result may be in.
 */
package br.com.telvetra.resultados.domain

enum class ResultLanguage {
    PORTUGUES, INGLES
}
