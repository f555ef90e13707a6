/*
 * Defines design-time previews for parts of the result list screen: a filter chip row, a paginated
 * titled card list and its shimmer placeholder. Each private function is annotated for the Compose
 * preview tooling, sized to a Pixel 4 with a drawn background, and wraps its target composable in
 * a Material 3 Scaffold. The functions build fixed in-memory data and pass empty callbacks, so
 * nothing is loaded and no state changes when the preview is used interactively. None of them
 * calls another, and because they are private and nothing in this file invokes them, the preview
 * tooling is their only caller and the order they run in does not matter.
 */
package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import br.com.norleno.resultados.resultList.domain.models.Brand
import br.com.norleno.resultados.resultList.domain.models.ChipData
import br.com.norleno.resultados.resultList.domain.models.FilterType
import br.com.norleno.resultados.resultList.domain.models.HealthProfessional
import br.com.norleno.resultados.resultList.domain.models.MedicalRecord
import br.com.norleno.resultados.resultList.domain.models.ResultMedicalRecordUI
import br.com.norleno.resultados.resultList.domain.models.Status
import br.com.norleno.resultados.resultList.ui.states.ContactsState
import br.com.norleno.resultados.resultList.ui.states.ResultListChipsState
import br.com.norleno.resultados.resultList.ui.states.ResultListState

/**
 * Renders the filter row with the same two STATUS chips passed as both the full option list and
 * the selected list. That covers the case where every available option is also selected. The two
 * lists are built as separate listOf calls, so whether FilterSection matches a selection to an
 * option by equality, identity or id is decided by its own code and by ChipData, not here.
 */
@Preview(showBackground = true, device = Devices.PIXEL_4)
@Composable
private fun FilterSectionPreview() {
    // Both callbacks are no-ops: the selection callback takes two ignored arguments and the reset
    // callback takes none. Tapping a chip or resetting in the interactive preview therefore
    // changes nothing, since both lists are rebuilt from the same literals on every composition.
    Scaffold(
        content = {
            FilterSection(
                selectedFilters = listOf(
                    ChipData(1, "Disponivel", filterType = FilterType.STATUS),
                    ChipData(2, "Pendente", filterType = FilterType.STATUS)
                ),
                filters = listOf(
                    ChipData(1, "Disponivel", filterType = FilterType.STATUS),
                    ChipData(2, "Pendente", filterType = FilterType.STATUS)
                ),
                onNewFilterSelected = { _, _ ->},
                onResetFilter = {}
            )

        }
    )
}

/**
 * Previews the paginated section with a first-page state (currentPage = 1) holding nineteen
 * records, labNumber 123 through 141. Each record has a distinct id and brand id but shares the
 * creation timestamp, the status text and professional number 1, so only brand-driven differences
 * vary between cards. hasNext = true makes the state claim a further page exists, yet the trailing
 * lambda is empty, so nothing would ever be appended.
 */
