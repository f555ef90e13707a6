/*
 * Holds small stateless Compose pieces for the results screens: a coloured date tile, a download
 * banner, an info line with an icon, a tinted icon and a selectable option row, plus the
 * ToastPosition enum. Colours arrive or are fixed as resource ids and are resolved with
 * colorResource during composition. Text styles come from the appstyle typography. The caller
 * supplies what to show and, for RowComponent, the click handler and the selected state.
 */
package br.com.norleno.resultados.commons.components

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.body01
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.resultados.commons.appstyle.subtitle01
import br.com.norleno.resultados.commons.appstyle.subtitle02

/**
 * Where a toast slides in from.
 */
enum class ToastPosition { Top, Bottom }

/**
 * The day and month of a record on its card, in the colours of its status.
 */
@Composable
fun CalendarBox(
    day: String,
    month: String,
    @ColorRes backgroundColorRes: Int,
    @ColorRes dayColorRes: Int,
    @ColorRes monthlyColorRes: Int
) {
    // A fixed 56 dp square with a 12 dp rounded background, with day over month centred both ways.
    Column(
        modifier = Modifier
            .size(56.dp)
            .background(colorResource(backgroundColorRes), RoundedCornerShape(12.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The day and the month each get their own colour, so a StatusColor's three resources can
        // be passed straight through.
        Text(text = day, style = headline05, color = colorResource(dayColorRes))
        Text(text = month, style = subtitle02, color = colorResource(monthlyColorRes))
    }
}

/**
 * The "downloading" banner shown while a file is fetched.
 */
@Composable
fun DownloadComponent(circularLoading: Boolean, modifier: Modifier = Modifier) {
    // Returning before any layout means the banner takes no space when false and the modifier goes
    // unused.
    if (!circularLoading) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.neutralBack), RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No progress value is passed, so the spinner is indeterminate.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = colorResource(R.color.primaryPure),
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(12.dp))
        // The label is fixed text; only the circularLoading flag changes what is shown.
        Text(text = "Baixando arquivo...", style = subtitle01, color = colorResource(R.color.neutralSecondary))
    }
}

/**
 * An information line with a leading icon.
 */
@Composable
fun InfoWarning(icon: ImageVector, text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null because the text beside the icon carries the meaning.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = colorResource(R.color.neutralGrayResults)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = text, style = body01, color = colorResource(R.color.neutralGrayResults))
    }
}

/**
 * A drawable icon in the results' neutral tint.
 */
@Composable
fun GenericIcon(modifier: Modifier = Modifier, @DrawableRes iconId: Int) {
    // The 16 dp size is appended to the caller's modifier, and the tint ignores the drawable's own
    // colours.
    Icon(
        painter = painterResource(id = iconId),
        contentDescription = null,
        modifier = modifier.size(16.dp),
        tint = colorResource(R.color.neutralSecondary)
    )
}

/**
 * One option of a bottom sheet: its text and a radio button; the whole row is tappable.
 */
@Composable
fun RowComponent(
    text: String,
    radioSelected: Boolean,
    verticalRadio: Boolean = false,
    onClick: () -> Unit
) {
    // clickable sits before padding, so the padded area also takes taps. verticalRadio adds 4 dp
    // above and below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 24.dp, vertical = if (verticalRadio) 4.dp else 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the remaining width and pushes the radio button to the
        // end.
        Text(
            modifier = Modifier.weight(1f),
            text = text,
            style = body01,
            color = colorResource(R.color.neutralPure)
        )
        // The button shares onClick with the row, so a tap on either calls it once. It shows only
        // radioSelected, so the caller must update that value for the choice to appear.
        RadioButton(
            selected = radioSelected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = colorResource(R.color.primaryPure))
        )
    }
}
