package br.com.norleno.appdofuturo.presentation.homeV2

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/**
 * The home as the feature toggles give it (all four tabs) and the schedule sheet of Remote Config
 * opened from the exam manual: its phone option calls the central once the call is allowed; a
 * home item's HTML page.
 */
@RunWith(AndroidJUnit4::class)
class HomeTest {

    @Test
    fun tabsShowAndScheduleSheetCallsCentral() {
        val shown = Phone.play(
            """
            wait 2000
            show
            tap Manual de exames
            tap #btScheduleExam
            show
            tap Ligar para a central
            grant android.permission.CALL_PHONE
            """.trimIndent()
        )
        val (home, sheet) = shown.split("> show").drop(1)
        listOf("#action_home", "#action_results", "#action_schedules", "#action_more").forEach { assertTrue(home, home.contains(it)) }
        assertTrue(sheet, sheet.contains("Agendar exame #tvTitle") && sheet.contains("Ligar para a central"))
        assertTrue(shown, shown.contains("android.intent.action.CALL tel:2130000000"))
    }

    @Test
    fun htmlPageItemShowsItsContent() {
        val shown = Phone.play("wait 2000\ntap Orientações gerais\nshow\n")
        val page = shown.substringAfterLast("> show")
        assertTrue(page, page.contains("Orientações gerais #tvHtmlTitle"))
        assertTrue(page, page.contains("Traga um documento com foto e o pedido médico."))
    }
}
