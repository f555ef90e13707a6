/*
 * Rebuilds the address-search arguments from a Bundle. The prospectData key must be present and
 * must hold a ProspectDataV2; anything else throws IllegalArgumentException.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import br.com.norleno.login.domain.request.ProspectDataV2
import java.io.Serializable
import kotlin.jvm.JvmStatic

public data class AddressSearchFragmentV2Args(
  public val prospectData: ProspectDataV2
) : NavArgs {
  public companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    public fun fromBundle(bundle: Bundle): AddressSearchFragmentV2Args {
      bundle.setClassLoader(AddressSearchFragmentV2Args::class.java.classLoader)
      if (!bundle.containsKey("prospectData")) {
        throw IllegalArgumentException("Required argument \"prospectData\" is missing and does not have an android:defaultValue")
      }
      // as? gives null for a value of another type, so a wrong type also ends in the null-value
      // exception.
      val __prospectData: ProspectDataV2 = (bundle.get("prospectData") as? ProspectDataV2) ?: throw IllegalArgumentException("Argument \"prospectData\" is marked as non-null but was passed a null value.")
      return AddressSearchFragmentV2Args(__prospectData)
    }
  }
}
