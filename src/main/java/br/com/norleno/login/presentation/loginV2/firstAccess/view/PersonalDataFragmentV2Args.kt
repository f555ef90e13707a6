/*
 * Reads the optional cpf and birthDate arguments from a Bundle. A missing key gives an empty
 * string, while a key present with a null value throws IllegalArgumentException.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import kotlin.jvm.JvmStatic

public data class PersonalDataFragmentV2Args(
  public val cpf: String = "",
  public val birthDate: String = ""
) : NavArgs {
  public companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    public fun fromBundle(bundle: Bundle): PersonalDataFragmentV2Args {
      bundle.setClassLoader(PersonalDataFragmentV2Args::class.java.classLoader)
      // For example, a Bundle holding only cpf "123" gives cpf "123" and birthDate "".
      val __cpf: String = if (bundle.containsKey("cpf")) {
        bundle.getString("cpf") ?: throw IllegalArgumentException("Argument \"cpf\" is marked as non-null but was passed a null value.")
      } else {
        ""
      }
      val __birthDate: String = if (bundle.containsKey("birthDate")) {
        bundle.getString("birthDate") ?: throw IllegalArgumentException("Argument \"birthDate\" is marked as non-null but was passed a null value.")
      } else {
        ""
      }
      return PersonalDataFragmentV2Args(__cpf, __birthDate)
    }
  }
}
