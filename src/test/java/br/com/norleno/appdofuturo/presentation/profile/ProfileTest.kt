/*
 * Drives the profile screens after a login and checks the transcript against customer 1001's saved
 * record in Backend.data. profile() builds each session, customer() reads the record after it, and
 * photo() writes an image that the gallery and camera steps answer with. Tests isolate screens by
 * splitting the transcript at "> show" markers, and several rotate the phone to check that open
 * sheets close with the turn. Checks on the stored record confirm that each edit reached the
 * backend, not only the screen.
 */
package br.com.norleno.appdofuturo.presentation.profile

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
 * The profile (J15–J18, P1–P4) as customer 1001 reaches it: the home's profile entry asks for the
 * login (stubs/phone/login.txt's steps past the notifications gate), then opens the profile.
 */
@RunWith(AndroidJUnit4::class)
class ProfileTest {

    /**
     * Reuses the login script without its first five lines and its last one, placed between two
     * profile taps: the first reaches the login, and the second opens the profile once logged in.
     * Any change to login.txt's line count shifts which steps are skipped.
     */
    private fun profile(script: String) = Phone.play(
        "tap #ivProfile\n" + File("stubs/phone/login.txt").readLines().drop(5).dropLast(1).joinToString("\n") + "\ntap #ivProfile\n" + script
    )

    /**
     * Read again on each call, so it reflects what the session just played has saved.
     */
    private fun customer() = Backend.data.getAsJsonObject("profile").getAsJsonObject("1001")

    @Test
    fun profileShowsTheCustomersData() {
        // substringAfter keeps everything after the first show, so both the screen before
        // scrolling and the one after it are searched.
        val screen = profile("show\nscroll Ver outros e-mails\nshow\n").substringAfter("> show")
        listOf("Maria Souza Lima", "14/03/1985", "529.982.247-25", "Adicionar altura e peso", "Rua Das Laranjeiras, 120",
            "(21) 98765-4321", "maria.lima@example.com", "Saúde Mais Empresarial").forEach {
            assertTrue(it, screen.contains(it))
        }
    }

    @Test
    fun photoFromGalleryThenCameraIsCroppedUploadedAndRemoved() {
        val shown = profile("tap #ivEditProfilePicture\ntap Escolher da galeria\nanswer ${photo()}\nshow\n" +
            "tap #crop_image_menu_crop\ntap #ivEditProfilePicture\nshow\ntap Tirar nova foto\ntap Permitir\n" +
            "grant android.permission.CAMERA\nanswer ${photo()}\ntap #crop_image_menu_crop\n" +
            "tap #ivEditProfilePicture\ntap Remover foto\ntap Remover\ntap #ivEditProfilePicture\nshow\n")
        // Both pickers must go out as intents: GET_CONTENT for the gallery and IMAGE_CAPTURE for
        // the camera.
        assertTrue(shown, shown.contains("asks: android.intent.action.GET_CONTENT") && shown.contains("asks: android.media.action.IMAGE_CAPTURE"))
        // The crop screen is the text between the first show and the first crop tap.
        val crop = shown.substringAfter("> show").substringBefore("> tap #crop_image_menu_crop")
        assertTrue(crop, crop.contains("screen: CropImageActivity") && crop.contains("Cortar #crop_image_menu_crop"))
        // The header holds the new picture, so its menu offers to remove it; after removal no more.
        assertTrue(shown, shown.substringAfter("> tap #crop_image_menu_crop").substringBefore("> tap Tirar").contains("Remover foto"))
        assertFalse(shown, shown.substringAfterLast("> show").contains("Remover foto"))
        // Each call entry begins with its HTTP method and a space, so substringBefore(' ') keeps
        // only the method.
        val calls = Backend.calls.filter { it.endsWith("/customers/1001/files") }.map { it.substringBefore(' ') }
        // Reads are dropped, so the files endpoint must see exactly one upload, one replace and
        // one delete, in that order.
        assertEquals(listOf("POST", "PATCH", "DELETE"), calls.filter { it != "GET" })
        // The removal must leave the stored file list empty.
        assertEquals(0, customer().getAsJsonArray("files").size())
    }

    @Test
    fun editedAddressIsSavedAndListed() {
        // Typing replaces the number field with 250, and both the list row and the stored
        // addressNumber must follow.
        val screen = profile("tap Ver endereços\ntap #ivAddressOptions\ntap #clEditAddress\ntype #etNumber 250\ntap Salvar\nshow\n")
            .substringAfterLast("> show")
        assertTrue(screen, screen.contains("Rua Das Laranjeiras, 250"))
        assertEquals("250", customer().getAsJsonArray("addresses")[0].asJsonObject["addressNumber"].asString)
    }

    @Test
    fun addressIsAddedFromTheSearch() {
        val shown = profile("tap Ver endereços\ntap Adicionar endereço\ntype #etAddress Paulista\ntap Avenida Paulista, 1000\nshow\n" +
            "tap Salvar\nshow\n")
        val form = shown.substringAfter("> show").substringBefore("> tap Salvar")
        // Picking the search result must fill the CEP and number fields, shown in braces, and the
        // state.
        assertTrue(form, form.contains("{01310100} #etCEP") && form.contains("{1000} #etNumber") && form.contains("SP #text1"))
        assertTrue(shown, shown.substringAfterLast("> show").contains("Avenida Paulista, 1000"))
        // The new address is the second entry, after the one already saved.
        val added = customer().getAsJsonArray("addresses")[1].asJsonObject
        assertEquals("Bela Vista", added["neighborhood"].asString)
        assertEquals("SP", added["state"].asString)
    }

    @Test
    fun phoneIsAddedAndEdited() {
        val shown = profile("tap Ver outros telefones\ntap Adicionar telefone\ntype #etPhone 21912345678\ntap Salvar\n" +
            "tap Ver outros telefones\ntap (21) 987654321\ntap #clEditAddress\ntype #etPhone 21911112222\ntap Salvar\nshow\n")
        assertTrue(shown, shown.substringAfterLast("> show").contains("91111"))
        // mapNotNull skips contacts without a phone, such as e-mail entries. Numbers are stored
        // without the area code: 21911112222 typed is saved as 911112222.
        val phones = customer().getAsJsonArray("contacts").mapNotNull { it.asJsonObject["phone"]?.asLong }
        // The edit replaced (21) 987654321, so only the edited number and the added one remain, in
        // stored order.
        assertEquals(listOf(911112222L, 912345678L), phones)
    }

    @Test
    fun socialNameWithGenderIdentityIsSavedThenDeleted() {
        val shown = profile("tap Adicionar nome social\ntap #etGenderIdentity\ntap Não binário\ntype #etSocialName Mariana Lima\n" +
            "tap Salvar\ntap Confirmar\ntap #tvSocialName\ntap Editar\nshow\nback\ntap #tvSocialName\ntap Excluir\ntap Sim, excluir\nshow\n")
        val edit = shown.substringAfter("> show").substringBefore("> back")
        assertTrue(edit, edit.contains("Não binário") && edit.contains("Mariana Lima"))
        val profile = shown.substringAfterLast("> show")
        assertTrue(profile, profile.contains("Adicionar nome social") && !profile.contains("Mariana Lima"))
        // Deleting stores an empty string; if the key were missing, this line would throw instead.
        assertEquals("", customer()["socialName"].asString)
    }

    @Test
    fun newEmailIsSavedAndAnInvalidOneRefused() {
        val shown = profile("tap Ver outros e-mails\ntap Adicionar e-mail\ntype #etEmail maria@\nshow\ntap Salvar\n" +
            "type #etEmail maria.nova@example.com\ntap Salvar\ntap Ver outros e-mails\nshow\n")
        // The tap on Salvar while the address reads "maria@" must be reported as hitting a
        // disabled button.
        assertTrue(shown, shown.contains("E-mail inválido") && shown.contains("! disabled: Salvar"))
        assertTrue(shown, shown.substringAfterLast("> show").contains("maria.nova@example.com"))
        val emails = customer().getAsJsonArray("contacts").mapNotNull { it.asJsonObject["email"]?.asString }
        // The existing e-mail stays first, and the new one is appended after it.
        assertEquals(listOf("maria.lima@example.com", "maria.nova@example.com"), emails)
    }

    @Test
    fun medicalCaresAreListed() {
        val screen = profile("tap Ver outros convênios\nshow\n").substringAfterLast("> show")
        assertTrue(screen, screen.contains("Saúde Mais Empresarial") && screen.contains("Plano Vida Essencial"))
    }

    @Test
    fun socialNameNeedsTwoWordsThenIsSavedAndShown() {
        val shown = profile("tap Adicionar nome social\ntype #etSocialName Mariana\nshow\n" +
            "tap #etGenderIdentity\ntap Não binário\ntap Salvar\n" +
            "type #etSocialName Mariana Lima\ntap Salvar\ntap Confirmar\nshow\n" +
            "tap #tvSocialName\ntap Editar\nback\ntap Sair\ntap Sim\nshow\n")
        // A gender identity picked leaves Save off while the name is one word.
        assertTrue(shown, shown.contains("Informe nome e sobrenome") && shown.contains("! disabled: Salvar"))
        // Three shows give four pieces: the third is the profile after saving, and the fourth is
        // the home after logging out.
        val (_, _, saved, loggedOut) = shown.split("> show")
        assertTrue(saved, saved.contains("Mariana Lima #tvSocialName"))
        // Its sheet opened before leaves "Sair" a logout that keeps the name.
        assertTrue(loggedOut, loggedOut.contains("#ivNotification"))
        // Logging out must not clear the saved social name.
        assertEquals("Mariana Lima", customer()["socialName"].asString)
    }

    @Test
    fun logoutReturnsToTheLoggedOutHome() {
        val shown = profile("tap Sair\ntap Sim\nshow\ntap #ivProfile\nshow\n")
        // The logged-out home is the text between the logout confirmation and the next profile
        // tap; the bell shows it.
        val home = shown.substringAfter("> tap Sim").substringBefore("> tap #ivProfile")
        assertTrue(home, home.contains("#ivNotification"))
        // Tapping the profile again after logout must not show the customer's name.
        assertFalse(shown.substringAfterLast("> show"), shown.substringAfterLast("> show").contains("Maria Souza Lima"))
    }

    private fun photo(): String {
        // A 64x64 RGB image is enough for the picker and the cropper; each call writes a new
        // temporary PNG.
        val image = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
        return File.createTempFile("photo", ".png").also { javax.imageio.ImageIO.write(image, "png", it) }.path
    }

    /** A sheet up when the phone turns closes with the turn, and its control opens it again. */
    @Test
    fun sheetsUpWhenThePhoneTurnsCloseAndOpenAgain() {
        val shown = profile("tap Ver endereços\ntap #ivAddressOptions\nrotate\nshow\ntap #ivAddressOptions\nshow\nback\nback\n" +
            "tap Adicionar nome social\ntap #etGenderIdentity\nrotate\nshow\ntap #etGenderIdentity\ntap Não binário\nshow\n")
        // drop(1) skips the text before the first show, and each piece is cut at the next step
        // marker so one screen's text does not leak into later steps.
        val (turned, again, turnedList, picked) = shown.split("> show").drop(1).map { it.substringBefore("\n> ") }
        // Any exception text in the whole transcript fails the test, which covers sheets rebuilt
        // after a rotate.
        assertFalse(shown, shown.contains("Exception"))
        // After the turn the address list remains, but the options sheet with its edit entry is
        // gone.
        assertTrue(turned, turned.contains("Rua Das Laranjeiras, 120") && !turned.contains("#clEditAddress"))
        assertTrue(again, again.contains("#clEditAddress"))
        assertTrue(turnedList, !turnedList.contains("Não binário"))
        assertTrue(picked, picked.contains("Não binário"))
    }
}
