package br.com.norleno.mapasaude.commons.components

/**
 * Adding a value needs a matching branch in TelvetraButtonComponent's when.
 */
enum class TelvetraButtonType {
    PRIMARY,
    OUTLINED,
    TEXT
}
