/*
 * Builds the navigation actions available from the result compose screen. One action, to the
 * assessment screen, comes from its own resource id. Every other method forwards unchanged to the
 * method of the same name in MainNavGraphDirections, so those actions change whenever that class
 * does.
 */
package br.com.norleno.appdofuturo.presentation.compose;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import br.com.norleno.appdofuturo.MainNavGraphDirections;
import br.com.norleno.appdofuturo.R;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeature;

public class ResultComposeFragmentDirections {
  /**
   * Only static factory methods are offered, so the constructor stays private.
   */
  private ResultComposeFragmentDirections() {
  }

  public static NavDirections actionResultComposeFragmentToAssessmentFragment() {
    // ActionOnlyNavDirections carries just the action id and an empty argument bundle, so the
    // assessment screen receives no arguments from here.
    return new ActionOnlyNavDirections(R.id.action_resultComposeFragment_to_assessmentFragment);
  }

  /**
   * Nothing is built locally: the returned directions, including their action ids, come from
   * MainNavGraphDirections as they are.
   */
  public static NavDirections startMoreGraph() {
    return MainNavGraphDirections.startMoreGraph();
  }

  public static NavDirections actionToNewGraph() {
    return MainNavGraphDirections.actionToNewGraph();
  }

  public static NavDirections actionToMySchedules() {
    return MainNavGraphDirections.actionToMySchedules();
  }

  public static NavDirections actionToResultItensNavGraph() {
    return MainNavGraphDirections.actionToResultItensNavGraph();
  }

  public static NavDirections actionToResultViewPdfNavGraph() {
    return MainNavGraphDirections.actionToResultViewPdfNavGraph();
  }

  public static NavDirections actionToResultResultListNavGraph() {
    return MainNavGraphDirections.actionToResultResultListNavGraph();
  }

  public static NavDirections actionToLgpdNavGraph() {
    return MainNavGraphDirections.actionToLgpdNavGraph();
  }

  public static NavDirections actionToTermsNavGraph() {
    return MainNavGraphDirections.actionToTermsNavGraph();
  }

  public static NavDirections actionToLgpdPdfNavGraph() {
    return MainNavGraphDirections.actionToLgpdPdfNavGraph();
  }

  /**
   * The only method that takes an input. The LoggedFeature passed in goes unchanged into
   * MainNavGraphDirections, and the returned value keeps that class's ActionToLoggedFeature type
   * instead of being widened to NavDirections.
   */
  public static MainNavGraphDirections.ActionToLoggedFeature actionToLoggedFeature(
      LoggedFeature featureName) {
    return MainNavGraphDirections.actionToLoggedFeature(featureName);
  }

  public static NavDirections actionToNotificationFeature() {
    return MainNavGraphDirections.actionToNotificationFeature();
  }

  public static NavDirections actionToAddressList() {
    return MainNavGraphDirections.actionToAddressList();
  }

  public static NavDirections actionToContactList() {
    return MainNavGraphDirections.actionToContactList();
  }

  public static NavDirections actionToMedicalCareList() {
    return MainNavGraphDirections.actionToMedicalCareList();
  }

  public static NavDirections actionToAddressNavGraph() {
    return MainNavGraphDirections.actionToAddressNavGraph();
  }

  public static NavDirections actionToEditAddressNavGraph() {
    return MainNavGraphDirections.actionToEditAddressNavGraph();
  }

  public static NavDirections actionToPhoneNavGraph() {
    return MainNavGraphDirections.actionToPhoneNavGraph();
  }

  public static NavDirections actionToEmailNavGraph() {
    return MainNavGraphDirections.actionToEmailNavGraph();
  }

  public static NavDirections actionToComunicationNavGraph() {
    return MainNavGraphDirections.actionToComunicationNavGraph();
  }

  public static NavDirections actionToPrivacyPortalNavGraph() {
    return MainNavGraphDirections.actionToPrivacyPortalNavGraph();
  }

  public static NavDirections actionToLoginCpfNavGraph() {
    return MainNavGraphDirections.actionToLoginCpfNavGraph();
  }

  public static NavDirections actionToLoginTokenValidateNavGraph() {
    return MainNavGraphDirections.actionToLoginTokenValidateNavGraph();
  }

  public static NavDirections actionToPointOfCareNavGraph() {
    return MainNavGraphDirections.actionToPointOfCareNavGraph();
  }

  public static NavDirections actionToCompleteRegisterNavGraph() {
    return MainNavGraphDirections.actionToCompleteRegisterNavGraph();
  }

  public static NavDirections actionToSocialNameNavGraph() {
    return MainNavGraphDirections.actionToSocialNameNavGraph();
  }

  /**
   * Despite the fragment names in it, this action also comes from MainNavGraphDirections rather
   * than from a resource id of this screen.
   */
  public static NavDirections actionNewHomeFragmentToPointsOfCareFragment() {
    return MainNavGraphDirections.actionNewHomeFragmentToPointsOfCareFragment();
  }
}
