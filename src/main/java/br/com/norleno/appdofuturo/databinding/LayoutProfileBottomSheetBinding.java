/*
 * Holds the views of a profile bottom sheet: an add-account button, an indicator image, a profile
 * list and a dialog title. inflate produces the root, and bind finds the four children by id. If
 * one is missing, bind fails with a NullPointerException that names the first one not found.
 */
package br.com.norleno.appdofuturo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norleno.appdofuturo.R;

public final class LayoutProfileBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btAddAccount;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final RecyclerView profileRecyclerView;

  @NonNull
  public final TextView tvDialogTitle;

  private LayoutProfileBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button btAddAccount, @NonNull ImageView indicator,
      @NonNull RecyclerView profileRecyclerView, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btAddAccount = btAddAccount;
    this.indicator = indicator;
    this.profileRecyclerView = profileRecyclerView;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProfileBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProfileBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView, so bind always receives the inflated root rather than the
    // parent. A true attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.layout_profile_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProfileBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // Lookups run in field order, and the first null leaves its id behind for the error message
    // after the block.
    missingId: {
      id = R.id.btAddAccount;
      Button btAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (btAddAccount == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.profileRecyclerView;
      RecyclerView profileRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (profileRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new LayoutProfileBottomSheetBinding((LinearLayout) rootView, btAddAccount, indicator,
          profileRecyclerView, tvDialogTitle);
    }
    // getResourceName turns the numeric id into a readable name; it can itself throw if the id has
    // no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
