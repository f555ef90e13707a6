/*
 * Bundles the health map screen's arguments into fields and implements the (Composer, Int)
 * function type, so an instance can stand in for a composable lambda. Calling it forwards the
 * stored values, the composer and the change flags to healthMapScreenContent.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import br.com.norleno.core.model.HealthMap
import kotlinx.coroutines.CoroutineScope

/**
 * Conteúdo da tela do mapa de saúde com os valores que ela captura.
 */
class HealthMapScreenContentLambda(
    val modifier: Modifier,
    val onBack: () -> Unit,
    val healthMap: HealthMap,
    val sendTagHealthMapMaximizeClick: () -> Unit,
    val sendTagHealthMapShareClick: () -> Unit,
    val scope: CoroutineScope,
    val context: Context,
    val isMaximingPdf: MutableState<*>
) : (Composer, Int) -> Any? {

    /**
     * Arguments follow healthMapScreenContent's parameter order, with composer and changed last.
     */
    override fun invoke(composer: Composer, changed: Int): Any? =
        healthMapScreenContent(
            modifier,
            onBack,
            healthMap,
            sendTagHealthMapMaximizeClick,
            sendTagHealthMapShareClick,
            scope,
            context,
            isMaximingPdf,
            composer,
            changed
        )
}
