package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zensavel.mobile.Async.AsyncLoader
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferListAdapter
import com.zensavel.mobile.adapter.PassengerInfoAdapter
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABResumeBookingData
import com.zensavel.mobile.datamodel.ABSimplEligibilityResponse
import com.zensavel.mobile.datamodel.ABTwidPayResponse
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import java.util.ArrayList

class ABPassengerInfoFragment : BaseActivity(), AsyncLoader.AsyncLoadListener, OfferActionListener,
    HireBusListener,
    BusSelectionListener, HireBusCallback, OfferListAdapter.OnOfferSelectedListener {

    var isAssuredBookingEnabled: Boolean = false
    private var drawerSafe = false
    var selectedFlags = BooleanArray(0)
    private var isFirstLoad = true
    private var baseFare = 0f
    var isCouponApplied = false
    private var taxAmount = 0f
    private var primeAccountAmount = 0.0
    private var amountPaid = 0.0
    var appliedCoupon: String? = null
    var contactBuilder: StringBuilder = StringBuilder()
    var offers: ArrayList<ABPassengerOffers>? = null
    private var fieldValue = 0f
    private var isCouponApplied2 = false
    private var orderIdAtSeatBlock: String? = null
    var offerDescription: String? = null
    var loginResponse: ABLoginResponse? = null
    private var twidPayResponse: ABTwidPayResponse? = null
    private var simplEligibilityResponse: ABSimplEligibilityResponse? = null
    private var isRescheduleBooking = false
    private var isLoginPending = false
    private var isOfferApplied = false
    private var isFareUpdated = false
    private var isAssuredSelected = false
    private var isOfferSelected = false
    private var alertDialog: AlertDialog? = null
    private var bookingSummaryHelper: BookingSummaryHelper? = null
    private var discountAmount = 0f
    private var serviceFee = 0f
    private var convenienceFee = 0f
    private var insuranceAmount = 0f
    private var offerImage: ImageView? = null
    private var offerLayout: LinearLayout? = null
    private var passengerAdapter: PassengerInfoAdapter? = null
    private val cancellationPolicyTag: String

    private var assuredDetails: ABAssuredDetailsResponse? = null

    fun setAssuredDetailsResponse(response: ABAssuredDetailsResponse?) {
        assuredDetails = response
    }

    // Returns the continue, cashback and promo texts stored with the resume booking data
    private fun getBookingPromoTexts(): Triple<String, String, String> {
        val discountStr =
            if (viewModel.getDiscountAmountText().contains(resources.getString(R.string.rupee_string)))
                viewModel.getDiscountAmountText().replace(resources.getString(R.string.rupee_string), "")
            else ""
        // Parsing "0f" gives 0 because the float parser accepts a trailing f, so an empty or
        // missing discount text yields 0. For example, a discount text of the rupee string
        // followed by "120" becomes 120f.
        val discountNum = (if (discountStr.isEmpty()) "0f" else discountStr).toFloat()
        var cashbackText = "Continue your booking!"
        var promoContinueText = "Continue Booking!"
        val applyContinueText: String
        // The priority is a discount text, then a positive cashback, then a return-journey edge
        // deal, then the plain "Continue Booking!" text. Only the first of these that applies sets
        // the texts.
        if (viewModel.getDiscountAmountText().isNotEmpty()) {
            var discountValueStr = ""
            if (viewModel.getDiscountAmountText().contains(resources.getString(R.string.rupee_string))) {
                discountValueStr =
                    viewModel.getDiscountAmountText().replace(resources.getString(R.string.rupee_string), "")
            }
            if (discountValueStr.isNotEmpty()) {
                val formatted = String.format("%.0f", discountValueStr.toDouble())
                applyContinueText = "₹" + formatted + " saving on this booking!"
                cashbackText = "₹" + formatted + " saving on this booking!"
            } else {
                applyContinueText = "Continue Booking!"
            }
        } else if (viewModel.getCashbackAmount() > 0f) {
            val formatted = String.format("%.0f", viewModel.getCashbackAmount())
            applyContinueText = "₹" + formatted + " cashback on this booking!"
            cashbackText = "₹" + formatted + " cashback on this booking!"
        } else if (viewModel.getSearchBundle()?.onwardAbServiceDetails?.edgeDealType.equals(
                "return_journey",
                ignoreCase = true
            )
        ) {
            cashbackText = "Book now & Unlock return trip offer now!"
            applyContinueText = "Book now & Unlock return trip offer now!"
        } else {
            applyContinueText = "Continue Booking!"
        }

        val serviceDetails = viewModel.getSearchBundle()?.onwardAbServiceDetails
        // The promo text has its own order. A return-journey deal wins, and a discount is shown
        // only when the service has edge deals and the parsed discount is non-zero.
        if (serviceDetails?.edgeDealType.equals("return_journey", ignoreCase = true)) {
            promoContinueText = "Book now and unlock return trip offer!"
        } else if (serviceDetails?.edgeDeals != null && discountNum != 0f) {
            promoContinueText = "₹" + String.format("%.0f", discountNum) + " saving on this booking!"
        }
        return Triple(applyContinueText, cashbackText, promoContinueText)
    }

    private fun saveResumeBookingData() {
        // Nothing is saved unless resume booking is enabled in AnalyticsTracker.
        if (!AnalyticsTracker.getInstance().isResumeBookingEnabled()) return
        var jDate = viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.jDate
        var boardingTime = viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.boardingTime
        val operatorName =
            if (viewModel.getServiceDetails().travelerAgentName != null) viewModel.getServiceDetails().travelerAgentName
            else viewModel.getServiceDetails().uniqueOperatorName

        try {
            // When a boarding point date-time exists, it replaces the search date and time. It is
            // split from "yyyy-MM-dd HH:mm" into its "yyyy-MM-dd" and "HH:mm" parts. Any
            // conversion error is swallowed, and the search-data values are kept.
            if (viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney != null) {
                jDate = prefs.convertDateFormat(
                    "yyyy-MM-dd HH:mm",
                    "yyyy-MM-dd", viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney
                )
                boardingTime = prefs.convertDateFormat(
                    "yyyy-MM-dd HH:mm",
                    "HH:mm", viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney
                )
            }
        } catch (e: Exception) {
        }

        // Reschedule bookings are never saved as resume data.
        if (isRescheduleBooking) return

        val seatNumbers =
            viewModel.getSeatNumberList(viewModel.getSelectedSeats()).joinToString(",")
        // The total fare is whatever showTotalFare last stored in taxAmount.
        val totalFare = viewModel.roundFare(taxAmount).toString()
        val convFeeStr =
            if (fieldValue > 0f) viewModel.roundFare(fieldValue).toString() else "null"
        val crewEscortFee =
            if (taxAmount == fieldValue) "null" else convFeeStr

        val promoTexts = getBookingPromoTexts()
        val safeRestrictBoardingPointContinueBooking: String =
            promoTexts.first ?: "Continue Booking!"
        val safeApplyCouponSelectBoardingPointContinueBooking: String =
            promoTexts.second ?: ""
        val promoContinueBook: String = promoTexts.third ?: ""
        val data = ABResumeBookingData(
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.sourceId,
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.destinationId,
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.sourceName,
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.destinationName,
            jDate,
            boardingTime,
            viewModel.getServiceDetails().serviceKey,
            operatorName,
            viewModel.getServiceDetails().operatorId,
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.sourceName + "-" + viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.destinationName,
            viewModel.getServiceDetails().busTypeName,
            viewModel.getServiceDetails().serviceNumber,
            viewModel.getServiceDetails().isRTC,
            AnalyticsTracker.getInstance().getSessionId(),
            orderIdAtSeatBlock,
            null,
            crewEscortFee,
            totalFare,
            safeRestrictBoardingPointContinueBooking,
            seatNumbers,
            safeApplyCouponSelectBoardingPointContinueBooking,
            promoContinueBook,
            viewModel.getResumeBookingFlag(),
            passengerSummary(),
            savingsSummary,
            null,
            null,
            null,
            null,
            viewModel.getPaymentResponse(),
            viewModel.getPaymentRequest(),
            PaymentSDKUtil.getPaymentSafetyFlag()
        )

        AnalyticsTracker.getInstance()
            .saveResumeBookingData(data)
    }

    /**
     * This zeroes the assured cancellation amount and mirrors it into the search data as "0.0"
     * before the fare is recomputed.
     */
    private fun clearAssuredCancellation() {
        viewModel.setAssuredCancellationAmount(0.0)
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.assuredCancellationAmount = viewModel.getAssuredCancellationAmount().toString()
        }
        viewModel.updateFareDetails(baseFare, amountPaid, primeAccountAmount)
    }

    private fun applyPrimeAccount() {
        dataBinding.primeCheckbox.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                2131232048
            )
        )
        viewModel.setPrimeSelected(true)
        updateInsuranceViews()

        if (prefs.getInauguralStrings() != null) {
            if (AnalyticsTracker.getInstance().getInauguralStringFromIndex(3) != null &&
                !TextUtils.isEmpty(prefs.getInauguralStringFromIndex(3))
            ) {
                primeAccountAmount = prefs.getInauguralStringFromIndex(3).toDouble()
            }
        }
        // The search data holds the amount as text, so every change to it is mirrored here before
        // updateFareDetails runs.
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.prime_account_amount = primeAccountAmount.toString()
        }

        viewModel.updateFareDetails(baseFare, amountPaid, primeAccountAmount)
    }

    private fun clearFreeCancellation() {
        dataBinding.freeCancellationCheckbox.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_checkbox_grey_unchecked
            )
        )
        viewModel.setFreeCancellationSelected(false)
        viewModel.setFreeCancellationAmount(0.0)
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.freeCancellationAmount = viewModel.getFreeCancellationAmount().toString()
        }
        viewModel.updateFareDetails(baseFare, amountPaid, primeAccountAmount)
    }

    private fun applyAssuredCancellation() {
        applyPassengerSelection()

        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.assuredCancellationAmount = viewModel.getAssuredCancellationAmount().toString()
        }
        viewModel.updateFareDetails(baseFare, amountPaid, primeAccountAmount)
    }

    private fun removePrimeAccount() {
        dataBinding.primeCheckbox.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                2131231752
            )
        )
        viewModel.setPrimeSelected(false)
        primeAccountAmount = 0.0

        updateInsuranceViews()
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.prime_account_amount = primeAccountAmount.toString()
        }
        viewModel.updateFareDetails(baseFare, amountPaid, primeAccountAmount)
    }

    private fun applyFreeCancellation() {
        if (viewModel.getFreeCancellation() != null) {
            // If the free cancellation requires login ("1") and no user is logged in, this only
            // marks the login as pending and shows the login sheet. The checkbox and fare stay
            // unchanged.
            if (viewModel.getFreeCancellation()?.isLoginRequired != null && viewModel.getFreeCancellation()?.isLoginRequired.equals(
                    "1",
                    ignoreCase = true
                ) && prefs.getLoginResponse() == null
            ) {
                isLoginPending = true
                showLoginSheet()

                return
            }
        }

        dataBinding.freeCancellationCheckbox.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_checkbox_light_red_checked
            )
        )
        viewModel.setFreeCancellationSelected(true)

        // Free cancellation and the prime account are never selected together. removePrimeAccount
        // also recomputes the fare, which is then recomputed again below with the free
        // cancellation amount.
        removePrimeAccount() // Disable prime account

        updateCalculatedFare()
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.freeCancellationAmount = viewModel.getFreeCancellationAmount().toString()
        }
        viewModel.updateFareDetails(baseFare, amountPaid, primeAccountAmount)
    }

    private fun refreshPayableAmount() {
        val newBase = discountAmount
        // The original fare shown uses fieldValue when it is positive, otherwise discountAmount.
        val discount = if (fieldValue > 0f) fieldValue else newBase

        // The payable total is floored at 0. For example, 500 with a 600 discount shows 0, while
        // 500 with a 120 discount shows 380.
        showTotalFare(
            if (viewModel.isDiscountApplied() && viewModel.getDiscountValue() > 0f)
                (discountAmount - viewModel.getDiscountValue()).coerceAtLeast(0f)
            else discountAmount
        )

        showOriginalFare(discount.toDouble())
    }

    private fun validateCoupon(text: String, selectedSeats: ArrayList<String>?) {

        // An invalid email or mobile stops validation silently, with no request and no progress
        // dialog.
        if (!validateEmail() || !validateMobile()) {
            return
        }

        if (prefs.isNetworkAvailable()) {
            prefs.logDebug("abCouponRequest", buildBookingRequest().amount)
            prefs.logDebug(BaseActivity.REQUEST_TAG, "validateCoupon")

            showProgressDialog()

            buildBookingRequest().couponCode = text
            buildBookingRequest().seatNos = selectedSeats?.joinToString(", ")
            // A null seat list makes this the string "null", since the size is null before
            // toString.
            buildBookingRequest().seatCount = selectedSeats?.size.toString()

            // The coupon is recorded as applied before the server has answered.
            appliedCoupon = text

            viewModel.validateCoupon(buildBookingRequest())
        } else {
            showAlertDialog(getString(R.string.no_internet_connection))
        }
    }

    private fun showTotalFare(fare: Float) {
        // The shown fare is kept in taxAmount, which the resume booking data reports as the total.
        // "%.2f" shows 1234.5 as "1234.50".
        taxAmount = fare

        dataBinding.totalFareText.text =
            getString(R.string.rupee_string_with_value, String.format("%.2f", fare))

        updateDiscountBanner()
    }

    /**
     * Position must lie within the adapter's passenger list, or the assignment throws. If there is
     * no adapter yet, nothing happens.
     */
    private fun updatePassengerDetail(position: Int, detail: ABPassengerDetail) {
        prefs.logDebug("updatePassengerDetailsList", position.toString())
        prefs.logDebug("abPassengerDetail", detail.fullname)
        val adapter = passengerAdapter
        if (adapter != null) {
            adapter.setDataChanged(true)
            adapter.getPassengerList()[position] = detail
            adapter.notifyItemChanged(position)
        }
    }

    override fun onCancellationToggled(checked: Boolean) {
        // Assured cancellation takes precedence when both options exist.
        if (viewModel.getAssuredCancellation() != null) {
            isAssuredSelected = checked
            setAssuredChecked(checked)
        } else if (viewModel.getFreeCancellation() != null) {
            // Free cancellation is stored as the inverse of the toggle: checked deselects it.
            viewModel.setFreeCancellationSelected(!checked)
            updateAddressState()
        }
    }


    /**
     * These static handlers receive the screen explicitly so they can be bound from outside the
     * instance.
     */
    companion object {
        @JvmStatic
        fun onProceedClick(fragment: ABPassengerInfoFragment, view: View?) {
            fragment.dataBinding.proceedButton.performClick()
        }

        @JvmStatic
        fun onContinueClick(fragment: ABPassengerInfoFragment, view: View?) {
            fragment.dataBinding.proceedButton.performClick()
        }

        @JvmStatic
        fun onFreeCancellationInfoClick(fragment: ABPassengerInfoFragment, view: View?) {
            fragment.viewModel.logEvent("Free_Cancellation_Pg_Viewed", "")

            val privacyIntent = Intent(
                fragment, ABPrivacyPolicyFragment::class.java
            )

            // A non-empty terms link from the free cancellation data is preferred; otherwise the
            // policy screen is opened by tag.
            if (fragment.viewModel.getFreeCancellation() != null && fragment.viewModel.getFreeCancellation()?.termsLink != null && fragment.viewModel.getFreeCancellation()?.termsLink?.isNotEmpty() == true) {
                privacyIntent.putExtra("termsLink", fragment.viewModel.getFreeCancellation()?.termsLink)
            } else {
                privacyIntent.putExtra("TAG", fragment.cancellationPolicyTag)
            }

            fragment.startActivity(privacyIntent)
        }

        @JvmStatic
        fun onRetryClick(fragment: ABPassengerInfoFragment, view: View?) {
            fragment.retryBooking()
        }


        @JvmStatic
        fun onHideDetailsClick(fragment: ABPassengerInfoFragment, view: View) {
            fragment.dataBinding.detailsExpandedLayout.setVisibility(View.GONE)
            fragment.dataBinding.detailsCollapsedLayout.setVisibility(View.VISIBLE)
        }

        @JvmStatic
        fun onTermsClick(fragment: ABPassengerInfoFragment, view: View) {
            // The terms screen opens only with network; otherwise an alert is shown.
            if (fragment.prefs.isNetworkAvailable()) {
                val intent = Intent(
                    fragment,
                    ABTermsFragment::class.java
                )
                intent.putExtra("isFromBus", true)
                fragment.startActivity(intent)
            } else {
                fragment.showAlertDialog(fragment.getString(R.string.no_internet_connection))
            }
        }

        @JvmStatic
        fun setSimplEligibilityResponse(fragment: ABPassengerInfoFragment, response: ABSimplEligibilityResponse?) {
            fragment.simplEligibilityResponse = response
        }

        @JvmStatic
        fun setTwidPayResponse(fragment: ABPassengerInfoFragment, response: ABTwidPayResponse?) {
            fragment.twidPayResponse = response
        }

        @JvmStatic
        fun setConvenienceFee(fragment: ABPassengerInfoFragment, convenienceFee: Float) {
            fragment.convenienceFee = convenienceFee
        }

        @JvmStatic
        fun setServiceFee(fragment: ABPassengerInfoFragment, serviceFee: Float) {
            fragment.serviceFee = serviceFee
        }

        /**
         * This sets isCouponApplied2, not isCouponApplied.
         */
        @JvmStatic
        fun setCouponApplied(fragment: ABPassengerInfoFragment, applied: Boolean) {
            fragment.isCouponApplied2 = applied
        }
    }
}
