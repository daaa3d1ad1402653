/*
 * Holds the footer's two containers, each found once by id after bind casts the given root to
 * LinearLayout. Nothing in this class changes which of the two is visible; callers do that through
 * these fields.
 */
package com.zensavel.mobile.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.app.abhibus.R;

/** Views of the included footer layout, passenger_footer: the primary footer and its alternate. */
public final class PassengerFooterBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout alternateFooterView;
    @NonNull
    public final LinearLayout primaryFooterView;

    private PassengerFooterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.alternateFooterView = rootView.findViewById(R.id.alternateFooterView);
        this.primaryFooterView = rootView.findViewById(R.id.primaryFooterView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException for a root that is not a LinearLayout.
     */
    @NonNull
    public static PassengerFooterBinding bind(@NonNull View rootView) {
        return new PassengerFooterBinding((LinearLayout) rootView);
    }
}
