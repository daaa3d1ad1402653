package com.zensavel.mobile.viewmodels

import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel

import com.zensavel.mobile.AbhiBus
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.utils.ABKUtil
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Collects the booking-confirmation attributes for each analytics event and hands them to
 * `AnalyticsTracker`.
 */
class BookingConfirmationViewModel(private val application: Application): AndroidViewModel(application) {

    private var offerUnlocked = false
    private var pendingRequestId: String? = null
    private var bookingId: String? = null
    private lateinit var analytics: AnalyticsTracker
    /**
     * Shared across branches within one `trackEvent` call. It is replaced at the start of each
     * call.
     */
    private var map = HashMap<String, Any>()
    private lateinit var confirmationData: ABConfirmationActivityViewModelData

    /**
     * Builds the attributes for the given analytics event and logs it.
     */
    fun trackEvent(
        eventName: String,
        errorType: String,
        bundle: Bundle?
    ) {

        // The map is rebuilt on every call, so attributes from an earlier event never leak into
        // this one. The gateway keys added below go out with every branch that logs `map`,
        // including `app_rating` and the fallback.
        map = HashMap()

        if (usedGateWay.isNotEmpty() && !TextUtils.isEmpty(usedGateWay)) {
            map["gateway"] = usedGateWay
        }

        if (usedGateWayId.isNotEmpty() && !TextUtils.isEmpty(usedGateWayId)) {
            map["gateway_id"] = usedGateWayId
        }

        when {
            // These names match case-insensitively, while the popup and wallet branches below
            // require an exact match.
            eventName.equals("charged", true) ||
                    eventName.equals("booking_failure", true) ||
                    eventName.equals("booking_confirmation_landing", true) ||
                    eventName.equals("booking_confirmation_failure_view_status", true) -> {
                // Any exception thrown in this branch is only printed. Logging happens last (see
                // the `logEventWithAttributes` call at the end), so a throw anywhere here drops
                // the whole event. The `!!` reads, the `parse` calls and `Integer.parseInt` can
                // all throw.
                try {

                    if (eventName.equals("booking_failure", true)) {
                        map["coupon_applied"] = isCouponCodeApplied
                    }

                    onwardServiceDetails?.uniqueOperatorName?.let {
                        map["unique_operator_name"] = it
                    }

                    map["firebase_token"] = analytics.firebaseToken

                    when {
                        eventName.equals("charged", true) ||
                                eventName.equals("booking_confirmation_landing", true) -> {
                            map["rb_charged"] = fromQuickBooking
                            // If the passenger list is null, this stores the string "null", not a
                            // count.
                            map["bus_total_seats"] = passengerDetailsList?.size.toString()

                            val daysInFuture = AnalyticsTracker.getInstance().getDaysInFuture(
                                onwardServiceDetails?.journeyDate, AnalyticsTracker.getInstance().getDateFormat("yyyy-MM-dd")
                            )

                            map["days_in_future"] = daysInFuture

                            // If both cross-sell flags are non-null, "buses" wins because it is
                            // written second.
                            if (confirmationData.isFromAlternateDateCrossSell != null) {
                                map["origin_source_1"] = "dates"
                            }
                            if (confirmationData.isFromAlternateRouteCrossSell != null) {
                                map["origin_source_1"] = "buses"
                            }

                            val edgeDeals = searchBundle?.onwardAbServiceDetails?.edgeDeals

                            // "Yes" whenever `edgeDeals` is non-null, even if it is empty.
                            map["edge_deal"] = if (edgeDeals != null) "Yes" else "No"

                            searchBundle?.onwardAbServiceDetails?.edgeDealType.let {
                                if (!it.isNullOrEmpty()) {
                                    map["edge_deal_type"] = searchBundle?.onwardAbServiceDetails?.edgeDealType ?: ""
                                }
                            }

                            onwardSearchData?.couponCode.let {
                                // For charged and landing events, `coupon_applied` reflects
                                // whether a coupon code is present. For `booking_failure` it comes
                                // from `isCouponCodeApplied` instead.
                                map["coupon_applied"] = (it != null && it.isNotEmpty())
                            }

                            onwardServiceDetails?.isRTC?.let {
                                map["is_rtc"] = it.equals("1", true)
                            }

                            // The merged result replaces `map`. Every later `put` goes into it and
                            // overwrites any key of the same name that came from `blockOffers`.
                            map = ABKUtil.mergeAttributes(map, blockOffers)
                        }


                    }

                    map["is_back_pressed_at_payment_status"] = isBackPressedAtPaymentStatus
                    map["isBackPressed"] = isBackPressed
                    // These two flags are sent as the strings "1"/"0", whereas most other flags in
                    // this map are booleans.
                    map["isTopUPIOption"] = if (isTopUPIOption) "1" else "0"
                    map["upiAppName"] = upiAppName
                    map["isEnteredManualUPI"] = if (isEnteredManualUPI) "1" else "0"
                    map["upiId"] = upiId

                    map["clevertap_id"] = AbhiBus.cleverTapInstance!!.cleverTapAttributionIdentifier

                    AnalyticsTracker.getInstance().logDebug("CONFIRMATION", "Above is ChargedEventTrigger")

                    searchBundle?.onwardAbServiceDetails?.safetyImgMapID?.let {
                        map["onward_operator_id"] = it
                    }

                    searchBundle?.onwardAbServiceDetails?.operatorId?.let {
                        map["operator_id"] = it
                    }

                    searchBundle?.onwardAbServiceDetails?.serviceKey?.let {
                        map["service_id"] = it
                    }

                    // Once tracking is disabled, every event in this branch stops here without
                    // being logged, except `booking_confirmation_failure_view_status`, which is
                    // always sent. The attributes gathered so far are discarded.
                    if (AnalyticsTracker.getInstance().isTrackingDisabled && !eventName.equals("booking_confirmation_failure_view_status", true)) return

                    AnalyticsTracker.getInstance().logDebug("CONFIRMATION", "in isChargeEventTriggered")

                    if (!TextUtils.isEmpty(errorType)) {
                        map["message"] = errorType
                        // The match is case-insensitive but otherwise exact, spelling included.
                        // The "No" written here is overwritten with "Yes" further down whenever
                        // `returnTicketId` is non-null, because that write comes later.
                        if (errorType.equals("Retrun Fail Onward Success", true)) {
                            map[AnalyticsTracker.getInstance().businessMode + "_is_return_sucessful"] = "No"
                        }
                    }


                    map["isBackPressed"] = isBackPressed

                    if (statusCodeId.isNotEmpty() && !TextUtils.isEmpty(statusCodeId)) {
                        map["status_code"] = statusCodeId
                    }

                    val jDate = onwardSearchData?.jDate
                    val boardingTime = onwardSearchData?.boardingTime

                    if (jDate != null && boardingTime != null) {
                        val date = "$jDate $boardingTime"
                        AnalyticsTracker.getInstance().logDebug("CONFIRMATION", "OMWARD_DATE $date")
                        // This pattern uses 12-hour `hh` and no am/pm marker, and
                        // `SimpleDateFormat` is lenient by default. A boarding time such as
                        // "14:30" still parses, carrying the hour over to 2:30 in the afternoon.
                        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.US)
                        val cal = calendar
                        cal.time = sdf.parse(date)
                        val sdf1 = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                        val formatedDate = sdf1.format(cal.time)

                        // Formatting and re-parsing with the minute pattern drops any seconds, so
                        // `dt` holds whole minutes only.
                        val dt = sdf1.parse(formatedDate)!!

                        AnalyticsTracker.getInstance().logDebug("CONFIRMATION", "OMWARD_DATE FORMAT$dt")
                        // Milliseconds are converted to epoch seconds, e.g. 1700000000000 ms gives
                        // 1700000000.
                        val d = dt.time / 1000
                        // CleverTap reads a string of the form "$D_<epoch seconds>" as a date
                        // property, e.g. "$D_1700000000".
                        map["bus_jdate"] = "$" + "D_" + d
                        map["bus_journey_date_time"] = dt

                        // print the current date and time
                        val time = Calendar.getInstance().time
                        println("Current time => $time")

                        // This uses the device's default locale, unlike the `Locale.US` formats
                        // above. The am/pm marker and the digits of `charged_time` can therefore
                        // vary by device.
                        val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault())
                        val chargedTime = dateFormat.format(time)

                        map["charged_time"] = chargedTime
                    }

                    if (feedbackToken.isNotEmpty()) {
                        map["feedbackToken"] = feedbackToken
                    }

                    ticketId?.let {
                        map["reference"] = it.toString()
                    }

                    // `isFromShopRef` acts as a one-shot flag: it is copied into the map and then
                    // cleared. Only the first event after it is set carries `shop_id` and
                    // `branch_ref_link`; later events report false.
                    if (AnalyticsTracker.getInstance().isFromShopRef) {
                        AnalyticsTracker.getInstance().isFromShopRef.also { map["is_from_shop_ref"] = it }
                        false.also { AnalyticsTracker.getInstance().isFromShopRef = it }
                        AnalyticsTracker.getInstance().shopId.also { map["shop_id"] = it }
                        AnalyticsTracker.getInstance().referringLink.also { map["branch_ref_link"] = it }
                    } else {
                        AnalyticsTracker.getInstance().isFromShopRef.also { map["is_from_shop_ref"] = it }
                    }

                    returnTicketId?.let {
                        map["return reference"] = it.toString()
                        map[AnalyticsTracker.getInstance().businessMode + "_is_return_sucessful"] = "Yes"
                    }

                    // Both fares are summed only when both are non-zero, e.g. 500 + 450 gives 950
                    // for both `total_fare` and `amount`. If the onward fare is 0, neither key is
                    // set, even when the return fare is non-zero.
                    if (onwardFare != 0F && returnFare != 0F) {
                        map["total_fare"] = (onwardFare + returnFare)
                        map["amount"] = (onwardFare + returnFare)
                    } else {
                        if (onwardFare != 0F) {
                            map["total_fare"] = onwardFare
                            map["amount"] = onwardFare
                        }
                    }

                    abPaymentResponse?.order_id?.let {
                        map["order_id"] = it
                    }

                    AnalyticsTracker.getInstance().selectedPaymentKey?.let {
                        if(it.isNotEmpty()) map["payType"] = it
                    }

                    if (paymentRefId.isNotEmpty()) {
                        map["payment_ref_id"] = paymentRefId
                    }

                    map["coupon_source"] = couponCodeSource

                    // Source Details
                    if (onwardSearchData != null) {

                        // Keys built this way carry `businessMode` as a prefix, giving
                        // "<businessMode>_source" and so on.
                        onwardSearchData?.sourceName?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_source"] = it
                        }

                        onwardSearchData?.destinationName?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_destination"] = it
                        }

                        onwardSearchData?.sourceId?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_source_id"] = it
                        }

