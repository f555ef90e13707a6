/*
 * Static factories for the actions of the main navigation graph, for use with
 * NavController.navigate. Most actions carry no arguments and come back as ActionOnlyNavDirections
 * holding only an R.id action id. The logged-feature action is the exception:
 * ActionToLoggedFeature keeps its LoggedFeature in a map and rebuilds a Bundle from it each time
 * the arguments are asked for.
 */
package br.com.norleno.appdofuturo;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeature;
import java.io.Serializable;
import java.util.HashMap;

public class MainNavGraphDirections {
  /**
   * Only static members; never instantiated.
   */
  private MainNavGraphDirections() {
  }

  /**
   * Each argument-free factory returns a new object whose getArguments() is an empty Bundle. The
   * id must name an action reachable from the current destination, or NavController.navigate
   * throws IllegalArgumentException.
   */
  @NonNull
  public static NavDirections startMoreGraph() {
    return new ActionOnlyNavDirections(R.id.startMoreGraph);
  }

  @NonNull
  public static NavDirections actionToNewGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_new_graph);
  }

  @NonNull
  public static NavDirections actionToMySchedules() {
    return new ActionOnlyNavDirections(R.id.action_to_my_schedules);
  }

  @NonNull
  public static NavDirections actionToResultItensNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_result_itens_nav_graph);
  }

  @NonNull
  public static NavDirections actionToResultViewPdfNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_result_view_pdf_nav_graph);
  }

  @NonNull
  public static NavDirections actionToResultResultListNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_result_result_list_nav_graph);
  }

  @NonNull
  public static NavDirections actionToLgpdNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_lgpd_nav_graph);
  }

  @NonNull
  public static NavDirections actionToTermsNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_terms_nav_graph);
  }

  @NonNull
  public static NavDirections actionToLgpdPdfNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_lgpd_pdf_nav_graph);
  }

  /**
   * The only factory here that takes an argument; it forwards to the private constructor, where a
   * null featureName is rejected.
   */
  @NonNull
  public static ActionToLoggedFeature actionToLoggedFeature(@NonNull LoggedFeature featureName) {
    return new ActionToLoggedFeature(featureName);
  }

  @NonNull
  public static NavDirections actionToNotificationFeature() {
    return new ActionOnlyNavDirections(R.id.action_to_notification_feature);
  }

  @NonNull
  public static NavDirections actionToAddressList() {
    return new ActionOnlyNavDirections(R.id.action_to_address_list);
  }

  @NonNull
  public static NavDirections actionToContactList() {
    return new ActionOnlyNavDirections(R.id.action_to_contact_list);
  }

  @NonNull
  public static NavDirections actionToMedicalCareList() {
    return new ActionOnlyNavDirections(R.id.action_to_medical_care_list);
  }

  @NonNull
  public static NavDirections actionToAddressNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_address_nav_graph);
  }

  @NonNull
  public static NavDirections actionToEditAddressNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_edit_address_nav_graph);
  }

  @NonNull
  public static NavDirections actionToPhoneNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_phone_nav_graph);
  }

  @NonNull
  public static NavDirections actionToEmailNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_email_nav_graph);
  }

  @NonNull
  public static NavDirections actionToComunicationNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_comunication_nav_graph);
  }

  @NonNull
  public static NavDirections actionToPrivacyPortalNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_privacy_portal_nav_graph);
  }

  @NonNull
  public static NavDirections actionToLoginCpfNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_login_cpf_nav_graph);
  }

  @NonNull
  public static NavDirections actionToLoginTokenValidateNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_login_token_validate_nav_graph);
  }

  @NonNull
  public static NavDirections actionToPointOfCareNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_point_of_care_nav_graph);
  }

  @NonNull
  public static NavDirections actionToCompleteRegisterNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_complete_register_nav_graph);
  }

  @NonNull
  public static NavDirections actionToSocialNameNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_to_social_name_nav_graph);
  }

  @NonNull
  public static NavDirections actionNewHomeFragmentToPointsOfCareFragment() {
    return new ActionOnlyNavDirections(R.id.action_newHomeFragment_to_pointsOfCareFragment);
  }

  /**
   * Pairs the fixed action id with one LoggedFeature argument; the map keeps it by name so
   * getArguments and getFeatureName read the same entry.
   */
  public static class ActionToLoggedFeature implements NavDirections {
    /**
     * Raw, untyped map; only the constructor writes to it, with the single key featureName.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionToLoggedFeature(@NonNull LoggedFeature featureName) {
      // @NonNull is only an annotation, so Java callers can still pass null; this check fails when
      // the directions are created instead of later at the destination.
      if (featureName == null) {
        throw new IllegalArgumentException("Argument \"featureName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("featureName", featureName);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true once constructed. The value goes in as Serializable, so LoggedFeature must be
      // Serializable or this cast throws ClassCastException.
      if (arguments.containsKey("featureName")) {
        __result.putSerializable("featureName", (Serializable) arguments.get("featureName"));
      }
      return __result;
    }

    /**
     * Same id for every instance, whatever the feature.
     */
    @Override
    public int getActionId() {
      return R.id.action_to_logged_feature;
    }

    /**
     * Never null, since the constructor rejects null and nothing else writes the map.
     */
    @NonNull
    public LoggedFeature getFeatureName() {
      return (LoggedFeature) arguments.get("featureName");
    }
  }
}
