/*
 * Declares typed, public handles to the views of one screen layout, so screen code reaches a view
 * through a field instead of a lookup by id. The class is abstract: a subclass resolves each view
 * and passes it to the protected constructor, which forwards the binding component, root view and
 * local field count to ViewDataBinding and then assigns the fields one by one in parameter order.
 * Some fields are nested bindings for included layouts rather than views, each with its own
 * variables and rebind cycle. The view model sits in a protected @Bindable field that this class
 * never assigns.
 */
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
 * Extends ViewDataBinding, so the root view, the binding component and the rebind machinery come
 * from that base class; this class adds only field storage and the view-model field.
 */
public abstract class FragmentPassengerInfoBinding extends ViewDataBinding {
    /**
     * submitButton is a CardView, not a Button or TextView, so clicks attach through
     * View.setOnClickListener and text methods such as setText are not available on it, unlike
     * proceedButton, which is an ABCustomTextView.
     */
    @NonNull
    public final CardView submitButton;
    /**
     * Fields typed ABCustomTextView expose that class's own methods without a cast.
     * acceptTermsErrorTextView, catCardNotificationTextView and commonErrorTextView are plain
     * TextView, so only TextView methods are available on them unless they are cast.
     */
    @NonNull
    public final ABCustomTextView aapliedCouponTextView;
    /**
     * Hiding a container such as this RelativeLayout with View.GONE also hides all of its children
     * and frees its space in the parent, while each child keeps its own visibility value for when
     * the container is shown again.
     */
    @NonNull
    public final RelativeLayout abhicashLayoutInfoPopup;
    @NonNull
    public final LinearLayout acceptErrorLayout;
    @NonNull
    public final TextView acceptTermsErrorTextView;
    /**
     * Like every field here this one is final: the binding can never be pointed at another view,
     * but the view it holds stays fully mutable through its own setters.
     */
    @NonNull
    public final LinearLayout addIdProofForTTDLayout;
    @NonNull
    public final ABCustomTextView addressDetailTextView;
    /**
     * arrow1ImageView and arrow2ImageView share a type and sit next to each other in the
     * constructor's parameters, so swapping their arguments would compile and attach each name to
     * the other image.
     */
    @NonNull
    public final ImageView arrow1ImageView;
    @NonNull
    public final ImageView arrow2ImageView;
    @NonNull
    public final ABCustomTextView assuredAmountTextView;
    /**
     * assuredInfoIcon and assuredInfoIconfc are separate ImageView references; a listener or image
     * set on one leaves the other unchanged.
     */
    @NonNull
    public final ImageView assuredInfoIcon;
    @NonNull
    public final ImageView assuredInfoIconfc;
    /**
     * assuredOverallLayout, insuranceOverallLayout and freeCancellationLayout are all CardView, so
     * card-specific changes such as elevation or corner radius go through CardView setters like
     * setCardElevation and setRadius.
     */
    @NonNull
    public final CardView assuredOverallLayout;
    /**
     * An ImageView keeps no checked or toggled state of its own, so any on or off state shown
     * through this view has to be tracked by whatever code changes its image.
     */
    @NonNull
    public final ImageView assuredSwitchImageView;
    @NonNull
    public final LinearLayout assuredTextParent;
    @NonNull
    public final ImageView backImageView;
    @NonNull
    public final ImageView billingAddressImage;
    @NonNull
    public final LinearLayout billingAddressLayout;
    @NonNull
    public final CardView billingAddressParent;
    @NonNull
    public final ABCustomTextView billingAddressTextView;
    @NonNull
    public final CardView catCardApplyLayout;
    @NonNull
    public final ImageView catCardImageView;
    @NonNull
    public final LinearLayout catCardLayout;
    @NonNull
    public final TextView catCardNotificationTextView;
    /**
     * catCardTextView is a plain EditText, while emailEditText and mobileEditText are ABCustomEditText. Code that
     * treats all three alike can only rely on what ABCustomEditText shares with EditText.
     */
    @NonNull
    public final EditText catCardTextView;
    @NonNull
    public final LinearLayout catcardnotificationLayout;
    @NonNull
    public final ImageView clearCouponCodeImageView;
    /**
     * commonAbhicash is a nested binding object, not a View. Views inside that included layout are
     * reached through its fields, and it has its own variables and rebind cycle separate from this
     * one.
     */
    @NonNull
    public final CommonAbhicashBinding commonAbhicash;
    @NonNull
    public final LinearLayout commonErrorLayout;
    @NonNull
    public final TextView commonErrorTextView;
    /**
     * Like commonAbhicash, this is a separate binding. Changing mViewModel here does not by itself
     * push values into it unless the subclass forwards them.
     */
    @NonNull
    public final CommonOfferViewBinding couponLayout;
    @NonNull
    public final ABCustomTextView companyNameDetailTextView;
    @NonNull
    public final ABCustomTextView couponCodeStatusText;
    @NonNull
    public final ImageView deleteGstDetailsImageView;
    /**
     * Field order here does not follow the names: tvOnwardDroppingTime sits among fields starting
     * with d and tvOnwardBoardingTime among fields starting with s, so find fields by name rather
     * than by their neighbors.
     */
    @NonNull
    public final ABCustomTextView tvOnwardDroppingTime;
    /**
     * destinationTitleTextView and destinationTitleTextViewForReturn, like sourceTitleTextView and
     * sourceTitleTextViewForReturn, are distinct views of one type; the compiler cannot tell them
     * apart if their arguments are swapped.
     */
    @NonNull
    public final ABCustomTextView destinationTitleTextView;
    @NonNull
    public final ABCustomTextView destinationTitleTextViewForReturn;
    @NonNull
    public final ImageView doImageview;
    @NonNull
    public final ImageView dot1Imageview;
    /**
     * Holding the DrawerLayout directly lets callers open, close or lock its drawers through
     * DrawerLayout methods such as openDrawer, closeDrawer and setDrawerLockMode, which take the
     * drawer's gravity.
     */
    @NonNull
    public final DrawerLayout drawerLayout1;
    @NonNull
    public final ABCustomTextView edgeMsgTextVIew;
    @NonNull
    public final RelativeLayout discountMessageLayout;
    @NonNull
    public final ABCustomTextView editEmailMobileTextView;
    @NonNull
    public final ImageView editGstDetailsImageView;
    /**
     * emailEditText and mobileEditText are ABCustomEditText; their input comes from getText, which
     * returns an Editable that keeps changing as the user types, so copy it with toString before
     * storing it.
     */
    @NonNull
    public final ABCustomEditText emailEditText;
    @NonNull
    public final ABCustomTextView emailTextView;
    @NonNull
    public final ABCustomTextView enterIdProofErrorTextView;
    @NonNull
    public final LinearLayout exaustedFreeCancellationLayout;
    @NonNull
    public final ABCustomTextView existingAddress;
    @NonNull
    public final ImageView extraFreeCancellationsImageView;
    @NonNull
    public final CardView exuastCardView;
    @NonNull
    public final CardView fastFilmzCheckCompleteLayout;
    @NonNull
    public final ImageView fastFilmzCheckImageView;
    @NonNull
    public final LinearLayout fastFilmzCheckLayout;
    @NonNull
    public final ImageView fastFilmzInfoImageView;
    @NonNull
    public final ABCustomTextView fastFilmzTextView;
    /**
     * LottieAnimationView starts through playAnimation and stops through cancelAnimation; keeping
     * it in a final field lets screen code control playback without finding the view again.
     */
    @NonNull
    public final LottieAnimationView lottieAnimationView1;
    /**
     * filterView, passengerDetailsPaddingDummyView, scrollEmptyView and viewBtwRoute are typed as
     * plain View. Only View methods apply to them, and a cast to a narrower type fails at runtime if
     * the inflated view is not of that type.
     */
    @NonNull
    public final View filterView;
    /**
     * firstSubtitle, secondSubtitle, thirdSubtitle and fourthSubtitle are four separate
     * ABCustomTextView fields spread through this class, not an array, so code that updates them
     * together must name each one.
     */
    @NonNull
    public final ABCustomTextView firstSubtitle;
    @NonNull
    public final ABCustomTextView fourthSubtitle;
    @NonNull
    public final LinearLayout freeCancelationPrimeLayout;
    @NonNull
    public final ABCustomTextView freeCancelationPrimeUserSubText;
    @NonNull
    public final ABCustomTextView freeCancelHeadTextView;
    /**
     * freeCancellationLayout is a CardView while freeCancellationFareLayout,
     * freeCancellationIncludeLayout and freeCancellationRemainingLayout are LinearLayout, so the
     * shared Layout suffix says nothing about which methods each field offers.
     */
    @NonNull
    public final LinearLayout freeCancellationFareLayout;
    @NonNull
    public final ImageView freeCancellationImageView;
    @NonNull
    public final LinearLayout freeCancellationIncludeLayout;
    @NonNull
    public final CardView freeCancellationLayout;
    @NonNull
    public final LinearLayout freeCancellationRemainingLayout;
    @NonNull
    public final ABCustomTextView freeCancellationSubTextView;
    @NonNull
    public final ImageView freeCancellationSwitchImageView;
    @NonNull
    public final ABCustomTextView freeCancellationTextView;
    @NonNull
    public final ABCustomTextView remainingFreeCancelsTextView;
    @NonNull
    public final ABCustomTextView freeCancellationsExaustHeadTextView;
    @NonNull
    public final ABCustomTextView freeCancellationsExaustSubTextView;
    @NonNull
    public final ABCustomTextView getAssuredBenefitsInTextView;
    /**
     * gstDetailsViewLayout is a CardView and gstLayout a LinearLayout; both are ViewGroup, so code
     * that only adds, removes or hides children can treat them alike through that type.
     */
    @NonNull
    public final CardView gstDetailsViewLayout;
    @NonNull
    public final LinearLayout gstLayout;
    /**
     * The third nested binding. As with commonAbhicash and couponLayout, its views are reached
     * through this object and not through fields of this class.
     */
    @NonNull
    public final IncludeRescheduleInfoAcrossBinding innerBinding3;
    @NonNull
    public final ImageView insuranceCheckImageView;
    @NonNull
    public final ABCustomTextView insuranceCountText;
    @NonNull
    public final ABCustomTextView insuranceDescTextView;
    @NonNull
    public final LinearLayout insuranceIncludeLayout;
    @NonNull
    public final LinearLayout insuranceLayout;
    @NonNull
    public final CardView insuranceOverallLayout;
    @NonNull
    public final ABCustomTextView insurancePrimeUserSibText;
    @NonNull
    public final ABCustomTextView insurancePrimeUserText;
    @NonNull
    public final ABCustomTextView insuranceTypeTextView;
    @NonNull
    public final ABCustomTextView insurnaceMainTitleTextView;
    @NonNull
    public final ImageView mailImageView;
    @NonNull
    public final RelativeLayout mainLayout;
    @NonNull
    public final ABCustomEditText mobileEditText;
    @NonNull
    public final ABCustomTextView mobileTextView;
    /**
     * nameMobileCardView and nameMobileShortCardView come from different constructor arguments,
     * and nothing in this class ties their visibility together, so showing one does not hide the
     * other.
     */
    @NonNull
    public final CardView nameMobileCardView;
    @NonNull
    public final CardView nameMobileShortCardView;
    @NonNull
    public final LinearLayout savedDiscountLayout;
    @NonNull
    public final CardView cardView12;
    /**
     * onwardSourceText, onwardSourceReturnText, onwardDestinationText and
     * onwardDestinationReturnText all share ABCustomTextView, so the compiler cannot catch a
     * mix-up among them; each is set independently.
     */
    @NonNull
    public final ABCustomTextView onwardDestinationReturnText;
    @NonNull
    public final ABCustomTextView onwardDestinationText;
    @NonNull
    public final LinearLayout onwardLayout;
    @NonNull
    public final ABCustomTextView onwardSourceHeaderText;
    @NonNull
    public final ABCustomTextView onwardSourceReturnText;
    @NonNull
    public final ABCustomTextView onwardSourceText;
    @NonNull
    public final ABCustomTextView onwardTitleTextView;
    @NonNull
    public final ImageView overallInsuranceImageView;
    @NonNull
    public final CardView passengerDetailsCardLayout;
    /**
     * Hiding a child of this ConstraintLayout with GONE keeps the constraints that point at it and
     * resolves them as if the child had no size, so views constrained to it may shift.
     */
    @NonNull
    public final ConstraintLayout constraintLayout1;
    @NonNull
    public final View passengerDetailsPaddingDummyView;
    @NonNull
    public final ABCustomTextView passengerDetailsTextview;
    /**
     * passengerInfoButton is a LinearLayout; it reacts to taps only once a listener is set,
     * because View.setOnClickListener also makes the view clickable.
     */
    @NonNull
    public final LinearLayout passengerInfoButton;
    /**
     * passengerLayoutRecyclerView is only a reference. An adapter and layout manager must be attached to it
     * before it shows any rows.
     */
    @NonNull
    public final RecyclerView passengerLayoutRecyclerView;
    /**
     * passengerTextView ends in View while passengerDetailsTextview ends in view; Java names are
     * case sensitive, so each must be written exactly as declared.
     */
    @NonNull
    public final ABCustomTextView passengerTextView;
    @NonNull
    public final ImageView phoneImageView;
    @NonNull
    public final LinearLayout primeFareLayout;
    @NonNull
    public final ImageView primeImageView;
    /**
     * primeLayout and primeUserLayout are CardView while primeFareLayout, primeRecomendedLayout
     * and primeUserInsuranceLayout are LinearLayout; the shared prefix groups them by name only,
     * not in any container object.
     */
    @NonNull
    public final CardView primeLayout;
    @NonNull
    public final LinearLayout primeRecomendedLayout;
    @NonNull
    public final ABCustomTextView primeSubTextView;
    @NonNull
    public final ImageView primeSwitchImageView;
    @NonNull
    public final ABCustomTextView primeTextView;
    @NonNull
    public final LinearLayout primeUserInsuranceLayout;
    @NonNull
    public final CardView primeUserLayout;
    @NonNull
    public final ABCustomTextView primeUserNameTextView;
    @NonNull
    public final ABCustomTextView primeUserSubTextView;
    @NonNull
    public final ABCustomTextView proceedButton;
    @NonNull
    public final ABCustomTextView registrationNumberDetailTextView;
    /**
     * retrunSourceText and retrunSourceTitleTextView use this spelling in both the field and the
     * constructor parameter, so any reference to them must match it exactly.
     */
    @NonNull
    public final ABCustomTextView retrunSourceText;
    @NonNull
    public final ABCustomTextView retrunSourceTitleTextView;
    @NonNull
    public final ABCustomTextView returnDestinationText;
    @NonNull
    public final ABCustomTextView returnDestinationTimeTextView;
    @NonNull
    public final ABCustomTextView returnDestinationTitleTextView;
    @NonNull
    public final LinearLayout returnLayout;
    @NonNull
    public final ABCustomTextView returnSourceTimeTextView;
    @NonNull
    public final ABCustomTextView returnTitleTextView;
    @NonNull
    public final LinearLayout linearLayout24;
    @NonNull
    public final ABCustomTextView savedMsgTextView;
    @NonNull
    public final View scrollEmptyView;
    @NonNull
    public final ABCustomTextView secondSubtitle;
    @NonNull
    public final ImageView selectFromArrowImageView;
    @NonNull
    public final LinearLayout selectFromListLayout;
    @NonNull
    public final ABCustomTextView selectFromTextView;
    @NonNull
    public final CardView selectedOffersCardView;
    @NonNull
    public final ABCustomTextView selectedSeatsTextView;
    @NonNull
    public final ABCustomTextView serviceProviderDateTextView;
    /**
     * shimmerView is typed ShimmerView from the app's utils package, so the methods available
     * through this field are those that class declares or inherits.
     */
    @NonNull
    public final ShimmerView shimmerView;
    @NonNull
    public final ABCustomTextView tvOnwardBoardingTime;
    @NonNull
    public final ABCustomTextView sourceTitleTextView;
    @NonNull
    public final ABCustomTextView sourceTitleTextViewForReturn;
    /**
     * Setting text here does not by itself draw a line through it; a TextView shows strike-through
     * only when Paint.STRIKE_THRU_TEXT_FLAG is in its paint flags or the text carries a
     * StrikethroughSpan.
     */
    @NonNull
    public final ABCustomTextView strikeThroughFareTextView;
    @NonNull
    public final ImageView termsConditionsImageView;
    @NonNull
    public final LinearLayout termsConditionsLayout;
    @NonNull
    public final ABCustomTextView termsConditionsTextView;
    @NonNull
    public final ABCustomTextView thirdSubtitle;
    /**
     * textInputLayout1 and textInputLayout2 are Material TextInputLayout wrappers: setError on one
     * shows a message under its own field only, and getEditText returns the EditText it wraps, or
     * null if it wraps none.
     */
    @NonNull
    public final TextInputLayout textInputLayout1;
    @NonNull
    public final TextInputLayout textInputLayout2;
    @NonNull
    public final LinearLayout titleLayout;
    /**
     * titleLayout is a LinearLayout but titleLayout1 is a RelativeLayout, so code written against
     * one type does not compile against the other unless both are handled as ViewGroup.
     */
    @NonNull
    public final RelativeLayout titleLayout1;
    @NonNull
    public final LinearLayout titleParent;
    @NonNull
    public final ABCustomTextView tncs;
    /**
     * toolbar is the androidx.appcompat Toolbar, not android.widget.Toolbar, which matches the
     * type AppCompatActivity.setSupportActionBar expects.
     */
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ABCustomTextView totalPriceTextView;
    @NonNull
    public final ABCustomTextView totalSeatsTextView;
    @NonNull
    public final ImageView ttdLayoutImageView;
    @NonNull
    public final ABCustomTextView ttdLayoutTextView;
    @NonNull
    public final ABCustomTextView updateBillingAddressTextView;
    @NonNull
    public final View viewBtwRoute;
    @NonNull
    public final ABCustomTextView whatsAppTextView;
    /**
     * whatsappEnable and whatsappImageView are two separate ImageView fields, and whatsAppTextView
     * above uses a capital A, so the exact casing matters when referring to each.
     */
    @NonNull
    public final ImageView whatsappEnable;
    @NonNull
    public final ImageView whatsappImageView;
    /**
     * The views below stand in the layout after the generated ones: the screen's code reads them
     * under these names. footerLayout is a nested binding like commonAbhicash.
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
    /**
     * contactEditText is another ABCustomEditText alongside emailEditText and mobileEditText, and
     * its input is read the same way, through getText.
     */
    @NonNull
    public final ABCustomEditText contactEditText;
    /**
     * addPassengerButton and removePassengerButton are text views rather than Button, so each
     * needs its own listener; setting one does not affect the other.
     */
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
    /**
     * Changing the image of collapseImageView does not alter detailsExpandedLayout or
     * detailsCollapsedLayout; each of these views changes only through its own setters.
     */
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
    /**
     * primaryContainer and alternateContainer are separate LinearLayouts, and this class enforces
     * no rule between their visibilities, so both can be shown or hidden at once.
     */
    @NonNull
    public final LinearLayout primaryContainer;
    @NonNull
    public final LinearLayout alternateContainer;
    @NonNull
    public final LinearLayout optionalFeatureLayout;
    /**
     * The included footer's views are reached as fields of footerLayout, and
     * footerLayout.getRoot() gives the root view of that included layout.
     */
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
     * Every view arrives as its own argument, in the same order the fields are declared, and many
     * neighboring parameters share a type, so a subclass call that swaps two of them still
     * compiles but binds each name to the wrong view; check the order by name when adding or
     * removing a view.
     */
    protected FragmentPassengerInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        CardView submitButton, ABCustomTextView aapliedCouponTextView,
                                        RelativeLayout abhicashLayoutInfoPopup, LinearLayout acceptErrorLayout,
                                        TextView acceptTermsErrorTextView, LinearLayout addIdProofForTTDLayout,
                                        ABCustomTextView addressDetailTextView, ImageView arrow1ImageView, ImageView arrow2ImageView, ABCustomTextView assuredAmountTextView,
                                        ImageView assuredInfoIcon, ImageView assuredInfoIconfc, CardView assuredOverallLayout, ImageView assuredSwitchImageView,
                                        LinearLayout assuredTextParent, ImageView backImageView, ImageView billingAddressImage,
                                        LinearLayout billingAddressLayout, CardView billingAddressParent, ABCustomTextView billingAddressTextView, CardView catCardApplyLayout, ImageView catCardImageView,
                                        LinearLayout catCardLayout, TextView catCardNotificationTextView,
                                        EditText catCardTextView, LinearLayout catcardnotificationLayout, ImageView clearCouponCodeImageView, CommonAbhicashBinding commonAbhicash, LinearLayout commonErrorLayout,
                                        TextView commonErrorTextView, CommonOfferViewBinding couponLayout, ABCustomTextView companyNameDetailTextView, ABCustomTextView couponCodeStatusText, ImageView deleteGstDetailsImageView,
                                        ABCustomTextView tvOnwardDroppingTime, ABCustomTextView destinationTitleTextView, ABCustomTextView destinationTitleTextViewForReturn, ImageView doImageview,
                                        ImageView dot1Imageview, DrawerLayout drawerLayout1, ABCustomTextView edgeMsgTextVIew, RelativeLayout discountMessageLayout, ABCustomTextView editEmailMobileTextView,
                                        ImageView editGstDetailsImageView, ABCustomEditText emailEditText, ABCustomTextView emailTextView, ABCustomTextView enterIdProofErrorTextView,
                                        LinearLayout exaustedFreeCancellationLayout, ABCustomTextView existingAddress, ImageView extraFreeCancellationsImageView, CardView exuastCardView,
                                        CardView fastFilmzCheckCompleteLayout, ImageView fastFilmzCheckImageView, LinearLayout fastFilmzCheckLayout, ImageView fastFilmzInfoImageView, ABCustomTextView fastFilmzTextView,
                                        LottieAnimationView lottieAnimationView1, View filterView, ABCustomTextView firstSubtitle, ABCustomTextView fourthSubtitle,
                                        LinearLayout freeCancelationPrimeLayout, ABCustomTextView freeCancelationPrimeUserSubText, ABCustomTextView freeCancelHeadTextView, LinearLayout freeCancellationFareLayout,
                                        ImageView freeCancellationImageView, LinearLayout freeCancellationIncludeLayout, CardView freeCancellationLayout,
                                        LinearLayout freeCancellationRemainingLayout, ABCustomTextView freeCancellationSubTextView, ImageView freeCancellationSwitchImageView, ABCustomTextView freeCancellationTextView, ABCustomTextView remainingFreeCancelsTextView,
                                        ABCustomTextView freeCancellationsExaustHeadTextView, ABCustomTextView freeCancellationsExaustSubTextView, ABCustomTextView getAssuredBenefitsInTextView,
                                        CardView gstDetailsViewLayout, LinearLayout gstLayout, IncludeRescheduleInfoAcrossBinding innerBinding3, ImageView insuranceCheckImageView, ABCustomTextView insuranceCountText, ABCustomTextView insuranceDescTextView,
                                        LinearLayout insuranceIncludeLayout, LinearLayout insuranceLayout, CardView insuranceOverallLayout,
                                        ABCustomTextView insurancePrimeUserSibText, ABCustomTextView insurancePrimeUserText, ABCustomTextView insuranceTypeTextView, ABCustomTextView insurnaceMainTitleTextView,
                                        ImageView mailImageView, RelativeLayout mainLayout, ABCustomEditText mobileEditText, ABCustomTextView mobileTextView, CardView nameMobileCardView,
                                        CardView nameMobileShortCardView, LinearLayout savedDiscountLayout, CardView cardView12, ABCustomTextView onwardDestinationReturnText,
                                        ABCustomTextView onwardDestinationText, LinearLayout onwardLayout, ABCustomTextView onwardSourceHeaderText, ABCustomTextView onwardSourceReturnText,
                                        ABCustomTextView onwardSourceText, ABCustomTextView onwardTitleTextView, ImageView overallInsuranceImageView, CardView passengerDetailsCardLayout, ConstraintLayout constraintLayout1,
                                        View passengerDetailsPaddingDummyView, ABCustomTextView passengerDetailsTextview, LinearLayout passengerInfoButton, RecyclerView passengerLayoutRecyclerView,
                                        ABCustomTextView passengerTextView, ImageView phoneImageView, LinearLayout primeFareLayout, ImageView primeImageView,
                                        CardView primeLayout, LinearLayout primeRecomendedLayout, ABCustomTextView primeSubTextView, ImageView primeSwitchImageView, ABCustomTextView primeTextView,
                                        LinearLayout primeUserInsuranceLayout, CardView primeUserLayout, ABCustomTextView primeUserNameTextView, ABCustomTextView primeUserSubTextView, ABCustomTextView proceedButton,
                                        ABCustomTextView registrationNumberDetailTextView, ABCustomTextView retrunSourceText, ABCustomTextView retrunSourceTitleTextView,
                                        ABCustomTextView returnDestinationText, ABCustomTextView returnDestinationTimeTextView, ABCustomTextView returnDestinationTitleTextView, LinearLayout returnLayout, ABCustomTextView returnSourceTimeTextView,
                                        ABCustomTextView returnTitleTextView, LinearLayout linearLayout24, ABCustomTextView savedMsgTextView, View scrollEmptyView, ABCustomTextView secondSubtitle,
                                        ImageView selectFromArrowImageView, LinearLayout selectFromListLayout, ABCustomTextView selectFromTextView, CardView selectedOffersCardView,
                                        ABCustomTextView selectedSeatsTextView, ABCustomTextView serviceProviderDateTextView, ShimmerView shimmerView, ABCustomTextView tvOnwardBoardingTime,
                                        ABCustomTextView sourceTitleTextView, ABCustomTextView sourceTitleTextViewForReturn, ABCustomTextView strikeThroughFareTextView, ImageView termsConditionsImageView,
                                        LinearLayout termsConditionsLayout, ABCustomTextView termsConditionsTextView, ABCustomTextView thirdSubtitle, TextInputLayout textInputLayout1,
                                        TextInputLayout textInputLayout2, LinearLayout titleLayout, RelativeLayout titleLayout1,
                                        LinearLayout titleParent, ABCustomTextView tncs, Toolbar toolbar, ABCustomTextView totalPriceTextView,
                                        ABCustomTextView totalSeatsTextView, ImageView ttdLayoutImageView, ABCustomTextView ttdLayoutTextView, ABCustomTextView updateBillingAddressTextView,
                                        View viewBtwRoute, ABCustomTextView whatsAppTextView, ImageView whatsappEnable, ImageView whatsappImageView,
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
        // Java requires this super call first; it passes the binding component, root view and
        // local field count to ViewDataBinding before any field below is set.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment copies one reference; nothing is created, inflated or checked here, so a
        // wrong argument shows up only when the field is used.
        this.submitButton = submitButton;
        this.aapliedCouponTextView = aapliedCouponTextView;
        this.abhicashLayoutInfoPopup = abhicashLayoutInfoPopup;
        this.acceptErrorLayout = acceptErrorLayout;
        this.acceptTermsErrorTextView = acceptTermsErrorTextView;
        this.addIdProofForTTDLayout = addIdProofForTTDLayout;
        this.addressDetailTextView = addressDetailTextView;
        this.arrow1ImageView = arrow1ImageView;
        this.arrow2ImageView = arrow2ImageView;
        this.assuredAmountTextView = assuredAmountTextView;
        this.assuredInfoIcon = assuredInfoIcon;
        this.assuredInfoIconfc = assuredInfoIconfc;
        this.assuredOverallLayout = assuredOverallLayout;
        this.assuredSwitchImageView = assuredSwitchImageView;
        this.assuredTextParent = assuredTextParent;
        this.backImageView = backImageView;
        this.billingAddressImage = billingAddressImage;
        this.billingAddressLayout = billingAddressLayout;
        this.billingAddressParent = billingAddressParent;
        this.billingAddressTextView = billingAddressTextView;
        this.catCardApplyLayout = catCardApplyLayout;
        this.catCardImageView = catCardImageView;
        this.catCardLayout = catCardLayout;
        this.catCardNotificationTextView = catCardNotificationTextView;
        this.catCardTextView = catCardTextView;
        this.catcardnotificationLayout = catcardnotificationLayout;
        this.clearCouponCodeImageView = clearCouponCodeImageView;
        this.commonAbhicash = commonAbhicash;
        this.commonErrorLayout = commonErrorLayout;
        this.commonErrorTextView = commonErrorTextView;
        this.couponLayout = couponLayout;
        this.companyNameDetailTextView = companyNameDetailTextView;
        this.couponCodeStatusText = couponCodeStatusText;
        this.deleteGstDetailsImageView = deleteGstDetailsImageView;
        this.tvOnwardDroppingTime = tvOnwardDroppingTime;
        this.destinationTitleTextView = destinationTitleTextView;
        this.destinationTitleTextViewForReturn = destinationTitleTextViewForReturn;
        this.doImageview = doImageview;
        this.dot1Imageview = dot1Imageview;
        this.drawerLayout1 = drawerLayout1;
        this.edgeMsgTextVIew = edgeMsgTextVIew;
        this.discountMessageLayout = discountMessageLayout;
        this.editEmailMobileTextView = editEmailMobileTextView;
        this.editGstDetailsImageView = editGstDetailsImageView;
        this.emailEditText = emailEditText;
        this.emailTextView = emailTextView;
        this.enterIdProofErrorTextView = enterIdProofErrorTextView;
        this.exaustedFreeCancellationLayout = exaustedFreeCancellationLayout;
        this.existingAddress = existingAddress;
        this.extraFreeCancellationsImageView = extraFreeCancellationsImageView;
        this.exuastCardView = exuastCardView;
        this.fastFilmzCheckCompleteLayout = fastFilmzCheckCompleteLayout;
        this.fastFilmzCheckImageView = fastFilmzCheckImageView;
        this.fastFilmzCheckLayout = fastFilmzCheckLayout;
        this.fastFilmzInfoImageView = fastFilmzInfoImageView;
        this.fastFilmzTextView = fastFilmzTextView;
        this.lottieAnimationView1 = lottieAnimationView1;
        this.filterView = filterView;
        this.firstSubtitle = firstSubtitle;
        this.fourthSubtitle = fourthSubtitle;
        this.freeCancelationPrimeLayout = freeCancelationPrimeLayout;
        this.freeCancelationPrimeUserSubText = freeCancelationPrimeUserSubText;
        this.freeCancelHeadTextView = freeCancelHeadTextView;
        this.freeCancellationFareLayout = freeCancellationFareLayout;
        this.freeCancellationImageView = freeCancellationImageView;
        this.freeCancellationIncludeLayout = freeCancellationIncludeLayout;
        this.freeCancellationLayout = freeCancellationLayout;
        this.freeCancellationRemainingLayout = freeCancellationRemainingLayout;
        this.freeCancellationSubTextView = freeCancellationSubTextView;
        this.freeCancellationSwitchImageView = freeCancellationSwitchImageView;
        this.freeCancellationTextView = freeCancellationTextView;
        this.remainingFreeCancelsTextView = remainingFreeCancelsTextView;
        this.freeCancellationsExaustHeadTextView = freeCancellationsExaustHeadTextView;
        this.freeCancellationsExaustSubTextView = freeCancellationsExaustSubTextView;
        this.getAssuredBenefitsInTextView = getAssuredBenefitsInTextView;
        this.gstDetailsViewLayout = gstDetailsViewLayout;
        this.gstLayout = gstLayout;
        this.innerBinding3 = innerBinding3;
        this.insuranceCheckImageView = insuranceCheckImageView;
        this.insuranceCountText = insuranceCountText;
        this.insuranceDescTextView = insuranceDescTextView;
        this.insuranceIncludeLayout = insuranceIncludeLayout;
        this.insuranceLayout = insuranceLayout;
        this.insuranceOverallLayout = insuranceOverallLayout;
        this.insurancePrimeUserSibText = insurancePrimeUserSibText;
        this.insurancePrimeUserText = insurancePrimeUserText;
        this.insuranceTypeTextView = insuranceTypeTextView;
        this.insurnaceMainTitleTextView = insurnaceMainTitleTextView;
        this.mailImageView = mailImageView;
        this.mainLayout = mainLayout;
        this.mobileEditText = mobileEditText;
        this.mobileTextView = mobileTextView;
        this.nameMobileCardView = nameMobileCardView;
        this.nameMobileShortCardView = nameMobileShortCardView;
        this.savedDiscountLayout = savedDiscountLayout;
        this.cardView12 = cardView12;
        this.onwardDestinationReturnText = onwardDestinationReturnText;
        this.onwardDestinationText = onwardDestinationText;
        this.onwardLayout = onwardLayout;
        this.onwardSourceHeaderText = onwardSourceHeaderText;
        this.onwardSourceReturnText = onwardSourceReturnText;
        this.onwardSourceText = onwardSourceText;
        this.onwardTitleTextView = onwardTitleTextView;
        this.overallInsuranceImageView = overallInsuranceImageView;
        this.passengerDetailsCardLayout = passengerDetailsCardLayout;
        this.constraintLayout1 = constraintLayout1;
        this.passengerDetailsPaddingDummyView = passengerDetailsPaddingDummyView;
        this.passengerDetailsTextview = passengerDetailsTextview;
        this.passengerInfoButton = passengerInfoButton;
        this.passengerLayoutRecyclerView = passengerLayoutRecyclerView;
        this.passengerTextView = passengerTextView;
        this.phoneImageView = phoneImageView;
        this.primeFareLayout = primeFareLayout;
        this.primeImageView = primeImageView;
        this.primeLayout = primeLayout;
        this.primeRecomendedLayout = primeRecomendedLayout;
        this.primeSubTextView = primeSubTextView;
        this.primeSwitchImageView = primeSwitchImageView;
        this.primeTextView = primeTextView;
        this.primeUserInsuranceLayout = primeUserInsuranceLayout;
        this.primeUserLayout = primeUserLayout;
        this.primeUserNameTextView = primeUserNameTextView;
        this.primeUserSubTextView = primeUserSubTextView;
        this.proceedButton = proceedButton;
        this.registrationNumberDetailTextView = registrationNumberDetailTextView;
        this.retrunSourceText = retrunSourceText;
        this.retrunSourceTitleTextView = retrunSourceTitleTextView;
        this.returnDestinationText = returnDestinationText;
        this.returnDestinationTimeTextView = returnDestinationTimeTextView;
        this.returnDestinationTitleTextView = returnDestinationTitleTextView;
        this.returnLayout = returnLayout;
        this.returnSourceTimeTextView = returnSourceTimeTextView;
        this.returnTitleTextView = returnTitleTextView;
        this.linearLayout24 = linearLayout24;
        this.savedMsgTextView = savedMsgTextView;
        this.scrollEmptyView = scrollEmptyView;
        this.secondSubtitle = secondSubtitle;
        this.selectFromArrowImageView = selectFromArrowImageView;
        this.selectFromListLayout = selectFromListLayout;
        this.selectFromTextView = selectFromTextView;
        this.selectedOffersCardView = selectedOffersCardView;
        this.selectedSeatsTextView = selectedSeatsTextView;
        this.serviceProviderDateTextView = serviceProviderDateTextView;
        this.shimmerView = shimmerView;
        this.tvOnwardBoardingTime = tvOnwardBoardingTime;
        this.sourceTitleTextView = sourceTitleTextView;
        this.sourceTitleTextViewForReturn = sourceTitleTextViewForReturn;
        this.strikeThroughFareTextView = strikeThroughFareTextView;
        this.termsConditionsImageView = termsConditionsImageView;
        this.termsConditionsLayout = termsConditionsLayout;
        this.termsConditionsTextView = termsConditionsTextView;
        this.thirdSubtitle = thirdSubtitle;
        this.textInputLayout1 = textInputLayout1;
        this.textInputLayout2 = textInputLayout2;
        this.titleLayout = titleLayout;
        this.titleLayout1 = titleLayout1;
        this.titleParent = titleParent;
        this.tncs = tncs;
        this.toolbar = toolbar;
        this.totalPriceTextView = totalPriceTextView;
        this.totalSeatsTextView = totalSeatsTextView;
        this.ttdLayoutImageView = ttdLayoutImageView;
        this.ttdLayoutTextView = ttdLayoutTextView;
        this.updateBillingAddressTextView = updateBillingAddressTextView;
        this.viewBtwRoute = viewBtwRoute;
        this.whatsAppTextView = whatsAppTextView;
        this.whatsappEnable = whatsappEnable;
        this.whatsappImageView = whatsappImageView;
        // The assignments from here on cover the fields declared after whatsappImageView and
        // follow the same parameter order.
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
        // footerLayout is stored as a binding object, like commonAbhicash, couponLayout and
        // innerBinding3, not as a view.
        this.footerLayout = footerLayout;
        this.detailsExpandedLayout = detailsExpandedLayout;
        this.detailsCollapsedLayout = detailsCollapsedLayout;
        // infoCardView is the last parameter and the last field; adding a view means adding a
        // field, a parameter and an assignment in matching places.
        this.infoCardView = infoCardView;
    }
}
