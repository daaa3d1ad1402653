/*
 * Gives the offers section's views as final fields, resolved once from an already inflated root.
 * bind casts the root to LinearLayout and passes it to the private constructor, which looks up
 * every view by id in a single pass. Callers then drive the coupon entry and the offer list
 * through these fields. Nothing here inflates a layout, binds data or keeps any state beyond the
 * view references.
 */
package com.zensavel.mobile.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.abhibus.R;

/**
 * Views of the included offers layout, common_offer_view: the coupon field with its apply/remove
 * action, status and error, and the list of offers (with its progress and empty states).
 */
public final class CommonOfferViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView couponActionTextView;
    @NonNull
    public final EditText couponCodeEditText;
    @NonNull
    public final TextView couponErrorTextView;
    @NonNull
    public final ImageView couponStatusImageView;
    @NonNull
    public final LinearLayout couponStatusLayout;
    @NonNull
    public final LinearLayout noOffersLayout;
    @NonNull
    public final TextView offerCodesText;
    @NonNull
    public final LinearLayout offersListLayout;
    /**
     * Only the view is referenced here. Nothing in this class sets its adapter or layout manager,
     * so the code that uses the binding must configure the list before items can appear.
     */
    @NonNull
    public final RecyclerView offersRecyclerView;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final ImageView removeCouponImageView;

    /**
     * Each lookup searches the root's whole subtree, so views nested inside contentLayout or
     * offersListLayout still resolve directly from the root.
     */
    private CommonOfferViewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.contentLayout = rootView.findViewById(R.id.contentLayout);
        this.couponActionTextView = rootView.findViewById(R.id.couponActionTextView);
        this.couponCodeEditText = rootView.findViewById(R.id.couponCodeEditText);
        this.couponErrorTextView = rootView.findViewById(R.id.couponErrorTextView);
        this.couponStatusImageView = rootView.findViewById(R.id.couponStatusImageView);
        this.couponStatusLayout = rootView.findViewById(R.id.couponStatusLayout);
        this.noOffersLayout = rootView.findViewById(R.id.noOffersLayout);
        this.offerCodesText = rootView.findViewById(R.id.offerCodesText);
        this.offersListLayout = rootView.findViewById(R.id.offersListLayout);
        this.offersRecyclerView = rootView.findViewById(R.id.offersRecyclerView);
        this.progressLayout = rootView.findViewById(R.id.progressLayout);
        this.removeCouponImageView = rootView.findViewById(R.id.removeCouponImageView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException if the given root is not a LinearLayout.
     */
    @NonNull
    public static CommonOfferViewBinding bind(@NonNull View rootView) {
        return new CommonOfferViewBinding((LinearLayout) rootView);
    }
}
