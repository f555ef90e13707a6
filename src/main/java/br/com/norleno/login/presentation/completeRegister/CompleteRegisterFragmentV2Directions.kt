/*
 * Builds the navigation action from the complete-register screen to the address search. It carries
 * the prospect data under the key prospectData, the key AddressSearchFragmentV2Args.fromBundle
 * requires.
 */
package br.com.norleno.login.presentation.completeRegister

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import br.com.norleno.login.R
import br.com.norleno.login.domain.request.ProspectDataV2
import java.io.Serializable
import kotlin.Int

public class CompleteRegisterFragmentV2Directions private constructor() {
  private data class ActionCompleteRegisterFragmentToAddressSearchFragment(
    public val prospectData: ProspectDataV2
  ) : NavDirections {
    public override val actionId: Int = R.id.action_completeRegisterFragment_to_addressSearchFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Bundle type is chosen from the class's interfaces, with Parcelable checked before
        // Serializable. A type implementing neither throws only when arguments is read, not when
        // the action is created.
        if (Parcelable::class.java.isAssignableFrom(ProspectDataV2::class.java)) {
          result.putParcelable("prospectData", this.prospectData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProspectDataV2::class.java)) {
          result.putSerializable("prospectData", this.prospectData as Serializable)
        } else {
          throw UnsupportedOperationException(ProspectDataV2::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun actionCompleteRegisterFragmentToAddressSearchFragment(prospectData: ProspectDataV2): NavDirections = ActionCompleteRegisterFragmentToAddressSearchFragment(prospectData)
  }
}
