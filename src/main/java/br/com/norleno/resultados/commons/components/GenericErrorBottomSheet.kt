/*
 * Shows a modal bottom sheet with a generic error message, image and close button, held open only
 * at partial height. The caller supplies onDismissRequest, which runs for both a system dismissal
 * of the sheet and a tap on the close button. The two preview functions render an empty Scaffold.
 */
package br.com.norleno.resultados.commons.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview

import br.com.norleno.resultados.R
import br.com.norleno.resultados.core.ui.GenericErrorBottomSheetScreenHalf

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GenericErrorBottomSheet(
    onDismissRequest: () -> Unit
) {
    // With partial expansion allowed, the sheet opens at partial height. Every other target,
    // including Hidden, passes the check, so swiping the sheet down can still dismiss it.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false,
        // Keeps the sheet from being dragged to the fully expanded state
        confirmValueChange = {
            it != SheetValue.Expanded
        }
    )

    // The drag handle is removed, and the scrim is black at half opacity.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        containerColor = colorResource(id = R.color.appBackground),
        scrimColor = Color.Black.copy(alpha = 0.5f),
        dragHandle = null
    ) {
        // The close button is given the same callback as the sheet's own dismissal, so both routes
        // end in one caller action.
        GenericErrorBottomSheetScreenHalf(
            messageRes = R.string.result_list_screen_title_error,
            primaryButtonText = R.string.close,
            imageRes = R.drawable.ic_results_generic_error,
            onPrimaryClick = onDismissRequest
        )
    }
}

@Preview(showBackground = true, name = "GenericError BottomSheet Light")
@Composable
fun GenericErrorBottomSheetPreview() {
    Scaffold {
    }
}

@Preview(
    showBackground = true,
    name = "GenericError BottomSheet Dark",
    uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES
)
@Composable
fun GenericErrorBottomSheetDarkPreview() {
    Scaffold {
    }
}
