package br.com.norleno.comunicacao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norleno.comunicacao.R;

/**
 * A view Binding implementation for the view_file_bottom_sheet.xml layout file.
 */
public final class ViewFileBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final RecyclerView rvFileList;

  /**
   * This is a binding, not a view. Show or hide the empty state through tvEmpty.getRoot().
   */
  @NonNull
  public final NoneItemsFoundBinding tvEmpty;

  @NonNull
  public final TextView tvSelection;

  private ViewFileBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainContainer, @NonNull RecyclerView rvFileList,
      @NonNull NoneItemsFoundBinding tvEmpty, @NonNull TextView tvSelection) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.rvFileList = rvFileList;
    this.tvEmpty = tvEmpty;
    this.tvSelection = tvSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the view binding by inflating the view_file_bottom_sheet.xml layout file
   * and returning it as an {@link ViewFileBottomSheetBinding} instance.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file.
   * @return An {@link ViewFileBottomSheetBinding} instance referencing the root view of the inflated
   *         layout file.
   */
  @NonNull
  public static ViewFileBottomSheetBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflates the view binding by inflating the view_file_bottom_sheet.xml layout file
   * and optionally adding it to the given parent view.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file.
   * @param parent The optional parent {@link ViewGroup} to which the inflated view hierarchy will
   *               be attached.
   * @param attachToParent Whether to attach the inflated view hierarchy to the parent view or not.
   * @return An {@link ViewFileBottomSheetBinding} instance referencing the root view of the inflated
   *         layout file.
   */
  @NonNull
  public static ViewFileBottomSheetBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the root stays the returned view. addView below does the attaching
    // when requested.
    View root = layoutInflater.inflate(R.layout.view_file_bottom_sheet, parent, false);
    // A null parent with attachToParent set to true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a given {@link View} to the layout file it was inflated from and returns an
   * {@link ViewFileBottomSheetBinding} instance referencing it.
   *
   * @param rootView The {@link View} instance to be bound to an
   *                 {@link ViewFileBottomSheetBinding}.
   * @return An {@link ViewFileBottomSheetBinding} instance referencing the provided view.
   */
  @NonNull
  public static ViewFileBottomSheetBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Checked in order: main_container, rvFileList, tvEmpty, tvSelection. The first absent id ends
    // the lookup.
    missingId: {
      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.rvFileList;
      RecyclerView rvFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileList == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      // Looked up as a plain View because it is an included layout. Its own binding checks the
      // children inside it.
      View tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }
      // This nested bind throws with the inner view's id, such as close_button, before tvSelection
      // is checked. Its root must be a ConstraintLayout.
      NoneItemsFoundBinding binding_tvEmpty = NoneItemsFoundBinding.bind(tvEmpty);

      id = R.id.tvSelection;
      TextView tvSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvSelection == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ViewFileBottomSheetBinding((LinearLayout) rootView, mainContainer, rvFileList,
          binding_tvEmpty, tvSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
