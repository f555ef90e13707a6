/*
 * Renders a health-map feature screen as one of three views, chosen from a HealthMap: a longevity
 * presentation page for non-clients, an empty state for clients without a PDF, or an inline PDF
 * viewer, optionally topped by an onboarding sheet. LifeUpScreen reads a JSON list of
 * LifeCareConfig from remote config once and uses only its first element. It wraps each child's
 * callbacks so that an analytics tag is sent before the shared onBack runs. The longevity and
 * empty screens send their own "shown" tag once on entering composition. HealthMapScreen keeps
 * local state that swaps the whole screen for a full-screen PDF viewer, and it runs sharing on a
 * coroutine scope tied to its composition.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import br.com.norleno.core.model.HealthMap
import br.com.norleno.core.ui.SafeArea
import br.com.norleno.mapasaude.R
import br.com.norleno.mapasaude.commons.analytics.LifeCareAnalytics
import br.com.norleno.mapasaude.commons.components.TelvetraButtonComponent
import br.com.norleno.mapasaude.commons.components.TelvetraButtonType
import br.com.norleno.mapasaude.commons.components.SimplePdfViewer
import br.com.norleno.mapasaude.commons.components.TileRow
import br.com.norleno.mapasaude.commons.components.TopBarItemList
import br.com.norleno.mapasaude.commons.themes.headline01
import br.com.norleno.mapasaude.commons.themes.headline04
import br.com.norleno.mapasaude.commons.themes.headline05
import br.com.norleno.mapasaude.di.RemoteConfigManager
import br.com.norleno.mapasaude.lifeup.presentation.ui.bottomsheet.OnboardingLifeUpBottomSheet
import br.com.norleno.mapasaude.lifeup.presentation.ui.model.LifeCareConfig
import br.com.norleno.mapasaude.lifeup.presentation.ui.pdfView.PdfViewFullScreen
import com.google.common.reflect.TypeToken
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Entry point that routes on map?.isLongevityClient. The manager and analytics defaults are
 * resolved through Koin, so callers normally pass only map and onBack.
 */
@Composable
fun LifeUpScreen(
    map: HealthMap?,
    onBack: () -> Unit,
    manager: RemoteConfigManager = koinInject(),
    analytics: LifeCareAnalytics = koinInject()
) {
    // Initial value is isFirstAccessHealthMap, or false when map is null. remember has no key, so
    // this runs only on first composition and later changes to map do not reset it; only the
    // sheet's dismiss callback changes it afterwards.
    var showOnboarding by remember { mutableStateOf(map?.isFirstAccessHealthMap ?: false) }
    val context = LocalContext.current

    // Parsed once per composition because remember has no key. A blank remote value gives an empty
    // list, so every later config.firstOrNull() yields null and the null-safe fallbacks below
    // apply.
    val config = remember {
        val jsonString = manager.remoteConfig.getString("lifeCare")
        if (jsonString.isBlank()) {
            emptyList()
        } else {
            // The anonymous TypeToken subclass keeps the generic type List<LifeCareConfig> at
            // runtime, so Gson builds LifeCareConfig elements rather than untyped maps.
            val type = object : TypeToken<List<LifeCareConfig>>() {}.type
            manager.gson.fromJson<List<LifeCareConfig>>(jsonString, type)
        }
    }

    // The subject is a nullable Boolean. A null map and a null flag both end in the null branch.
    when (map?.isLongevityClient) {
        // Nothing is drawn while the client type is unknown.
        null -> {}

        true -> {
            // Reaching this branch means map is non-null, which is why map is used without safe
            // calls here. A PDF is shown only when both the flag and the URI are present;
            // otherwise the empty state is used.
            if (map.hasHealthMap && map.healthMapPdfUri != null) {
                // Three conditions must hold: first access, not yet dismissed in this composition,
                // and tutorialEnabled exactly true. An empty config or a null tutorialEnabled
                // means no sheet. The sheet is composed before HealthMapScreen in the same scope,
                // and its callback clears showOnboarding so it stays hidden on recomposition.
                if (map.isFirstAccessHealthMap && showOnboarding && config.firstOrNull()?.tutorialEnabled == true) {
                    OnboardingLifeUpBottomSheet(analytics) {
                        showOnboarding = false
                    }
                }

                // The back action sends sendTagShowHealthMap before leaving. The maximize and
                // share callbacks only send tags, because HealthMapScreen handles the actions
                // itself.
                HealthMapScreen(
                    healthMap = map,
                    onBack = {
                        analytics.sendTagShowHealthMap()
                        onBack()
                    },
                    sendTagHealthMapMaximizeClick = {
                        analytics.sendTagHealthMapMaximizeClick()
                    },
                    sendTagHealthMapShareClick = {
                        analytics.sendTagHealthMapShareClick()
                    }
                )
            } else {
                // Back and "understand" both leave through onBack and differ only in the tag they
                // send. With no remote config, an all-null LifeCareConfig is passed, which makes
                // the empty screen show its hard-coded message.
                HealthMapEmptyScreen(
                    onBack = {
                        analytics.sendTagHealthMapEmptyStateBackClick()
                        onBack()
                    },
                    onUnderstandClick = {
                        analytics.sendTagHealthMapEmptyStateConfirmClick()
                        onBack()
                    },
                    sendTagShowHealthMapEmptyState = {
                        analytics.sendTagShowHealthMapEmptyState()
                    },
                    lifeCare = config.firstOrNull() ?: LifeCareConfig(
                        tutorialImageUrl = null,
                        tutorialDescription = null,
                        emptyStateMessage = null,
                        tileSubtitle = null,
                        tutorialEnabled = null,
                        whatsAppUrl = null
                    )
                )

            }
        }

        // Non-client branch, shown whenever the flag is explicitly false, whatever the map's PDF
        // fields hold.
        false -> {
            // openWhatsApp always sends its tag first. It then opens the configured URL with
            // ACTION_VIEW only if a config entry and its whatsAppUrl exist; otherwise the tap has
            // no visible effect.
            LongevityScreen(
                onBack = {
                    analytics.sendTagHealthMapDescriptionClose()
                    onBack()
                },
                openWhatsApp = {
                    analytics.sendTagHealthMapDescriptionScheduleClick()
                    config.firstOrNull()?.whatsAppUrl?.let { url ->
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        )
                    }
                },
                sendTagShowHealthMapDescription = {
                    analytics.sendTagShowHealthMapDescription()
                }
            )
        }
    }
}

