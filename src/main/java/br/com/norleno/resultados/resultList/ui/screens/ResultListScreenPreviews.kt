/*
 * Supplies IDE previews of the result list screen in three cases: a filled list of medical
 * records, an empty state and a no-result state. Each function is a private Composable marked with
 * Preview, so the preview tooling renders it on its own without a view model or data source.
 * FullScreenPreview builds all of its data inline and passes empty lambdas for every callback, so
 * taps and filter changes do nothing there. The three previews share no state and can be rendered
 * in any order, because each one builds its own Scaffold and, where it needs one, its own list
 * state.
 */
package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import br.com.norleno.resultados.R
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
 * showBackground = true makes the preview pane paint a background behind the Composable, so the
 * screen is seen against a filled area and not a transparent canvas. The Scaffold below also sets
 * its own container color from resources, and that color covers the area the Scaffold fills.
 */
@Preview(showBackground = true)
@Composable
private fun FullScreenPreview() {
    // rememberLazyListState keeps the scroll position across recompositions of this preview. It is
    // passed to ResultListScreenContent as listState, so the list inside the content scrolls with
    // a state created and owned here, and a caller outside could read or drive that position the
    // same way.
    val listState = rememberLazyListState()
    // The Scaffold's innerPadding is applied to the content modifier so the list stays clear of
    // any space the Scaffold reserves; without it the content could be drawn under that space. The
    // sample state is one ResultMedicalRecordUI with id 1 and showMore set to true. It holds two
    // STATUS chips and nineteen records that share one date and one status. Their door numbers run
    // from 123 to 141, one per record, and their laboratory brand ids rise from 1 to 42 with gaps,
    // so each record shows a different brand. After the named chipsState, the remaining arguments
    // bind by position: eleven empty lambdas, then null, then a fresh ContactsState, then five
    // more empty lambdas. Adding, removing or reordering parameters of ResultListScreenContent can
    // shift these onto the wrong parameters without a compile error, as long as the types still
    // match.
    Scaffold(
        containerColor = colorResource(R.color.appBackground)
    ) { innerPadding ->
        ResultListScreenContent(
            modifier = Modifier.padding(innerPadding),
            resultState = ResultListState(
                ResultMedicalRecordUI(
                    1,
                    brands = listOf(
                        ChipData(1, "Disponivel", type = FilterType.STATUS),
                        ChipData(2, "Pendente", type = FilterType.STATUS)
                    ),
                    medicalRecordsFiltered = listOf(
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 123,
                            resultId = "id_telvetra",
                            healthProfessional = HealthProfessional("Profissional Telvetra", 1),
                            laboratoryBrand = Brand(1, "TELVETRA")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 124,
                            resultId = "id_amais_pe",
                            healthProfessional = HealthProfessional("Profissional Amais PE", 1),
                            laboratoryBrand = Brand(3, "AMAIS_PE")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 125,
                            resultId = "id_diagnoson",
                            healthProfessional = HealthProfessional("Profissional Diagnoson", 1),
                            laboratoryBrand = Brand(5, "DIAGNOSON")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 126,
                            resultId = "id_amais_pr",
                            healthProfessional = HealthProfessional("Profissional Amais PR", 1),
                            laboratoryBrand = Brand(9, "AMAIS_PR")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 127,
                            resultId = "id_campana",
                            healthProfessional = HealthProfessional("Profissional Campana", 1),
                            laboratoryBrand = Brand(13, "CAMPANA")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 128,
                            resultId = "id_weinmann",
                            healthProfessional = HealthProfessional("Profissional Weinmann", 1),
                            laboratoryBrand = Brand(15, "WEINMANN")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 129,
                            resultId = "id_amais_sp",
                            healthProfessional = HealthProfessional("Profissional Amais SP", 1),
                            laboratoryBrand = Brand(17, "AMAIS_SP")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 130,
                            resultId = "id_felippe_mattoso",
                            healthProfessional = HealthProfessional(
                                "Profissional Felippe Mattoso",
                                1
                            ),
                            laboratoryBrand = Brand(20, "FELIPPE_MATTOSO")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 131,
                            resultId = "id_labs_amais",
                            healthProfessional = HealthProfessional("Profissional Labs Amais", 1),
                            laboratoryBrand = Brand(22, "LABS_AMAIS")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 132,
                            resultId = "id_serdil",
                            healthProfessional = HealthProfessional("Profissional Serdil", 1),
                            laboratoryBrand = Brand(25, "SERDIL")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 133,
                            resultId = "id_irn",
                            healthProfessional = HealthProfessional("Profissional IRN", 1),
                            laboratoryBrand = Brand(26, "IRN")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 134,
                            resultId = "id_lafe",
                            healthProfessional = HealthProfessional("Profissional Lafe", 1),
                            laboratoryBrand = Brand(28, "LAFE")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 135,
                            resultId = "id_cpc",
                            healthProfessional = HealthProfessional("Profissional CPC", 1),
                            laboratoryBrand = Brand(30, "CPC")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 136,
                            resultId = "id_inlab",
                            healthProfessional = HealthProfessional("Profissional Inlab", 1),
                            laboratoryBrand = Brand(31, "INLAB")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 137,
                            resultId = "id_diagmax",
                            healthProfessional = HealthProfessional("Profissional Diagmax", 1),
                            laboratoryBrand = Brand(34, "DIAGMAX")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 138,
                            resultId = "id_marcelo_magalhaes",
                            healthProfessional = HealthProfessional(
                                "Profissional Marcelo Magalhães",
                                1
                            ),
                            laboratoryBrand = Brand(38, "MARCELO_MAGALHAES")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 139,
                            resultId = "id_amais_pi",
                            healthProfessional = HealthProfessional("Profissional Amais PI", 1),
                            laboratoryBrand = Brand(39, "AMAIS_PI")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 140,
                            resultId = "id_pardini_express",
                            healthProfessional = HealthProfessional(
                                "Profissional Pardini Express",
                                1
                            ),
                            laboratoryBrand = Brand(41, "PARDINI_EXPRESS")
                        ),
                        MedicalRecord(
                            dateResult = "05/07/2022 08:44:53",
                            status = Status("Disponivel"),
                            professionalDoorNumber = 141,
                            resultId = "id_sao_lucas",
                            healthProfessional = HealthProfessional("Profissional São Lucas", 1),
                            laboratoryBrand = Brand(42, "SAO_LUCAS")
                        )
                    ),
                    showMore = true
                )
            ),
            listState = listState,
            chipsState = ResultListChipsState(),
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            null,
            ContactsState(),
            {},
            {},
            {},
            {},
            {}
        )

    }
}

/**
 * Renders a second preview in the same pane, so the empty case can be checked beside the filled
 * one. Like the others it is private, which keeps it visible only to the preview tooling and to
 * this file.
 */
@Preview(showBackground = true)
@Composable
private fun EmptyScreenPreview() {
    // This Scaffold uses its default container color and passes no modifier or padding on, unlike
    // FullScreenPreview, which sets appBackground and pads its content. The content lambda takes
    // the Scaffold's padding as its implicit parameter and does not use it. The body of the lambda
    // is the expression ResultListState.EmptyState, reached as a member of ResultListState and not
    // built from records like the full state.
    Scaffold(
        content = {
            ResultListState.EmptyState
        }
    )
}

/**
 * Third preview, for the case where a search or filter leaves no matching results. It stands next
 * to the empty-state preview so the two states can be compared in the pane.
 */
@Preview(showBackground = true)
@Composable
private fun NoResultsPreview() {
    // Built the same way as EmptyScreenPreview: a default Scaffold whose content lambda ignores
    // its padding and holds only the expression ResultListState.NoResultState. No list state, chip
    // state or callbacks are created here, so changes to the parameters of ResultListScreenContent
    // do not touch this preview.
    Scaffold(
        content = { ResultListState.NoResultState }
    )
}
