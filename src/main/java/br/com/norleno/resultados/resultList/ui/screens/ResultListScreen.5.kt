package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.subtitle02
import br.com.norleno.resultados.commons.extensions.formatForCalendar
import br.com.norleno.resultados.commons.extensions.getYearString
import br.com.norleno.resultados.resultList.domain.models.MedicalRecord
import br.com.norleno.resultados.resultList.ui.states.ResultListState

// Lists the medical records with a year header before each new year and a
// loading shimmer at the end while more pages can be loaded.
@Composable
fun SectionTitleWithCardListPaginated(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    state: ResultListState,
    onResultCardClick: (index: Int, record: MedicalRecord) -> Unit
) {
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState
    ) {
        // Nothing is listed until a success state exists.
        state.success?.let { successState ->
            var previousItem = ""
            successState.medicalRecords.forEachIndexed { index, item ->
                val yearResult = getYearString(item.openDate)
                // A header is emitted only when the year differs from the previous record's, so
                // records must arrive grouped by year or a year's header appears again.
                if (previousItem != yearResult) {
                    previousItem = yearResult
                    // The item lambda runs later, so it captures this val rather than
                    // previousItem, which keeps being reassigned.
                    val year = yearResult
                    // Index and record number go into the key because a repeated year would
                    // otherwise give duplicate keys, which LazyColumn rejects.
                    item(key = "year_${year}_${index}_${item.medicalRecordNumber}") {
                        Text(
                            text = year,
                            modifier = modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                            color = colorResource(id = R.color.neutralSecondary),
                            style = subtitle02
                        )
                    }
                }
                val exam = item.medicalRecordNumber
                // The index keeps keys distinct even when two records share a medicalRecordNumber.
                item(key = "result_$index$exam") {
                    ResultCard(item) { onResultCardClick(index, item) }
                }
            }
            // The shimmer shows only while more pages can load and at least one record is shown,
            // so an empty list shows no placeholder.
            if (state.hasMore && successState.medicalRecords.isNotEmpty()) {
                item {
                    Spacer(modifier = modifier.height(16.dp))
                    ResultCardShimmer(isLoading = true)
                }
            }
        }
    }
}

@Composable
fun ResultCard(medicalRecord: MedicalRecord, onResultCardClick: () -> Unit) {
    val (date, time) = medicalRecord.openDate.formatForCalendar()

    Card(
        onClick = { onResultCardClick() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.neutralBack)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        resultCardContent(medicalRecord, date, time)
    }
}