/**
 * Layers a full-size image box and a bottom-aligned panel inside one Box. The panel is drawn last,
 * so it covers the lower part of the image.
 */
@Composable
fun LongevityScreen(
    onBack: () -> Unit,
    openWhatsApp: () -> Unit,
    sendTagShowHealthMapDescription: () -> Unit
) {
    // Keyed on Unit, so the tag is sent once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        sendTagShowHealthMapDescription()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.app_background))
    ) {
        // Holds the hero image and the close button. The button is aligned TopEnd within this box,
        // not the outer one.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.app_background))
        ) {
            Image(
                painter = painterResource(R.drawable.image_life_up_longevity),
                contentDescription = "Image Life Up",
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth()
            )

            // Modifier order matters. Status-bar and outer padding come before size, so the 30dp
            // circle sits below the status bar, 48dp down and 16dp from the edge. The final 4dp
            // padding applies inside the clipped circle and shrinks the icon area.
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(top = 48.dp, end = 16.dp)
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFD1D3D4))
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
            ) {
                Icon(
                    Icons.Default.Close,
                    contentDescription = "Fechar",
                    modifier = Modifier.align(Alignment.Center),
                    tint = colorResource(id = br.com.norleno.core.R.color.primaryPure)
                )
            }
        }

        // Takes 52% of the available height; on an 800dp-tall screen that is 416dp. The top
        // corners are clipped before the background, so the image shows through at the rounded
        // corners.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxHeight(0.52F)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(colorResource(id = R.color.app_background))
                .padding(horizontal = 24.dp, vertical = 22.dp)
                .align(Alignment.BottomCenter)
        ) {
            // Four spacers in this column use weight 1f and split the leftover height equally
            // after the fixed content is measured. For example, 80dp of slack gives four 20dp
            // gaps, while the fixed 14dp and 18dp spacers stay unchanged.
            Spacer(Modifier.weight(1f))
            Text(
                text = stringResource(R.string.lifecare_longevity_title),
                color = colorResource(id = R.color.neutralSecondary),
                style = headline01,
                modifier = Modifier.padding(top = 8.dp)
            )
            Spacer(Modifier.height(14.dp))
            Text(
                text = stringResource(R.string.lifecare_longevity_description),
                color = colorResource(id = R.color.neutralSecondary),
                style = headline05,
            )
            Spacer(Modifier.weight(1f))

            // The tile icons have empty descriptions, so each tile is described only by its text
            // string.
            TileRow(
                iconContent = {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_activity_up),
                        contentDescription = "",
                        modifier = Modifier.padding(14.dp)
                    )
                },
                text = stringResource(R.string.physical_mental_health_check)
            )
            Spacer(Modifier.height(18.dp))
            TileRow(
                iconContent = {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_book),
                        contentDescription = "",
                        modifier = Modifier.padding(14.dp)
                    )
                },
                text = stringResource(R.string.habits_behavior_reports)
            )
            Spacer(Modifier.height(18.dp))
            TileRow(
                iconContent = {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_bradesco_up),
                        contentDescription = "",
                        modifier = Modifier.padding(14.dp)
                    )
                },
                text = stringResource(R.string.following_indicators_app)
            )
            Spacer(Modifier.height(18.dp))
            TileRow(
                iconContent = {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_loupe),
                        contentDescription = "",
                        modifier = Modifier.padding(14.dp)
                    )
                },
                text = stringResource(R.string.solutions_health_care)
            )
            Spacer(Modifier.weight(1f))

            // navigationBarsPadding keeps the button above the system navigation bar. The click
            // only forwards to openWhatsApp, so the URL handling stays in LifeUpScreen.
            TelvetraButtonComponent(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                text = stringResource(R.string.schedule_evaluation),
                type = TelvetraButtonType.PRIMARY,
                onClick = { openWhatsApp() }
            )
            Spacer(Modifier.weight(1f))
        }
    }
}

