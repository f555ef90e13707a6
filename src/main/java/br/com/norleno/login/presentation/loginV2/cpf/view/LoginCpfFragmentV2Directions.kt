/*
 * Builds the navigation action to the personal-data step. It puts cpf and birthDate in the Bundle
 * under the same keys that PersonalDataFragmentV2Args.fromBundle reads.
 */
package br.com.norleno.login.presentation.loginV2.cpf.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import br.com.norleno.login.R
import java.io.Serializable
import kotlin.Int

public class LoginCpfFragmentV2Directions private constructor() {
  private data class ActionLoginCpfFragmentToPersonalDataFragment(
    public val cpf: String, public val birthDate: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_loginCpfFragment_to_personalDataFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Both values are plain Strings, so no Parcelable or Serializable check is needed, unlike
        // the object arguments.
        result.putString("cpf", this.cpf)
        result.putString("birthDate", this.birthDate)
        return result
      }
  }

  public companion object {
    public fun actionLoginCpfFragmentToPersonalDataFragment(cpf: String, birthDate: String): NavDirections = ActionLoginCpfFragmentToPersonalDataFragment(cpf, birthDate)
  }
}
