package br.com.norleno.appdofuturo.presentation.webview

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.phone.Phone

/**
 * The virtual assistant from the exam manual's chat button: the page of the backend's URL, and a
 * picture the page asks for (its JavaScript bridge) sent back to it.
 */
@RunWith(AndroidJUnit4::class)
class OpenChatTest {

    @Test
    fun chatPageLoadsAndGetsChosenFile() {
        val image = java.io.File("stubs/data/storage/news/news-1.png").absolutePath
        val shown = Phone.play(
            """
            wait 2000
            tap Manual de exames
            tap #btChat
            show
            js Android.openBottomSheetSelectFile
            tap #btnGallery
            answer $image
            show
            """.trimIndent()
        )
        val (page, sent) = shown.split("> show").drop(1)
        assertTrue(page, page.contains("web: https://api.example/assistente?canal=app&version=3.14.0"))
        assertTrue(sent, sent.contains("js: javascript:chatSendFile(\"iVBOR"))
    }
}
