/*
 * Wraps an already inflated wallet section so callers reach its views as fields instead of
 * repeating lookups. bind is the only way in: it casts the given root to LinearLayout and hands it
 * to the private constructor, which finds each child once by id. The fields are final, so a
 * binding refers only to the views that existed when bind ran, and a re-inflated layout needs a
 * fresh bind.
 */
package com.zensavel.mobile.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.app.abhibus.R;

/**
 * Views of the included wallet (AbhiCash) layout, common_abhicash: the check box that applies the
 * balance, its amount, the details link, the loader and the promo message.
 */
public final class CommonAbhicashBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView abhicashAmountText;
    @NonNull
    public final CheckBox abhicashCheckBox;
    @NonNull
    public final TextView abhicashDetailsView;
    @NonNull
    public final LottieAnimationView abhicashLoaderView;
    @NonNull
    public final LinearLayout promoLayout;
    @NonNull
    public final LinearLayout promoMessageLayout;
    @NonNull
    public final TextView promoMessageText;

    /**
     * findViewById searches the root and all of its descendants, so a view nested inside another
     * container of the layout is still found from the root.
     */
    private CommonAbhicashBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.abhicashAmountText = rootView.findViewById(R.id.abhicashAmountText);
        this.abhicashCheckBox = rootView.findViewById(R.id.abhicashCheckBox);
        this.abhicashDetailsView = rootView.findViewById(R.id.abhicashDetailsView);
        this.abhicashLoaderView = rootView.findViewById(R.id.abhicashLoaderView);
        this.promoLayout = rootView.findViewById(R.id.promoLayout);
        this.promoMessageLayout = rootView.findViewById(R.id.promoMessageLayout);
        this.promoMessageText = rootView.findViewById(R.id.promoMessageText);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The cast throws ClassCastException when the given view is not a LinearLayout, so pass the
     * included layout's own root.
     */
    @NonNull
    public static CommonAbhicashBinding bind(@NonNull View rootView) {
        return new CommonAbhicashBinding((LinearLayout) rootView);
    }
}
