/*
 * Shows a three-page onboarding tutorial inside a modal bottom sheet, with a close button, a
 * pager, a dot indicator and back and next buttons, and sends an analytics tag for each view and
 * tap. OnboardingLifeUpBottomSheet builds the page list and hands it to OnboardingContent, which
 * keeps one PagerState. The index derived from that state drives the analytics, the dots, the row
 * padding, the back icon and the button label. Swipes and button taps both move the pager, and the
 * confirm on the last page or the close icon ends the flow through the caller's onDismiss. The
 * previews draw one static page each, without the pager or the sheet.
 */
package br.com.norleno.mapasaude.lifeup.presentation.ui.bottomsheet

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import br.com.norleno.mapasaude.R
import br.com.norleno.mapasaude.commons.analytics.LifeCareAnalytics
import br.com.norleno.mapasaude.commons.components.TelvetraButtonComponent
import br.com.norleno.mapasaude.commons.components.TelvetraButtonType
import br.com.norleno.mapasaude.commons.themes.headline04
import br.com.norleno.mapasaude.commons.themes.subtitle01
import br.com.norleno.mapasaude.lifeup.presentation.ui.bottomsheet.model.OnboardingPage
import kotlinx.coroutines.launch

/**
 * Page contents are rebuilt from resources on every composition because the list is not
 * remembered. Finishing and closing both end in onDismiss, so the caller cannot tell which one
 * ended the flow.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingLifeUpBottomSheet(
    analytics: LifeCareAnalytics,
    onDismiss: () -> Unit
) {
    // The list order is the page order, and the analytics branches below assume index 0, 1 and 2
    // map to the first, second and third page. stringResource resolves the text for the current
    // configuration.
    val items = listOf(
        OnboardingPage(
            imageRes = R.drawable.lifeup_onboading_1,
            title = stringResource(R.string.onboarding_life_up_first_title),
            description = stringResource(R.string.onboarding_life_up_first_description)
        ),
        OnboardingPage(
            imageRes = R.drawable.lifeup_onboading_2,
            title = stringResource(R.string.onboarding_life_up_second_title),
            description = stringResource(R.string.onboarding_life_up_second_description)
        ),
        OnboardingPage(
            imageRes = R.drawable.lifeup_onboarding_3,
            title = stringResource(R.string.onboarding_life_up_third_title),
            description = stringResource(R.string.onboarding_life_up_third_description)
        )
    )

    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no half-open
    // stop for this tall content.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val background = colorResource(R.color.app_background)


    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = background
    ) {
        // onFinish and onClose get the same callback, so the confirm button and the close icon
        // both just dismiss the sheet.
        OnboardingContent(
            items = items,
            analytics = analytics,
            onFinish = onDismiss,
            onClose = onDismiss
        )
    }
}

/**
 * Needs a non-empty items list and a startIndex inside 0 until items.size, because the pager
 * indexes items[page] directly.
 */
