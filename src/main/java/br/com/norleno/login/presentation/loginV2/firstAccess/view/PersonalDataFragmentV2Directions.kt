/*
 * Builds the navigation action that goes from the personal-data screen to the address search, with
 * the prospect's data as its only argument. The companion's factory wraps a ProspectDataV2 in a
 * private NavDirections. Its action id picks the destination, and its arguments Bundle is rebuilt
 * each time it is read.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import br.com.norleno.login.R
import br.com.norleno.login.domain.request.ProspectDataV2
import java.io.Serializable
import kotlin.Int

public class PersonalDataFragmentV2Directions private constructor() {
  private data class ActionPersonalDataFragmentToAddressSearchFragment(
    public val prospectData: ProspectDataV2
  ) : NavDirections {
    public override val actionId: Int = R.id.action_personalDataFragment_to_addressSearchFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The destination reads the value back under the key "prospectData". Parcelable is tried
        // before Serializable, so a type that implements both is stored as a Parcelable.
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
    public fun actionPersonalDataFragmentToAddressSearchFragment(prospectData: ProspectDataV2): NavDirections = ActionPersonalDataFragmentToAddressSearchFragment(prospectData)
  }
}
