/*
 * Logs customer 1001 in, opens the height and weight edit from the profile, types 725 and 168 and
 * continues. It then reads the backend's record, where the digits must be stored as 72.5 and 1.68.
 */
package br.com.norleno.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.Backend
import stubs.phone.Phone

/** L7 from the profile: the height and weight edit saved for the logged customer. */
@RunWith(AndroidJUnit4::class)
class CompleteRegisterTest {

    @Test
    fun profileHeightAndWeightEditSaves() {
        Phone.play(
            File("stubs/phone/login.txt").readText() + """
            tap #ivProfile
            tap #llHeightAndWeight
            type #etWeight 725
            type #etHeight 168
            tap #btContinue
            """.trimIndent()
        )
        // first() throws, and fails the test, if no customer with id 1001 exists.
        val customer = Backend.data.getAsJsonArray("customers").map { it.asJsonObject }.first { it["id"].asString == "1001" }
        assertEquals(72.5f, customer["weight"].asFloat)
        assertEquals(1.68f, customer["height"].asFloat)
    }
}
