package com.zensavel.mobile.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.datamodel.ABCustomerPGWalletsResponse
import com.zensavel.mobile.datamodel.ABDiscountTagModel
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.extensions.matchesText
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.app.abhibus.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ABPassengerInfoFragment : BaseActivity(),
    AsyncLoadTask.AsyncLoadListener, OfferActionListener, HireBusListener, BusSelectionListener,
    HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {

    private var totalFare = 0f
    private var isBackPressedByUser = false
    private var pgWalletsResponse: ABCustomerPGWalletsResponse? = null
    private var isInsuranceSelected = false
    private var fromResumeBooking = false
    private var loginResponse: ABLoginResponse? = null
    private var fromPriceInsight = false
    private var isCancelTimeValid = false
    private var isRescheduleBooking = false
    private var reScheduleTicketNo: String? = null
    private var reScheduleTicketAmount: String? = null
    private var reScheduleInformationMsg: String? = null
    private var reScheduleOrderId: String? = null
    private var rescheduleToken: String? = null
    private var couponValidateResponse: ABLoginResponse? = null
    private var rsOldDoj: String? = null
    private var rsOldPaxCount: String? = null
    private var isCouponApplied = false
    private var primeAccountAmount = 0.0
    private var couponDiscount = 0f
    private var primeInfoDetails: ABprimeInfoDetails? = null
    private var passengerInfoHelper: PassengerInfoHelper? = null
    private var baseFare = 0f
    private var pickupLng = 0f
    private var serviceFee = 0f
    private var passengerNameView: ABCustomTextView? = null
    private var isBookingInProgress = false
    private var abhicashBalance = 0f
    private var passengerIconView: ImageView? = null
    private var abhicashUsableAmount = 0f
    private var passengerLayout: LinearLayout? = null
    private var abhicashTitle: String? = null
    private var abhicashMessage: String? = null
    private var abhicashSubMessage: String? = null
    private var abhicashNote: String? = null
    private var isAbhicashChecked = false
    private var searchInfo: Bundle? = null
    private var isInsuranceAdded = false
    private var passengerLogBuilder: StringBuilder? = null
    private var errorShown = false
    private var isFirstLoad = true
    private var isRecalculating = false
    private val pageTag: String
    private var autoSavePassengerDetails: String? = null

    private fun readIntentExtras() {
        searchInfo = intent.getBundleExtra("searchInfo")
        fromPriceInsight = intent.getBooleanExtra("fromPriceInsight", false)
        autoSavePassengerDetails = intent.getStringExtra("autoSavePassengerDetails").toString()
        fromResumeBooking = intent.getBooleanExtra("fromResumeBooking", false)
        isRescheduleBooking = intent.getBooleanExtra("isRescheduleBooking", false)
        reScheduleTicketNo = intent.getStringExtra("reScheduleTicketNo")
        reScheduleTicketAmount = intent.getStringExtra("reScheduleTicketAmount")
        reScheduleInformationMsg = intent.getStringExtra("reScheduleInformationMsg")
        reScheduleOrderId = intent.getStringExtra("reScheduleOrderId")
        rescheduleToken = intent.getStringExtra("rescheduleToken")
        rsOldDoj = intent.getStringExtra("rsOldDoj")
        rsOldPaxCount = intent.getStringExtra("rsOldPaxCount")
        // Reschedule details reach the view model before the event is logged and tracked.
        if (isRescheduleBooking) {
            viewModel.setRescheduleDetails(true, rsOldDoj, rsOldPaxCount)
        }
        if (isRescheduleBooking) {
            AnalyticsTracker.getInstance().log(
                "reschedule",
                "ticket no : " + reScheduleTicketNo + " ---> amount : " + reScheduleTicketAmount
            )
            trackReschedule()
        }
        viewModel.setAlternateDateCrossSell(getAlternateDateCrossSell())
        viewModel.setAlternateRouteCrossSell(getAlternateRouteCrossSell())
        // The extra is only cast when present; its element type is not checked at runtime.
        if (intent.getSerializableExtra("blockOffers") != null) {
            @Suppress("UNCHECKED_CAST")
            viewModel.setBlockOffers(intent.getSerializableExtra("blockOffers") as ArrayList<ABDiscountTagModel>)
        }
        if (searchInfo != null) {
            viewModel.setServiceKey(searchInfo!!.getString("serviceKey"))
            viewModel.searchBundle = searchInfo!!.getSerializable("searchBundle") as ABSearchBundle?
            if (viewModel.searchBundle != null) {
                if (viewModel.searchBundle?.selectedFiltersList != null) {
                    // Filters are only saved when the list is non-empty, stamped with today's date
                    // as yyyy-MM-dd.
                    if (viewModel.searchBundle?.selectedFiltersList!!.size > 0) {
                        prefs.setSelectedFilters(viewModel.searchBundle?.selectedFiltersList)
                        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                        prefs.setFilterAppliedDate(today)
                    }
                }
            }
            if (viewModel.searchBundle != null) {
                if (viewModel.searchBundle!!.onwardBaseFare != null) {
                    viewModel.setOnwardBaseFare(viewModel.searchBundle!!.onwardBaseFare.toFloat())
                }
            }
            if (viewModel.searchBundle != null) {
                if (viewModel.searchBundle!!.returnBaseFare != null) {
                    viewModel.setReturnBaseFare(viewModel.searchBundle!!.returnBaseFare.toFloat())
                }
            }
            // Both totals start equal to the onward plus return fare, for example 450 + 380 = 830.
            viewModel.setTotalFare(viewModel.onwardFare.toDouble() + viewModel.returnFare.toDouble())
            viewModel.setOriginalTotalFare(viewModel.onwardFare.toDouble() + viewModel.returnFare.toDouble())
            viewModel.setPassengerLogBuilder(passengerLogBuilder)
            isRecalculating = false
            // Each listener removes itself after the first layout pass
            if (dataBinding.freeCancellationLayout.visibility == View.VISIBLE) {
                dataBinding.freeCancellationCheckBox.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            dataBinding.freeCancellationCheckBox.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                    })
            } else if (dataBinding.otherOptionLayout.visibility == View.VISIBLE) {
                dataBinding.otherOptionView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            dataBinding.otherOptionView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                    })
            }
        }
    }

    /**
     * The fare is recalculated with a zero coupon discount before the payable amount is refreshed,
     * so the shown amount drops the coupon.
     */
    private fun resetCoupon() {
        viewModel.setCouponApplied(false)
        couponValidateResponse = null
        dataBinding.applyCouponLayout.visibility = View.VISIBLE
        dataBinding.appliedCouponLayout.visibility = View.GONE
        dataBinding.couponSection.removeCouponButton.performClick()
        viewModel.searchData?.couponCode = ""
        viewModel.searchData?.couponDiscount = "0"
        viewModel.recalculateFare(totalFare, 0.0, primeAccountAmount)
        refreshPayableAmount()
        couponDiscount = 0.0f
    }

    private fun onAbhicashDetailsClick(view: View) {
        trackEligibility("abhicash_details_viewed", false, false)
        prefs.showAbhicashDetails(
            this, abhicashBalance, abhicashUsableAmount,
            abhicashTitle, abhicashMessage, abhicashSubMessage, abhicashNote
        )
    }

    private fun setupScreen() {
        // Runs first, because the steps below read the search bundle and fares it sets.
        readIntentExtras()
        val offerPosition: CharSequence? = AnalyticsTracker.getInstance().offerPosition
        if (!offerPosition.isNullOrEmpty()) {
            val position = AnalyticsTracker.getInstance().offerPosition
            // Offers load here only when the tracked offer position matches "passenger_screen".
            if (position.matchesText("passenger_screen")) {
                viewModel.loadOffers()
            }
        }
        updateJourneyHeader()
        prefs.trackScreenView("Passenger_Details", null)
        viewModel.loadScreenData()
        populateJourneyDetails()
        applySearchSettings()
        updateWhatsAppVisibility()
    }

    /**
     * The default icon is set first and replaced only for a male or female code, compared ignoring
     * case. Any other code, or a blank entry, keeps the default. A blank entry gets the grey
     * border and every other entry the pink one.
     */
    private fun updatePassengerIcon(isBlank: Boolean, passengerName: String?, genderCode: String?) {
        passengerIconView!!.setImageDrawable(ContextCompat.getDrawable(this, 2131231789))
        passengerNameView!!.text = passengerName
        if (isBlank) {
            passengerLayout!!.background = ContextCompat.getDrawable(this, R.drawable.passenger_list_grey_border)
        } else {
            if (genderCode != null && !TextUtils.isEmpty(genderCode)) {
                if (genderCode.equals(getString(R.string.malecode), ignoreCase = true)) {
                    passengerIconView!!.setImageDrawable(ContextCompat.getDrawable(this, 2131231751))
                } else if (genderCode.equals(getString(R.string.femalecode), ignoreCase = true)) {
                    passengerIconView!!.setImageDrawable(ContextCompat.getDrawable(this, 2131231754))
                }
            }
            passengerLayout!!.background = ContextCompat.getDrawable(this, R.drawable.passenger_list_pink_border)
        }
    }

    /**
     * The new state comes from viewModel.isAbhicashApplied, not from isChecked, so each call flips
     * it. The checkbox, local flag, amount colour and view-model flags are all set before the fare
     * is recalculated, so the recalculation sees the new choice.
     */
    private fun onAbhicashToggled(button: CompoundButton, isChecked: Boolean) {
        if (viewModel.isAbhicashApplied) {
            dataBinding.abhicashLayout.abhicashCheckBox.isChecked = false
            isAbhicashChecked = false
            dataBinding.abhicashLayout.abhicashAmountText.setTextColor(resources.getColor(R.color.black_color))
            viewModel.setAbhicashApplied(false)
            viewModel.setUseAbhicash(false)
        } else {
            isAbhicashChecked = true
            dataBinding.abhicashLayout.abhicashCheckBox.isChecked = true
            dataBinding.abhicashLayout.abhicashAmountText.setTextColor(resources.getColor(R.color.abhicash_green_color))
            viewModel.setAbhicashApplied(true)
            viewModel.setUseAbhicash(true)
        }
        updateCalculatedFare()
    }

    private fun updateFreeCancellation() {
        var calendar = Calendar.getInstance()
        val boardingCalendar = Calendar.getInstance()
        Calendar.getInstance()
        val hour = "" + calendar.get(Calendar.HOUR_OF_DAY)
        val minute = "" + calendar.get(Calendar.MINUTE)
        if (prefs.getServerDate() != null) {
            calendar = prefs.parseToCalendar(prefs.getServerDate() + " " + hour + ":" + minute, "yyyy-MM-dd HH:mm")
        }
        val year = "" + calendar.get(Calendar.YEAR)
        val month = "" + (calendar.get(Calendar.MONTH) + 1)
        val day = "" + calendar.get(Calendar.DAY_OF_MONTH)
        // Hour and minute come from the device clock, while the date comes from the server date
        // when one is stored. The parts are not zero-padded: 9:05 on the 3rd month gives "9:5" and
        // "3", and the "yyyy-MM-dd HH:mm" parse below still reads them.
        val currentDateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute
        // Requires searchBundle and its onward search data to be set by readIntentExtras;
        // otherwise this throws.
        val journeyDate = viewModel.searchBundle!!.onwardJourneyAbSearchData.jDate
        // Minutes added to the current time; 360 unless the free-cancellation data says otherwise
        val addMinutes: Int
        // addTime must be a whole number of minutes, because toInt runs outside the try below. A
        // missing or empty value falls back to 360, which is six hours.
        if (viewModel.freeCancellation != null) {
            if (viewModel.freeCancellation!!.addTime != null) {
                if (!TextUtils.isEmpty(viewModel.freeCancellation!!.addTime)) {
                    addMinutes = viewModel.freeCancellation!!.addTime.toInt()
                } else {
                    addMinutes = 360
                }
            } else {
                addMinutes = 360
            }
        } else {
            addMinutes = 360
        }
        val locale = Locale.US
        SimpleDateFormat("yyyy-MM-dd HH:mm", locale)
        try {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", locale)
            // isCancelTimeValid becomes true only when both the current time and the boarding time
            // parse. A parse failure is only printed, and the flag keeps whatever value it had
            // before.
            calendar.time = format.parse(currentDateTime)
            calendar.add(Calendar.MINUTE, addMinutes)
            format.parse(format.format(calendar.time))
            boardingCalendar.time = format.parse(
                journeyDate + " " + viewModel.searchBundle!!.onwardJourneyAbSearchData.boardingTime
            )
            format.parse(format.format(boardingCalendar.time))
            isCancelTimeValid = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Prime members skip the time check entirely. The layout is hidden first, so it stays
        // hidden when primeInfoDetails is null or both free-cancel counts are non-zero.
        if (prefs.isPrimeMember()) {
            dataBinding.freeCancellationLayout.visibility = View.GONE
            val details = primeInfoDetails
            if (details != null) {
                // Prime members still holding free cancels do not see the option
                if (!details.remainingFreeCancels.equals("0", ignoreCase = true)) {
                    if (!primeInfoDetails!!.remainingFreeCancelsSeats.equals("0", ignoreCase = true)) {
                        return
                    }
                }
                dataBinding.freeCancellationLayout.visibility = View.VISIBLE
                dataBinding.freeCancellationFeeText.text = "0"
                viewModel.setFreeCancellationFee(0.0)
                dataBinding.freeCancellationCheckBox.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
                )
                applyFreeCancellation()
                dataBinding.freeCancellationTagView.visibility = View.GONE
                if (viewModel.freeCancellation != null) {
                    if (viewModel.freeCancellation?.text != null) {
                        // The amount is truncated, not rounded: a free-cancellation amount of 49.9
                        // shows as 49.
                        dataBinding.freeCancellationTitleText.text = viewModel.freeCancellation?.text +
                                getString(R.string.rupee_string) + viewModel.freeCancellationAmount.toInt()
                    }
                    if (viewModel.freeCancellation?.subText != null) {
                        dataBinding.freeCancellationSubTitleText.text = viewModel.freeCancellation?.subText
                    }
                    if (viewModel.freeCancellation?.autoselect != null) {
                        // An autoselect of "1", in any case, pre-selects free cancellation after
                        // the unchecked state has been applied.
                        if (viewModel.freeCancellation?.autoselect.equals("1", ignoreCase = true)) {
                            selectFreeCancellation()
                        }
                    }
                }
            }
        } else if (isCancelTimeValid) {
            // The fee is zeroed and the box drawn unchecked before applyFreeCancellation, so the
            // option starts deselected until autoselect or the user picks it.
            viewModel.setFreeCancellationFee(0.0)
            dataBinding.freeCancellationLayout.visibility = View.VISIBLE
            dataBinding.freeCancellationCheckBox.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
            )
            applyFreeCancellation()
            if (viewModel.freeCancellation != null) {
                if (viewModel.freeCancellation!!.text != null) {
                    dataBinding.freeCancellationTitleText.text = viewModel.freeCancellation!!.text +
                            getString(R.string.rupee_string) + viewModel.freeCancellationAmount.toInt()
                }
                if (viewModel.freeCancellation!!.subText != null) {
                    dataBinding.freeCancellationSubTitleText.text = viewModel.freeCancellation!!.subText
                }
                if (viewModel.freeCancellation!!.autoselect != null) {
                    if (viewModel.freeCancellation!!.autoselect.equals("1", ignoreCase = true)) {
                        selectFreeCancellation()
                    }
                }
            }
        } else {
            dataBinding.freeCancellationLayout.visibility = View.GONE
        }
    }

    private fun resetCardColor() {
        dataBinding.mainCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey_color))
    }

    private fun fillPrimaryPassengerName() {
        // Nothing is filled in while an SDK payment is active.
        if (PaymentSDKUtil.isSdkPaymentActive()) {
            return
        }
        // An empty list or a null first name yields "", so the non-null assertion below never
        // throws. The primary name is still marked filled in that case.
        val fullname: String? = if (viewModel.passengerList.size > 0 && viewModel.passengerList[0].fullname != null) {
            viewModel.passengerList[0].fullname
        } else {
            ""
        }
        viewModel.setPrimaryPassengerName(fullname!!)
        viewModel.setPrimaryNameFilled(true)
    }
}
