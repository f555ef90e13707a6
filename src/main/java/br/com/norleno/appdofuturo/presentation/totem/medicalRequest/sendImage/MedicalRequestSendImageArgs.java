/*
 * Reads and writes the upload screen's single navigation argument, serviceType, a
 * MedicalServiceType stored in a Bundle as a Serializable. fromBundle throws when the key is
 * missing or when its value is null. So getServiceType on any instance built by fromBundle returns
 * a non-null enum, and toBundle writes it back under the same key.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;
import java.util.HashMap;

public class MedicalRequestSendImageArgs implements NavArgs {
  /**
   * Holds the argument under its Bundle key. The private constructor leaves it empty until
   * fromBundle fills it.
   */
  private final HashMap arguments = new HashMap();

  private MedicalRequestSendImageArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MedicalRequestSendImageArgs fromBundle(@NonNull Bundle bundle) {
    MedicalRequestSendImageArgs __result = new MedicalRequestSendImageArgs();
    // The class loader is set before getSerializable so that this app's enum class can be found
    // when the Bundle is unparceled.
    bundle.setClassLoader(MedicalRequestSendImageArgs.class.getClassLoader());
    if (bundle.containsKey("serviceType")) {
      br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType serviceType = (br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType) bundle.getSerializable("serviceType");
      if (serviceType == null) {
        throw new IllegalArgumentException("Argument \"serviceType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("serviceType", serviceType);
    } else {
      throw new IllegalArgumentException("Required argument \"serviceType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType getServiceType() {
    return (br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType) arguments.get("serviceType");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("serviceType")) {
      __result.putSerializable("serviceType", (java.io.Serializable) arguments.get("serviceType"));
    }
    return __result;
  }
}
