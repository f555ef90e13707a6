/*
 * Builds the navigation action from the image upload screen to the confirmation screen, carrying
 * the chosen MedicalServiceType. The action's Bundle puts it under serviceType, the key that
 * MedicalRequestConfirmationArgs.fromBundle reads, so the two must keep that key in step. The
 * action is built only through the static factory, and the outer class has no instances.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;
import br.com.norleno.appdofuturo.R;
import java.util.HashMap;

public class MedicalRequestSendImageDirections {
  private MedicalRequestSendImageDirections() {
  }

  @NonNull
  public static ActionMedicalRequestSendImageToMedicalRequestConfirmation actionMedicalRequestSendImageToMedicalRequestConfirmation(@NonNull br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType serviceType) {
    return new ActionMedicalRequestSendImageToMedicalRequestConfirmation(serviceType);
  }

  public static class ActionMedicalRequestSendImageToMedicalRequestConfirmation implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMedicalRequestSendImageToMedicalRequestConfirmation(@NonNull br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType serviceType) {
      // The parameter is only annotated non-null, so Java callers can still pass null. This check
      // fails at creation time rather than at the destination.
      if (serviceType == null) {
        throw new IllegalArgumentException("Argument \"serviceType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("serviceType", serviceType);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
    Bundle __result = new Bundle();
      if (arguments.containsKey("serviceType")) {
        __result.putSerializable("serviceType", (java.io.Serializable) arguments.get("serviceType"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_medicalRequestSendImage_to_medicalRequestConfirmation;
    }
  }

}
