/*
 * Draws the onboarding bottom sheet's close icon from a vector drawable, with a localized content
 * description.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui.bottomsheet

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import br.com.norleno.mapasaude.R

@Composable
private fun closeIcon() {
    // Color.Unspecified keeps the drawable's own colors instead of tinting it with the current
    // content color.
    Icon(ImageVector.vectorResource(R.drawable.lifeup_onboarding_close), stringResource(R.string.onboarding_life_up_close_content_description), tint = Color.Unspecified)
}
