/*
 * Binds a points-of-care list screen to eight settable values, pushing title, address, highlight
 * and distance data into its text views and view visibility. Setters store a value, OR a bit into
 * mDirtyFlags and request a rebind. executeBindings later copies and clears those bits under the
 * lock and updates only the views whose mask matches. Views are located once in the constructor
 * through mapBindings. The included no-content binding is kept in step for invalidation, pending
 * checks, lifecycle and rebinding.
 */
package br.com.norleno.appdofuturo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentPointsOfCareListBindingImpl extends FragmentPointsOfCareListBinding  {

    /**
     * Describes the one included layout: the view in slot 2 holds an include whose binding goes
     * into slot 11, out of the 29 slots the constructor fills.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(29);
        sIncludes.setIncludes(2
            , new String[] {"fetch_list_no_content"}
            , new int[] {11}
            , new int[] {br.com.norleno.appdofuturo.R.layout.fetch_list_no_content});
        // Maps view ids that carry no binding expression to fixed slots 12 to 28, so the
        // constructor can fetch them by index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.toolbar, 12);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.textView2, 13);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.ll_filter, 14);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.tv_filter, 15);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.iv_filter, 16);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.ll_search_bar, 17);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.etSearch, 18);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.scrollParentView, 19);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.cvImage, 20);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.img_main_point_of_care, 21);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.highlight_details, 22);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.llcPointOfCareDetails, 23);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.rvPointsOfCare, 24);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.errorView, 25);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.fab, 26);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.loading_overlay, 27);
        sViewsWithIds.put(br.com.norleno.appdofuturo.R.id.progressBarOverLay, 28);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @Nullable
    private final br.com.norleno.appdofuturo.databinding.ProgressLoadingBinding mboundView1;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;

    public FragmentPointsOfCareListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns an array of 29 entries, indexed as laid
        // out in sIncludes and sViewsWithIds, for the private constructor to unpack.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentPointsOfCareListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type actually held in that slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[20]
            , (br.com.norleno.core.components.GenericErrorView) bindings[25]
            , (android.widget.EditText) bindings[18]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[26]
            , (br.com.norleno.appdofuturo.databinding.FetchListNoContentBinding) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[23]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.core.widget.NestedScrollView) bindings[19]
            , (android.widget.TextView) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[15]
            );
        // Links the included binding to this one so it is rebound through executeBindingsOn in
        // executeBindings.
        setContainedBinding(this.fetchListNoContent);
        // The tags that mapBindings used to locate these views are cleared once the views are held
        // in fields.
        this.highlight.setTag(null);
        this.highlightTitle.setTag(null);
        this.layoutPointsOfCareList.setTag(null);
        this.mainPointOfCareListTitle.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 10 may be absent, in which case mboundView1 stays null; otherwise that view is
        // bound as a progress-loading layout.
        this.mboundView1 = bindings[10] != null ? br.com.norleno.appdofuturo.databinding.ProgressLoadingBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.pointOfCareAdress.setTag(null);
        this.pointOfCareSize.setTag(null);
        this.pointOfCareTitle.setTag(null);
        this.tvDistance.setTag(null);
        // Attaches this binding to the root view so the view can be mapped back to it.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is the all-views bit, and every mask in executeBindings includes it. For
                // example, 0x200 & 0x280 is non-zero, so the title is set even if setTitle was
                // never called. Assigning instead of OR-ing drops any single-value bits, which
                // 0x200 already covers.
                mDirtyFlags = 0x200L;
        }
        // Propagates to the included layout so its views refresh in the same pass.
        fetchListNoContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x1 from an included-layout change, means a rebind is
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included binding counts as pending for this one too.
        if (fetchListNoContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id. An unlisted id returns false, so the caller knows this layout
        // has no such variable. A value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (118 == variableId) {
            setPostalCode((java.lang.String) variable);
        }
        else if (58 == variableId) {
            setHasDistance((java.lang.Boolean) variable);
        }
        else if (116 == variableId) {
            setPointDistance((java.lang.String) variable);
        }
        else if (3 == variableId) {
            setAddress((java.lang.String) variable);
        }
        else if (147 == variableId) {
            setStreet((java.lang.String) variable);
        }
        else if (162 == variableId) {
            setTitleHighlight((java.lang.String) variable);
        }
        else if (158 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (62 == variableId) {
            setHasHighlight((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPostalCode(@Nullable java.lang.String PostalCode) {
        // Stores the value only; it sets no dirty bit and requests no rebind.
        this.mPostalCode = PostalCode;
    }
    @Override
    public void setHasDistance(@Nullable java.lang.Boolean HasDistance) {
        this.mHasDistance = HasDistance;
        synchronized(this) {
            // Bit 0x4 selects only the tvDistance visibility step (mask 0x204) in executeBindings.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding itself, then schedules executeBindings.
        notifyPropertyChanged(58);
        super.requestRebind();
    }
    @Override
    public void setPointDistance(@Nullable java.lang.String PointDistance) {
        this.mPointDistance = PointDistance;
        synchronized(this) {
            // Bit 0x8 selects only the tvDistance text step (mask 0x208).
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(116);
        super.requestRebind();
    }
    @Override
    public void setAddress(@Nullable java.lang.String Address) {
        this.mAddress = Address;
        synchronized(this) {
            // Bit 0x10 selects only the address text step (mask 0x210).
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setStreet(@Nullable java.lang.String Street) {
        // Stores the value only; it sets no dirty bit and requests no rebind.
        this.mStreet = Street;
    }
    @Override
    public void setTitleHighlight(@Nullable java.lang.String TitleHighlight) {
        this.mTitleHighlight = TitleHighlight;
        synchronized(this) {
            // Bit 0x40 selects only the highlightTitle text step (mask 0x240).
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(162);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x80 selects only the pointOfCareTitle text step (mask 0x280).
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }
    @Override
    public void setHasHighlight(@Nullable java.lang.Boolean HasHighlight) {
        this.mHasHighlight = HasHighlight;
        synchronized(this) {
            // Bit 0x100 selects the three visibility toggles under mask 0x300.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner to the included binding so its lifecycle-aware bindings follow the same
        // owner.
        fetchListNoContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included no-content binding; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeFetchListNoContent((br.com.norleno.appdofuturo.databinding.FetchListNoContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFetchListNoContent(br.com.norleno.appdofuturo.databinding.FetchListNoContentBinding FetchListNoContent, int fieldId) {
        // fieldId 0 means every property of the included binding changed. Only then is bit 0x1
        // set, and returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setter called during the
            // view updates below sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so every view in this pass sees the same values.
        java.lang.Boolean hasDistance = mHasDistance;
        java.lang.String pointDistance = mPointDistance;
        java.lang.String address = mAddress;
        java.lang.String titleHighlight = mTitleHighlight;
        java.lang.String title = mTitle;
        java.lang.Boolean hasHighlight = mHasHighlight;

        // Example: after setHasHighlight alone, dirtyFlags is 0x100, and 0x100 & 0x300 is
        // non-zero. The three highlight views are shown or hidden, while the text steps below are
        // skipped.
        if ((dirtyFlags & 0x300L) != 0) {
            br.com.norleno.minhaagenda.util.BindingUtils.setVisibleIf(this.highlight, hasHighlight);
            br.com.norleno.minhaagenda.util.BindingUtils.setVisibleIf(this.mainPointOfCareListTitle, hasHighlight);
            br.com.norleno.minhaagenda.util.BindingUtils.setVisibleIf(this.pointOfCareSize, hasHighlight);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.highlightTitle, titleHighlight);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pointOfCareAdress, address);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pointOfCareTitle, title);
        }
        // tvDistance takes both a visibility and a text update, each gated by its own bit, so
        // changing one value leaves the other step alone.
        if ((dirtyFlags & 0x204L) != 0) {
            br.com.norleno.minhaagenda.util.BindingUtils.setVisibleIf(this.tvDistance, hasDistance);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDistance, pointDistance);
        }
        // Runs whatever bits were set, so the included layout's own pending changes are applied in
        // the same pass.
        executeBindingsOn(fetchListNoContent);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
