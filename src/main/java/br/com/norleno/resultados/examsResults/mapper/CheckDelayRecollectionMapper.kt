package br.com.norleno.resultados.examsResults.mapper

import br.com.norleno.resultados.examsResults.data.models.CheckDelayRecollectionResponse
import br.com.norleno.resultados.examsResults.domain.models.CheckDelayRecollection
import br.com.norleno.resultados.examsResults.domain.models.CheckDelayRecollectionUI

fun CheckDelayRecollectionResponse.toDomain(): CheckDelayRecollection {
    return CheckDelayRecollection(
        delay = this.delay,
        recollection = this.recollection,
        showViewAllButton = this.showViewAllButton
    )
}

// Converte Domain para UI
fun CheckDelayRecollection.toUI(): CheckDelayRecollectionUI {
    // No field is changed here, so any display rule for these flags must come from where the UI
    // model is read.
    return CheckDelayRecollectionUI(
        delay = this.delay,
        recollection = this.recollection,
        showViewAllButton = this.showViewAllButton
    )
}
