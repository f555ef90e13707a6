package br.com.norleno.resultados.resultList.domain.mappers

import br.com.norleno.resultados.commons.appstyle.StatusColor
import br.com.norleno.resultados.commons.extensions.toFormatName
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.domain.models.Professional
import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecord
import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecordUI

/**
 * The page for the screen: each filterable status becomes a STATUS chip, the one in
 * [selectedStatus] selected.
 */
fun ResultMedicalRecord.toUI(selectedStatus: String?) = ResultMedicalRecordUI(
    medicalRecords = medicalRecords,
    statusFilter = statusFilter.mapIndexed { index, status ->
        ChipData(
            id = index + 1,
            text = StatusColor.fromStatus(status)?.text ?: status.toFormatName(),
            type = FilterType.STATUS,
            selected = status == selectedStatus,
            parameter = status
        )
    },
    hasMore = hasMore
)

/**
 * One DOCTOR chip per professional; the id is also the filter value.
 */
fun List<Professional>.toProfessionalChipDataList(): List<ChipData> = map {
    ChipData(
        id = it.id,
        text = it.name.toFormatName(),
        type = FilterType.DOCTOR,
        parameter = it.id.toString()
    )
}
