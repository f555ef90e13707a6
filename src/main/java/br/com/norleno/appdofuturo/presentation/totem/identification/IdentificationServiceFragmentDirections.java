/*
 * Builds the navigation action from the identification screen to the image-sending step. The
 * static factory requires a service type, and getArguments packs it into a new Bundle under the
 * serviceType key each time it is asked.
 */
package br.com.norleno.appdofuturo.presentation.totem.identification;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;
import br.com.norleno.appdofuturo.R;
import java.util.HashMap;

public class IdentificationServiceFragmentDirections {
  private IdentificationServiceFragmentDirections() {
  }

  @NonNull
  public static ActionServiceIdentificationFragmentToMedicalRequestSendImage actionServiceIdentificationFragmentToMedicalRequestSendImage(@NonNull br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType serviceType) {
    return new ActionServiceIdentificationFragmentToMedicalRequestSendImage(serviceType);
  }

  public static class ActionServiceIdentificationFragmentToMedicalRequestSendImage implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionServiceIdentificationFragmentToMedicalRequestSendImage(@NonNull br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType serviceType) {
      if (serviceType == null) {
        // A null passed despite the annotation fails here, when the action is built, rather than
        // later when the bundle is made.
        throw new IllegalArgumentException("Argument \"serviceType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("serviceType", serviceType);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
    Bundle __result = new Bundle();
      if (arguments.containsKey("serviceType")) {
        // The cast requires MedicalServiceType to be Serializable; the key is present because the
        // constructor put it.
        __result.putSerializable("serviceType", (java.io.Serializable) arguments.get("serviceType"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The navigator uses this id to find the matching action in the navigation graph.
      return R.id.action_serviceIdentificationFragment_to_medicalRequestSendImage;
    }
  }

}
