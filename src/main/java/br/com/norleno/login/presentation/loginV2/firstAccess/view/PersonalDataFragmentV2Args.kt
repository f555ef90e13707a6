package br.com.norleno.login.presentation.loginV2.firstAccess.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import kotlin.jvm.JvmStatic

public data class PersonalDataFragmentV2Args(
  public val cpf: String,
  public val birthDate: String
) : NavArgs {
  public companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    public fun fromBundle(bundle: Bundle): PersonalDataFragmentV2Args {
      bundle.setClassLoader(PersonalDataFragmentV2Args::class.java.classLoader)
      if (!bundle.containsKey("cpf")) {
        throw IllegalArgumentException("Required argument \"cpf\" is missing and does not have an android:defaultValue")
      }
      val __cpf: String = bundle.getString("cpf") ?: throw IllegalArgumentException("Argument \"cpf\" is marked as non-null but was passed a null value.")
      if (!bundle.containsKey("birthDate")) {
        throw IllegalArgumentException("Required argument \"birthDate\" is missing and does not have an android:defaultValue")
      }
      val __birthDate: String = bundle.getString("birthDate") ?: throw IllegalArgumentException("Argument \"birthDate\" is marked as non-null but was passed a null value.")
      return PersonalDataFragmentV2Args(__cpf, __birthDate)
    }
  }
}
