/*
 * Builds the navigation requests the points-of-care list screen can issue, each as a NavDirections
 * that pairs an action id with its arguments. Two actions take no arguments and use
 * ActionOnlyNavDirections. The search action carries a PointsOfCare and a DownloadingThumbnails
 * through the nested class, which rejects nulls, keeps both in a map, and turns them into a Bundle
 * only when getArguments is called. Every other method forwards to MainNavGraphDirections, so
 * graph-wide actions can also be reached through this screen's directions type.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import br.com.norleno.appdofuturo.MainNavGraphDirections;
import br.com.norleno.appdofuturo.R;
import br.com.norleno.appdofuturo.domain.DownloadingThumbnails;
import br.com.norleno.appdofuturo.domain.PointsOfCare;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeature;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only static factory methods, so callers never need an instance of it.
 */
public class PointsOfCareFragmentDirections {
  /**
   * Private so that the class is used only through its static methods.
   */
  private PointsOfCareFragmentDirections() {
  }

  /**
   * The detail screen is reached with no arguments, so the destination gets an empty argument
   * Bundle.
   */
  @NonNull
  public static NavDirections actionPointsOfCareFragmentToPointOfCareDetailFragment() {
    return new ActionOnlyNavDirections(R.id.action_pointsOfCareFragment_to_pointOfCareDetailFragment);
  }

  /**
   * Both values are required: a null for either makes the constructor throw
   * IllegalArgumentException before any navigation happens. The concrete return type lets callers
   * chain the setters before navigating.
   */
  @NonNull
  public static ActionPointsOfCareFragmentToPointOfCareSearchFragment actionPointsOfCareFragmentToPointOfCareSearchFragment(
      @NonNull PointsOfCare pointsOfCare, @NonNull DownloadingThumbnails DownloadingThumbnails) {
    return new ActionPointsOfCareFragmentToPointOfCareSearchFragment(pointsOfCare, DownloadingThumbnails);
  }

  /**
   * Like the detail action, this action carries no arguments.
   */
  @NonNull
  public static NavDirections actionPointsOfCareFragmentToWebViewChatbot() {
    return new ActionOnlyNavDirections(R.id.action_pointsOfCareFragment_to_webViewChatbot);
  }

  /**
   * This method and the forwarders after it return exactly what MainNavGraphDirections builds.
   * Their action ids and arguments are defined there, so a change there also changes what this
   * screen navigates to.
   */
  @NonNull
  public static NavDirections startMoreGraph() {
    return MainNavGraphDirections.startMoreGraph();
  }

  @NonNull
  public static NavDirections actionToNewGraph() {
    return MainNavGraphDirections.actionToNewGraph();
  }

  @NonNull
  public static NavDirections actionToMySchedules() {
    return MainNavGraphDirections.actionToMySchedules();
  }

  @NonNull
  public static NavDirections actionToResultItensNavGraph() {
    return MainNavGraphDirections.actionToResultItensNavGraph();
  }

  @NonNull
  public static NavDirections actionToResultViewPdfNavGraph() {
    return MainNavGraphDirections.actionToResultViewPdfNavGraph();
  }

  @NonNull
  public static NavDirections actionToResultResultListNavGraph() {
    return MainNavGraphDirections.actionToResultResultListNavGraph();
  }

  @NonNull
  public static NavDirections actionToLgpdNavGraph() {
    return MainNavGraphDirections.actionToLgpdNavGraph();
  }

  @NonNull
  public static NavDirections actionToTermsNavGraph() {
    return MainNavGraphDirections.actionToTermsNavGraph();
  }

  @NonNull
  public static NavDirections actionToLgpdPdfNavGraph() {
    return MainNavGraphDirections.actionToLgpdPdfNavGraph();
  }

  /**
   * The only forwarder that takes an argument. featureName is passed through unchanged, and the
   * caller gets the graph class's own typed directions object back.
   */
  @NonNull
  public static MainNavGraphDirections.ActionToLoggedFeature actionToLoggedFeature(
      @NonNull LoggedFeature featureName) {
    return MainNavGraphDirections.actionToLoggedFeature(featureName);
  }

  @NonNull
  public static NavDirections actionToNotificationFeature() {
    return MainNavGraphDirections.actionToNotificationFeature();
  }

  @NonNull
  public static NavDirections actionToAddressList() {
    return MainNavGraphDirections.actionToAddressList();
  }

