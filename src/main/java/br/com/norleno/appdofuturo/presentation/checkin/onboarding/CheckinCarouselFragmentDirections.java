/*
 * Supplies the navigation action from the check-in carousel to the check-in form.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;
import br.com.norleno.appdofuturo.R;
import java.util.HashMap;

public class CheckinCarouselFragmentDirections {
  /**
   * Private, so the class is used only through its static method.
   */
  private CheckinCarouselFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCheckinCarouselFragmentToCheckinFormFragment() {
    // Carries only the action id and no arguments.
    return new ActionOnlyNavDirections(R.id.action_checkinCarouselFragment_to_checkinFormFragment);
  }

}
