/*
 * Carries imageUrl unchanged from the data response, through the domain model, to the UI model.
 */
package br.com.norleno.resultados.examsResultsDetails.mappers

import br.com.norleno.resultados.examsResultsDetails.data.models.PacsImageUrlResponse
import br.com.norleno.resultados.examsResultsDetails.domain.models.PacsImageUrl
import br.com.norleno.resultados.examsResultsDetails.ui.models.PacsImageUrlUI

fun PacsImageUrlResponse.toDomain(): PacsImageUrl {
    return PacsImageUrl(
        imageUrl = this.imageUrl
    )
}

fun PacsImageUrl.toUI(): PacsImageUrlUI {
    return PacsImageUrlUI(
        imageUrl = this.imageUrl
    )
}
