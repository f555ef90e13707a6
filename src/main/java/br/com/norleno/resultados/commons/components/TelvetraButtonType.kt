package br.com.norleno.resultados.commons.components

/**
 * Adding a value needs a matching branch in TelvetraButtonComponent's when.
 */
enum class TelvetraButtonType {
    PRIMARY,
    OUTLINED,
    TEXT
}
