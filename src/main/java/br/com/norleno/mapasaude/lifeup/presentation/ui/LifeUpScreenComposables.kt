/*
 * Groups reusable composable lambdas for the LifeUp screens as object properties. Four draw 24 dp
 * vector icons in the primaryPure color at 40 percent opacity. Three render previews of
 * LongevityScreen, HealthMapEmptyScreen and HealthMapScreen with no-op callbacks and sample data.
 * Because they are values rather than functions, they can be passed directly into any composable
 * slot parameter.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui

import android.net.Uri
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import br.com.norleno.core.model.HealthMap
import br.com.norleno.mapasaude.R
import br.com.norleno.mapasaude.lifeup.presentation.ui.model.LifeCareConfig

/**
 * Ícones e prévias reutilizados pela tela LifeUp.
 */
object LifeUpScreenComposables {

    /**
     * A null contentDescription makes the icon decorative for accessibility services. Size and
     * tint are repeated in each icon, so a style change must touch all four.
     */
    internal val monitorWaveformIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_monitor_waveform),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = colorResource(R.color.primaryPure).copy(alpha = 0.4f)
        )
    }

    internal val personBikingIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_person_biking),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = colorResource(R.color.primaryPure).copy(alpha = 0.4f)
        )
    }

    internal val brainCircuitIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_brain_circuit),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = colorResource(R.color.primaryPure).copy(alpha = 0.4f)
        )
    }

    internal val memoCircleInfoIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_memo_circle_info),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = colorResource(R.color.primaryPure).copy(alpha = 0.4f)
        )
    }

    /**
     * Empty lambdas fill all three callbacks, so no action in the preview has any effect.
     */
    internal val longevityScreenPreview: @Composable () -> Unit = {
        LongevityScreen({}, {}, {})
    }

    /**
     * LifeCareConfig gets an empty first value and a placeholder second value, which is enough to
     * build the screen without real data.
     */
    internal val healthMapEmptyScreenPreview: @Composable () -> Unit = {
        HealthMapEmptyScreen(
            {},
            {},
            {},
            lifeCare = LifeCareConfig("", "Teste Message")
        )
    }

    /**
     * Uri.parse on an empty string gives a URI with no scheme or path. Together with three true
     * flags and empty strings, it builds a HealthMap used only for rendering.
     */
    internal val healthMapScreenPreview: @Composable () -> Unit = {
        val unExportedFile = Uri.parse("")
        val healthMap = HealthMap(true, true, true, "", unExportedFile, "")

        HealthMapScreen(healthMap, {}, {}, {})
    }
}
