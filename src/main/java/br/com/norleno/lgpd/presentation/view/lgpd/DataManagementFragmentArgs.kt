/*
 * The data-management screen's navigation arguments: a single fromProfile flag, written to and
 * read from a Bundle under the key "fromProfile".
 */
package br.com.norleno.lgpd.presentation.view.lgpd

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.Boolean
import kotlin.jvm.JvmStatic

public data class DataManagementFragmentArgs(
  public val fromProfile: Boolean = false
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("fromProfile", this.fromProfile)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DataManagementFragmentArgs {
      bundle.setClassLoader(DataManagementFragmentArgs::class.java.classLoader)
      val __fromProfile : Boolean
      // A bundle without the key yields false, the same as the constructor default.
      if (bundle.containsKey("fromProfile")) {
        __fromProfile = bundle.getBoolean("fromProfile")
      } else {
        __fromProfile = false
      }
      return DataManagementFragmentArgs(__fromProfile)
    }
  }
}
