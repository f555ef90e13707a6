package br.com.norleno.core.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Keeps [content] clear of the status and navigation bars, and of the display cutout when
 * [includeCutout] is true. [top] and [bottom] turn off the padding of one edge, for content that
 * pads that edge itself; the side edges are always padded.
 */
@Composable
fun SafeArea(
    modifier: Modifier = Modifier,
    top: Boolean = true,
    bottom: Boolean = true,
    includeCutout: Boolean = true,
    content: @Composable () -> Unit
) {
    val insets = if (includeCutout) {
        WindowInsets.systemBars.union(WindowInsets.displayCutout)
    } else {
        WindowInsets.systemBars
    }
    var sides = WindowInsetsSides.Horizontal
    if (top) sides += WindowInsetsSides.Top
    if (bottom) sides += WindowInsetsSides.Bottom
    Box(modifier = modifier.windowInsetsPadding(insets.only(sides))) {
        content()
    }
}
