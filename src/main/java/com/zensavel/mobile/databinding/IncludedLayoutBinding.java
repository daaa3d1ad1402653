/*
 * Wraps the root of an already inflated button layout. It has no child fields, so bind only casts
 * the view to LinearLayout, throwing ClassCastException otherwise, and getRoot returns it.
 */
package com.zensavel.mobile.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/** The included button layout, included_layout, that the passenger list's add button holds. */
public final class IncludedLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    private IncludedLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedLayoutBinding bind(@NonNull View rootView) {
        return new IncludedLayoutBinding((LinearLayout) rootView);
    }
}
