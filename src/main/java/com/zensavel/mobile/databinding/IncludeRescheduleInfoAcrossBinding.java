/*
 * Data-binding class for a layout with no variables. The constructor maps the layout's views into
 * an array, keeps the card and the terms container, and schedules one rebind. Because nothing is
 * observed, each pass of executeBindings only clears mDirtyFlags, and hasPendingBindings reports
 * whether such a pass is still due.
 */
package com.zensavel.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.abhibus.R;

/**
 * Binding of include_reschedule_info_across, the card that tells a rescheduled booking's terms: the
 * card itself (its root) and the container the screen fills with one row per term. The layout has
 * no variables, so a pass only clears the dirty flags.
 */
public class IncludeRescheduleInfoAcrossBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // mapBindings puts the root at index 0 and uses this map to put the terms container, found
        // by its id, at index 1; the count of 2 passed to it covers both slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rescheduleTermsContainer, 1);
    }
    @NonNull
    public final CardView rescheduleCardLayout;
    @NonNull
    public final LinearLayout rescheduleTermsContainer;

    public IncludeRescheduleInfoAcrossBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private IncludeRescheduleInfoAcrossBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rescheduleCardLayout = (CardView) bindings[0];
        // Clears the tag that the layout gave the root card, which mapBindings has already read.
        this.rescheduleCardLayout.setTag(null);
        this.rescheduleTermsContainer = (LinearLayout) bindings[1];
        // Stores this binding as the root view's tag, so the binding can later be fetched from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class happens under this object's lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag: 0x1L invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
