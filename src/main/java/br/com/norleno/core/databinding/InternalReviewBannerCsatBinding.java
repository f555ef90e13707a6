package br.com.norleno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norleno.core.R;

import com.google.android.material.card.MaterialCardView;

/**
 * A view Binding implementation for the internal_review_banner_csat.xml layout file.
 */
public final class InternalReviewBannerCsatBinding implements ViewBinding {
  /**
   * Reached through getRoot(). Every public field is non-null after a successful bind().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout assessmentContent;

  @NonNull
  public final MaterialCardView assessmentView;

  @NonNull
  public final CardView cardStarReview;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so instances come only from bind() or inflate().
   */
  private InternalReviewBannerCsatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout assessmentContent, @NonNull MaterialCardView assessmentView,
      @NonNull CardView cardStarReview, @NonNull ImageButton closeButton,
      @NonNull AppCompatImageView leftIcon, @NonNull AppCompatTextView tvDescription,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.assessmentContent = assessmentContent;
    this.assessmentView = assessmentView;
    this.cardStarReview = cardStarReview;
    this.closeButton = closeButton;
    this.leftIcon = leftIcon;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the view binding by inflating the internal_review_banner_csat.xml layout file
   * and returning it as an {@link InternalReviewBannerCsatBinding} instance.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file.
   * @return An {@link InternalReviewBannerCsatBinding} instance referencing the root view of the inflated
   *         layout file.
   */
  @NonNull
  public static InternalReviewBannerCsatBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // No parent, so the root has no layout params until it is added somewhere.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflates the view binding by inflating the internal_review_banner_csat.xml layout file
   * and optionally adding it to the given parent view.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file.
   * @param parent The optional parent {@link ViewGroup} to which the inflated view hierarchy will
   *               be attached.
   * @param attachToParent Whether to attach the inflated view hierarchy to the parent view or not.
   * @return An {@link InternalReviewBannerCsatBinding} instance referencing the root view of the inflated
   *         layout file.
   */
  @NonNull
  public static InternalReviewBannerCsatBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the root, not the parent, comes back. addView below handles attaching.
    View root = layoutInflater.inflate(R.layout.internal_review_banner_csat, parent, false);
    // attachToParent set to true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a given {@link View} to the layout file it was inflated from and returns an
   * {@link InternalReviewBannerCsatBinding} instance referencing it.
   *
   * @param rootView The {@link View} instance to be bound to an
   *                 {@link InternalReviewBannerCsatBinding}.
   * @return An {@link InternalReviewBannerCsatBinding} instance referencing the provided view.
   */
  @NonNull
  public static InternalReviewBannerCsatBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Seven ids are checked in this order, and the first absent one is reported. If cardStarReview
    // and tv_title are both missing, the message names cardStarReview.
    missingId: {
      id = R.id.assessmentContent;
      ConstraintLayout assessmentContent = ViewBindings.findChildViewById(rootView, id);
      if (assessmentContent == null) {
        break missingId;
      }

      id = R.id.assessmentView;
      MaterialCardView assessmentView = ViewBindings.findChildViewById(rootView, id);
      if (assessmentView == null) {
        break missingId;
      }

      id = R.id.cardStarReview;
      CardView cardStarReview = ViewBindings.findChildViewById(rootView, id);
      if (cardStarReview == null) {
        break missingId;
      }

      // Here close_button must be an ImageButton. findChildViewById casts to the declared type, so
      // another view class throws ClassCastException, not the missing-view error.
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.leftIcon;
      AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.tv_description;
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new InternalReviewBannerCsatBinding((ConstraintLayout) rootView, assessmentContent,
          assessmentView, cardStarReview, closeButton, leftIcon, tvDescription, tvTitle);
    }
    // id names the lookup that failed, not the last one in the list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
