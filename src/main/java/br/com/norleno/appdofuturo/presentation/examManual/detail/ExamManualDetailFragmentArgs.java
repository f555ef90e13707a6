/*
 * Carries the single required navigation argument of the exam manual detail screen, an ExamManual,
 * between a Bundle and typed access. fromBundle checks it strictly, and toBundle writes it back
 * under the same key.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;
import java.util.HashMap;

public class ExamManualDetailFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private ExamManualDetailFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ExamManualDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ExamManualDetailFragmentArgs __result = new ExamManualDetailFragmentArgs();
    // The class loader is set so the serialized ExamManual can be read back from the bundle.
    bundle.setClassLoader(ExamManualDetailFragmentArgs.class.getClassLoader());
    // A missing key and a null value each throw IllegalArgumentException, so getExamManual never
    // returns null for args built here.
    if (bundle.containsKey("examManual")) {
      br.com.norleno.appdofuturo.domain.ExamManual examManual = (br.com.norleno.appdofuturo.domain.ExamManual) bundle.getSerializable("examManual");
      if (examManual == null) {
        throw new IllegalArgumentException("Argument \"examManual\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("examManual", examManual);
    } else {
      throw new IllegalArgumentException("Required argument \"examManual\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public br.com.norleno.appdofuturo.domain.ExamManual getExamManual() {
    return (br.com.norleno.appdofuturo.domain.ExamManual) arguments.get("examManual");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("examManual")) {
      // Stored with putSerializable, so ExamManual must be Serializable.
      __result.putSerializable("examManual", (java.io.Serializable) arguments.get("examManual"));
    }
    return __result;
  }
}
