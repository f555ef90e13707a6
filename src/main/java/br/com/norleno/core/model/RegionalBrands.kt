package br.com.norleno.core.model

/**
 * One brand in one regional: [id] is the brand id used by the APIs and the Firestore paths,
 * [initials] the brand initials of [Brands], and [state] the regional, null for a brand that has
 * a single regional (the entries ending in "_"). Stored as JSON by its name.
 */
enum class RegionalBrands(val id: Int, val initials: String, val state: BrazilianStates?) {
    TELVETRA_SP(1, "FL", BrazilianStates.SP),
    AMAIS_PE(3, "AM", BrazilianStates.PE),
    AMAIS_PR(9, "AM", BrazilianStates.PR),
    AMAIS_SP(17, "AM", BrazilianStates.SP),
    AMAIS_PI(39, "AM", BrazilianStates.PI),
    DIAGNOSON_(5, "DS", null),
    FELIPPE_MATTOSO_(11, "FM", null),
    WEINMANN_(15, "WE", null),
    LABS_AMAIS_(22, "LA", null),
    IR_(26, "IR", null),
    LAFE_(28, "LF", null)
}
