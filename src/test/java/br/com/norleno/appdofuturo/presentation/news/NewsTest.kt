/*
 * Opens the news from the home, prints the list, taps one news item and prints its detail, then
 * checks order and content.
 */
package br.com.norleno.appdofuturo.presentation.news

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/** The news from the home's item: the list of Firestore's news, newest first, and a news' detail. */
@RunWith(AndroidJUnit4::class)
class NewsTest {

    @Test
    fun listShowsNewsAndDetailShowsItsContent() {
        val shown = Phone.play(
            """
            wait 2000
            tap Notícias
            show
            tap Campanha de vacinação
            show
            """.trimIndent()
        )
        val (list, detail) = shown.split("> show").drop(1)
        // indexOf returns -1 for a missing title, and 0 until -1 is empty. So both titles must
        // appear, with Nova unidade before Campanha de vacinação.
        assertTrue(list, list.indexOf("Nova unidade") in 0 until list.indexOf("Campanha de vacinação"))
        assertTrue(detail, detail.contains("Vacine-se contra a gripe"))
        assertTrue(detail, detail.contains("A vacina contra a gripe já está disponível"))
    }
}
