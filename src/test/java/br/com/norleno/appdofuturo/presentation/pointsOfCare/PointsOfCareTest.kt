package br.com.norleno.appdofuturo.presentation.pointsOfCare

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The points of care from the home's item: the units of Firestore with the featured one on top,
 * the inline search with its empty state, the facilities filter, a unit's detail (directions,
 * its review banner) and a unit opened from the schedules (`setPointOfCareId`).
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

    @Test
    fun aWiderSearchFindsTheUnitsANarrowerOneLeftOut() {
        val list = Phone.play("wait 2000\ntap Unidades\ntype #etSearch Barra\ntype #etSearch Unidade\nshow\n").substringAfterLast("> show")
        assertTrue(list, list.contains("Unidade Barra #tvUnityName") && list.contains("Unidade Paulista #tvUnityName"))
    }

    @Test
    fun facilitiesFilterNarrowsTheListAndClearingRestoresIt() {
        val shown = Phone.play(
            """
            wait 2000
            tap Unidades
            tap Filtrar
            tap Coleta infantil
            show
            tap #btApply
            show
            tap Filtrar
            tap Limpar filtros
            show
            """.trimIndent()
        )
        val (sheet, filtered, cleared) = shown.split("> show").drop(1)
        assertTrue(sheet, sheet.contains("Ver 1 unidades"))
        // Only Barra has child collection; no featured unit is left, so no highlight.
        assertTrue(filtered, filtered.contains("Unidade Barra #tvUnityName") && !filtered.contains("Unidade Paulista"))
        assertFalse(filtered, filtered.contains("Unidade em destaque"))
        assertTrue(cleared, cleared.contains("Unidade Paulista #tvUnityName") && cleared.contains("Unidade em destaque"))
    }

    /** The facilities sheet up when the phone turns closes with the turn, and Filtrar opens it again. */
    @Test
    fun facilitiesSheetUpWhenThePhoneTurnsClosesAndOpensAgain() {
        val shown = Phone.play("wait 2000\ntap Unidades\ntap Filtrar\nrotate\nshow\ntap Filtrar\nshow\n")
        val (turned, again) = shown.split("> show").drop(1)
        assertFalse(shown, shown.contains("InstantiationException"))
        assertFalse(turned, turned.contains("Filtrar por serviços"))
        assertTrue(again, again.contains("Filtrar por serviços") && again.contains("Coleta infantil"))
    }

    @Test
    fun detailOpensDirectionsAndItsBannerStoresTheRating() {
        val shown = Phone.play(
            """
            wait 2000
            tap Unidades
            tap Unidade Barra
            tap #clNavigate
            tap #reviewBanner
            tap #imgAngry
            tap #btnSend
            """.trimIndent()
        )
        assertTrue(shown, shown.contains("android.intent.action.CHOOSER") && shown.contains("dat=geo:"))
        val review = Backend.data.getAsJsonArray("evaluations").last().asJsonObject
        assertEquals(1, review["score"].asInt)
        assertEquals("pointOfCare", review["feature"].asString)
    }

    @Test
    fun arrivalOrderScheduleOpensItsUnit() {
        val shown = Phone.play(
            File("stubs/phone/login.txt").readText() +
                "\ntap #action_schedules\ntap #txtScheduleOrder\ntap Horário da unidade\nshow\ntap #reviewBanner\nshow\n"
        )
        val (unit, review) = shown.split("> show").drop(1)
        assertTrue(unit, unit.contains("Unidade Centro #tvTitlePointOfCare"))
        // The unit opened from a schedule leaves the stack when it stops, not the rating it opened.
        assertTrue(review, review.contains("#imgAngry"))
    }
}
