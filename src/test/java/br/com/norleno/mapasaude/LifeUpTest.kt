package br.com.norleno.mapasaude

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/**
 * The home's LifeUp card opens the health map the backend gives the logged customer (J11, 17).
 */
@RunWith(AndroidJUnit4::class)
class LifeUpTest {

    /**
     * Logs customer 1001 in (unless [logged] already) and opens LifeUp (the home card's link), on a copy of the
     * data with backend-lifeup.json's [from] replaced by [to].
     */
    private fun open(script: String, from: String = "", to: String = "", logged: Boolean = false): String {
        val login = if (logged) "" else File("stubs/phone/login.txt").readText()
        return Phone.play(login + "\nwait 3000\nawait Mapa da saúde\ndeeplink appdofuturo://home?feature=openLifeCare\n" + script, "backend-lifeup.json" to (from to to))
    }

    /** Not a longevity client: the pitch and its WhatsApp call; a client whose map has no PDF yet: the empty state. */
    @Test
    fun othersSeeThePitchAndClientsWithoutPdfTheEmptyState() {
        val pitch = open("await Agendar avaliação\nshow\ntap Agendar avaliação\n", "\"1001\"", "\"1002\"")
        assertTrue(pitch, pitch.contains("Programa Longevidade"))
        assertTrue(pitch, pitch.contains("android.intent.action.VIEW https://wa.me/5511900000000"))
        val empty = open("await Ok, entendi\nshow\n", "\"pages\": [", "\"pages\": [], \"earlier\": [", logged = true)
        assertTrue(empty, empty.contains("Em breve, seu mapa da saúde estará disponível aqui"))
    }

    /** A client with a PDF: the three-page tutorial on the first access, then the PDF's pages, full screen and sharing. */
    @Test
    fun clientSeesTheTutorialThenTheirPdf() {
        val shown = open("await Continuar\nshow\ntap Continuar\nwait 1000\ntap Continuar\nwait 1000\nshow\ntap Ok, entendi\nwait 1000\n" +
            "tap Maximizar PDF\nwait 1000\nshow\ntap Fechar\nwait 1000\ntap Compartilhar PDF\nwait 1000\n")
        val (first, last, full) = shown.split("> show").drop(1)
        assertTrue(first, first.contains("Mapa da saúde de 10/12/2026") && first.contains("Seu mapa da saúde"))
        assertTrue(last, last.contains("Amplie e compartilhe") && last.contains("Ok, entendi"))
        // The viewer counts the pages once it has rendered them ("Pag 1 de 1" before), from 1.
        assertTrue(full, full.contains("Pag 1 de 2") && full.substringBefore("> tap").let { it.contains("Fechar") && !it.contains("Compartilhar PDF") })
        assertTrue(shown, shown.contains("android.intent.action.SEND typ=application/pdf"))
    }
}