  @NonNull
  public static NavDirections actionToContactList() {
    return MainNavGraphDirections.actionToContactList();
  }

  @NonNull
  public static NavDirections actionToMedicalCareList() {
    return MainNavGraphDirections.actionToMedicalCareList();
  }

  @NonNull
  public static NavDirections actionToAddressNavGraph() {
    return MainNavGraphDirections.actionToAddressNavGraph();
  }

  @NonNull
  public static NavDirections actionToEditAddressNavGraph() {
    return MainNavGraphDirections.actionToEditAddressNavGraph();
  }

  @NonNull
  public static NavDirections actionToPhoneNavGraph() {
    return MainNavGraphDirections.actionToPhoneNavGraph();
  }

  @NonNull
  public static NavDirections actionToEmailNavGraph() {
    return MainNavGraphDirections.actionToEmailNavGraph();
  }

  @NonNull
  public static NavDirections actionToComunicationNavGraph() {
    return MainNavGraphDirections.actionToComunicationNavGraph();
  }

  @NonNull
  public static NavDirections actionToPrivacyPortalNavGraph() {
    return MainNavGraphDirections.actionToPrivacyPortalNavGraph();
  }

  @NonNull
  public static NavDirections actionToLoginCpfNavGraph() {
    return MainNavGraphDirections.actionToLoginCpfNavGraph();
  }

  @NonNull
  public static NavDirections actionToLoginTokenValidateNavGraph() {
    return MainNavGraphDirections.actionToLoginTokenValidateNavGraph();
  }

  @NonNull
  public static NavDirections actionToPointOfCareNavGraph() {
    return MainNavGraphDirections.actionToPointOfCareNavGraph();
  }

  @NonNull
  public static NavDirections actionToCompleteRegisterNavGraph() {
    return MainNavGraphDirections.actionToCompleteRegisterNavGraph();
  }

  @NonNull
  public static NavDirections actionToSocialNameNavGraph() {
    return MainNavGraphDirections.actionToSocialNameNavGraph();
  }

  /**
   * Forwards to the graph-wide action whose name points back to this screen, so it can be started
   * from here as well.
   */
  @NonNull
  public static NavDirections actionNewHomeFragmentToPointsOfCareFragment() {
    return MainNavGraphDirections.actionNewHomeFragmentToPointsOfCareFragment();
  }

  /**
   * Argument-carrying directions for the search screen. Both values live in the arguments map from
   * construction onward and can be replaced through the setters.
   */
  public static class ActionPointsOfCareFragmentToPointOfCareSearchFragment implements NavDirections {
    /**
     * Keys are the exact strings "pointsOfCare" and "DownloadingThumbnails", including the capital
     * D. getArguments writes these same keys into the Bundle, so renaming one here without the
     * others breaks the lookup on the receiving side.
     */
    private final HashMap arguments = new HashMap();