@Composable
private fun OnboardingContent(
    items: List<OnboardingPage>,
    analytics: LifeCareAnalytics,
    onFinish: () -> Unit,
    onClose: () -> Unit,
    startIndex: Int = 0
) {
    // The page count is read through a lambda, so three items give pages 0, 1 and 2.
    val pagerState = rememberPagerState(initialPage = startIndex, pageCount = { items.size })
    val scope = rememberCoroutineScope()

    // derivedStateOf makes readers recompose only when the page index value changes, not on every
    // pager state update.
    val currentPage by remember { derivedStateOf { pagerState.currentPage } }

    // The effect restarts each time the index changes, so a show tag fires on every visit to a
    // page, including a return via back. An index outside 0 to 2 sends nothing.
    LaunchedEffect(currentPage) {
        when (currentPage) {
            // Analytics logs
            0 -> analytics.sendTagShowHealthMapTutorialFirst()
            1 -> analytics.sendTagShowHealthMapTutorialSecond()
            2 -> analytics.sendTagShowHealthMapTutorialThird()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(bottom = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon's own align(TopEnd) overrides the box's TopStart default, so the close button
        // sits at the top right.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, end = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The tag is picked from the page shown at tap time and sent before onClose, so it
            // goes out before the sheet starts to dismiss.
            IconButton(
                onClick = {
                    when (currentPage) {
                        // Analytics logs
                        0 -> analytics.sendTagHealthMapTutorialFirstCloseClick()
                        1 -> analytics.sendTagHealthMapTutorialSecondCloseClick()
                        2 -> analytics.sendTagHealthMapTutorialThirdBackClick()
                    }
                    onClose()
                },
                modifier = Modifier
                    .align(Alignment.TopEnd)
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.lifeup_icon_close),
                    contentDescription = stringResource(R.string.onboarding_life_up_close_content_description)
                )
            }
        }

        // weight(1f) gives the pager all the column height left after the close row, the dots and
        // the button row.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) { page ->
            val item = items[page]
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Logo/hero
                Image(
                    painter = painterResource(id = item.imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(450.dp)
                        .clip(RoundedCornerShape(16.dp))
                )

                Spacer(Modifier.height(24.dp))

                Text(
                    text = item.title,
                    color = colorResource(R.color.neutralSecondary),
                    style = headline04
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text = item.description,
                    textAlign = TextAlign.Center,
                    color = colorResource(R.color.neutralSecondary),
                    style = subtitle01,
                    modifier = Modifier.padding(horizontal = 32.dp)
                )
            }
        }

        Spacer(Modifier.height(24.dp))

        // The dots read the same derived index as the tags and buttons, so all of them agree on
        // which page is current.
        DotIndicator(count = items.size, currentIndex = currentPage)

        Spacer(Modifier.height(32.dp))

        // Padding changes with the page: 40dp on each side on page 0, then 29dp start and 45dp end
        // once the back icon appears and takes space in the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = if (currentPage > 0) 29.dp else 40.dp, end = if (currentPage > 0) 45.dp else 40.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back icon appears only from page 1 onward, since page 0 has nothing before it.
            AnimatedVisibility(
                visible = currentPage > 0,
                enter = scaleIn() + fadeIn(),
                exit = scaleOut() + fadeOut()
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.lifeup_onboarding_back),
                    contentDescription = stringResource(R.string.onboarding_life_up_close_content_description),
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable {
                            scope.launch {
                                // Page the user was on when tapping, kept for the analytics tag
                                val page = currentPage
                                // Going back from page 2 targets page 1, and from page 1 targets
                                // page 0.
                                val targetPage = page - 1

                                // animateScrollToPage suspends until the scroll ends, so the back
                                // tag is sent after the animation. If the scroll is cancelled, the
                                // exception skips the tag.
                                pagerState.animateScrollToPage(targetPage)

                                when (page) {
                                    1 -> analytics.sendTagHealthMapTutorialSecondBackClick()
                                    2 -> analytics.sendTagHealthMapTutorialThirdBackClick()
                                }
                            }
                        },
                    tint = Color.Unspecified
                )
            }

            // The label depends on lastIndex, so with three items only page 2 shows the confirm
            // text.
            val primaryText = if (currentPage == items.lastIndex) "Ok, entendi" else "Continuar"

            TelvetraButtonComponent(
                modifier = Modifier
                    .height(42.dp)
                    .weight(1f),
                text = primaryText,
                type = TelvetraButtonType.PRIMARY,
                onClick = {
                    scope.launch {
                        // The index is read when the coroutine runs. Pages before the last
                        // advance, and the last page confirms.
                        if (currentPage < items.lastIndex) {
                            // Page the user was on when tapping, kept for the analytics tag
                            val page = currentPage
                            // On page 0 the target is 1, and on page 1 it is 2. Page 2 never
                            // reaches this branch.
                            val targetPage = page + 1

                            // As with back, the next tag is sent only after the scroll animation
                            // finishes without cancellation.
                            pagerState.animateScrollToPage(targetPage)

                            when (page) {
                                0 -> analytics.sendTagHealthMapTutorialFirstNextClick()
                                1 -> analytics.sendTagHealthMapTutorialSecondNextClick()
                            }

                        } else {
                            // The confirm tag is sent before onFinish, so it goes out before the
                            // sheet starts to dismiss.
                            analytics.sendTagHealthMapTutorialConfirmClick()
                            onFinish()
                        }
                    }
                }
            )
        }
    }
}

