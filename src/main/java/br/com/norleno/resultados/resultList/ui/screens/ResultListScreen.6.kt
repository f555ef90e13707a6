package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.BrandIcon
import br.com.norleno.resultados.commons.appstyle.StatusColor
import br.com.norleno.resultados.commons.appstyle.body01
import br.com.norleno.resultados.commons.appstyle.subtitle02
import br.com.norleno.resultados.commons.components.CalendarBox
import br.com.norleno.resultados.commons.extensions.toFormatName
import br.com.norleno.resultados.resultList.domain.models.MedicalRecord
import java.util.Locale

@Composable
private fun ColumnScope.ResultCardContent(
    medicalRecord: MedicalRecord,
    day: String,
    month: String
) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Root locale keeps the lowercasing independent of the device language, so the status name
        // maps the same way on every phone.
        val status = medicalRecord.status.statusName.lowercase(Locale.ROOT)
        val statusColor = StatusColor.fromStatus(status)

        // With no match for the status, the calendar box is left out, but the spacer after it is
        // still drawn.
        statusColor?.let {
            // Dots are stripped from the month, so "jan." shows as "jan".
            CalendarBox(
                day = day,
                month = month.replace(".", ""),
                backgroundColorRes = it.backgroundColorRes,
                dayColorRes = it.dayColorRes,
                monthlyColorRes = it.monthlyColorRes
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        // Taking the remaining width keeps the brand image and arrow pinned to the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The status line is skipped for an unknown status, and the card then starts with the
            // requester block.
            if (statusColor != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shown only when both the available and the total exam counts are known
                    val examText = medicalRecord.status.availableExams?.let { available ->
                        medicalRecord.status.totalExams?.let { total -> " ($available de $total)" } ?: ""
                    } ?: ""

                    // The weight lets a long status name ellipsize while the exam count beside it
                    // keeps its full width.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = statusColor.text,
                        color = colorResource(id = statusColor.dayColorRes),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = subtitle02
                    )

                    // examText is empty unless both counts are present; with 3 of 5 it reads " (3
                    // de 5)".
                    if (examText.isNotEmpty()) {
                        Text(
                            text = examText,
                            color = colorResource(id = statusColor.dayColorRes),
                            style = subtitle02
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "Solicitado por:",
                color = colorResource(id = R.color.neutralSecondary),
                style = body01
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted box gives the name the leftover width, so "(+n)" stays visible
                // beside a long, ellipsized name.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    medicalRecord.healthProfessionals?.name?.toFormatName()?.let {
                        Text(
                            text = it,
                            color = colorResource(id = R.color.neutralSecondary),
                            style = body01,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // A null or zero quantity shows nothing; a quantity of 2 shows "(+2)".
                medicalRecord.healthProfessionals?.quantity?.let { quantity ->
                    if (quantity > 0) {
                        Text(
                            modifier = Modifier.padding(start = 4.dp),
                            text = "(+$quantity)",
                            color = colorResource(id = R.color.neutralSecondary),
                            style = body01,
                            maxLines = 1
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.width(8.dp))
        // A brand id with no icon draws no image, but both spacers around it remain.
        BrandIcon.getIcon(medicalRecord.brand.id)?.let {
            Image(painter = painterResource(id = it), contentDescription = null)
        }

        Spacer(modifier = Modifier.width(12.dp))
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = colorResource(id = R.color.primaryPure)
        )
    }
}
