/*
 * Drives first-access registration from the notifications entry: a new CPF, the terms, an address
 * search, the contact and the SMS token to the typed phone. It then checks the backend's new
 * customer and that the app fetched that customer. A second test checks that continue becomes
 * tappable when the sex is chosen after the other fields.
 */
package br.com.norleno.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * L6 first access: personal data, the terms, the address found by search, the contact, the
 * registration sent, then the token to the new phone and the new customer logged in.
 */
@RunWith(AndroidJUnit4::class)
class FirstAccessTest {

    @Test
    fun newPersonRegistersAndLogsIn() {
        // Only the calls after this point are compared, through drop(before).
        val before = Backend.calls.size
        val shown = Phone.play(
            """
            tap #ivNotification
            tap #btnAction
            tap #btFirstAccess
            type #etFullName Carlos Mendes Rocha
            tap #rbMale
            type #etCpf 12345678909
            type #etBirthdate 05061988
            tap #btContinue
            tap #btAgree
            type #etAddressSearch Rua
            tap Rua Augusta, 500
            tap #btContinue
            type #etEmail carlos.rocha@example.com
            type #etConfirmEmail carlos.rocha@example.com
            type #etPhone 11912345678
            type #etConfirmPhone 11912345678
            tap #btContinue
            tap (11) 9****-5678
            type #tokenComponent {sms}
            tap #btContinue
            wait 2000
            """.trimIndent()
        )
        val calls = Backend.calls.drop(before)
        // The new customer is found by CPF because the backend assigns its id. That id then builds
        // the customer lookup URL expected in the calls.
        val customer = Backend.data.getAsJsonArray("customers").map { it.asJsonObject }.first { it["cpf"].asString == "12345678909" }
        assertEquals("Carlos Mendes Rocha", customer["name"].asString)
        assertEquals("Rua Augusta", customer.getAsJsonObject("address")["address"].asString)
        // The SMS must go to the phone typed in the contact step.
        assertTrue(shown, shown.contains("sms: to 11912345678:"))
        assertTrue(calls.toString(), "GET api.example/apps-pacientes/v2/customers/${customer["id"].asString}" in calls)
    }

    @Test
    fun sexChosenLastStillEnablesContinue() {
        val shown = Phone.play(
            "tap #ivNotification\ntap #btnAction\ntap #btFirstAccess\ntype #etFullName Carlos Mendes Rocha\n" +
                "type #etCpf 12345678909\ntype #etBirthdate 05061988\ntap #rbMale\nshow\n"
        )
        // A line of the last screen that carries both [tap] and #btContinue is taken to mean that
        // the button can be tapped.
        assertTrue(shown, shown.substringAfterLast("> show").lines().any { it.contains("[tap]") && it.contains("#btContinue") })
    }
}
