package br.com.norleno.appdofuturo.presentation.pointsOfCare

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/**
 * The points of care from the home's item: the units of Firestore with the featured one on top,
 * the inline search with its empty state, and a unit's detail.
 */
@RunWith(AndroidJUnit4::class)
class PointsOfCareTest {

    @Test
    fun listSearchesUnitsAndOpensDetail() {
        val shown = Phone.play(
            """
            wait 2000
            tap Unidades
            show
            type #etSearch zzzz
            show
            type #etSearch
            tap Unidade Barra
            show
            """.trimIndent()
        )
        val (list, empty, detail) = shown.split("> show").drop(1)
        assertTrue(list, list.contains("Unidade em destaque") && list.contains("Unidade Botafogo #pointOfCareTitle"))
        assertTrue(list, list.contains("Unidade Barra #tvUnityName") && list.contains("Unidade Paulista #tvUnityName"))
        assertTrue(empty, empty.contains("Nenhuma unidade encontrada"))
        assertFalse(empty, empty.contains("Unidade Barra #tvUnityName"))
        assertTrue(detail, detail.contains("Unidade Barra #tvTitlePointOfCare"))
        assertTrue(detail, detail.contains("Estacionamento"))
    }
}
