/*
 * Builds the navigation actions that leave the exam manual list. One goes to the detail screen
 * carrying the chosen ExamManual, and one goes to search with no arguments. The detail action
 * checks its argument at construction. It serializes the argument into the bundle under the key
 * that ExamManualDetailFragmentArgs reads.
 */
package br.com.norleno.appdofuturo.presentation.examManual.list;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;
import br.com.norleno.appdofuturo.R;
import java.util.HashMap;

public class ExamManualFragmentDirections {
  private ExamManualFragmentDirections() {
  }

  @NonNull
  public static ActionExamManualFragmentToExamManualDetailFragment actionExamManualFragmentToExamManualDetailFragment(@NonNull br.com.norleno.appdofuturo.domain.ExamManual examManual) {
    return new ActionExamManualFragmentToExamManualDetailFragment(examManual);
  }

  @NonNull
  public static NavDirections actionExamManualFragmentToExamManualSearchFragment() {
    // Search needs no arguments, so a bare action id is enough.
    return new ActionOnlyNavDirections(R.id.action_examManualFragment_to_examManualSearchFragment);
  }

  public static class ActionExamManualFragmentToExamManualDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionExamManualFragmentToExamManualDetailFragment(@NonNull br.com.norleno.appdofuturo.domain.ExamManual examManual) {
      // Rejects null up front, so the bundle built later always holds the exam.
      if (examManual == null) {
        throw new IllegalArgumentException("Argument \"examManual\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("examManual", examManual);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
    Bundle __result = new Bundle();
      if (arguments.containsKey("examManual")) {
        __result.putSerializable("examManual", (java.io.Serializable) arguments.get("examManual"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The action id the navigation graph uses to reach the detail screen.
      return R.id.action_examManualFragment_to_examManualDetailFragment;
    }
  }

}
