/*
 * Carries the single required navigation argument featureName, a LoggedFeature, between a Bundle
 * and typed access. fromBundle is the only way to build an instance and rejects a missing key or a
 * null value, so getFeatureName always returns a value for such an instance. toBundle writes that
 * value back as Serializable.
 */
package br.com.norleno.appdofuturo.presentation.loggedFeature;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;
import java.io.Serializable;
import java.util.HashMap;

public class LoggedFeatureFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private LoggedFeatureFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LoggedFeatureFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LoggedFeatureFragmentArgs __result = new LoggedFeatureFragmentArgs();
    // Sets the class loader before reading so the enum value can be deserialized.
    bundle.setClassLoader(LoggedFeatureFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("featureName")) {
      LoggedFeature featureName;
      // Enums are Serializable, so for LoggedFeature this test always passes.
      if (Parcelable.class.isAssignableFrom(LoggedFeature.class) || Serializable.class.isAssignableFrom(LoggedFeature.class)) {
        featureName = (LoggedFeature) bundle.get("featureName");
      } else {
        throw new UnsupportedOperationException(LoggedFeature.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key that is present but holds null is rejected, just like a missing key below.
      if (featureName == null) {
        throw new IllegalArgumentException("Argument \"featureName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("featureName", featureName);
    } else {
      throw new IllegalArgumentException("Required argument \"featureName\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public LoggedFeature getFeatureName() {
    return (LoggedFeature) arguments.get("featureName");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("featureName")) {
      // Written as Serializable, matching how fromBundle reads it back.
      __result.putSerializable("featureName", (Serializable) arguments.get("featureName"));
    }
    return __result;
  }
}
