/*
 * Builds the image tab of the exam result details. TabResultImage reads an optional
 * MedicalRecordDetail and stacks, top to bottom: a loading spinner, an image entry, a video entry,
 * a list of attachment entries, and a help prompt with a button. Each entry is an ItemResultImage
 * card. Clicks are not handled here: each one is sent to a nullable callback, so a missing
 * callback makes that card do nothing. A null detail leaves only the spinner, the spacers and the
 * help prompt.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import br.com.norleno.resultados.R
import br.com.norleno.resultados.commons.appstyle.headline05
import br.com.norleno.resultados.commons.appstyle.headline06
import br.com.norleno.resultados.commons.components.TelvetraButtonComponent
import br.com.norleno.mapasaude.commons.components.TelvetraButtonType
import br.com.norleno.resultados.commons.components.WarningCard
import br.com.norleno.resultados.examsResults.domain.models.Attachment
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail
import br.com.norleno.resultados.examsResults.ui.states.DownloadPDFState

/**
 * Each section appears only when its data is there. The sections sit in a fixed order inside one
 * Column, so the spinner is shown above the other content and does not replace it.
 */
@Composable
internal fun TabResultImage(
    state: DownloadPDFState,
    onSensitiveImageClick: ((Boolean) -> Unit)? = null,
    onVideoClick: ((String) -> Unit)? = null,
    onAttachmentClick: ((Attachment, String) -> Unit)? = null,
    detail: MedicalRecordDetail? = null,
    onTalkToUsClick: (() -> Unit)? = null
) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The spinner needs circularLoading to be true and shouldShowToast to be false. If loading
        // is still running but a toast is due, no spinner is drawn.
        if (state.circularLoading && state.shouldShowToast.not()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(56.dp),
                        color = colorResource(id = R.color.primaryPure)
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        // takeIf turns a detail without an image into null, so this whole block, including its
        // 12dp spacer, is skipped. The spacer above it is always drawn.
        detail?.takeIf { it.hasImage }?.let {
            val textResId = if (it.isSensitiveImage) R.string.see_sensive_image else R.string.see_image
            // The warning card shows only for sensitive images. For a normal image the 12dp spacer
            // still follows the 16dp one.
            if (it.isSensitiveImage) WarningCard(stringResource(R.string.sensive_image))
            Spacer(modifier = Modifier.height(12.dp))
            // Both branches send isSensitiveImage to the same callback and differ only in the
            // icon. A sensitive image shows the warning, a closed-eye icon and the
            // see_sensive_image text, and a click invokes the callback with true. A normal image
            // gets the paint icon and passes false.
            when {
                it.isSensitiveImage -> {
                    ItemResultImage(
                        text = stringResource(textResId),
                        icon = R.drawable.ic_closed_eye,
                        onClick = {
                            onSensitiveImageClick?.invoke(it.isSensitiveImage)
                        }
                    )
                }
                else -> {
                    ItemResultImage(
                        text = stringResource(textResId),
                        icon = R.drawable.ic_paint,
                        onClick = {
                            onSensitiveImageClick?.invoke(it.isSensitiveImage)
                        }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The click passes videoUrl unchanged. This card has no spacing of its own and sits right
        // against the 16dp spacer above it.
        detail?.takeIf { it.hasVideo }?.let {
            ItemResultImage(
                text = stringResource(R.string.see_video),
                icon = R.drawable.ic_video,
                onClick = {
                    onVideoClick?.invoke(it.videoUrl)
                }
            )
        }

        // A null or empty attachment list draws nothing. A LazyColumn is only created when there
        // is at least one item.
        detail?.attachments?.let { attachments ->
            if (attachments.isNotEmpty()) {
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 4.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // The index is zero-based, but both the visible label and the name sent to the
                    // callback add one. The first attachment is shown with 1 and sent as "Anexo
                    // 1", the third as "Anexo 3".
                    itemsIndexed(attachments) { i, attachment ->
                        ItemResultImage(
                            text = stringResource(R.string.see_attachment, i + 1),
                            icon = R.drawable.ic_clips,
                            onClick = { onAttachmentClick?.invoke(attachment, "Anexo ${i + 1}") }
                        )
                    }
                }
            }
        }

        // A Box stacks its children on top of each other. The button's 50dp top padding is what
        // keeps it below the heading text instead of on top of it.
        Box(modifier = Modifier.padding(top = 8.dp), contentAlignment = Alignment.Center) {
            Text(text = "Não conseguiu ver a imagem?", style = headline05)

            TelvetraButtonComponent(
                modifier = Modifier.padding(top = 50.dp),
                textId = R.string.talk_to_us,
                TelvetraButtonType.TEXT,
                onClick =  { onTalkToUsClick?.invoke() }
            )
        }


    }
}

/**
 * A full-width row card with a leading icon, one line of text and a trailing icon. Each optional
 * color falls back to a color resource when null. The trailing icon defaults to ic_arrow_right.
 */
@Composable
internal fun ItemResultImage(
    text: String,
    @DrawableRes icon: Int,
    @DrawableRes endIcon: Int? = null,
    containerColor: Color? = null,
    textColor: Color? = null,
    iconColor: Color? = null,
    endIconColor: Color? = null,
    textStyle: TextStyle = headline06,
    height: Dp = 64.dp,
    onClick: (() -> Unit)? = null
) {

    // The card is always clickable. When onClick is null, a tap is still taken but does nothing.
    Card(
        onClick = { onClick?.invoke() },
        modifier = Modifier
            .fillMaxWidth()
            .height(height),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor ?: colorResource(id = R.color.neutralBack))
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = iconColor ?: colorResource(id = R.color.primaryPure)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the text all the width left after the two icons and spacers, which
            // keeps the end icon at the right edge. Long labels are cut to one line with an
            // ellipsis.
            Text(
                modifier = Modifier.weight(1f),
                text = text,
                style = textStyle.copy(color = textColor ?: colorResource(id = R.color.primaryPure)),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.width(12.dp))
            Icon(
                painter = painterResource(id = endIcon ?: R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = endIconColor ?: colorResource(id = R.color.primaryPure)
            )
        }

    }

}



/**
 * The preview wraps an empty MaterialTheme, so it renders no content from this file.
 */
@Preview
@Composable
internal fun TabResultImagePreview() {
    MaterialTheme {
    }
}
