/*
 * Holds typed references to the views of the fragment_exam_manual_list layout. inflate builds the
 * view tree and hands its root to bind. bind looks up ten child views by id and throws a
 * NullPointerException naming the first one it cannot find. Only when all ten are found is the
 * binding constructed, with the root cast to SafeAreaLayout. Every field is final and set once in
 * the private constructor, so a binding always reflects the views found at bind time.
 */
package br.com.norleno.appdofuturo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norleno.appdofuturo.R;
import br.com.norleno.core.components.GenericErrorView;
import br.com.norleno.core.ui.SafeAreaLayout;
import br.com.norleno.core.ui.components.fleurybutton.TelvetraButton;

import com.google.android.material.card.MaterialCardView;

public final class FragmentExamManualListBinding implements ViewBinding {
  @NonNull
  private final SafeAreaLayout rootView;

  @NonNull
  public final MaterialCardView bottomActions;

  @NonNull
  public final TelvetraButton btChat;

  @NonNull
  public final TelvetraButton btScheduleExam;

  @NonNull
  public final ImageView btSearch;

  @NonNull
  public final GenericErrorView errorView;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final ProgressBar progressBarOverLay;

  @NonNull
  public final RecyclerView rvExamManual;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtExamTitle;

  private FragmentExamManualListBinding(@NonNull SafeAreaLayout rootView,
      @NonNull MaterialCardView bottomActions, @NonNull TelvetraButton btChat,
      @NonNull TelvetraButton btScheduleExam, @NonNull ImageView btSearch,
      @NonNull GenericErrorView errorView, @NonNull FrameLayout loadingOverlay,
      @NonNull ProgressBar progressBarOverLay, @NonNull RecyclerView rvExamManual,
      @NonNull Toolbar toolbar, @NonNull TextView txtExamTitle) {
    this.rootView = rootView;
    this.bottomActions = bottomActions;
    this.btChat = btChat;
    this.btScheduleExam = btScheduleExam;
    this.btSearch = btSearch;
    this.errorView = errorView;
    this.loadingOverlay = loadingOverlay;
    this.progressBarOverLay = progressBarOverLay;
    this.rvExamManual = rvExamManual;
    this.toolbar = toolbar;
    this.txtExamTitle = txtExamTitle;
  }

  /**
   * The override narrows the ViewBinding return type to SafeAreaLayout, so callers get the
   * concrete root type without a cast.
   */
  @Override
  @NonNull
  public SafeAreaLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamManualListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. As a result, the root's XML layout params are not resolved
    // against any container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamManualListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false and then added by hand below. This
    // keeps the returned view as the layout root rather than the parent, which LayoutInflater
    // returns when it attaches. If attachToParent is true, parent must not be null, or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_exam_manual_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExamManualListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // A failed lookup breaks out of this labeled block. That skips the constructor and falls
    // through to the throw, with id still holding the failing id. For example, if btSearch is
    // absent, id equals R.id.btSearch, and the three views already found are discarded.
    missingId: {
      id = R.id.bottomActions;
      MaterialCardView bottomActions = ViewBindings.findChildViewById(rootView, id);
      if (bottomActions == null) {
        break missingId;
      }

      id = R.id.btChat;
      TelvetraButton btChat = ViewBindings.findChildViewById(rootView, id);
      if (btChat == null) {
        break missingId;
      }

      id = R.id.btScheduleExam;
      TelvetraButton btScheduleExam = ViewBindings.findChildViewById(rootView, id);
      if (btScheduleExam == null) {
        break missingId;
      }

      id = R.id.btSearch;
      ImageView btSearch = ViewBindings.findChildViewById(rootView, id);
      if (btSearch == null) {
        break missingId;
      }

      id = R.id.errorView;
      GenericErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // The resource id here is loading_overlay in snake case, while the field is loadingOverlay.
      // A renamed XML id must be matched here, or binding fails at runtime.
      id = R.id.loading_overlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.progressBarOverLay;
      ProgressBar progressBarOverLay = ViewBindings.findChildViewById(rootView, id);
      if (progressBarOverLay == null) {
        break missingId;
      }

      id = R.id.rvExamManual;
      RecyclerView rvExamManual = ViewBindings.findChildViewById(rootView, id);
      if (rvExamManual == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtExamTitle;
      TextView txtExamTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtExamTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a SafeAreaLayout. A different root type throws
      // ClassCastException here, after all ten ids were found.
      return new FragmentExamManualListBinding((SafeAreaLayout) rootView, bottomActions, btChat,
          btScheduleExam, btSearch, errorView, loadingOverlay, progressBarOverLay, rvExamManual,
          toolbar, txtExamTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message names the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
