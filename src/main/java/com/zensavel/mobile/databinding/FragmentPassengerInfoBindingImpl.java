/*
 * Connects a large passenger-details screen layout to its binding object. A static table maps view
 * ids to slots in a 199-entry array, and a separate table places one included layout. The public
 * constructor fills that array from the inflated tree and hands it to the private constructor,
 * which casts each slot for the superclass and wraps the include roots with their own bind()
 * calls. A single long, mDirtyFlags, guarded by synchronized(this), records pending work.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each pass their call on
 * to innerBinding3, so it is invalidated, owned and executed together with this binding.
 */
package com.zensavel.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds no view references of its own apart from two bound views and one include binding. Every
 * other view is passed into superclass fields in one long constructor call, so the argument order
 * there must match the superclass constructor exactly.
 */
public class FragmentPassengerInfoBindingImpl extends FragmentPassengerInfoBinding {

    /**
     * Built once when the class loads and shared by every instance. It tells mapBindings which
     * included layout to inflate, where it sits in the tree and which slot receives its binding.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keyed by view resource id, valued by slot index. It is filled only in the static block, and
     * each instance then reads it through mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Sized to 199 binding slots. This must equal the count passed to mapBindings in the
        // public constructor, since every index below addresses the same Object[] array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(199);
        // The first argument, 1, is the slot of the view that contains the include. The three
        // arrays are matched by position: layout name, target slot 8 and layout resource id. All
        // three must keep the same length if another include is added under the same parent.
        sIncludes.setIncludes(1, 
            new String[] {"include_reschedule_info_across"},
            new int[] {8},
            new int[] {com.app.abhibus.R.layout.include_reschedule_info_across});
        // Maps layout view ids to their slot in the bindings array. Slots 0 to 4, 7 and 8 are not
        // in this map; they are filled through the include table or by other means, so new ids
        // must use free slots from 199 upward and raise the size to match.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 5, 6 and 195 hold include roots. The constructor wraps them with their own bind() calls
        // instead of casting them like plain views.
        sViewsWithIds.put(com.app.abhibus.R.id.common_abhicash, 5);
        sViewsWithIds.put(com.app.abhibus.R.id.commonOfferView, 6);
        // Example of one lookup: mapBindings finds the view whose id is mainLayout, reads 9 from
        // this map and stores the view in bindings[9]. The private constructor then casts
        // bindings[9] to RelativeLayout for the superclass.
        sViewsWithIds.put(com.app.abhibus.R.id.mainLayout, 9);
        sViewsWithIds.put(com.app.abhibus.R.id.toolbar, 10);
        sViewsWithIds.put(com.app.abhibus.R.id.titleLayout1, 11);
        sViewsWithIds.put(com.app.abhibus.R.id.backImageView, 12);
        sViewsWithIds.put(com.app.abhibus.R.id.titleParent, 13);
        sViewsWithIds.put(com.app.abhibus.R.id.titleLayout, 14);
        sViewsWithIds.put(com.app.abhibus.R.id.onwardSourceHeaderText, 15);
        sViewsWithIds.put(com.app.abhibus.R.id.serviceProviderDateTextView, 16);
        sViewsWithIds.put(com.app.abhibus.R.id.passengerDetailsTextview, 17);
        sViewsWithIds.put(com.app.abhibus.R.id.offerMsgLayout, 18);
        sViewsWithIds.put(com.app.abhibus.R.id.savedMsgTextView, 19);
        sViewsWithIds.put(com.app.abhibus.R.id.passengerInfoButton, 20);
        sViewsWithIds.put(com.app.abhibus.R.id.edgeOfferMsgLayout, 21);
        sViewsWithIds.put(com.app.abhibus.R.id.edgeMsgTextVIew, 22);
        sViewsWithIds.put(com.app.abhibus.R.id.shimmerView, 23);
        // Slot 24 is the first view argument of the superclass call, where it is cast to CardView.
        // The view with this id must therefore be a CardView, or construction throws
        // ClassCastException.
        sViewsWithIds.put(com.app.abhibus.R.id.SubmitButton, 24);
        sViewsWithIds.put(com.app.abhibus.R.id.totalPriceTextView, 25);
        sViewsWithIds.put(com.app.abhibus.R.id.fetchNewUserTextView, 26);
        sViewsWithIds.put(com.app.abhibus.R.id.strikedPriceTextView, 27);
        sViewsWithIds.put(com.app.abhibus.R.id.filterView, 28);
        sViewsWithIds.put(com.app.abhibus.R.id.totalSeatsTextView, 29);
        sViewsWithIds.put(com.app.abhibus.R.id.selectedSeatsTextView, 30);
        sViewsWithIds.put(com.app.abhibus.R.id.proceedButton, 31);
        sViewsWithIds.put(com.app.abhibus.R.id.scrollEmptyView, 32);
        sViewsWithIds.put(com.app.abhibus.R.id.onwardLayout, 33);
        sViewsWithIds.put(com.app.abhibus.R.id.onwardTitleTextView, 34);
        sViewsWithIds.put(com.app.abhibus.R.id.onwardSourceText, 35);
        sViewsWithIds.put(com.app.abhibus.R.id.onwardSourceReturnText, 36);
        sViewsWithIds.put(com.app.abhibus.R.id.sourceTitleTextView, 37);
        sViewsWithIds.put(com.app.abhibus.R.id.sourceTitleTextViewForReturn, 38);
        sViewsWithIds.put(com.app.abhibus.R.id.sourceTimeTextView, 39);
        sViewsWithIds.put(com.app.abhibus.R.id.arrow1ImageView, 40);
        sViewsWithIds.put(com.app.abhibus.R.id.dot1Imageview, 41);
        sViewsWithIds.put(com.app.abhibus.R.id.onwardDestinationText, 42);
        sViewsWithIds.put(com.app.abhibus.R.id.onwardDestinationReturnText, 43);
        sViewsWithIds.put(com.app.abhibus.R.id.destinationTitleTextView, 44);
        sViewsWithIds.put(com.app.abhibus.R.id.destinationTitleTextViewForReturn, 45);
        sViewsWithIds.put(com.app.abhibus.R.id.destinationTimeTextView, 46);
        sViewsWithIds.put(com.app.abhibus.R.id.viewBtwRoute, 47);
        sViewsWithIds.put(com.app.abhibus.R.id.returnLayout, 48);
        sViewsWithIds.put(com.app.abhibus.R.id.returnTitleTextView, 49);
        sViewsWithIds.put(com.app.abhibus.R.id.retrunSourceText, 50);
        sViewsWithIds.put(com.app.abhibus.R.id.retrunSourceTitleTextView, 51);
        sViewsWithIds.put(com.app.abhibus.R.id.returnSourceTimeTextView, 52);
        sViewsWithIds.put(com.app.abhibus.R.id.arrow2ImageView, 53);
        sViewsWithIds.put(com.app.abhibus.R.id.doImageview, 54);
        sViewsWithIds.put(com.app.abhibus.R.id.returnDestinationText, 55);
        sViewsWithIds.put(com.app.abhibus.R.id.returnDestinationTitleTextView, 56);
        sViewsWithIds.put(com.app.abhibus.R.id.returnDestinationTimeTextView, 57);
        sViewsWithIds.put(com.app.abhibus.R.id.nameMobileShortCardView, 58);
        sViewsWithIds.put(com.app.abhibus.R.id.editEmailMobileTextView, 59);
        sViewsWithIds.put(com.app.abhibus.R.id.whatsappEnable, 60);
        sViewsWithIds.put(com.app.abhibus.R.id.mobileTextView, 61);
        sViewsWithIds.put(com.app.abhibus.R.id.emailTextView, 62);
        sViewsWithIds.put(com.app.abhibus.R.id.nameMobileCardView, 63);
        sViewsWithIds.put(com.app.abhibus.R.id.mailImageView, 64);
        sViewsWithIds.put(com.app.abhibus.R.id.til1, 65);
        sViewsWithIds.put(com.app.abhibus.R.id.emailEditText, 66);
        sViewsWithIds.put(com.app.abhibus.R.id.phoneImageView, 67);
        sViewsWithIds.put(com.app.abhibus.R.id.til2, 68);
        sViewsWithIds.put(com.app.abhibus.R.id.mobileEditText, 69);
        sViewsWithIds.put(com.app.abhibus.R.id.whatsAppTextView, 70);
        sViewsWithIds.put(com.app.abhibus.R.id.whatsappImageView, 71);
        sViewsWithIds.put(com.app.abhibus.R.id.passenger_details_card_relative_layout, 72);
        sViewsWithIds.put(com.app.abhibus.R.id.passenger_details_card_layout, 73);
        sViewsWithIds.put(com.app.abhibus.R.id.passengerTextView, 74);
        sViewsWithIds.put(com.app.abhibus.R.id.passengerLayoutRecyclerView, 75);
        sViewsWithIds.put(com.app.abhibus.R.id.selectFromListLayout, 76);
        sViewsWithIds.put(com.app.abhibus.R.id.selectFromTextView, 77);
        sViewsWithIds.put(com.app.abhibus.R.id.selectFromArrowImageView, 78);
        sViewsWithIds.put(com.app.abhibus.R.id.commonErrorLayout, 79);
        sViewsWithIds.put(com.app.abhibus.R.id.commonErrorTextView, 80);
        sViewsWithIds.put(com.app.abhibus.R.id.passengerDetailsPaddingDummyView, 81);
        sViewsWithIds.put(com.app.abhibus.R.id.addIdProofForTTDLayout, 82);
        sViewsWithIds.put(com.app.abhibus.R.id.ttd_layout_text_view, 83);
        sViewsWithIds.put(com.app.abhibus.R.id.ttd_layout_image_view, 84);
        sViewsWithIds.put(com.app.abhibus.R.id.enter_id_proof_error_text_view, 85);
        sViewsWithIds.put(com.app.abhibus.R.id.abhicashLayout_info_popup, 86);
        sViewsWithIds.put(com.app.abhibus.R.id.selectedOffersCardView, 87);
        sViewsWithIds.put(com.app.abhibus.R.id.aapliedCouponTextView, 88);
        sViewsWithIds.put(com.app.abhibus.R.id.couponCodeStatusText, 89);
        sViewsWithIds.put(com.app.abhibus.R.id.clearCouponCodeImageView, 90);
        sViewsWithIds.put(com.app.abhibus.R.id.billingAddressParent, 91);
        sViewsWithIds.put(com.app.abhibus.R.id.billingAddressLayout, 92);
        sViewsWithIds.put(com.app.abhibus.R.id.billingAddressImage, 93);
        sViewsWithIds.put(com.app.abhibus.R.id.billingAddressTextView, 94);
        sViewsWithIds.put(com.app.abhibus.R.id.existingAddress, 95);
        sViewsWithIds.put(com.app.abhibus.R.id.updateBillingAddressTextView, 96);
        sViewsWithIds.put(com.app.abhibus.R.id.gstLayout, 97);
        sViewsWithIds.put(com.app.abhibus.R.id.gstDetailsViewLayout, 98);
        sViewsWithIds.put(com.app.abhibus.R.id.deleteGstDetailsImageView, 99);
        sViewsWithIds.put(com.app.abhibus.R.id.editGstDetailsImageView, 100);
        sViewsWithIds.put(com.app.abhibus.R.id.registrationNumberDetailTextView, 101);
        sViewsWithIds.put(com.app.abhibus.R.id.companyNameDetailTextView, 102);
        sViewsWithIds.put(com.app.abhibus.R.id.addressDetailTextView, 103);
        sViewsWithIds.put(com.app.abhibus.R.id.primeUserLayout, 104);
        sViewsWithIds.put(com.app.abhibus.R.id.primeUserNameTextView, 105);
        sViewsWithIds.put(com.app.abhibus.R.id.primeUserSubTextView, 106);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancelationPrimeLayout, 107);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancelationPrimeUserText, 108);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancelationPrimeUserSubText, 109);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationRemainingLayout, 110);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationsCountText, 111);
        sViewsWithIds.put(com.app.abhibus.R.id.exaustedFreeCancellationLayout, 112);
        sViewsWithIds.put(com.app.abhibus.R.id.exuastCardView, 113);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationsExaustHeadTextView, 114);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationsExaustSubTextView, 115);
        sViewsWithIds.put(com.app.abhibus.R.id.extraFreeCancellationsImageView, 116);
        sViewsWithIds.put(com.app.abhibus.R.id.primeUserInsuranceLayout, 117);
        sViewsWithIds.put(com.app.abhibus.R.id.insurancePrimeUserText, 118);
        sViewsWithIds.put(com.app.abhibus.R.id.insurancePrimeUserSibText, 119);
        sViewsWithIds.put(com.app.abhibus.R.id.insuranceCountText, 120);
        sViewsWithIds.put(com.app.abhibus.R.id.primeLayout, 121);
        sViewsWithIds.put(com.app.abhibus.R.id.primeRecomendedLayout, 122);
        sViewsWithIds.put(com.app.abhibus.R.id.primeImageView, 123);
        sViewsWithIds.put(com.app.abhibus.R.id.primeFareLayout, 124);
        sViewsWithIds.put(com.app.abhibus.R.id.primeTextView, 125);
        sViewsWithIds.put(com.app.abhibus.R.id.primeSubTextView, 126);
        sViewsWithIds.put(com.app.abhibus.R.id.primeSwitchImageView, 127);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationLayout, 128);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationIncludeLayout, 129);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationImageView, 130);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationFareLayout, 131);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationTextView, 132);
        sViewsWithIds.put(com.app.abhibus.R.id.assuredInfoIconfc, 133);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationSubTextView, 134);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationSwitchImageView, 135);
        sViewsWithIds.put(com.app.abhibus.R.id.assuredOverallLayout, 136);
        sViewsWithIds.put(com.app.abhibus.R.id.assured_text_parent, 137);
        sViewsWithIds.put(com.app.abhibus.R.id.getAssuredBenefitsInTextView, 138);
        sViewsWithIds.put(com.app.abhibus.R.id.assuredAmountTextView, 139);
        sViewsWithIds.put(com.app.abhibus.R.id.assuredInfoIcon, 140);
        sViewsWithIds.put(com.app.abhibus.R.id.firstSubtitle, 141);
        sViewsWithIds.put(com.app.abhibus.R.id.thirdSubtitle, 142);
        sViewsWithIds.put(com.app.abhibus.R.id.secondSubtitle, 143);
        sViewsWithIds.put(com.app.abhibus.R.id.fourthSubtitle, 144);
        sViewsWithIds.put(com.app.abhibus.R.id.assuredSwitchImageView, 145);
        sViewsWithIds.put(com.app.abhibus.R.id.insuranceOverallLayout, 146);
        sViewsWithIds.put(com.app.abhibus.R.id.insuranceIncludeLayout, 147);
        sViewsWithIds.put(com.app.abhibus.R.id.insuranceLayout, 148);
        sViewsWithIds.put(com.app.abhibus.R.id.insuranceTypeTextView, 149);
        sViewsWithIds.put(com.app.abhibus.R.id.insuranceDescTextView, 150);
        sViewsWithIds.put(com.app.abhibus.R.id.overallInsuranceImageView, 151);
        sViewsWithIds.put(com.app.abhibus.R.id.insurnaceMainTitleTextView, 152);
        sViewsWithIds.put(com.app.abhibus.R.id.insuranceCheckImageView, 153);
        sViewsWithIds.put(com.app.abhibus.R.id.fastFilmzCheckCompleteLayout, 154);
        sViewsWithIds.put(com.app.abhibus.R.id.fastFilmzInfoImageView, 155);
        sViewsWithIds.put(com.app.abhibus.R.id.fastFilmzCheckLayout, 156);
        sViewsWithIds.put(com.app.abhibus.R.id.fastFilmzCheckImageView, 157);
        sViewsWithIds.put(com.app.abhibus.R.id.fastFilmzTextView, 158);
        sViewsWithIds.put(com.app.abhibus.R.id.catCardApplyLayout, 159);
        sViewsWithIds.put(com.app.abhibus.R.id.catcardnotificationLayout, 160);
        sViewsWithIds.put(com.app.abhibus.R.id.catCardNotificationTextView, 161);
        sViewsWithIds.put(com.app.abhibus.R.id.catCardLayout, 162);
        sViewsWithIds.put(com.app.abhibus.R.id.catCardImageView, 163);
        sViewsWithIds.put(com.app.abhibus.R.id.catCardTextView, 164);
        sViewsWithIds.put(com.app.abhibus.R.id.termsConditionsLayout, 165);
        sViewsWithIds.put(com.app.abhibus.R.id.termsConditionsImageView, 166);
        sViewsWithIds.put(com.app.abhibus.R.id.termsConditionsTextView, 167);
        sViewsWithIds.put(com.app.abhibus.R.id.tncs, 168);
        sViewsWithIds.put(com.app.abhibus.R.id.acceptErrorLayout, 169);
        sViewsWithIds.put(com.app.abhibus.R.id.acceptTermsErrorTextView, 170);
        sViewsWithIds.put(com.app.abhibus.R.id.returnJourneyHeader, 171);
        sViewsWithIds.put(com.app.abhibus.R.id.returnBoardingLayout, 172);
        sViewsWithIds.put(com.app.abhibus.R.id.returnTimingLayout, 173);
        sViewsWithIds.put(com.app.abhibus.R.id.returnDroppingLayout, 174);
        sViewsWithIds.put(com.app.abhibus.R.id.returnJourneyDivider, 175);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationTagView, 176);
        sViewsWithIds.put(com.app.abhibus.R.id.freeCancellationFeeText, 177);
        sViewsWithIds.put(com.app.abhibus.R.id.backToSeatLayout, 178);
        sViewsWithIds.put(com.app.abhibus.R.id.cabDiscountInfoImageView, 179);
        sViewsWithIds.put(com.app.abhibus.R.id.insuranceToggleTextView, 180);
        sViewsWithIds.put(com.app.abhibus.R.id.contactEditText, 181);
        sViewsWithIds.put(com.app.abhibus.R.id.addPassengerButton, 182);
        sViewsWithIds.put(com.app.abhibus.R.id.removePassengerButton, 183);
        sViewsWithIds.put(com.app.abhibus.R.id.slotInfoTextView, 184);
        sViewsWithIds.put(com.app.abhibus.R.id.slotInstructionsTextView, 185);
        sViewsWithIds.put(com.app.abhibus.R.id.promoCodesLayout, 186);
        sViewsWithIds.put(com.app.abhibus.R.id.collapseImageView, 187);
        sViewsWithIds.put(com.app.abhibus.R.id.extraOptionsLayout, 188);
        sViewsWithIds.put(com.app.abhibus.R.id.skipButton, 189);
        sViewsWithIds.put(com.app.abhibus.R.id.fareTitleTextView, 190);
        sViewsWithIds.put(com.app.abhibus.R.id.fareNoteTextView, 191);
        sViewsWithIds.put(com.app.abhibus.R.id.primaryContainer, 192);
        sViewsWithIds.put(com.app.abhibus.R.id.alternateContainer, 193);
        sViewsWithIds.put(com.app.abhibus.R.id.optionalFeatureLayout, 194);
        sViewsWithIds.put(com.app.abhibus.R.id.footerLayout, 195);
        sViewsWithIds.put(com.app.abhibus.R.id.detailsExpandedLayout, 196);
        sViewsWithIds.put(com.app.abhibus.R.id.detailsCollapsedLayout, 197);
        // 198 is the highest slot and equals the array size minus one. Adding one more id at 199
        // would need both the 199 in sIncludes and the 199 in the public constructor raised to
        // 200.
        sViewsWithIds.put(com.app.abhibus.R.id.infoCardView, 198);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Filled from slot 2, not slot 1, and cast to CardView. Its tag is cleared in the constructor.
     */
    @NonNull
    private final androidx.cardview.widget.CardView mboundView1;
    /**
     * The only include binding held by this class rather than by the superclass. It is null when
     * slot 7 was empty after mapping.
     */
    @Nullable
    private final com.zensavel.mobile.databinding.IncludedLayoutBinding mIncludedLayout;