/**
 * Draws one dot per index and stretches the selected dot into a wider pill.
 */
@Composable
private fun DotIndicator(
    count: Int,
    currentIndex: Int,
    activeColor: Color = Color(0xFFF5A4C7),
    inactiveColor: Color = Color(0xFFD1D3D4)
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each dot calls animateDpAsState at the same position in every composition, so each keeps
        // its own animation state while the count is stable.
        repeat(count) { index ->
            val selected = index == currentIndex
            // Width moves between 8dp and 24dp. The medium-bouncy spring can overshoot briefly, so
            // a dot may look wider than 24dp or narrower than 8dp mid-animation.
            val width by animateDpAsState(
                targetValue = if (selected) 24.dp else 8.dp,
                animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy),
                label = ""
            )
            // Clipping an 8dp-high box to CircleShape rounds the ends, so 8dp wide draws a circle
            // and 24dp wide draws a pill.
            Box(
                modifier = Modifier
                    .width(width)
                    .height(8.dp)
                    .clip(CircleShape)
                    .background(if (selected) activeColor else inactiveColor)
            )
        }
    }
}

/**
 * Each preview calls PreviewPage with a fixed index, one for each of the three pages.
 */
@Preview(
    name = "Page 1 • Apresentação",
    showBackground = true,
    backgroundColor = 0xFFF7FAFC
)
@Composable
fun OnboardingPreview_Page1() {
    PreviewPage(index = 0)
}

@Preview(
    name = "Page 2 • Mapa Saúde",
    showBackground = true
)
@Composable
fun OnboardingPreview_Page2() {
    PreviewPage(index = 1)
}

@Preview(
    name = "Page 3 • Histórico",
    showBackground = true
)
@Composable
fun OnboardingPreview_Page3() {
    PreviewPage(index = 2)
}

/**
 * Draws only the page body, with no sheet, pager, buttons or analytics, so no LifeCareAnalytics is
 * needed. Index must be 0 to 2, or items[index] throws.
 */
@Composable
private fun PreviewPage(index: Int) {
    // This repeats the list in OnboardingLifeUpBottomSheet, so page content changes must be made
    // in both places for the previews to match.
    val items = listOf(
        OnboardingPage(
            imageRes = R.drawable.lifeup_onboading_1,
            title = stringResource(R.string.onboarding_life_up_first_title),
            description = stringResource(R.string.onboarding_life_up_first_description)
        ),
        OnboardingPage(
            imageRes = R.drawable.lifeup_onboading_2,
            title = stringResource(R.string.onboarding_life_up_second_title),
            description = stringResource(R.string.onboarding_life_up_second_description)
        ),
        OnboardingPage(
            imageRes = R.drawable.lifeup_onboarding_3,
            title = stringResource(R.string.onboarding_life_up_third_title),
            description = stringResource(R.string.onboarding_life_up_third_description)
        )
    )

    val item = items[index]

    // MaterialTheme supplies default theme values, since a preview runs outside any app theme
    // wrapper.
    MaterialTheme {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = item.imageRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(450.dp)
                    .clip(RoundedCornerShape(16.dp))
            )
            Spacer(Modifier.height(24.dp))
            androidx.compose.material3.Text(
                text = item.title,
                color = colorResource(R.color.neutralSecondary),
                style = headline04
            )
            Spacer(Modifier.height(12.dp))
            // Unlike the pager page, the description here has no 32dp horizontal padding, so line
            // wrapping can differ from the real sheet.
            androidx.compose.material3.Text(
                text = item.description,
                color = colorResource(R.color.neutralSecondary),
                textAlign = TextAlign.Center,
                style = subtitle01
            )
        }
    }
}
