/*
 * Binds one passenger row: it copies a passenger's name, age and gender into three text views, and
 * gives a copy button and a delete button the passenger id as their tag plus one shared click
 * listener. The two variable setters record which input changed in a bitmask and request a rebind.
 * executeBindings later reads and clears that mask under a lock and updates only the views whose
 * inputs changed. The constructor locates the views through mapBindings, clears their tags and
 * forces a first full bind.
 */
package com.zensavel.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zensavel.mobile.datamodel.ABPassengerInfo;
import com.app.abhibus.R;

public class PassengerInfoItemBinding extends PassengerInfoItemBaseBinding {

    /**
     * There are no included layouts, so mapBindings builds no nested bindings and this binding has
     * only its own flags to track.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps three title views, found by id, to binding slots 6 to 8; the remaining slots are
        // filled from views the layout tags for binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.passengerNameTitleTextView, 6);
        sViewsWithIds.put(R.id.passengerAgeTitleTextView, 7);
        sViewsWithIds.put(R.id.passengerGenderTitleTextView, 8);
    }
    /**
     * Slot 0, the row's root LinearLayout; it is kept here so its tag can be cleared.
     */
    @NonNull
    private final LinearLayout mboundView0;

    public PassengerInfoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots match indexes 0 to 8: the root, five bound views at 1 to 5 and the three
        // id-mapped titles.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PassengerInfoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable object is tracked, which is why
        // onFieldChange never has anything to do.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (ImageButton) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            );
        // Clearing the tags removes the markers mapBindings used to find these views, which frees
        // the two buttons' tags to carry the passenger id set in executeBindings.
        this.passengerCopyImageButton.setTag(null);
        this.passengerDeleteImageButton.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passengerAgeTextView.setTag(null);
        this.passengerGenderTextView.setTag(null);
        this.passengerNameTextView.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding can recover it from
        // the row view later.
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view even if no variable is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x4 alone passes both masks in executeBindings,
                // since 0x4 & 0x5 and 0x4 & 0x6 are both non-zero, so every view is rebound.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between a setter call and the next executeBindings, which sets the flags back
            // to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable id 17: passengerInfo, 13: clickHandler
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 17 and 13 follow the mapping in the comment above; any other id returns false, and a
        // value of the wrong type throws ClassCastException at the cast.
        if (17 == variableId) {
            setPassengerInfo((ABPassengerInfo) variable);
        }
        else if (13 == variableId) {
            setClickHandler((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPassengerInfo(@Nullable ABPassengerInfo passengerInfo) {
        // Bit 0x1 drives only the text and tag updates; the click listeners stay as they were,
        // since 0x1 & 0x6 is 0.
        this.mPassengerInfo = passengerInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear about id 17 before the rebind is scheduled.
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable View.OnClickListener clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized(this) {
            // Sets the clickHandler bit so the next executeBindings hands it to both buttons.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to and no
        // rebind is requested from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so a setter called during this pass sets
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String passengerInfoAge = null;
        String passengerInfoName = null;
        String passengerInfoGender = null;
        String passengerInfoAgeJavaLangStringYears = null;
        String passengerInfoPassengerid = null;
        boolean passengerInfoNameJavaLangObjectNull = false;
        // With a null passengerInfo, gender and id stay null and the name becomes the empty
        // string, so the gender text and both button tags are cleared.
        ABPassengerInfo passengerInfo = mPassengerInfo;
        View.OnClickListener clickHandler = mClickHandler;
        boolean passengerInfoAgeJavaLangStringYearsJavaLangObjectNull = false;

        if ((dirtyFlags & 0x5L) != 0) {

                if (passengerInfo != null) {
                    passengerInfoAge = passengerInfo.getAge();
                    passengerInfoGender = passengerInfo.getGender();
                    passengerInfoPassengerid = passengerInfo.getPassengerid();
                    passengerInfoName = passengerInfo.getFullname();
                }

                // passengerInfo.age + "years"
                passengerInfoAgeJavaLangStringYears = (passengerInfoAge) + ("years");

                // passengerInfo.fullname == null
                passengerInfoNameJavaLangObjectNull = (passengerInfoName) == (null);
            if((dirtyFlags & 0x5L) != 0) {
                if(passengerInfoNameJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // (passengerInfo.age + "years") == null
                passengerInfoAgeJavaLangStringYearsJavaLangObjectNull = (passengerInfoAgeJavaLangStringYears) == (null);
            if((dirtyFlags & 0x5L) != 0) {
                if(passengerInfoAgeJavaLangStringYearsJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // A null full name is shown as an empty string rather than being passed on as
                // null.
                passengerInfoName = ((passengerInfoNameJavaLangObjectNull) ? ("") : (passengerInfoName));

                // The age text joins the value and "years" with no space, so an age of "25" shows
                // as "25years".
                passengerInfoAgeJavaLangStringYears = ((passengerInfoAgeJavaLangStringYearsJavaLangObjectNull) ? ("0" + "years") : (passengerInfoAgeJavaLangStringYears));
        }
        // Both buttons carry the same passenger id as their tag, so one shared listener can learn
        // the passenger from the clicked view's tag and the action from the view's id.
        if ((dirtyFlags & 0x5L) != 0) {
            this.passengerCopyImageButton.setTag(passengerInfoPassengerid);
            this.passengerDeleteImageButton.setTag(passengerInfoPassengerid);
            TextViewBindingAdapter.setText(this.passengerAgeTextView, passengerInfoAgeJavaLangStringYears);
            TextViewBindingAdapter.setText(this.passengerGenderTextView, passengerInfoGender);
            TextViewBindingAdapter.setText(this.passengerNameTextView, passengerInfoName);
        }
        // 0x6 is clickHandler (0x2) combined with invalidate-all (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            // Passing a null clickHandler detaches the listener from both buttons.
            this.passengerCopyImageButton.setOnClickListener(clickHandler);
            this.passengerDeleteImageButton.setOnClickListener(clickHandler);
        }
    }
    // dirty flags: 0x1L passengerInfo, 0x2L clickHandler, 0x4L invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
