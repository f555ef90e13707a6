/*
 * Navigation from the terms screen to data management. It puts fromProfile into the arguments
 * bundle under the same key that DataManagementFragmentArgs reads back.
 */
package br.com.norleno.lgpd.presentation.view.lgpd

import android.os.Bundle
import androidx.navigation.NavDirections
import br.com.norleno.lgpd.R
import kotlin.Boolean
import kotlin.Int

public class TermsFragmentDirections private constructor() {
  private data class ActionTermsFragmentToDataManagementFragment(
    public val fromProfile: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.action_termsFragment_to_dataManagementFragment

    /**
     * A new Bundle is built on every read.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("fromProfile", this.fromProfile)
        return result
      }
  }

  public companion object {
    public fun actionTermsFragmentToDataManagementFragment(fromProfile: Boolean = false): NavDirections =
        ActionTermsFragmentToDataManagementFragment(fromProfile)
  }
}
