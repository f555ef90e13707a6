package br.com.norleno.comunicacao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norleno.comunicacao.R;
import br.com.norleno.core.ui.components.fleurybutton.TelvetraButton;

/**
 * A view Binding implementation for the none_items_found.xml layout file.
 */
public final class NoneItemsFoundBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(). All public fields are non-null once bind() returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TelvetraButton closeButton;

  @NonNull
  public final ImageButton exitButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView textHelper;

  @NonNull
  public final TextView title;

  private NoneItemsFoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull TelvetraButton closeButton, @NonNull ImageButton exitButton,
      @NonNull ImageView image, @NonNull TextView textHelper, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.exitButton = exitButton;
    this.image = image;
    this.textHelper = textHelper;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the view binding by inflating the none_items_found.xml layout file
   * and returning it as an {@link NoneItemsFoundBinding} instance.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file.
   * @return An {@link NoneItemsFoundBinding} instance referencing the root view of the inflated
   *         layout file.
   */
  @NonNull
  public static NoneItemsFoundBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // With no parent, the root gets no layout params until someone else adds it.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflates the view binding by inflating the none_items_found.xml layout file
   * and optionally adding it to the given parent view.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file.
   * @param parent The optional parent {@link ViewGroup} to which the inflated view hierarchy will
   *               be attached.
   * @param attachToParent Whether to attach the inflated view hierarchy to the parent view or not.
   * @return An {@link NoneItemsFoundBinding} instance referencing the root view of the inflated
   *         layout file.
   */
  @NonNull
  public static NoneItemsFoundBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false even when attaching. With true it would return the parent
    // instead of the root. Passing the parent still lets the root's layout params be resolved.
    View root = layoutInflater.inflate(R.layout.none_items_found, parent, false);
    // attachToParent set to true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a given {@link View} to the layout file it was inflated from and returns an
   * {@link NoneItemsFoundBinding} instance referencing it.
   *
   * @param rootView The {@link View} instance to be bound to an
   *                 {@link NoneItemsFoundBinding}.
   * @return An {@link NoneItemsFoundBinding} instance referencing the provided view.
   */
  @NonNull
  public static NoneItemsFoundBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Lookups run in this order, and the first absent id is reported. If both close_button and
    // title are missing, the message names close_button. A view of the wrong class under an id
    // throws ClassCastException instead.
    missingId: {
      id = R.id.close_button;
      TelvetraButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.exit_button;
      ImageButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text_helper;
      TextView textHelper = ViewBindings.findChildViewById(rootView, id);
      if (textHelper == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws.
      return new NoneItemsFoundBinding((ConstraintLayout) rootView, closeButton, exitButton, image,
          textHelper, title);
    }
    // id still holds the resource that failed the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
