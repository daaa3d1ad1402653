package com.zensavel.mobile.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zensavel.mobile.utils.ABCustomEditText;
import com.zensavel.mobile.utils.ABCustomTextView;
import com.zensavel.mobile.utils.ShimmerView;
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Abstract holder for the views of the passenger-info fragment layout. A concrete subclass must
 * pass every view to the constructor and carry out the binding of mViewModel. All view fields are
 * final and set exactly once, so each reference stays fixed for the life of this binding object.
 */
public abstract class FragmentPassengerInfoBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView1;
    /**
     * Fields typed ABCustomTextView expose that class's own methods without a cast. textView2,
     * textView6 and textView7 are plain TextView, so only TextView methods are available on them
     * unless they are cast.
     */
    @NonNull
    public final ABCustomTextView textView1;
    @NonNull
    public final RelativeLayout relativeLayout1;
    @NonNull
    public final LinearLayout linearLayout1;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final LinearLayout linearLayout2;
    @NonNull
    public final ABCustomTextView textView3;
    @NonNull
    public final ImageView imageView1;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final ABCustomTextView textView4;
    @NonNull
    public final ImageView imageView3;
    @NonNull
    public final ImageView imageView4;
    @NonNull
    public final CardView cardView2;
    @NonNull
    public final ImageView imageView5;
    @NonNull
    public final LinearLayout linearLayout3;
    @NonNull
    public final ImageView imageView6;
    @NonNull
    public final ImageView imageView7;
    @NonNull
    public final LinearLayout linearLayout4;
    @NonNull
    public final CardView cardView3;
    @NonNull
    public final ABCustomTextView textView5;
    @NonNull
    public final CardView cardView4;
    @NonNull
    public final ImageView imageView8;
    @NonNull
    public final LinearLayout linearLayout5;
    @NonNull
    public final TextView textView6;
    /**
     * editText1 is a plain EditText, while editText2 and editText3 are ABCustomEditText. Code that
     * treats all three alike can only rely on what ABCustomEditText shares with EditText.
     */
    @NonNull
    public final EditText editText1;
    @NonNull
    public final LinearLayout linearLayout6;
    @NonNull
    public final ImageView imageView9;
    /**
     * innerBinding1 is a nested binding object, not a View. Views inside that included layout are
     * reached through its fields, and it has its own variables and rebind cycle separate from this
     * one.
     */
    @NonNull
    public final CommonAbhicashBinding innerBinding1;
    @NonNull
    public final LinearLayout linearLayout7;
    @NonNull
    public final TextView textView7;
    /**
     * Like innerBinding1, this is a separate binding. Changing mViewModel here does not by itself
     * push values into it unless the subclass forwards them.
     */
    @NonNull
    public final CommonOfferViewBinding couponLayout;
    @NonNull
    public final ABCustomTextView textView8;
    @NonNull
    public final ABCustomTextView textView9;
    @NonNull
    public final ImageView imageView10;
    @NonNull
    public final ABCustomTextView tvOnwardDroppingTime;
    @NonNull
    public final ABCustomTextView textView11;
    @NonNull
    public final ABCustomTextView textView12;
    @NonNull
    public final ImageView imageView11;
    @NonNull
    public final ImageView imageView12;
    /**
     * drawerLayout1 is held as a DrawerLayout, so drawer open and close calls can be made on it
     * directly without casting.
     */
    @NonNull
    public final DrawerLayout drawerLayout1;
    @NonNull
    public final ABCustomTextView textView13;
    @NonNull
    public final RelativeLayout discountMessageLayout;
    @NonNull
    public final ABCustomTextView textView14;
    @NonNull
    public final ImageView imageView13;
    @NonNull
    public final ABCustomEditText editText2;
    @NonNull
    public final ABCustomTextView textView15;
    @NonNull
    public final ABCustomTextView textView16;
    @NonNull
    public final LinearLayout linearLayout8;
    @NonNull
    public final ABCustomTextView textView17;
    @NonNull
    public final ImageView imageView14;
    @NonNull
    public final CardView cardView5;
    @NonNull
    public final CardView cardView6;
    @NonNull
    public final ImageView imageView15;
    @NonNull
    public final LinearLayout linearLayout9;
    @NonNull
    public final ImageView imageView16;
    @NonNull
    public final ABCustomTextView textView18;
    /**
     * Held as LottieAnimationView so animation playback methods are callable directly on this
     * field.
     */
    @NonNull
    public final LottieAnimationView lottieAnimationView1;
    /**
     * view1 through view4 are typed as plain View. Only View methods apply to them, and a cast to
     * a narrower type fails at runtime if the inflated view is not of that type.
     */
    @NonNull
    public final View view1;
    @NonNull
    public final ABCustomTextView textView19;
    @NonNull
    public final ABCustomTextView textView20;
    @NonNull
    public final LinearLayout linearLayout10;
    @NonNull
    public final ABCustomTextView textView21;
    @NonNull
    public final ABCustomTextView freeCancelHeadTextView;
    @NonNull
    public final LinearLayout linearLayout11;
    @NonNull
    public final ImageView imageView17;
    @NonNull
    public final LinearLayout linearLayout12;
    @NonNull
    public final CardView freeCancellationLayout;
    @NonNull
    public final LinearLayout linearLayout13;
    @NonNull
    public final ABCustomTextView textView23;
    @NonNull
    public final ImageView imageView18;
    @NonNull
    public final ABCustomTextView textView24;
    @NonNull
    public final ABCustomTextView remainingFreeCancelsTextView;
    @NonNull
    public final ABCustomTextView textView26;
    @NonNull
    public final ABCustomTextView textView27;
    @NonNull
    public final ABCustomTextView textView28;
    @NonNull
    public final CardView cardView8;
    @NonNull
    public final LinearLayout linearLayout14;
    /**
     * The third nested binding. As with innerBinding1 and innerBinding2, its views are reached
     * through this object and not through fields of this class.
     */
    @NonNull
    public final IncludeRescheduleInfoAcrossBinding innerBinding3;
    @NonNull
    public final ImageView imageView19;
    @NonNull
    public final ABCustomTextView textView29;
    @NonNull
    public final ABCustomTextView textView30;
    @NonNull
    public final LinearLayout linearLayout15;
    @NonNull
    public final LinearLayout linearLayout16;
    @NonNull
    public final CardView cardView9;
    @NonNull
    public final ABCustomTextView textView31;
    @NonNull
    public final ABCustomTextView textView32;
    @NonNull
    public final ABCustomTextView textView33;
    @NonNull
    public final ABCustomTextView textView34;
    @NonNull
    public final ImageView imageView20;
    @NonNull
    public final RelativeLayout relativeLayout3;
    @NonNull
    public final ABCustomEditText mobileEditText;
    @NonNull
    public final ABCustomTextView textView35;
    @NonNull
    public final CardView cardView10;
    @NonNull
    public final CardView cardView11;
    @NonNull
    public final LinearLayout savedDiscountLayout;
    @NonNull
    public final CardView cardView12;
    @NonNull
    public final ABCustomTextView textView36;
    @NonNull
    public final ABCustomTextView textView37;
    @NonNull
    public final LinearLayout linearLayout18;
    @NonNull
    public final ABCustomTextView textView38;
    @NonNull
    public final ABCustomTextView textView39;
    @NonNull
    public final ABCustomTextView textView40;
    @NonNull
    public final ABCustomTextView textView41;
    @NonNull
    public final ImageView imageView21;
    @NonNull
    public final CardView cardView13;
    @NonNull
    public final ConstraintLayout constraintLayout1;
    @NonNull
    public final View view2;
    @NonNull
    public final ABCustomTextView textView42;
    @NonNull
    public final LinearLayout linearLayout19;
    /**
     * recyclerView1 is only a reference. An adapter and layout manager must be attached to it
     * before it shows any rows.
     */
    @NonNull
    public final RecyclerView recyclerView1;
    @NonNull
    public final ABCustomTextView textView43;
    @NonNull
    public final ImageView imageView22;
    @NonNull
    public final LinearLayout linearLayout20;
    @NonNull
    public final ImageView imageView23;
    @NonNull
    public final CardView cardView14;
    @NonNull
    public final LinearLayout linearLayout21;
    @NonNull
    public final ABCustomTextView textView44;
    @NonNull
    public final ImageView imageView24;
    @NonNull
    public final ABCustomTextView textView45;
    @NonNull
    public final LinearLayout linearLayout22;
    @NonNull
    public final CardView cardView15;
    @NonNull
    public final ABCustomTextView textView46;
    @NonNull
    public final ABCustomTextView textView47;
    @NonNull
    public final ABCustomTextView proceedButton;
    @NonNull
    public final ABCustomTextView textView49;
    @NonNull
    public final ABCustomTextView textView50;
    @NonNull
    public final ABCustomTextView textView51;
    @NonNull
    public final ABCustomTextView textView52;
    @NonNull
    public final ABCustomTextView textView53;
    @NonNull
    public final ABCustomTextView textView54;
    @NonNull
    public final LinearLayout linearLayout23;
    @NonNull
    public final ABCustomTextView textView55;
    @NonNull
    public final ABCustomTextView textView56;
    @NonNull
    public final LinearLayout linearLayout24;
    @NonNull
    public final ABCustomTextView textView57;
    @NonNull
    public final View view3;
    @NonNull
    public final ABCustomTextView textView58;
    @NonNull
    public final ImageView imageView25;
    @NonNull
    public final LinearLayout linearLayout25;
    @NonNull
    public final ABCustomTextView textView59;
    @NonNull
    public final CardView cardView16;
    @NonNull
    public final ABCustomTextView textView60;
    @NonNull
    public final ABCustomTextView textView61;
    /**
     * Held as the custom ShimmerView type so that class's methods are callable without a cast.
     */
    @NonNull
    public final ShimmerView shimmerView1;
    @NonNull
    public final ABCustomTextView tvOnwardBoardingTime;
    @NonNull
    public final ABCustomTextView textView63;
    @NonNull
    public final ABCustomTextView textView64;
    @NonNull
    public final ABCustomTextView strikeThroughFareTextView;
    @NonNull
    public final ImageView imageView26;
    @NonNull
    public final LinearLayout linearLayout26;
    @NonNull
    public final ABCustomTextView textView66;
    @NonNull
    public final ABCustomTextView textView67;
    /**
     * textInputLayout1 and textInputLayout2 are the Material TextInputLayout wrappers. Hint and
     * error text for their inner fields are set on these objects.
     */
    @NonNull
    public final TextInputLayout textInputLayout1;
    @NonNull
    public final TextInputLayout textInputLayout2;
    @NonNull
    public final LinearLayout linearLayout27;
    @NonNull
    public final RelativeLayout relativeLayout4;
    @NonNull
    public final LinearLayout linearLayout28;
    @NonNull
    public final ABCustomTextView textView68;
    @NonNull
    public final Toolbar toolbar1;
    @NonNull
    public final ABCustomTextView textView69;
    @NonNull
    public final ABCustomTextView textView70;
    @NonNull
    public final ImageView imageView27;
    @NonNull
    public final ABCustomTextView textView71;
    @NonNull
    public final ABCustomTextView textView72;
    @NonNull
    public final View view4;
    @NonNull
    public final ABCustomTextView textView73;
    @NonNull
    public final ImageView imageView28;
    @NonNull
    public final ImageView imageView29;
    /**
     * The views below stand in the layout after the generated ones: the screen's code reads them
     * under these names. footerLayout is a nested binding like abhicashLayout.
     */
    @NonNull
    public final LinearLayout returnJourneyHeader;
    @NonNull
    public final LinearLayout returnBoardingLayout;
    @NonNull
    public final LinearLayout returnTimingLayout;
    @NonNull
    public final LinearLayout returnDroppingLayout;
    @NonNull
    public final View returnJourneyDivider;
    @NonNull
    public final ABCustomTextView freeCancellationTagView;
    @NonNull
    public final ABCustomTextView freeCancellationFeeText;
    @NonNull
    public final LinearLayout backToSeatLayout;
    @NonNull
    public final ImageView cabDiscountInfoImageView;
    @NonNull
    public final ABCustomTextView insuranceToggleTextView;
    @NonNull
    public final ABCustomEditText contactEditText;
    @NonNull
    public final ABCustomTextView addPassengerButton;
    @NonNull
    public final ABCustomTextView removePassengerButton;
    @NonNull
    public final ABCustomTextView slotInfoTextView;
    @NonNull
    public final ABCustomTextView slotInstructionsTextView;
    @NonNull
    public final LinearLayout promoCodesLayout;
    @NonNull
    public final ImageView collapseImageView;
    @NonNull
    public final LinearLayout extraOptionsLayout;
    @NonNull
    public final ABCustomTextView skipButton;
    @NonNull
    public final ABCustomTextView fareTitleTextView;
    @NonNull
    public final ABCustomTextView fareNoteTextView;
    @NonNull
    public final LinearLayout primaryContainer;
    @NonNull
    public final LinearLayout alternateContainer;
    @NonNull
    public final LinearLayout optionalFeatureLayout;
    @NonNull
    public final PassengerFooterBinding footerLayout;
    @NonNull
    public final LinearLayout detailsExpandedLayout;
    @NonNull
    public final LinearLayout detailsCollapsedLayout;
    @NonNull
    public final CardView infoCardView;
    @Bindable
    protected ABPassengerInfoFragmentViewModel mViewModel;

    /**
     * Every view is passed by position. Many adjacent parameters share a type (ABCustomTextView,
     * ImageView, LinearLayout, CardView), so swapping two of them still compiles but silently
     * binds the wrong view to a field. Any caller must follow this exact order. _localFieldCount
     * is handed straight to ViewDataBinding as the number of observable fields the subclass
     * tracks.
     */
    protected FragmentPassengerInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        CardView cardView1, ABCustomTextView textView1,
                                        RelativeLayout relativeLayout1, LinearLayout linearLayout1,
                                        TextView textView2, LinearLayout linearLayout2,
                                        ABCustomTextView textView3, ImageView imageView1, ImageView imageView2, ABCustomTextView textView4,
                                        ImageView imageView3, ImageView imageView4, CardView cardView2, ImageView imageView5,
                                        LinearLayout linearLayout3, ImageView imageView6, ImageView imageView7,
                                        LinearLayout linearLayout4, CardView cardView3, ABCustomTextView textView5, CardView cardView4, ImageView imageView8,
                                        LinearLayout linearLayout5, TextView textView6,
                                        EditText editText1, LinearLayout linearLayout6, ImageView imageView9, CommonAbhicashBinding innerBinding1, LinearLayout linearLayout7,
                                        TextView textView7, CommonOfferViewBinding couponLayout, ABCustomTextView textView8, ABCustomTextView textView9, ImageView imageView10,
                                        ABCustomTextView tvOnwardDroppingTime, ABCustomTextView textView11, ABCustomTextView textView12, ImageView imageView11,
                                        ImageView imageView12, DrawerLayout drawerLayout1, ABCustomTextView textView13, RelativeLayout discountMessageLayout, ABCustomTextView textView14,
                                        ImageView imageView13, ABCustomEditText editText2, ABCustomTextView textView15, ABCustomTextView textView16,
                                        LinearLayout linearLayout8, ABCustomTextView textView17, ImageView imageView14, CardView cardView5,
                                        CardView cardView6, ImageView imageView15, LinearLayout linearLayout9, ImageView imageView16, ABCustomTextView textView18,
                                        LottieAnimationView lottieAnimationView1, View view1, ABCustomTextView textView19, ABCustomTextView textView20,
                                        LinearLayout linearLayout10, ABCustomTextView textView21, ABCustomTextView freeCancelHeadTextView, LinearLayout linearLayout11,
                                        ImageView imageView17, LinearLayout linearLayout12, CardView freeCancellationLayout,
                                        LinearLayout linearLayout13, ABCustomTextView textView23, ImageView imageView18, ABCustomTextView textView24, ABCustomTextView remainingFreeCancelsTextView,
                                        ABCustomTextView textView26, ABCustomTextView textView27, ABCustomTextView textView28,
                                        CardView cardView8, LinearLayout linearLayout14, IncludeRescheduleInfoAcrossBinding innerBinding3, ImageView imageView19, ABCustomTextView textView29, ABCustomTextView textView30,
                                        LinearLayout linearLayout15, LinearLayout linearLayout16, CardView cardView9,
                                        ABCustomTextView textView31, ABCustomTextView textView32, ABCustomTextView textView33, ABCustomTextView textView34,
                                        ImageView imageView20, RelativeLayout relativeLayout3, ABCustomEditText mobileEditText, ABCustomTextView textView35, CardView cardView10,
                                        CardView cardView11, LinearLayout savedDiscountLayout, CardView cardView12, ABCustomTextView textView36,
                                        ABCustomTextView textView37, LinearLayout linearLayout18, ABCustomTextView textView38, ABCustomTextView textView39,
                                        ABCustomTextView textView40, ABCustomTextView textView41, ImageView imageView21, CardView cardView13, ConstraintLayout constraintLayout1,
                                        View view2, ABCustomTextView textView42, LinearLayout linearLayout19, RecyclerView recyclerView1,
                                        ABCustomTextView textView43, ImageView imageView22, LinearLayout linearLayout20, ImageView imageView23,
                                        CardView cardView14, LinearLayout linearLayout21, ABCustomTextView textView44, ImageView imageView24, ABCustomTextView textView45,
                                        LinearLayout linearLayout22, CardView cardView15, ABCustomTextView textView46, ABCustomTextView textView47, ABCustomTextView proceedButton,
                                        ABCustomTextView textView49, ABCustomTextView textView50, ABCustomTextView textView51,
                                        ABCustomTextView textView52, ABCustomTextView textView53, ABCustomTextView textView54, LinearLayout linearLayout23, ABCustomTextView textView55,
                                        ABCustomTextView textView56, LinearLayout linearLayout24, ABCustomTextView textView57, View view3, ABCustomTextView textView58,
                                        ImageView imageView25, LinearLayout linearLayout25, ABCustomTextView textView59, CardView cardView16,
                                        ABCustomTextView textView60, ABCustomTextView textView61, ShimmerView shimmerView1, ABCustomTextView tvOnwardBoardingTime,
                                        ABCustomTextView textView63, ABCustomTextView textView64, ABCustomTextView strikeThroughFareTextView, ImageView imageView26,
                                        LinearLayout linearLayout26, ABCustomTextView textView66, ABCustomTextView textView67, TextInputLayout textInputLayout1,
                                        TextInputLayout textInputLayout2, LinearLayout linearLayout27, RelativeLayout relativeLayout4,
                                        LinearLayout linearLayout28, ABCustomTextView textView68, Toolbar toolbar1, ABCustomTextView textView69,
                                        ABCustomTextView textView70, ImageView imageView27, ABCustomTextView textView71, ABCustomTextView textView72,
                                        View view4, ABCustomTextView textView73, ImageView imageView28, ImageView imageView29,
                                        LinearLayout returnJourneyHeader, LinearLayout returnBoardingLayout,
                                        LinearLayout returnTimingLayout, LinearLayout returnDroppingLayout,
                                        View returnJourneyDivider, ABCustomTextView freeCancellationTagView,
                                        ABCustomTextView freeCancellationFeeText, LinearLayout backToSeatLayout,
                                        ImageView cabDiscountInfoImageView, ABCustomTextView insuranceToggleTextView,
                                        ABCustomEditText contactEditText, ABCustomTextView addPassengerButton,
                                        ABCustomTextView removePassengerButton, ABCustomTextView slotInfoTextView,
                                        ABCustomTextView slotInstructionsTextView, LinearLayout promoCodesLayout,
                                        ImageView collapseImageView, LinearLayout extraOptionsLayout,
                                        ABCustomTextView skipButton, ABCustomTextView fareTitleTextView,
                                        ABCustomTextView fareNoteTextView, LinearLayout primaryContainer,
                                        LinearLayout alternateContainer, LinearLayout optionalFeatureLayout,
                                        PassengerFooterBinding footerLayout, LinearLayout detailsExpandedLayout,
                                        LinearLayout detailsCollapsedLayout, CardView infoCardView) {
        // Java requires the super call first. ViewDataBinding keeps the root view and the binding
        // component before any field below is set.
        super(_bindingComponent, _root, _localFieldCount);
        // Each parameter is copied to the field of the same name, one to one. Because the fields
        // are final, dropping an assignment is a compile error, but assigning a parameter to the
        // wrong field is not, so names must be matched by hand.
        this.cardView1 = cardView1;
        this.textView1 = textView1;
        this.relativeLayout1 = relativeLayout1;
        this.linearLayout1 = linearLayout1;
        this.textView2 = textView2;
        this.linearLayout2 = linearLayout2;
        this.textView3 = textView3;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.textView4 = textView4;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.cardView2 = cardView2;
        this.imageView5 = imageView5;
        this.linearLayout3 = linearLayout3;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.linearLayout4 = linearLayout4;
        this.cardView3 = cardView3;
        this.textView5 = textView5;
        this.cardView4 = cardView4;
        this.imageView8 = imageView8;
        this.linearLayout5 = linearLayout5;
        this.textView6 = textView6;
        this.editText1 = editText1;
        this.linearLayout6 = linearLayout6;
        this.imageView9 = imageView9;
        // Nested bindings are stored like views so callers can reach the included layouts' own
        // fields and variables.
        this.innerBinding1 = innerBinding1;
        this.linearLayout7 = linearLayout7;
        this.textView7 = textView7;
        this.couponLayout = couponLayout;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.imageView10 = imageView10;
        this.tvOnwardDroppingTime = tvOnwardDroppingTime;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.imageView11 = imageView11;
        this.imageView12 = imageView12;
        this.drawerLayout1 = drawerLayout1;
        this.textView13 = textView13;
        this.discountMessageLayout = discountMessageLayout;
        this.textView14 = textView14;
        this.imageView13 = imageView13;
        this.editText2 = editText2;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.linearLayout8 = linearLayout8;
        this.textView17 = textView17;
        this.imageView14 = imageView14;
        this.cardView5 = cardView5;
        this.cardView6 = cardView6;
        this.imageView15 = imageView15;
        this.linearLayout9 = linearLayout9;
        this.imageView16 = imageView16;
        this.textView18 = textView18;
        this.lottieAnimationView1 = lottieAnimationView1;
        this.view1 = view1;
        this.textView19 = textView19;
        this.textView20 = textView20;
        this.linearLayout10 = linearLayout10;
        this.textView21 = textView21;
        this.freeCancelHeadTextView = freeCancelHeadTextView;
        this.linearLayout11 = linearLayout11;
        this.imageView17 = imageView17;
        this.linearLayout12 = linearLayout12;
        this.freeCancellationLayout = freeCancellationLayout;
        this.linearLayout13 = linearLayout13;
        this.textView23 = textView23;
        this.imageView18 = imageView18;
        this.textView24 = textView24;
        this.remainingFreeCancelsTextView = remainingFreeCancelsTextView;
        this.textView26 = textView26;
        this.textView27 = textView27;
        this.textView28 = textView28;
        this.cardView8 = cardView8;
        this.linearLayout14 = linearLayout14;
        this.innerBinding3 = innerBinding3;
        this.imageView19 = imageView19;
        this.textView29 = textView29;
        this.textView30 = textView30;
        this.linearLayout15 = linearLayout15;
        this.linearLayout16 = linearLayout16;
        this.cardView9 = cardView9;
        this.textView31 = textView31;
        this.textView32 = textView32;
        this.textView33 = textView33;
        this.textView34 = textView34;
        this.imageView20 = imageView20;
        this.relativeLayout3 = relativeLayout3;
        this.mobileEditText = mobileEditText;
        this.textView35 = textView35;
        this.cardView10 = cardView10;
        this.cardView11 = cardView11;
        this.savedDiscountLayout = savedDiscountLayout;
        this.cardView12 = cardView12;
        this.textView36 = textView36;
        this.textView37 = textView37;
        this.linearLayout18 = linearLayout18;
        this.textView38 = textView38;
        this.textView39 = textView39;
        this.textView40 = textView40;
        this.textView41 = textView41;
        this.imageView21 = imageView21;
        this.cardView13 = cardView13;
        this.constraintLayout1 = constraintLayout1;
        this.view2 = view2;
        this.textView42 = textView42;
        this.linearLayout19 = linearLayout19;
        this.recyclerView1 = recyclerView1;
        this.textView43 = textView43;
        this.imageView22 = imageView22;
        this.linearLayout20 = linearLayout20;
        this.imageView23 = imageView23;
        this.cardView14 = cardView14;
        this.linearLayout21 = linearLayout21;
        this.textView44 = textView44;
        this.imageView24 = imageView24;
        this.textView45 = textView45;
        this.linearLayout22 = linearLayout22;
        this.cardView15 = cardView15;
        this.textView46 = textView46;
        this.textView47 = textView47;
        this.proceedButton = proceedButton;
        this.textView49 = textView49;
        this.textView50 = textView50;
        this.textView51 = textView51;
        this.textView52 = textView52;
        this.textView53 = textView53;
        this.textView54 = textView54;
        this.linearLayout23 = linearLayout23;
        this.textView55 = textView55;
        this.textView56 = textView56;
        this.linearLayout24 = linearLayout24;
        this.textView57 = textView57;
        this.view3 = view3;
        this.textView58 = textView58;
        this.imageView25 = imageView25;
        this.linearLayout25 = linearLayout25;
        this.textView59 = textView59;
        this.cardView16 = cardView16;
        this.textView60 = textView60;
        this.textView61 = textView61;
        this.shimmerView1 = shimmerView1;
        this.tvOnwardBoardingTime = tvOnwardBoardingTime;
        this.textView63 = textView63;
        this.textView64 = textView64;
        this.strikeThroughFareTextView = strikeThroughFareTextView;
        this.imageView26 = imageView26;
        this.linearLayout26 = linearLayout26;
        this.textView66 = textView66;
        this.textView67 = textView67;
        this.textInputLayout1 = textInputLayout1;
        this.textInputLayout2 = textInputLayout2;
        this.linearLayout27 = linearLayout27;
        this.relativeLayout4 = relativeLayout4;
        this.linearLayout28 = linearLayout28;
        this.textView68 = textView68;
        this.toolbar1 = toolbar1;
        this.textView69 = textView69;
        this.textView70 = textView70;
        this.imageView27 = imageView27;
        this.textView71 = textView71;
        this.textView72 = textView72;
        this.view4 = view4;
        this.textView73 = textView73;
        this.imageView28 = imageView28;
        this.imageView29 = imageView29;
        this.returnJourneyHeader = returnJourneyHeader;
        this.returnBoardingLayout = returnBoardingLayout;
        this.returnTimingLayout = returnTimingLayout;
        this.returnDroppingLayout = returnDroppingLayout;
        this.returnJourneyDivider = returnJourneyDivider;
        this.freeCancellationTagView = freeCancellationTagView;
        this.freeCancellationFeeText = freeCancellationFeeText;
        this.backToSeatLayout = backToSeatLayout;
        this.cabDiscountInfoImageView = cabDiscountInfoImageView;
        this.insuranceToggleTextView = insuranceToggleTextView;
        this.contactEditText = contactEditText;
        this.addPassengerButton = addPassengerButton;
        this.removePassengerButton = removePassengerButton;
        this.slotInfoTextView = slotInfoTextView;
        this.slotInstructionsTextView = slotInstructionsTextView;
        this.promoCodesLayout = promoCodesLayout;
        this.collapseImageView = collapseImageView;
        this.extraOptionsLayout = extraOptionsLayout;
        this.skipButton = skipButton;
        this.fareTitleTextView = fareTitleTextView;
        this.fareNoteTextView = fareNoteTextView;
        this.primaryContainer = primaryContainer;
        this.alternateContainer = alternateContainer;
        this.optionalFeatureLayout = optionalFeatureLayout;
        this.footerLayout = footerLayout;
        this.detailsExpandedLayout = detailsExpandedLayout;
        this.detailsCollapsedLayout = detailsCollapsedLayout;
        this.infoCardView = infoCardView;
    }
}
