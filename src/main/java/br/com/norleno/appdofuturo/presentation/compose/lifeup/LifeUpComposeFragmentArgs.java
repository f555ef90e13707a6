/*
 * Carries the one required String argument, healthMap, for the LifeUpComposeFragment destination
 * and converts it to and from a Bundle or a SavedStateHandle. Instances come only from fromBundle,
 * fromSavedStateHandle or Builder.build. Each of these paths rejects a missing or null healthMap
 * with IllegalArgumentException, so every instance holds the key with a non-null value. toBundle
 * and toSavedStateHandle write the value back under the same key, so reading back what they write
 * gives an equal object.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LifeUpComposeFragmentArgs implements NavArgs {
  /**
   * Maps each argument name to its value; "healthMap" is the only key ever stored.
   */
  private final HashMap arguments = new HashMap();

  private LifeUpComposeFragmentArgs() {
  }

  /**
   * putAll copies the builder's entries, so later builder setters do not change an instance that
   * has already been built.
   */
  private LifeUpComposeFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LifeUpComposeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LifeUpComposeFragmentArgs __result = new LifeUpComposeFragmentArgs();
    // Gives the Bundle this class's loader before any value is read from it.
    bundle.setClassLoader(LifeUpComposeFragmentArgs.class.getClassLoader());
    // A missing key and a key mapped to null fail with different messages; no default value
    // exists, so neither case can fall back.
    if (bundle.containsKey("healthMap")) {
      String healthMap;
      healthMap = bundle.getString("healthMap");
      if (healthMap == null) {
        throw new IllegalArgumentException("Argument \"healthMap\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("healthMap", healthMap);
    } else {
      throw new IllegalArgumentException("Required argument \"healthMap\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LifeUpComposeFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    LifeUpComposeFragmentArgs __result = new LifeUpComposeFragmentArgs();
    if (savedStateHandle.contains("healthMap")) {
      String healthMap;
      // The generic get is assigned to a String, so a non-String value stored under this key
      // throws ClassCastException here.
      healthMap = savedStateHandle.get("healthMap");
      if (healthMap == null) {
        throw new IllegalArgumentException("Argument \"healthMap\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("healthMap", healthMap);
    } else {
      throw new IllegalArgumentException("Required argument \"healthMap\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings({"unchecked","GetterOnBuilder"})
  public String getHealthMap() {
    // Never null for any instance, because every construction path checks the value first.
    return (String) arguments.get("healthMap");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The key is always present, so the Bundle always gets an entry; without the key it would stay
    // empty rather than hold null.
    if (arguments.containsKey("healthMap")) {
      String healthMap = (String) arguments.get("healthMap");
      __result.putString("healthMap", healthMap);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("healthMap")) {
      String healthMap = (String) arguments.get("healthMap");
      __result.set("healthMap", healthMap);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    LifeUpComposeFragmentArgs that = (LifeUpComposeFragmentArgs) object;
    // Compares key presence first, then the values with a null-aware equals; with a single key
    // this amounts to comparing the two healthMap strings.
    if (arguments.containsKey("healthMap") != that.arguments.containsKey("healthMap")) {
      return false;
    }
    if (getHealthMap() != null ? !getHealthMap().equals(that.getHealthMap()) : that.getHealthMap() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: healthMap "a" gives 31 * 1 + 97 = 128. Equal arguments always hash alike because
    // both methods read getHealthMap.
    result = 31 * result + (getHealthMap() != null ? getHealthMap().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LifeUpComposeFragmentArgs{"
        + "healthMap=" + getHealthMap()
        + "}";
  }

  /**
   * Starts either from a required healthMap or from a copy of an existing instance's map, whose
   * value setHealthMap can then replace.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(LifeUpComposeFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String healthMap) {
      if (healthMap == null) {
        throw new IllegalArgumentException("Argument \"healthMap\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("healthMap", healthMap);
    }

    @NonNull
    public LifeUpComposeFragmentArgs build() {
      LifeUpComposeFragmentArgs result = new LifeUpComposeFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setHealthMap(@NonNull String healthMap) {
      // Same check as the constructor, so build never produces a null healthMap.
      if (healthMap == null) {
        throw new IllegalArgumentException("Argument \"healthMap\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("healthMap", healthMap);
      return this;
    }

    @NonNull
    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public String getHealthMap() {
      return (String) arguments.get("healthMap");
    }
  }
}
