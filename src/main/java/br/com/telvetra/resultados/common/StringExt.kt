package br.com.telvetra.resultados.common

import java.util.Locale

/** "joão da silva" -> "João da silva". */
fun String.capitalizeFirstLetter(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

/** "JOÃO DA SILVA" -> "João Da Silva". */
fun String.toFormatName(): String =
    lowercase(Locale.getDefault()).split(" ").joinToString(" ") { it.capitalizeFirstLetter() }
