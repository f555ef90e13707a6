package br.com.norleno.core.model

/**
 * Initials are two letters except GRUPO_TELVETRA, whose initials are its name without the space.
 */
enum class Brands(val brandName: String, val initials: String) {
    TELVETRA("Telvetra", "FL"),
    AMAIS("A+", "AM"),
    WEINMANN("Weinmann", "WE"),
    DIAGNOSON("Diagnoson", "DS"),
    FELIPPE_MATTOSO("Felippe Mattoso", "FM"),
    LABS_AMAIS("Labs A+", "LA"),
    IR("IR", "IR"),
    LAFE("Lafe", "LF"),
    GRUPO_TELVETRA("Grupo Telvetra", "NorleNo")
}