    private ActionPointsOfCareFragmentToPointOfCareSearchFragment(@NonNull PointsOfCare pointsOfCare,
        @NonNull DownloadingThumbnails DownloadingThumbnails) {
      // @NonNull is not enforced at runtime for Java callers, so the constructor checks explicitly
      // and fails fast with a message that names the argument.
      if (pointsOfCare == null) {
        throw new IllegalArgumentException("Argument \"pointsOfCare\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pointsOfCare", pointsOfCare);
      if (DownloadingThumbnails == null) {
        throw new IllegalArgumentException("Argument \"DownloadingThumbnails\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DownloadingThumbnails", DownloadingThumbnails);
    }

    /**
     * Replaces the stored value under the same key and returns this for chaining, for example
     * actionPointsOfCareFragmentToPointOfCareSearchFragment(p, d).setPointsOfCare(p2) ends up
     * carrying p2.
     */
    @NonNull
    public ActionPointsOfCareFragmentToPointOfCareSearchFragment setPointsOfCare(
        @NonNull PointsOfCare pointsOfCare) {
      if (pointsOfCare == null) {
        throw new IllegalArgumentException("Argument \"pointsOfCare\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pointsOfCare", pointsOfCare);
      return this;
    }

    /**
     * Same rules as setPointsOfCare: a null is rejected and the old value is overwritten.
     */
    @NonNull
    public ActionPointsOfCareFragmentToPointOfCareSearchFragment setDownloadingThumbnails(
        @NonNull DownloadingThumbnails DownloadingThumbnails) {
      if (DownloadingThumbnails == null) {
        throw new IllegalArgumentException("Argument \"DownloadingThumbnails\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DownloadingThumbnails", DownloadingThumbnails);
      return this;
    }

    /**
     * Builds a new Bundle on every call. The storage method is chosen by the declared class, not
     * by the runtime object: a Parcelable PointsOfCare goes through putParcelable, a Serializable
     * one through putSerializable, and any other type throws UnsupportedOperationException when
     * navigation asks for the arguments.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("pointsOfCare")) {
        PointsOfCare pointsOfCare = (PointsOfCare) arguments.get("pointsOfCare");
        if (Parcelable.class.isAssignableFrom(PointsOfCare.class) || pointsOfCare == null) {
          __result.putParcelable("pointsOfCare", Parcelable.class.cast(pointsOfCare));
        } else if (Serializable.class.isAssignableFrom(PointsOfCare.class)) {
          __result.putSerializable("pointsOfCare", Serializable.class.cast(pointsOfCare));
        } else {
          throw new UnsupportedOperationException(PointsOfCare.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Same selection as above, applied to DownloadingThumbnails under its own key.
      if (arguments.containsKey("DownloadingThumbnails")) {
        DownloadingThumbnails DownloadingThumbnails = (DownloadingThumbnails) arguments.get("DownloadingThumbnails");
        if (Parcelable.class.isAssignableFrom(DownloadingThumbnails.class) || DownloadingThumbnails == null) {
          __result.putParcelable("DownloadingThumbnails", Parcelable.class.cast(DownloadingThumbnails));
        } else if (Serializable.class.isAssignableFrom(DownloadingThumbnails.class)) {
          __result.putSerializable("DownloadingThumbnails", Serializable.class.cast(DownloadingThumbnails));
        } else {
          throw new UnsupportedOperationException(DownloadingThumbnails.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    /**
     * Returns the stored value without a check. The constructor and the setters refuse null, so
     * the key is present once the object exists.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public PointsOfCare getPointsOfCare() {
      return (PointsOfCare) arguments.get("pointsOfCare");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DownloadingThumbnails getDownloadingThumbnails() {
      return (DownloadingThumbnails) arguments.get("DownloadingThumbnails");
    }

    /**
     * Two instances are equal when they have the same class, the same key presence, null-safe
     * equal values for both arguments, and the same action id.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPointsOfCareFragmentToPointOfCareSearchFragment that = (ActionPointsOfCareFragmentToPointOfCareSearchFragment) object;
      if (arguments.containsKey("pointsOfCare") != that.arguments.containsKey("pointsOfCare")) {
        return false;
      }
      if (getPointsOfCare() != null ? !getPointsOfCare().equals(that.getPointsOfCare()) : that.getPointsOfCare() != null) {
        return false;
      }
      if (arguments.containsKey("DownloadingThumbnails") != that.arguments.containsKey("DownloadingThumbnails")) {
        return false;
      }
      if (getDownloadingThumbnails() != null ? !getDownloadingThumbnails().equals(that.getDownloadingThumbnails()) : that.getDownloadingThumbnails() != null) {
        return false;
      }
      // getActionId returns a constant, so for two objects of this class only the argument values
      // can make them differ.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Combines the two values and the action id with the usual 31 multiplier. With both hashes
     * zero the result is 31*(31*(31*1+0)+0)+actionId, which is 29791 plus the action id.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getPointsOfCare() != null ? getPointsOfCare().hashCode() : 0);
      result = 31 * result + (getDownloadingThumbnails() != null ? getDownloadingThumbnails().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Prints the action id and both values through their own toString methods, which makes
     * navigation easy to log.
     */
    @Override
    public String toString() {
      return "ActionPointsOfCareFragmentToPointOfCareSearchFragment(actionId=" + getActionId() + "){"
          + "pointsOfCare=" + getPointsOfCare()
          + ", DownloadingThumbnails=" + getDownloadingThumbnails()
          + "}";
    }

    /**
     * Always the same resource id, so every instance goes to the search destination whatever its
     * arguments.
     */
    @Override
    public int getActionId() {
      return R.id.action_pointsOfCareFragment_to_pointOfCareSearchFragment;
    }
  }
}