                        onwardSearchData?.destinationId?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_destination_id"] = it
                        }

                        onwardSearchData?.jDate?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_departure_date"] = it
                        }
                        onwardSearchData?.deckName?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_onward_bus_deck"] = it
                        }

                        onwardSearchData?.boardingTime?.let {
                            map["boarding_time"] = it
                        }

                        onwardSearchData?.couponCode?.let {
                            map["coupon_used"] = it
                        }

                        val sourceName = onwardSearchData?.sourceName
                        val destinationName = onwardSearchData?.destinationName

                        if (sourceName != null && destinationName != null) {
                            map[AnalyticsTracker.getInstance().businessMode + "_route"] = sourceName + " - " + destinationName
                            // `route-doj` joins source, destination and `jDate` with "-", without
                            // the spaces used in `_route`. `jDate` is asserted non-null, so a null
                            // value throws and the event is dropped.
                            map[AnalyticsTracker.getInstance().businessMode + "_route-doj"] = sourceName + "-" + destinationName+ "-" +onwardSearchData?.jDate!!
                        }

                        // The onward recommendation keys written here are overwritten by the
                        // return block below whenever a return service exists. `reco_type` and
                        // `rtn_reco_type` stay separate.
                        if (AnalyticsTracker.getInstance().isRecoEnabled) {
                            if(searchBundle != null) {
                                if (searchBundle?.isOnwardRecoShown == true) {
                                    map["reco_shown"] = "YES"
                                } else {
                                    map["reco_shown"] = "NO"
                                }
                            } else {
                                map["reco_shown"] = "NO"
                            }

                            onwardTopOperatorResponse?.rec_type?.let {
                                if (searchBundle?.isOnwardRecoShown == true) {
                                    map["reco_type"] = it
                                }
                            }

                            if (onwardServiceDetails?.isRecommendedBindStatus == true) {
                                map["reco_selected"] = "YES"
                            } else {
                                map["reco_selected"] = "NO"
                            }

                            map["reco_selected_position"] = onwardServiceDetails?.recommendedBindPosition!!
                        }
                        onwardServiceDetails?.startTimeTwfFormat?.let {
                            // The key is present only when `startTimeTwfFormat` is non-null, but
                            // its value is the onward boarding time. A null boarding time throws
                            // here.
                            map[AnalyticsTracker.getInstance().businessMode + "_departure_time"] = onwardSearchData?.boardingTime!!
                        }
                        onwardServiceDetails?.travelerAgentName?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_onward_operator"] = it
                        }

                        onwardServiceDetails?.isRTC.let {
                            // The RTC flag is compared against a string resource here, while the
                            // earlier `is_rtc` key compares against "1". A null value gives false.
                            map[AnalyticsTracker.getInstance().businessMode + "_is_rtc"] = (it != null && it.equals(application.getString(R.string.isRTC), true))
                        }
                        onwardServiceDetails?.fare?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_onward_fare"] = it
                        }

                        onwardServiceDetails?.busType?.let {
                            map["onward_bus_type"] = it
                            map[AnalyticsTracker.getInstance().businessMode + "_onward_bus_type"] = it
                        }

                        onwardServiceDetails?.busTypeName?.let {
                            map["onward_bus_make"] = it
                        }

                        searchBundle?.onWardSeaterCount?.let {
                            map["onward_seater_count"] = it
                        }

                        // The sleeper count is written only when the seater count is non-empty,
                        // and it is parsed as an integer. A null or non-numeric sleeper count
                        // throws, and the event is lost.
                        searchBundle?.onWardSeaterCount?.let {
                            if (it.isNotEmpty()) {
                                map["onward_sleeper_count"] = Integer.parseInt(
                                    searchBundle?.onWardSleeperCount!!
                                )
                            }
                        }

                        searchBundle?.onWardSemiSeaterCount?.let {
                            map["onward_semi_seater_count"] = it
                        }
                    }

                    if (searchBundle != null) {
                        searchBundle?.onWardSeatType?.let { map[AnalyticsTracker.getInstance().businessMode + "_onward_seat_type"] = it }
                        searchBundle?.onWardSeaterCount?.let { map[AnalyticsTracker.getInstance().businessMode + "_onward_seater_count"] = it }
                        searchBundle?.onWardSeaterCount?.let {
                            if (it.isNotEmpty()) {
                                map[AnalyticsTracker.getInstance().businessMode + "_onward_sleeper_count"] = Integer.parseInt(searchBundle?.onWardSleeperCount!!)
                            }
                        }
                        searchBundle?.onwardConcessionDetails?.concessionName?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_onward_concession_name"] = it
                        }
                        // True whenever the field is non-null, whatever value it holds.
                        map[AnalyticsTracker.getInstance().businessMode + "_onward_is_single_lady"] = searchBundle?.onwardIsSingleLady != null
                    }
                    if (AnalyticsTracker.getInstance().journeyType != null && AnalyticsTracker.getInstance().journeyType.equals(
                            application.getString(R.string.from_return_journy),
                            true
                        )
                    ) {
                        map[AnalyticsTracker.getInstance().businessMode + "_isreturn"] = true

                    } else {
                        map[AnalyticsTracker.getInstance().businessMode + "_isreturn"] = false
                    }
                    if(returnJourneySearchData != null) {
                        val sourceName = returnJourneySearchData?.sourceName
                        val destinationName = returnJourneySearchData?.destinationName

                        if (sourceName != null && destinationName != null) {
                            map[AnalyticsTracker.getInstance().businessMode + "_return_route"] = sourceName + " - " + destinationName
                        }

                        // The return time from `boardingTime` is set only when `rdate` is present.
                        // It may be overwritten below by the return service's
                        // `startTimeTwfFormat`.
                        returnJourneySearchData?.rdate?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_return_date"] = it
                            returnJourneySearchData?.boardingTime?.let { returnBoardingTime ->
                                map[AnalyticsTracker.getInstance().businessMode + "_return_time"] = returnBoardingTime
                            }
                        }
                        returnJourneySearchData?.deckName?.let { map[AnalyticsTracker.getInstance().businessMode + "_return_bus_deck"] = it }
                        if (returnServiceDetails != null) {

                            if (AnalyticsTracker.getInstance().isRecoEnabled) {
                                if (searchBundle != null) {
                                    if (searchBundle?.isReturnRecoShown == true) {
                                        map["reco_shown"] = "YES"
                                    } else {
                                        map["reco_shown"] = "NO"
                                    }
                                } else {
                                    map["reco_shown"] = "NO"
                                }

                                returnTopOperatorResponse?.rec_type?.let {
                                    if (searchBundle != null && searchBundle?.isReturnRecoShown == true) {
                                        map["rtn_reco_type"] = it
                                    }
                                }

                                if (returnServiceDetails?.isRecommendedBindStatus == true) {
                                    map["reco_selected"] = "YES"
                                } else {
                                    map["reco_selected"] = "NO"
                                }

                                map["reco_selected_position"] = returnServiceDetails?.recommendedBindPosition!!
                            }
                            returnServiceDetails?.busType?.let { map["return_bus_type"] = it }
                            returnServiceDetails?.busTypeName?.let { map["return_bus_make"] = it }
                            returnServiceDetails?.startTimeTwfFormat?.let {
                                map[AnalyticsTracker.getInstance().businessMode + "_return_time"] = it
                            }
                            returnServiceDetails?.travelerAgentName?.let {
                                map[AnalyticsTracker.getInstance().businessMode + "_return_operator"] = it
                            }
                            returnServiceDetails?.isRTC.let {
                                map[AnalyticsTracker.getInstance().businessMode + "_return_is_rtc"] = (it != null && it.equals(application.getString(R.string.isRTC), true))
                            }
                            returnServiceDetails?.fare?.let {
                                map[AnalyticsTracker.getInstance().businessMode + "_return_fare"] = it
                            }
                        }
                        if (searchBundle != null) {
                            searchBundle?.returnSeatType?.let { map[AnalyticsTracker.getInstance().businessMode + "_return_seat_type"] = it }
                            searchBundle?.returnSeaterCount?.let { map["return_seater_count"] = it }
                            searchBundle?.returnSleeperCount?.let { map["return_sleeper_count"] = it }
                            searchBundle?.returnSemiSeaterCount?.let { map["return_semi_seater_count"] = it }
                            searchBundle?.returnConcessionDetails?.concessionName?.let { map[AnalyticsTracker.getInstance().businessMode + "_return_concession_name"] = it }
                            map[AnalyticsTracker.getInstance().businessMode + "_return_is_single_lady"] = searchBundle?.returnIsSingleLady != null
                        }
                    }
                    map["whatsapp_booking_details"] = isEnabledWhatsApp()
                    map["prime_selected"] = isPrimeSwitch
                    map["prime_type_selected"] = isPrimeSwitch
                    if (passengerDetailsList != null && (passengerDetailsList?.size ?: 0) > 0) {
                        map[AnalyticsTracker.getInstance().businessMode + "_onward_seat_count"] =
                            passengerDetailsList!!.size
                        if (AnalyticsTracker.getInstance().journeyType != null && AnalyticsTracker.getInstance().journeyType.equals(
                                application.getString(R.string.from_return_journy),
                                true
                            )
                        ) {
                            // The return seat count is the passenger count doubled, e.g. 3
                            // passengers gives 6. `_total_seats` stays at the passenger count in
                            // both branches.
                            map[AnalyticsTracker.getInstance().businessMode + "_return_seat_count"] =
                                passengerDetailsList!!.size * 2
                            map[AnalyticsTracker.getInstance().businessMode + "_total_seats"] =
                                passengerDetailsList!!.size
                        } else {
                            map[AnalyticsTracker.getInstance().businessMode + "_total_seats"] =
                                passengerDetailsList!!.size
                        }

                        // Contact details come from the first passenger only.
                        val bean = passengerDetailsList?.get(0)
                        bean?.email?.let {
                            map["contact_email"] = it
                        }

                        bean?.mobilenumber?.let {
                            // The stored number is prefixed with "+91", e.g. "9876543210" becomes
                            // "+919876543210".
                            map["contact_number"] = "+91$it"
                        }

                        // Both flags start false and the shared changed-state is reset before
                        // comparing. A change in either email or number sets that same state to
                        // true.
                        map["contact_email_changed"] = false
                        map["contact_number_change"] = false
                        setContactNumberChanged(false)

                        // A logged-in user's details are compared when present, otherwise the
                        // saved email and number. Comparison ignores case. A null passenger field
                        // counts as changed whenever the reference value is non-null.
                        if (user != null) {
                            if (user?.mobileNumber != null &&
                                !user?.mobileNumber.equals(bean?.mobilenumber, true)
                            ) {
                                map["contact_number_change"] = true
                                setContactNumberChanged(true)
                            }

                            if (user?.email != null &&
                                !user?.email.equals(bean?.email, true)
                            ) {
                                map["contact_email_changed"] = true
                                setContactNumberChanged(true)
                            }
                        } else {

                            if (AnalyticsTracker.getInstance().savedEmail != null &&
                                !AnalyticsTracker.getInstance().savedEmail.equals(bean?.email, true)
                            ) {
                                map["contact_email_changed"] = true
                                setContactNumberChanged(true)
                            }

                            if (AnalyticsTracker.getInstance().savedMobileNumber != null &&
                                !AnalyticsTracker.getInstance().savedMobileNumber.equals(bean?.mobilenumber, true)
                            ) {
                                map["contact_number_change"] = true
                                setContactNumberChanged(true)
                            }
                        }

                        // Passenger keys are numbered from 1, e.g. `name1`, `age1`, `gender1`,
                        // plus a prefixed copy of each.
                        var i = 1

                        passengerDetailsList?.forEach {
                            map["name" + i] = it.fullname
                            map[AnalyticsTracker.getInstance().businessMode + "_name" + i] = it.fullname
                            map["age" + i] = it.age
                            map[AnalyticsTracker.getInstance().businessMode + "_age" + i] = it.age
                            // Any gender other than "F" (case-insensitive), including null, is
                            // recorded as "Male".
                            if (it.gender != null && it.gender.equals("F", true)) {
                                map[AnalyticsTracker.getInstance().businessMode + "_gender" + i] = "Female"
                                map["gender" + i] = "Female"
                            } else {
                                map[AnalyticsTracker.getInstance().businessMode + "_gender" + i] = "Male"
                                map["gender" + i] = "Male"
                            }
                            i++
                        }

                    }

                    abPaymentRequest?.insuranceType?.let {
                        if (it.isNotEmpty()) {
                            map["travel_insurance"] = it
                        }
                    }

                    abPaymentRequest?.paymentMode?.let {
                        if (it.isNotEmpty()) {
                            map["payment_mode"] = it
                        }
                    }

                    abPaymentRequest?.precancelcheck?.let {
                        if (!TextUtils.isEmpty(it)) {
                            map["isFreecancellation"] = ("1".equals(it, true))
                        }
                    }

                    abPaymentRequest?.assuredCheck?.let {
                        if (!TextUtils.isEmpty(it)) {
                            map["isAssuredChargesChecked"] = ("1".equals(it, true))
                        }
                    }

                    // False whenever `walletCheck` or the payment request is null.
                    map["abhicash_used"] = ("1117".equals(abPaymentRequest?.walletCheck, true))

                    abPaymentRequest?.abhicash?.let {
                        map["abhicash_consumed"] = it
                    }

                    if (paymentModeName.isNotEmpty()) {
                        // For net banking, the option is the fixed "net_banking" and the mode name
                        // goes to `payment_provider`. Otherwise the mode name itself is the
                        // option.
                        if (netBank) {
                            map["payment_option_used"] = "net_banking"
                            map["payment_provider"] = paymentModeName
                        } else {
                            map["payment_option_used"] = paymentModeName
                        }
                    }

                    abPaymentRequest?.cardtype?.let {
                        map["card_type"] = it
                    }

                    map["saved_card_used"] = isSavedCard

                    // `safe_t` is set to true if any of the three safety ids is non-empty. It is
                    // never set to false, so the key is simply absent otherwise.
                    if (eventName.equals("charged", true) ||
                        eventName.equals("booking_confirmation_landing", true)
                    ) {
                        AnalyticsTracker.getInstance().logDebug("CTAP_CHARGED", " success")
                        map["first_booking"] = if (isLoggedIn) "1" else "0"
                        onwardServiceDetails?.safetyImgMapID?.let {
                            if (!it.equals("", true)) {
                                map["safe_t"] = true
                            }
                        }
                        returnServiceDetails?.safetyImgMapID?.let {
                            if (!it.equals("", true)) {
                                map["safe_t"] = true
                            }
                        }
                        searchBundle?.safetyImgMapID?.let {
                            if (!it.equals("", true)) {
                                map["safe_t"] = true
                            }
                        }

                        if (searchBundle?.isTTDEnabled == true) {
                            map["ttd_selected"] = "YES"
                        } else {
                            map["ttd_selected"] = "NO"
                        }
                        AnalyticsTracker.getInstance().logDebug("CTAP_CHARGED", " success 00" + map["safe_t"])
                    }
                    if (eventName.equals("charged", true) ||
                        eventName.equals("booking_confirmation_landing", true) ||
                        eventName.equals("booking_failure", true)
                    ) {
                        // The charge-triggered state is set for `booking_failure` as well as for
                        // successful bookings.
                        AnalyticsTracker.getInstance().setChargeEventTriggered(true)
                        searchBundle?.onwardAbServiceDetails?.isAssuredOperator?.let {
                            map["isAssured"] = ("1".equals(it, true))
                        }
                        // Asserted non-null, so a missing onward search data or flag throws and
                        // drops the event.
                        map["isAssuredChargesChecked"] = searchBundle?.onwardJourneyAbSearchData?.isAssuredChargesChecked!!
                        searchBundle?.concessionName?.let {
                            if (it.isNotEmpty()) {
                                // The concession key name depends on the event:
                                // `bus_onward_concession_name` for charged,
                                // `onward_concession_name` for the others.
                                if (eventName.equals("charged", true))
                                    map["bus_onward_concession_name"] = it
                                else
                                    map["onward_concession_name"] = it
                            }
                        }
                        if (searchBundle?.isTTDEnabled == true) {
                            map["ttd_selected"] = "YES"
                        } else {
                            map["ttd_selected"] = "NO"
                        }
                    }

                    searchBundle?.onwardAbServiceDetails?.edgeDealType.let {
                        if (!it.isNullOrEmpty()) {
                            map["edge_deal_type"] = searchBundle?.onwardAbServiceDetails?.edgeDealType ?: ""
                        }
                    }

                    if (offerUnlocked) {
                        map["offer_unlocked"] = "yes"
                    } else {
                        map["offer_unlocked"] = "no"
                    }

                    AnalyticsTracker.getInstance().logEventWithAttributes(eventName, map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // This is logged through `logEvent`, not `logEventWithAttributes`. The map still
            // carries any gateway keys added above.
            eventName.equals("app_rating", true) -> {
                map["rating"] = rating.toString()
                map["business"] = AnalyticsTracker.getInstance().businessMode
                ticketId?.let {
                    map["ticket_number"] = it
                }
                AnalyticsTracker.getInstance().logEvent(eventName, map)
            }

            eventName == "soft_popup_exp" -> {
                map["Popup_type"] = "notification"
                map["origin_source_3"] = "booking success"
                AnalyticsTracker.getInstance().logEventWithAttributes(eventName, map)
            }

            eventName == "os_popup_click" -> {
                bookingId?.also {
                    map["Popup_type"] = it
                }
                pendingRequestId?.also {
                    map["Selection_option"] =
                        it
                }
                AnalyticsTracker.getInstance().logEventWithAttributes(eventName, map)
            }

            // These events ignore `map`, so the gateway keys are not sent. Attributes come only
            // from `bundle`, and a null bundle gives an empty map.
            eventName == "bus_google_wallet_selected" || eventName == "bus_google_wallet_available" -> {
                val attributes = bundle?.let { ABKUtil.bundleToMap(it) } ?: hashMapOf()
                AnalyticsTracker.getInstance().logEventWithAttributes(eventName, attributes)
            }

            // When `isFirstPurchase` is false, `first_purchase` falls through to the last branch
            // and is logged with only the gateway keys.
            eventName == "first_purchase" && isFirstPurchase -> {
                val attributes = bundle?.let { ABKUtil.bundleToMap(it) } ?: hashMapOf()
                AnalyticsTracker.getInstance().logEventWithAttributes(eventName, attributes)
            }

            else -> AnalyticsTracker.getInstance().logEvent(eventName, map)
        }

    }

}