/**
 * Empty-state screen with a fixed title, an icon and a message centred in the free space, and a
 * confirm button at the bottom.
 */
@Composable
fun HealthMapEmptyScreen(
    onBack: () -> Unit,
    onUnderstandClick: () -> Unit,
    sendTagShowHealthMapEmptyState: () -> Unit,
    modifier: Modifier = Modifier,
    lifeCare: LifeCareConfig
) {
    // Sends the empty-state tag once per entry into composition.
    LaunchedEffect(Unit) {
        sendTagShowHealthMapEmptyState()
    }

    SafeArea(includeCutout = false) {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = { TopBarItemList(modifier = Modifier, onBackClick = onBack, showDownload = false, showShare = false, enabled = true) },
            containerColor = colorResource(id = R.color.app_background),
            content = { innerPadding ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .statusBarsPadding()
                        .padding(horizontal = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Mapa da saúde",
                        color = colorResource(id = R.color.neutralPure),
                        style = headline04,
                        modifier = Modifier.padding(top = 20.dp)
                    )
                    // weight(1f) gives this inner column all the height between the title and the
                    // button, which centres the icon and message vertically.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_folder),
                            contentDescription = null,
                            tint = colorResource(id = R.color.neutralGray),
                            modifier = Modifier.size(74.dp)
                        )
                        // A null emptyStateMessage falls back to the built-in text. The text is
                        // limited to 78% of the width so lines wrap inside the centred block.
                        Text(
                            text = lifeCare.emptyStateMessage ?: "Em breve, seu mapa da saúde estará disponível aqui, com todas as recomendações médicas.",
                            color = colorResource(id = R.color.neutralPure),
                            style = headline05,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .padding(top = 28.dp)
                                .fillMaxWidth(0.78F)
                        )
                    }
                    // The two padding calls add a 20dp bottom gap and an 18dp side inset. Together
                    // with the column's 20dp, the button ends up 38dp from each screen edge.
                    TelvetraButtonComponent(
                        modifier = Modifier
                            .fillMaxWidth()
                            .navigationBarsPadding()
                            .padding(bottom = 20.dp)
                            .padding(horizontal = 18.dp),
                        text = "Ok, entendi",
                        type = TelvetraButtonType.PRIMARY,
                        onClick = onUnderstandClick
                    )
                }

            }
        )
    }
}

/**
 * Shows the health-map date, a description and an inline PDF viewer. It switches to a full-screen
 * viewer when the user maximizes.
 */
