/*
 * Defines fixed Compose TextStyles for the results screens. Each sets only font size, line height
 * and weight, so colour and font family stay unspecified and are left to the Text that applies the
 * style.
 */
package br.com.norleno.resultados.commons.appstyle

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Text styles of the results screens: headlines bold, subtitles semi-bold, body regular.
 */
val headline01 = TextStyle(fontSize = 28.sp, lineHeight = 36.sp, fontWeight = FontWeight.Bold)
val headline04 = TextStyle(fontSize = 20.sp, lineHeight = 28.sp, fontWeight = FontWeight.Bold)
val headline05 = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.Bold)
val headline06 = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Bold)
/**
 * subtitle01 and body01 share 14/20 sp and differ only in weight. subtitle02 and body02 pair the
 * same way at 12/16 sp.
 */
val subtitle01 = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.SemiBold)
val subtitle02 = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.SemiBold)
val body01 = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Normal)
val body02 = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Normal)
