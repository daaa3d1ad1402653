/*
 * Serves as the base of the generated row binding. It holds the row's eight views as final fields
 * and two bindable variables, while a subclass supplies the views from its mapped layout and
 * implements how the variables reach them. PassengerOffersAdapter sets the passenger and a click
 * handler on the row, then calls executePendingBindings so the row shows the new values before it
 * is returned.
 */
package com.zensavel.mobile.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zensavel.mobile.datamodel.ABPassengerInfo;

/**
 * Views and variables of one saved-passenger row, row_passengerlist_view: the passenger's name, age
 * and gender with their titles, and the copy and delete buttons. PassengerInfoItemBinding binds it.
 */
public abstract class PassengerInfoItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton passengerCopyImageButton;
    @NonNull
    public final ImageButton passengerDeleteImageButton;
    @NonNull
    public final TextView passengerAgeTextView;
    @NonNull
    public final TextView passengerAgeTitleTextView;
    @NonNull
    public final TextView passengerGenderTextView;
    @NonNull
    public final TextView passengerGenderTitleTextView;
    @NonNull
    public final TextView passengerNameTextView;
    @NonNull
    public final TextView passengerNameTitleTextView;
    @Bindable
    protected ABPassengerInfo mPassengerInfo;
    /**
     * One listener serves both buttons. In the adapter the handler tells delete from copy by the
     * id of the clicked view.
     */
    @Bindable
    protected View.OnClickListener mClickHandler;

    protected PassengerInfoItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           ImageButton passengerCopyImageButton, ImageButton passengerDeleteImageButton,
                                           TextView passengerAgeTextView, TextView passengerAgeTitleTextView,
                                           TextView passengerGenderTextView, TextView passengerGenderTitleTextView,
                                           TextView passengerNameTextView, TextView passengerNameTitleTextView) {
        // _localFieldCount tells the base class how many observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.passengerCopyImageButton = passengerCopyImageButton;
        this.passengerDeleteImageButton = passengerDeleteImageButton;
        this.passengerAgeTextView = passengerAgeTextView;
        this.passengerAgeTitleTextView = passengerAgeTitleTextView;
        this.passengerGenderTextView = passengerGenderTextView;
        this.passengerGenderTitleTextView = passengerGenderTitleTextView;
        this.passengerNameTextView = passengerNameTextView;
        this.passengerNameTitleTextView = passengerNameTitleTextView;
    }

    /**
     * Null is accepted, so a row can be cleared; how each view then renders depends on the
     * implementation.
     */
    public abstract void setPassengerInfo(@Nullable ABPassengerInfo passengerInfo);
}
