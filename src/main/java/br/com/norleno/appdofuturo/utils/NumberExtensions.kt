package br.com.norleno.appdofuturo.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

private val ptBr = Locale("pt", "BR")

/** Centimetres (175) in metres (1.75). */
fun Int.toMeters(): Float = this / 100f

/** A height in metres as whole centimetres: 1.75 gives "175". */
fun Float.toCentimeters(): String = (this * 100).roundToInt().toString()

/** A weight in kg with at most one decimal: 72.5 gives "72,5", 80.0 gives "80". */
fun Float.toKg(): String = DecimalFormat("0.#", DecimalFormatSymbols(ptBr)).format(this)

/** A distance with one decimal: 2.54 gives "2,5". */
fun Double.decimalFormat(): String = DecimalFormat("0.0", DecimalFormatSymbols(ptBr)).format(this)