    /**
     * Walks the inflated tree once and fills all 199 slots before the private constructor reads
     * them. A view missing from the inflated layout leaves its slot null.
     */
    public FragmentPassengerInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has to exist before the private constructor runs, because super(...) must be
        // its first statement. Mapping is therefore done inline as an argument, and constructor
        // chaining passes the result along.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 199, sIncludes, sViewsWithIds));
    }
    /**
     * Statement order matters here. The superclass fields must be assigned by super(...) before
     * the tag calls below use them, and invalidateAll must come last so the rebind it requests
     * sees every field set.
     */
    private FragmentPassengerInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields this binding tracks, and it matches the single
        // case 0 in onFieldChange. Each slot is cast to the type the superclass expects. An empty
        // slot passes through as null, while a slot holding a view of another class throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[24]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[88]
            , (android.widget.RelativeLayout) bindings[86]
            , (android.widget.LinearLayout) bindings[169]
            , (android.widget.TextView) bindings[170]
            , (android.widget.LinearLayout) bindings[82]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[103]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[53]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[139]
            , (android.widget.ImageView) bindings[140]
            , (android.widget.ImageView) bindings[133]
            , (androidx.cardview.widget.CardView) bindings[136]
            , (android.widget.ImageView) bindings[145]
            , (android.widget.LinearLayout) bindings[137]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[93]
            , (android.widget.LinearLayout) bindings[92]
            , (androidx.cardview.widget.CardView) bindings[91]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[94]
            , (androidx.cardview.widget.CardView) bindings[159]
            , (android.widget.ImageView) bindings[163]
            , (android.widget.LinearLayout) bindings[162]
            , (android.widget.TextView) bindings[161]
            , (android.widget.EditText) bindings[164]
            , (android.widget.LinearLayout) bindings[160]
            , (android.widget.ImageView) bindings[90]
            , (bindings[5] != null) ? com.zensavel.mobile.databinding.CommonAbhicashBinding.bind((android.view.View) bindings[5]) : null
            , (android.widget.LinearLayout) bindings[79]
            , (android.widget.TextView) bindings[80]
            , (bindings[6] != null) ? com.zensavel.mobile.databinding.CommonOfferViewBinding.bind((android.view.View) bindings[6]) : null
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[102]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[89]
            , (android.widget.ImageView) bindings[99]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[46]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[44]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[45]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[41]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[22]
            , (android.widget.RelativeLayout) bindings[21]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[59]
            , (android.widget.ImageView) bindings[100]
            , (com.zensavel.mobile.utils.ABCustomEditText) bindings[66]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[62]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[85]
            , (android.widget.LinearLayout) bindings[112]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[95]
            , (android.widget.ImageView) bindings[116]
            , (androidx.cardview.widget.CardView) bindings[113]
            , (androidx.cardview.widget.CardView) bindings[154]
            , (android.widget.ImageView) bindings[157]
            , (android.widget.LinearLayout) bindings[156]
            , (android.widget.ImageView) bindings[155]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[158]
            , (com.airbnb.lottie.LottieAnimationView) bindings[26]
            , (android.view.View) bindings[28]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[141]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[144]
            , (android.widget.LinearLayout) bindings[107]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[109]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[108]
            , (android.widget.LinearLayout) bindings[131]
            , (android.widget.ImageView) bindings[130]
            , (android.widget.LinearLayout) bindings[129]
            , (androidx.cardview.widget.CardView) bindings[128]
            , (android.widget.LinearLayout) bindings[110]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[134]
            , (android.widget.ImageView) bindings[135]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[132]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[111]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[114]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[115]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[138]
            , (androidx.cardview.widget.CardView) bindings[98]
            , (android.widget.LinearLayout) bindings[97]
            , (com.zensavel.mobile.databinding.IncludeRescheduleInfoAcrossBinding) bindings[8]
            , (android.widget.ImageView) bindings[153]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[120]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[150]
            , (android.widget.LinearLayout) bindings[147]
            , (android.widget.LinearLayout) bindings[148]
            , (androidx.cardview.widget.CardView) bindings[146]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[119]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[118]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[149]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[152]
            , (android.widget.ImageView) bindings[64]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.zensavel.mobile.utils.ABCustomEditText) bindings[69]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[61]
            , (androidx.cardview.widget.CardView) bindings[63]
            , (androidx.cardview.widget.CardView) bindings[58]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[43]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[42]
            , (android.widget.LinearLayout) bindings[33]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[15]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[36]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[35]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[34]
            , (android.widget.ImageView) bindings[151]
            , (androidx.cardview.widget.CardView) bindings[73]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[72]
            , (android.view.View) bindings[81]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[17]
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[75]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[74]
            , (android.widget.ImageView) bindings[67]
            , (android.widget.LinearLayout) bindings[124]
            , (android.widget.ImageView) bindings[123]
            , (androidx.cardview.widget.CardView) bindings[121]
            , (android.widget.LinearLayout) bindings[122]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[126]
            , (android.widget.ImageView) bindings[127]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[125]
            , (android.widget.LinearLayout) bindings[117]
            , (androidx.cardview.widget.CardView) bindings[104]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[105]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[106]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[31]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[101]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[50]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[51]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[55]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[57]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[56]
            , (android.widget.LinearLayout) bindings[48]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[52]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[49]
            , (android.widget.LinearLayout) bindings[4]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[19]
            , (android.view.View) bindings[32]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[143]
            , (android.widget.ImageView) bindings[78]
            , (android.widget.LinearLayout) bindings[76]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[77]
            , (androidx.cardview.widget.CardView) bindings[87]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[30]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[16]
            , (com.zensavel.mobile.utils.ShimmerView) bindings[23]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[39]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[37]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[38]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[27]
            , (android.widget.ImageView) bindings[166]
            , (android.widget.LinearLayout) bindings[165]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[167]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[142]
            , (com.google.android.material.textfield.TextInputLayout) bindings[65]
            , (com.google.android.material.textfield.TextInputLayout) bindings[68]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[168]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[25]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[29]
            , (android.widget.ImageView) bindings[84]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[83]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[96]
            , (android.view.View) bindings[47]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[70]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.ImageView) bindings[71]
            , (android.widget.LinearLayout) bindings[171]
            , (android.widget.LinearLayout) bindings[172]
            , (android.widget.LinearLayout) bindings[173]
            , (android.widget.LinearLayout) bindings[174]
            , (android.view.View) bindings[175]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[176]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[177]
            , (android.widget.LinearLayout) bindings[178]
            , (android.widget.ImageView) bindings[179]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[180]
            , (com.zensavel.mobile.utils.ABCustomEditText) bindings[181]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[182]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[183]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[184]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[185]
            , (android.widget.LinearLayout) bindings[186]
            , (android.widget.ImageView) bindings[187]
            , (android.widget.LinearLayout) bindings[188]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[189]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[190]
            , (com.zensavel.mobile.utils.ABCustomTextView) bindings[191]
            , (android.widget.LinearLayout) bindings[192]
            , (android.widget.LinearLayout) bindings[193]
            , (android.widget.LinearLayout) bindings[194]
            , (bindings[195] != null) ? com.zensavel.mobile.databinding.PassengerFooterBinding.bind((android.view.View) bindings[195]) : null
            , (android.widget.LinearLayout) bindings[196]
            , (android.widget.LinearLayout) bindings[197]
            , (androidx.cardview.widget.CardView) bindings[198]
            );
        // Removes the tag the layout set on this view so mapBindings could find it, leaving the
        // view with no tag.
        this.submitButton.setTag(null);
        // Makes this binding the container of innerBinding3, so a rebind request from the inner
        // binding goes through this one.
        setContainedBinding(this.innerBinding3);
        // The name ends in 0, but the value comes from slot 1. Slot 0 is cast to DrawerLayout and
        // handed to the superclass instead.
        this.mboundView0 = (android.widget.LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        // Slot 2 is cast to CardView. Like slot 1, it is absent from sViewsWithIds and is filled
        // from the layout's own tags.
        this.mboundView1 = (androidx.cardview.widget.CardView) bindings[2];
        this.mboundView1.setTag(null);
        // Slots 5, 6, 7 and 195 are the only include views checked for null before bind() is called; a
        // missing view leaves this field null instead of throwing.
        this.mIncludedLayout = (bindings[7] != null) ? com.zensavel.mobile.databinding.IncludedLayoutBinding.bind((android.view.View) bindings[7]) : null;
        // Clears the locating tag on this superclass field, in the same way as for submitButton.
        this.cardView12.setTag(null);
        // Unlike its neighbours, this view gets a fixed string as its tag instead of null. Any
        // code calling getTag() on it will see that string.
        this.linearLayout24.setTag("Right");
        // Stores this binding on the root view, so DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones after super(...) returned.
        // This call replaces that value with 0x4 and schedules the first pass.
        invalidateAll();
    }

    /**
     * Marks everything as needing a rebind, for this binding and for innerBinding3, and then asks
     * for a pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any pending 0x1 from a field change is
                // dropped. For example, flags at 0x1 become 0x4, which is still nonzero, so a pass
                // is still due.
                mDirtyFlags = 0x4L;
        }
        // Called after the lock is released, so the inner binding's own locking never runs while
        // this object's monitor is held.
        innerBinding3.invalidateAll();
        // Schedules executeBindings rather than running it here. Several invalidations before the
        // next frame therefore lead to a single pass.
        requestRebind();
    }

    /**
     * Returns true when this binding or innerBinding3 has work waiting. Only an empty flag word
     * together with an idle inner binding gives false.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. Both 0x1 from a field change and 0x4 from
            // invalidateAll make this true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked only after this object's lock is released, so the answer combines two readings
        // that are not taken together under one lock.
        if (innerBinding3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable set by id to its setter. The boolean result tells the caller whether this
     * layout declares that variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 75 is the variable id of the view model
        if (75 == variableId) {
            // A value that is not an ABPassengerInfoFragmentViewModel throws ClassCastException
            // here, while null passes the cast and clears the model.
            setViewModel((com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel) variable);
        }
        else {
            // Any other id is ignored and reported as not set, and no state changes.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference in the inherited mViewModel. It sets no dirty bit and requests no
     * rebind, and executeBindings reads nothing from the model.
     */
    public void setViewModel(@Nullable com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    /**
     * Passes the same owner to the superclass and then to innerBinding3, so both register their
     * observers against one lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Done after super so the parent's owner is in place before the inner binding receives its
        // own.
        innerBinding3.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a tracked observable changes. localFieldId selects which tracked object changed,
     * and only id 0 exists because the superclass was given a count of 1.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Object is cast to the include binding type, so id 0 must only ever be registered
                // for that binding.
                return onChangeRescheduleInfo((com.zensavel.mobile.databinding.IncludeRescheduleInfoAcrossBinding) object, fieldId);
        }
        // Unknown local ids return false, meaning the change needs no rebind.
        return false;
    }
    /**
     * Only fieldId 0 is treated as a change. It ORs in bit 0x1 and reports true so a rebind is
     * scheduled. For example, flags at 0x4 become 0x5.
     */
    private boolean onChangeRescheduleInfo(com.zensavel.mobile.databinding.IncludeRescheduleInfoAcrossBinding RescheduleInfo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Every other fieldId on the include binding is ignored and returns false.
        return false;
    }

    /**
     * Runs the scheduled pass. It clears the flags first and then lets innerBinding3 run its own
     * bindings; no expressions of this binding are evaluated.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing happens under the lock before any work. A field change arriving during the
            // pass sets a fresh bit and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs the inner binding's pending bindings as part of this pass, which is needed because
        // setContainedBinding routes its rebinds through this binding.
        executeBindingsOn(innerBinding3);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
