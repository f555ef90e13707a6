package br.com.norleno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norleno.core.R;

/**
 * A view Binding implementation for the chat_progress_loading.xml layout file.
 */
public final class ChatProgressLoadingBinding implements ViewBinding {
  /**
   * Same object as the progress field below.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root view itself, so progress and getRoot() return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout progress;

  @NonNull
  public final ProgressBar progressBar;

  private ChatProgressLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout progress, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the view binding by inflating the chat_progress_loading.xml layout file
   * and returning it as an {@link ChatProgressLoadingBinding} instance.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file.
   * @return An {@link ChatProgressLoadingBinding} instance referencing the root view of the inflated
   *         layout file.
   */
  @NonNull
  public static ChatProgressLoadingBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // No parent is given, so no layout params come from a parent.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflates the view binding by inflating the chat_progress_loading.xml layout file
   * and optionally adding it to the given parent view.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file.
   * @param parent The optional parent {@link ViewGroup} to which the inflated view hierarchy will
   *               be attached.
   * @param attachToParent Whether to attach the inflated view hierarchy to the parent view or not.
   * @return An {@link ChatProgressLoadingBinding} instance referencing the root view of the inflated
   *         layout file.
   */
  @NonNull
  public static ChatProgressLoadingBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the root, not the parent, is returned. Attaching happens through
    // addView below.
    View root = layoutInflater.inflate(R.layout.chat_progress_loading, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a given {@link View} to the layout file it was inflated from and returns an
   * {@link ChatProgressLoadingBinding} instance referencing it.
   *
   * @param rootView The {@link View} instance to be bound to an
   *                 {@link ChatProgressLoadingBinding}.
   * @return An {@link ChatProgressLoadingBinding} instance referencing the provided view.
   */
  @NonNull
  public static ChatProgressLoadingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Only progressBar is looked up. If it is absent, the message names progressBar.
    missingId: {
      // This cast runs before any lookup. A root that is not a LinearLayout fails with
      // ClassCastException, not the missing-view message.
      LinearLayout progress = (LinearLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ChatProgressLoadingBinding((LinearLayout) rootView, progress, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