@Preview(showBackground = true,device = Devices.PIXEL_4)
@Composable
private fun ResultYearTitlePreview() {
    // The scroll state is created here and passed down, so the caller rather than the section owns
    // the list position. remember keeps the same state object across recompositions of this
    // preview, which stops the position from resetting whenever the preview redraws.
    val lazyListState = rememberLazyListState()
    // innerPadding is applied through the modifier so the list starts inside the Scaffold's
    // content area. The modifier argument is named but sits first, and the arguments after it are
    // positional. This call therefore compiles only while modifier, the list state and the
    // ResultListState stay in that order in the section's signature. The trailing two-argument
    // lambda ignores both values, so any action it reports does nothing here.
    Scaffold() { innerPadding ->

        SectionTitleWithCardListPaginated(
            modifier = Modifier.padding(innerPadding),
            lazyListState,
            ResultListState(resultListUIState = ResultMedicalRecordUI(
                currentPage = 1,
                filters = listOf(
                    ChipData(1, "Disponivel", filterType = FilterType.STATUS),
                    ChipData(2, "Pendente", filterType = FilterType.STATUS)
                ),
                items = listOf(
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 123,
                        id = "id_telvetra",
                        healthProfessional = HealthProfessional("Profissional Telvetra", 1),
                        brand = Brand(1, "TELVETRA")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 124,
                        id = "id_amais_pe",
                        healthProfessional = HealthProfessional("Profissional Amais PE", 1),
                        brand = Brand(3, "AMAIS_PE")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 125,
                        id = "id_diagnoson",
                        healthProfessional = HealthProfessional("Profissional Diagnoson", 1),
                        brand = Brand(5, "DIAGNOSON")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 126,
                        id = "id_amais_pr",
                        healthProfessional = HealthProfessional("Profissional Amais PR", 1),
                        brand = Brand(9, "AMAIS_PR")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 127,
                        id = "id_campana",
                        healthProfessional = HealthProfessional("Profissional Campana", 1),
                        brand = Brand(13, "CAMPANA")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 128,
                        id = "id_weinmann",
                        healthProfessional = HealthProfessional("Profissional Weinmann", 1),
                        brand = Brand(15, "WEINMANN")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 129,
                        id = "id_amais_sp",
                        healthProfessional = HealthProfessional("Profissional Amais SP", 1),
                        brand = Brand(17, "AMAIS_SP")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 130,
                        id = "id_paulo_andrade",
                        healthProfessional = HealthProfessional("Profissional Paulo Andrade", 1),
                        brand = Brand(20, "PAULO_ANDRADE")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 131,
                        id = "id_labs_amais",
                        healthProfessional = HealthProfessional("Profissional Labs Amais", 1),
                        brand = Brand(22, "LABS_AMAIS")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 132,
                        id = "id_serdil",
                        healthProfessional = HealthProfessional("Profissional Serdil", 1),
                        brand = Brand(25, "SERDIL")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 133,
                        id = "id_irn",
                        healthProfessional = HealthProfessional("Profissional IRN", 1),
                        brand = Brand(26, "IRN")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 134,
                        id = "id_lafe",
                        healthProfessional = HealthProfessional("Profissional Lafe", 1),
                        brand = Brand(28, "LAFE")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 135,
                        id = "id_cpc",
                        healthProfessional = HealthProfessional("Profissional CPC", 1),
                        brand = Brand(30, "CPC")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 136,
                        id = "id_inlab",
                        healthProfessional = HealthProfessional("Profissional Inlab", 1),
                        brand = Brand(31, "INLAB")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 137,
                        id = "id_diagmax",
                        healthProfessional = HealthProfessional("Profissional Diagmax", 1),
                        brand = Brand(34, "DIAGMAX")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 138,
                        id = "id_ricardo_teixeira",
                        healthProfessional = HealthProfessional("Profissional Ricardo Teixeira", 1),
                        brand = Brand(38, "RICARDO_TEIXEIRA")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 139,
                        id = "id_amais_pi",
                        healthProfessional = HealthProfessional("Profissional Amais PI", 1),
                        brand = Brand(39, "AMAIS_PI")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 140,
                        id = "id_pardini_express",
                        healthProfessional = HealthProfessional("Profissional Pardini Express", 1),
                        brand = Brand(41, "PARDINI_EXPRESS")
                    ),
                    MedicalRecord(
                        creation = "05/07/2022 08:44:53",
                        status = Status("Disponivel"),
                        labNumber = 141,
                        id = "id_sao_lucas",
                        healthProfessional = HealthProfessional("Profissional São Lucas", 1),
                        brand = Brand(42, "SAO_LUCAS")
                    )
                ),
                hasNext = true
            )),


        ) { _, _ ->

        }
    }
}

/**
 * Shows the loading placeholder on its own, with no state, list or callbacks, so its layout can be
 * checked without any data.
 */
@Preview(showBackground = true,device = Devices.PIXEL_4)
@Composable
private fun ResultYearTitleShimmerPreview() {
    // As in the list preview, the Scaffold's inner padding reaches the placeholder only through
    // the modifier parameter.
    Scaffold() { innerPadding ->
        ResultTitleShimmer(
            modifier = Modifier.padding(innerPadding)
        )

    }
}