@Composable
fun HealthMapScreen(
    healthMap: HealthMap,
    onBack: () -> Unit,
    sendTagHealthMapMaximizeClick: () -> Unit,
    sendTagHealthMapShareClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Local to this composable, so the full-screen state is lost if HealthMapScreen leaves
    // composition.
    var isMaximingPdf by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val localContext = LocalContext.current

    // The early return replaces the whole scaffold with the full-screen viewer. Its onBack only
    // clears the flag, returning to the inline view without calling the outer onBack. With a null
    // URI nothing is drawn; LifeUpScreen reaches this screen only with a non-null URI.
    if (isMaximingPdf) {
        healthMap.healthMapPdfUri?.let { uri ->
            PdfViewFullScreen(
                fileName = "mapa_saude.pdf",
                uri = uri,
                onBack = {
                    isMaximingPdf = false
                }
            )
        }
        return
    }

    SafeArea(includeCutout = false) {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = { TopBarItemList(modifier = Modifier, onBackClick = onBack, showDownload = false, showShare = false, enabled = true) },
            containerColor = colorResource(id = R.color.app_background),
            content = { innerPadding ->
                Column(
                    modifier = Modifier
                        .padding(innerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null healthMapPdfDate is passed as an empty string into the formatted
                    // resource.
                    Text(
                        text = stringResource(
                            R.string.health_map_date,
                            healthMap.healthMapPdfDate ?: ""
                        ),
                        color = colorResource(id = R.color.neutralPure),
                        style = headline01,
                        modifier = Modifier.padding(
                            start = 24.dp,
                            top = 8.dp,
                            end = 24.dp
                        )
                    )
                    Spacer(modifier = Modifier.height(18.dp))
                    Text(
                        text = stringResource(R.string.health_map_date_description),
                        color = colorResource(id = R.color.neutralPure),
                        style = headline05,
                        modifier = Modifier.padding(horizontal = 24.dp)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.height(18.dp))

                    // When the URI is present, the viewer sits in a grey frame with 8dp padding
                    // that fills the remaining space.
                    healthMap.healthMapPdfUri?.let { uri ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color(0xFFAAAAAA))
                                .padding(8.dp)
                        ) {
                            // Maximize sends its tag and then sets the flag, so the next
                            // recomposition takes the full-screen branch above. Share sends its
                            // tag and then runs shareHealthMapPdf on a scope that is cancelled
                            // when this composable leaves composition.
                            SimplePdfViewer(
                                uri = uri,
                                onMaximizeClick = {
                                    sendTagHealthMapMaximizeClick()
                                    isMaximingPdf = true
                                },
                                onShareClick = {
                                    sendTagHealthMapShareClick()
                                    coroutineScope.launch {
                                        shareHealthMapPdf(localContext, uri)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        )
    }
}

// region - Previews
@Preview
@Composable
fun LifeUpLongevityPreview() {
    // Preview of the non-client page, with no-op callbacks.
    MaterialTheme {
        LongevityScreen(
            onBack = {},
            openWhatsApp = {},
            sendTagShowHealthMapDescription = {}
        )
    }
}

@Preview
@Composable
fun LifeUpEmptyPreview() {
    // Preview of the empty state with an explicit message, so the remote-config text path is
    // rendered.
    MaterialTheme {
        HealthMapEmptyScreen(
            onBack = {},
            onUnderstandClick = {},
            sendTagShowHealthMapEmptyState = {},
            modifier = Modifier.fillMaxSize(),
            lifeCare = LifeCareConfig(
                tutorialImageUrl = null,
                tutorialDescription = null,
                emptyStateMessage = "Em breve, seu mapa da saúde estará disponível aqui, com todas as recomendações médicas.",
                tileSubtitle = null,
                tutorialEnabled = null,
                whatsAppUrl = null
            )
        )
    }
}

@Preview
@Composable
fun LifeUpHealthMapPreview() {
    // Preview with a null healthMapPdfUri, so only the date and description texts appear and the
    // viewer frame is skipped.
    MaterialTheme {
        HealthMapScreen(
            healthMap = HealthMap(
                hasHealthMap = true,
                isFirstAccessHealthMap = false,
                isLongevityClient = true,
                healthMapPdfBase64 = null,
                healthMapPdfDate = "10/12",
                healthMapPdfUri = null
            ),
            onBack = {},
            sendTagHealthMapMaximizeClick = {},
            sendTagHealthMapShareClick = {}
        )
    }

}
// endregion
