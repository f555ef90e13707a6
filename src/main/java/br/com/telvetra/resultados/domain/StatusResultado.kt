/*
 * States an item's result can be in; Pendente is ItemFicha's default.
 */
package br.com.telvetra.resultados.domain

enum class StatusResultado {
    Liberado, Cancelado, Pendente
}
