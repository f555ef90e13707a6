/*
 * Maps the fixed initials "WE" to a RegionalBrands id by checking the Brands entries in a set
 * order.
 */
package br.com.norleno.appdofuturo.utils

import br.com.norleno.core.model.Brands
import br.com.norleno.core.model.RegionalBrands

/**
 * The first brand whose initials equal "WE" decides the result. If none matches, the TELVETRA_SP id
 * is returned.
 */
fun getBrandById(): Int {
    // This default covers the case where no entry's initials match.
    var brand = RegionalBrands.TELVETRA_SP.id
    // The branches are checked top to bottom and the first match wins. The TELVETRA branch gives
    // the same id as the default.
    if ("WE" == Brands.TELVETRA.initials) {
        brand = RegionalBrands.TELVETRA_SP.id
    } else if ("WE" == Brands.AMAIS.initials) {
        brand = RegionalBrands.AMAIS_SP.id
    } else if ("WE" == Brands.LABS_AMAIS.initials) {
        brand = RegionalBrands.LABS_AMAIS_.id
    } else if ("WE" == Brands.WEINMANN.initials) {
        brand = RegionalBrands.WEINMANN_.id
    } else if ("WE" == Brands.FELIPPE_MATTOSO.initials) {
        brand = RegionalBrands.FELIPPE_MATTOSO_.id
    } else if ("WE" == Brands.DIAGNOSON.initials) {
        brand = RegionalBrands.DIAGNOSON_.id
    } else if ("WE" == Brands.IR.initials) {
        brand = RegionalBrands.IR_.id
    } else if ("WE" == Brands.LAFE.initials) {
        brand = RegionalBrands.LAFE_.id
    }
    return brand
}
