/*
 * Declares the typed view fields and bindable variables for the fragment_points_of_care_list
 * layout, on top of the data binding library's ViewDataBinding. The class is abstract: the setters
 * for its eight variables are left to a subclass, while the getters here return the protected
 * m-prefixed fields. Every static inflate and bind method routes through ViewDataBinding with this
 * layout id fixed, so callers receive whatever concrete binding that library maps to the layout.
 * fetchListNoContent holds another binding object rather than a view, so its own views are reached
 * through it.
 */
package br.com.norleno.appdofuturo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norleno.appdofuturo.R;
import br.com.norleno.core.components.GenericErrorView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public abstract class FragmentPointsOfCareListBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvImage;

  @NonNull
  public final GenericErrorView errorView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  /**
   * This field is a binding, not a View. Code that needs the inner views or their root goes
   * through this object's own fields or its getRoot.
   */
  @NonNull
  public final FetchListNoContentBinding fetchListNoContent;

  @NonNull
  public final ConstraintLayout highlight;

  @NonNull
  public final ConstraintLayout highlightDetails;

  @NonNull
  public final TextView highlightTitle;

  @NonNull
  public final ImageView imgMainPointOfCare;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final LinearLayout layoutPointsOfCareList;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final LinearLayout llSearchBar;

  @NonNull
  public final LinearLayoutCompat llcPointOfCareDetails;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final TextView mainPointOfCareListTitle;

  @NonNull
  public final TextView pointOfCareAdress;

  @NonNull
  public final TextView pointOfCareSize;

  @NonNull
  public final TextView pointOfCareTitle;

  @NonNull
  public final ProgressBar progressBarOverLay;

  @NonNull
  public final RecyclerView rvPointsOfCare;

  @NonNull
  public final NestedScrollView scrollParentView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvFilter;

  /**
   * These backing fields are never assigned by this class's constructor, so each stays null until
   * something writes it. The getters below return them unchanged, null included.
   */
  @Nullable
  @Bindable
  protected String mTitleHighlight;

  /**
   * A boxed Boolean, so null is a third state distinct from true and false. Code reading
   * getHasHighlight must handle null before unboxing.
   */
  @Nullable
  @Bindable
  protected Boolean mHasHighlight;

  @Nullable
  @Bindable
  protected String mPointDistance;

  @Nullable
  @Bindable
  protected Boolean mHasDistance;

  @Nullable
  @Bindable
  protected String mTitle;

  @Nullable
  @Bindable
  protected String mAddress;

  @Nullable
  @Bindable
  protected String mStreet;

  @Nullable
  @Bindable
  protected String mPostalCode;

  /**
   * _bindingComponent and _localFieldCount go straight to ViewDataBinding, and the count tells it
   * how many observable local fields the layout expressions track. The view arguments are then
   * stored in the public final fields in declaration order.
   */
  protected FragmentPointsOfCareListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvImage, GenericErrorView errorView, EditText etSearch,
      ExtendedFloatingActionButton fab, FetchListNoContentBinding fetchListNoContent,
      ConstraintLayout highlight, ConstraintLayout highlightDetails, TextView highlightTitle,
      ImageView imgMainPointOfCare, ImageView ivFilter, LinearLayout layoutPointsOfCareList,
      LinearLayout llFilter, LinearLayout llSearchBar, LinearLayoutCompat llcPointOfCareDetails,
      FrameLayout loadingOverlay, TextView mainPointOfCareListTitle, TextView pointOfCareAdress,
      TextView pointOfCareSize, TextView pointOfCareTitle, ProgressBar progressBarOverLay,
      RecyclerView rvPointsOfCare, NestedScrollView scrollParentView, TextView textView2,
      Toolbar toolbar, TextView tvDistance, TextView tvFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvImage = cvImage;
    this.errorView = errorView;
    this.etSearch = etSearch;
    this.fab = fab;
    this.fetchListNoContent = fetchListNoContent;
    this.highlight = highlight;
    this.highlightDetails = highlightDetails;
    this.highlightTitle = highlightTitle;
    this.imgMainPointOfCare = imgMainPointOfCare;
    this.ivFilter = ivFilter;
    this.layoutPointsOfCareList = layoutPointsOfCareList;
    this.llFilter = llFilter;
    this.llSearchBar = llSearchBar;
    this.llcPointOfCareDetails = llcPointOfCareDetails;
    this.loadingOverlay = loadingOverlay;
    this.mainPointOfCareListTitle = mainPointOfCareListTitle;
    this.pointOfCareAdress = pointOfCareAdress;
    this.pointOfCareSize = pointOfCareSize;
    this.pointOfCareTitle = pointOfCareTitle;
    this.progressBarOverLay = progressBarOverLay;
    this.rvPointsOfCare = rvPointsOfCare;
    this.scrollParentView = scrollParentView;
    this.textView2 = textView2;
    this.toolbar = toolbar;
    this.tvDistance = tvDistance;
    this.tvFilter = tvFilter;
  }

  /**
   * Only the declaration is here. Whether a value passed in becomes visible through
   * getTitleHighlight depends on the subclass writing it into mTitleHighlight.
   */
  public abstract void setTitleHighlight(@Nullable String titleHighlight);

  @Nullable
  public String getTitleHighlight() {
    return mTitleHighlight;
  }

  public abstract void setHasHighlight(@Nullable Boolean hasHighlight);

  @Nullable
  public Boolean getHasHighlight() {
    return mHasHighlight;
  }

  public abstract void setPointDistance(@Nullable String pointDistance);

  @Nullable
  public String getPointDistance() {
    return mPointDistance;
  }

  /**
   * Like hasHighlight, this accepts null, so callers can leave the distance flag unset rather than
   * false.
   */
  public abstract void setHasDistance(@Nullable Boolean hasDistance);

  @Nullable
  public Boolean getHasDistance() {
    return mHasDistance;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setAddress(@Nullable String address);

  @Nullable
  public String getAddress() {
    return mAddress;
  }

  public abstract void setStreet(@Nullable String street);

  @Nullable
  public String getStreet() {
    return mStreet;
  }

  public abstract void setPostalCode(@Nullable String postalCode);

  @Nullable
  public String getPostalCode() {
    return mPostalCode;
  }

  @NonNull
  public static FragmentPointsOfCareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the component from DataBindingUtil.getDefaultComponent, which is null unless one was
    // registered with setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPointsOfCareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and returns its binding. It attaches to root only
    // when attachToRoot is true, and root may be null only in that false case.
    return ViewDataBinding.<FragmentPointsOfCareListBinding>inflateInternal(inflater, R.layout.fragment_points_of_care_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPointsOfCareListBinding inflate(@NonNull LayoutInflater inflater) {
    // A parentless inflation, routed through the deprecated overload below with the default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPointsOfCareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the view is never attached, and the root's XML layout params
    // are not resolved against a parent.
    return ViewDataBinding.<FragmentPointsOfCareListBinding>inflateInternal(inflater, R.layout.fragment_points_of_care_list, null, false, component);
  }

  public static FragmentPointsOfCareListBinding bind(@NonNull View view) {
    // Binds a view that was already inflated, for example one passed to a fragment's
    // onViewCreated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPointsOfCareListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls ViewDataBinding's static bind with this layout id, which returns the binding mapped to
    // that layout. The cast narrows it to this type.
    return (FragmentPointsOfCareListBinding)bind(component, view, R.layout.fragment_points_of_care_list);
  }
}
