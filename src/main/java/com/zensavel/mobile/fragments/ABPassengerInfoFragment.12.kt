package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import com.zensavel.mobile.ABPaymentActivity
import com.zensavel.mobile.AbhiBus
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.PSDKPaymentActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABCustomerPGWalletsResponse
import com.zensavel.mobile.datamodel.ABFareObjResponse
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABSimplEligibilityResponse
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.ABTwidPayResponse
import com.zensavel.mobile.datamodel.ABUpiRedirection
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.datamodel.PassengerRequestModel
import com.zensavel.mobile.extensions.isSameAs
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.ABKUtil
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel
import com.app.abhibus.R
import com.google.gson.Gson
import com.orm.SugarRecord
import java.io.Serializable
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener,
    OfferActionListener, HireBusListener, BusSelectionListener, HireBusCallback,
    OfferAdapterHost.OnOfferSelectedListener {
    private var baseFare: Float = 0f
    private var isSimplPayEligible: Boolean = false
    private var isTermsAccepted: Boolean = false
    private var pgWalletsResponse: ABCustomerPGWalletsResponse? = null
    private var isBackPressedByUser: Boolean = false
    private var twidPayResponse: ABTwidPayResponse? = null
    private var simplEligibilityResponse: ABSimplEligibilityResponse? = null
    private var finalPaymentAmount: String? = null
    private var fareKey: String? = null
    private var fromResumeBooking = false
    private var loginResponse: ABLoginResponse? = null
    private var fromPriceInsight: Boolean = false
    private var isCancelTimeValid: Boolean = false
    private var isRescheduleBooking: Boolean = false
    private var reScheduleTicketNo: String? = null
    private var couponStatusText: String? = null
    private var fareList: ArrayList<ABFareObjResponse>? = null
    private var reScheduleInformationMsg: String? = null
    private var returnFareList: ArrayList<ABFareObjResponse>? = null
    private var isHomePickUpEnabled: Boolean = false
    private var reScheduleOrderId: String? = null
    private var rescheduleToken: String? = null
    private var savedCards: ArrayList<ABSavedCardType>? = null
    private var couponValidateResponse: ABLoginResponse? = null
    private var rsOldDoj: String? = null
    private var rsOldPaxCount: String? = null
    private var insuranceSelected: Boolean = false
    private var insuranceCheck: Boolean = false
    private var passengerRequests: ArrayList<PassengerRequestModel>? = null
    private var orderIdAtSeatBlock: String? = null
    private var encryptionKey: String? = null
    private var apiKey: String? = null
    private var couponCode: String? = null
    private var contactEmail: String? = null
    private var primeInfoDetails: ABprimeInfoDetails? = null
    private var requestJson: JSONObject? = null
    private var bookingId: String? = null
    private var alertDialog: AlertDialog? = null
    private var emailInput: String? = null
    private var isAlertFetched: Boolean = false
    private var isPaymentPending: Boolean = false
    private var billingEnabled = false
    private var slotInfo: ABTTDDharshanSlotInfo? = null
    private var discountAmt: Float = 0f
    private var darshanDate: String? = null
    private var serviceFee: Float = 0f
    private var assuredDetails: ABAssuredDetailsResponse? = null
    private var convenienceFee: Float = 0f
    private var autoFillEnabled: Boolean = false
    private var cancellationTextView: ABCustomTextView? = null
    private var isInsuranceAdded: Boolean = false
    private var alertImageView: ImageView? = null
    private var backImageView: ImageView? = null
    private var alertLayout: LinearLayout? = null
    private var insurancePartnerName: String? = null
    private var addButtonLayout: LinearLayout? = null
    lateinit var viewModel: ABPassengerInfoFragmentViewModel
    private var upiRedirections: Map<String, ABUpiRedirection>? = null
    private var arguments: Bundle? = null
    private var isCouponApplied3 = false
    private var amountPaid: Double = 0.0
    private var errorShown = false
    private var fromCode: String? = null
    private var companyName: String? = null
    private var address: String? = null
    private var offers: ArrayList<ABPassengerOffers>? = null
    private var isPaymentLaunched: Boolean = false
    private val stateList = ArrayList<String>()
    private val logTag: String = ABPassengerInfoFragment::class.java.simpleName
    private var autoSavePassengerDetails: String? = null
    private lateinit var billingLauncher: ActivityResultLauncher<Intent>
    private var appliedCouponCode: String? = null

    /**
     * Copies the chosen add-ons and payment state onto the search data and the shared arguments
     * bundle, then builds the intent for the payment screen and starts it. Any exception is turned
     * into a generic payment failure message.
     */
    private fun pushPaymentFinal(response: ABPaymentResponse?) {
        try {
            // && binds tighter than ||, so all four checks (passenger details, email, mobile, seat
            // block) apply only when the payment SDK is off. With the SDK on, the body runs even
            // if every check fails.
            if (viewModel.isPassengerDetailsValid() && viewModel.isEmailValid() && viewModel.isMobileValid() && viewModel.isSeatBlockDone() || PaymentSDKUtil.isPaymentSdkEnabled()) {
                // billingEnabled is set to true further down, before the screen is started, so a
                // repeat call does nothing while it stays true.
                if (!billingEnabled) {
                    if (viewModel.getSearchData() != null) {
                        if (viewModel.isAssuredCancellationSwitch()) {
                            viewModel.getSearchData()!!.setAssuredCancellationAmount(
                                viewModel.getAssuredCancellationAmount().toString()
                            )
                        } else {
                            viewModel.getSearchData()!!.setAssuredCancellationAmount("0.0")
                        }
                    }
                    // The bundle lives in a field and is reused across calls, so a key that is
                    // only put conditionally keeps any value from an earlier call.
                    if (arguments == null) {
                        arguments = Bundle()
                    }

                    // With prime on, free cancellation and insurance amounts are forced to "0.0"
                    // and the insurance check is left unchanged. The switches are only consulted
                    // when prime is off.
                    if (viewModel.isPrimeSwitch()) {
                        viewModel.getSearchData()!!.setFreeCancellationAmount("0.0")
                        viewModel.getSearchData()!!.setInsuranceAmount("0.0")
                    } else {
                        viewModel.getSearchData()!!.setInsuranceCheck(insuranceSelected)

                        if (viewModel.isFreeCancellationSwitch()) {
                            viewModel.getSearchData()!!.setFreeCancellationAmount(
                                viewModel.getFreeCancellationAmount().toString()
                            )
                        } else {
                            viewModel.getSearchData()!!.setFreeCancellationAmount("0.0")
                        }
                        if (insuranceSelected) {
                            // The insurance amount is taken from baseFare, the same value logged
                            // below as the total insurance.
                            viewModel.getSearchData()!!.setInsuranceAmount(baseFare.toString())
                        } else {
                            viewModel.getSearchData()!!.setInsuranceAmount("0.0")
                        }
                    }
                    // The journey-from value is matched ignoring case against the onward and
                    // return labels. If it matches neither, the concession details are stored
                    // nowhere.
                    if (viewModel.getSearchBundle() != null && prefs.getJourneyFrom() != null && prefs.getJourneyFrom()
                            .equals(
                                resources.getString(R.string.from_onward_journy),
                                ignoreCase = true
                            )
                    ) {
                        viewModel.getSearchBundle()?.setOnwardConcessionDetails(
                            viewModel.getConcessionDetails()
                        )
                    } else if (viewModel.getSearchBundle() != null && prefs.getJourneyFrom() != null && prefs.getJourneyFrom()
                            .equals(
                                resources.getString(R.string.from_return_journy),
                                ignoreCase = true
                            )
                    ) {
                        viewModel.getSearchBundle()?.setReturnConcessionDetails(
                            viewModel.getConcessionDetails()
                        )
                    }

                    arguments!!.putSerializable(
                        "searchBundle", viewModel.getSearchBundle()
                    )

                    arguments!!.putSerializable(
                        "PassengerDetailsList", viewModel.getPassengerDetailsList()
                    )

                    arguments!!.putSerializable("fareDetails", fareList)

                    arguments!!.putSerializable("rtnFareDetails", returnFareList)

                    arguments!!.putString(
                        "operator_discount", viewModel.getOperatorDiscount()
                    )

                    arguments!!.putString(
                        "returnOperator_discount", viewModel.getReturnOperatorDiscount()
                    )

                    arguments!!.putSerializable(
                        "abPaymentCardResponse", viewModel.getPaymentCardResponse()
                    )

                    // savedCardTypes replaces savedCards only when it is non-empty; otherwise
                    // cards kept from an earlier assignment are still sent.
                    if (savedCardTypes != null && savedCardTypes!!.size > 0) {
                        savedCards = savedCardTypes
                    }

                    if (savedCards != null && savedCards!!.size > 0) {
                        arguments!!.putSerializable(
                            "savedPaymentCardTypeList",
                            savedCards
                        )
                    }

                    arguments!!.putBoolean(
                        "is_fastFilm_selected", viewModel.isFastFilmSelected()
                    )

                    arguments!!.putString(
                        "insuranceType", viewModel.getInsuranceType()
                    )

                    arguments!!.putBoolean(
                        "isCouponCodeApplied", viewModel.isCouponCodeApplied()
                    )

                    arguments!!.putString(
                        "couponCodeSource", viewModel.getCouponCodeSource()
                    )

                    if (loginResponse != null) {

                        arguments!!.putString(
                            "couponGatewaySuccessMessage",
                            loginResponse!!.getGetewaySuccessMessage()
                        )

                        arguments!!.putString(
                            "couponNonRelatedPaymentOptionMessage",
                            loginResponse!!.getNonRelatedPaymentOptionMessage()
                        )
                    }


                    val response1: ABLoginResponse? = loginResponse
                    if (response1 != null) {
                        if (response1.getGateways() != null) {
                            arguments!!.putStringArrayList(
                                "couponGateways",
                                response1.getGateways()
                            )
                        }
                    }

                    arguments!!.putString(
                        "couponCode", viewModel.getCouponCode()
                    )
                    // A prime insurance value of "1" means complementary insurance. General
                    // insurance needs the insurance check and any other value, so the two flags
                    // are never both true.
                    val isComplementaryInsurance: Boolean =
                        viewModel.getSearchData()!!.getIsPrimeInsurance() != null
                                && viewModel.getSearchData()!!.getIsPrimeInsurance() == "1"
                    arguments!!.putBoolean(
                        "isComplementaryInsurance", isComplementaryInsurance
                    )
                    val isGeneralInsurance: Boolean = viewModel.getSearchData()!!.isInsuranceCheck()
                            && viewModel.getSearchData()!!.getIsPrimeInsurance() != "1"
                    arguments!!.putBoolean(
                        "isGeneralInsurance", isGeneralInsurance
                    )
                    if (!TextUtils.isEmpty(viewModel.getInsuranceType())) {
                        arguments!!.putString(
                            "insurancePartnerName", viewModel.getInsuranceType()
                        )
                    }
                    arguments!!.putBoolean(
                        "isContactNumberChanged", viewModel.isContactNumberChanged()
                    )

                    arguments!!.putBoolean(
                        "isFreeCancellationSwitch", viewModel.isFreeCancellationSwitch()
                    )

                    arguments!!.putBoolean(
                        "isAssuredCancellationSwitch", viewModel.isAssuredCancellationSwitch()
                    )

                    arguments!!.putBoolean(
                        "isPrimeSwitch", viewModel.isPrimeSwitch()
                    )

                    arguments!!.putBoolean(
                        "isEnabledWhatsApp", viewModel.isEnabledWhatsApp()
                    )

                    arguments!!.putBoolean(
                        "olaPostEligible", viewModel.isOlaPostEligible()
                    )

                    arguments!!.putBoolean(
                        "lazyPayEligible", viewModel.isLazyPayEligible()
                    )

                    arguments!!.putBoolean(
                        "isPhonePeInstalled", isCouponApplied3
                    )

                    if (pgWalletsResponse != null) {
                        arguments!!.putSerializable(
                            "abCustomerPGWalletsResponse", pgWalletsResponse
                        )
                    }
                    if (twidPayResponse != null) {
                        arguments!!.putSerializable(
                            "abTwidPayResponse", twidPayResponse
                        )
                    }

                    if (simplEligibilityResponse != null) {
                        arguments!!.putSerializable(
                            "abSimplEligibilityResponse", simplEligibilityResponse
                        )
                    }
                    arguments!!.putBoolean(
                        "isTezAppInstalled", errorShown
                    )

                    arguments!!.putBoolean(
                        "isSimplPayEligible", isSimplPayEligible
                    )

                    arguments!!.putBoolean(
                        "isTwidPayPointEligible", isTermsAccepted
                    )
                    // serviceKey is put only when the view model reports one, so the receiver may
                    // find the key absent.
                    if (viewModel.isServiceKeyAvailable()) {
                        arguments!!.putString(
                            "serviceKey", viewModel.getServiceKey()
                        )
                    }

                    prefs.printLog(
                        logTag, "TOTAL INSURANCE:" + baseFare
                    )

                    // The contact-change flag is worked out after onProceedToPayment. If neither
                    // branch below applies, the flag keeps whatever value it already had.
                    viewModel.onProceedToPayment()
                    // Marks the contact as changed when the entered email or mobile differs from the stored one
                    if (AnalyticsTracker.getInstance().getLoggedInUser() != null &&
                        !AnalyticsTracker.getInstance().getLoggedInUser().email.isNullOrEmpty() &&
                        !AnalyticsTracker.getInstance().getLoggedInUser().mobileNumber.isNullOrEmpty() &&
                        getBinding().editText2.text.toString().length > 0 && getBinding().editText3.text.toString().length > 0
                    ) {
                        viewModel.setContactNumberChanged(
                            !AnalyticsTracker.getInstance().getLoggedInUser().email!!.trim()
                                .isSameAs(
                                    getBinding().editText2.text.toString()
                                        .trim()) ||
                                    !AnalyticsTracker.getInstance().getLoggedInUser().mobileNumber!!.trim()
                                        .isSameAs(
                                            getBinding().editText3.text.toString()
                                                .trim())
                        )
                    } else if (!AnalyticsTracker.getInstance().getPassengerMobile().isNullOrEmpty() &&
                        !AnalyticsTracker.getInstance().getPassengerEmail().isNullOrEmpty() &&
                        getBinding().editText2.text.toString().length > 0 && getBinding().editText3.text.toString().length > 0
                    ) {
                        viewModel.setContactNumberChanged(
                            !AnalyticsTracker.getInstance().getPassengerEmail()!!.trim()
                                .isSameAs(
                                    getBinding().editText2.text.toString()
                                        .trim()) ||
                                    !AnalyticsTracker.getInstance().getPassengerMobile()!!.trim()
                                        .isSameAs(
                                            getBinding().editText3.text.toString()
                                                .trim())
                        )
                    }

                    // Finds saved passengers for this route that are not among the current
                    // passengers. The route key is the source id and destination id joined by " -
                    // ", e.g. "12 - 34".
                    if (AnalyticsTracker.getInstance().getLoggedInUser() != null && viewModel.shouldCheckSavedPassengers()) {
                        val savedPassengerList = SugarRecord.listAll(
                            ABPassengerInfo::class.java
                        ) as ArrayList<ABPassengerInfo>
                        val routePassengers = ABKUtil.filterPassengersByRoute(
                            (viewModel.getSearchData()?.getSourceId() + " - " + viewModel.getSearchData()
                                ?.getDestinationId()),
                            savedPassengerList
                        )
                        // Trims and lowercases with Locale.ROOT, so the match does not depend on
                        // the device language. For example, " ABC " and "abc" compare equal.
                        fun norm(s: String?): String? = s?.trim()?.lowercase(Locale.ROOT)
                        // Saved passengers of this route that match none of the current passengers
                        val savedList = routePassengers.filter { savedPassengerInfo: ABPassengerInfo? ->
                            !viewModel.getPassengerDetailsList().any { selected ->
                                norm(selected.fullname) == norm(savedPassengerInfo!!.fullname) &&
                                        norm(selected.age) == norm(savedPassengerInfo.age) &&
                                        norm(selected.gender) == norm(savedPassengerInfo.gender)
                            }
                        }
                        viewModel.setHasUnmatchedSavedPassengers(!savedList.isEmpty())
                    }

                    prefs.setPassengerEmail(getBinding().editText2.text.toString())
                    prefs.setPassengerMobile(getBinding().editText3.text.toString())
                    viewModel.trackEvent("booking_details", "")
                    viewModel.setPaymentInitiated(true)
                    isPaymentPending = false
                    viewModel.getBookingInfo().setShowFreeCancellation(isCancelTimeValid)
                    // Set before the screen is started, so re-entry is blocked even when the start
                    // is skipped below.
                    billingEnabled = true
                    // The default target is ABFinalPaymentFragment. An SDK "abhicash" pg mode
                    // (case-sensitive) switches to ABPaymentActivity, and any other SDK case
                    // switches to PSDKPaymentActivity.
                    var intent = Intent(this, ABFinalPaymentFragment::class.java)
                    intent.putExtra("fromResumeBooking", fromResumeBooking)

                    if (PaymentSDKUtil.isPaymentSdkEnabled() && !response?.getPgMode()
                            .isNullOrEmpty() && response?.getPgMode()
                            .equals("abhicash")
                    ) {
                        intent = Intent(this, ABPaymentActivity::class.java)
                        intent.putExtra(
                            "clevertapHashMap",
                            buildAnalyticsParams(HashMap<String, Any?>())
                        )
                        arguments!!.putSerializable("ABPaymentResponse", response)
                        arguments!!.putSerializable(
                            "PassengerDetailList", viewModel.getPassengerDetailsList()
                        )
                        // These calls change the view model's own payment request, not a copy,
                        // before it is put in the bundle.
                        viewModel.getPaymentRequest()?.setPaymentMode("")
                        viewModel.getPaymentRequest()?.setIntent(
                            "0"
                        )
                        arguments!!.putSerializable("ABPaymentRequest", viewModel.getPaymentRequest())
                        // This route reads the bundle under "paymentInfo". The other two routes
                        // use "searchInfo".
                        intent.putExtra("paymentInfo", arguments)
                    } else if (PaymentSDKUtil.isPaymentSdkEnabled()) {
                        intent = Intent(this, PSDKPaymentActivity::class.java)
                        // On the SDK route this extra is false regardless of fromResumeBooking.
                        // Its value from above is overwritten.
                        intent.putExtra("fromResumeBooking", false)
                        intent.putExtra("seatBlockResponse", response)
                        intent.putExtra(
                            "seatBlockRequestGlobalForPaymentSDK",
                            viewModel.getPaymentRequest()
                        )
                        intent.putExtra("searchInfo", arguments)
                    } else {
                        intent.putExtra("searchInfo", arguments)
                    }
                    intent.putExtra(
                        "isFromAlternateRouteCrossSell",
                        getAlternateRouteCrossSell()
                    )
                    intent.putExtra(
                        "isFromAlternateDateCrossSell",
                        getAlternateDateCrossSell()
                    )
                    intent.putExtra("isFirstPurchase", viewModel.isFirstPurchase())
                    intent.putExtra(
                        "passengerMobile", getBinding().editText3.text.toString()
                    )
                    intent.putExtra("passengerEmail", getBinding().editText2.text.toString())
                    intent.putExtra(
                        "upiRedirection",
                        upiRedirections as Serializable?
                    )
                    intent.putExtra("finalPaymentAmount", finalPaymentAmount)
                    intent.putExtra("offersList", offers)
                    intent.putExtra("addressData", address)
                    intent.putExtra("companyNameData", companyName)
                    intent.putExtra("registrationNumberData", fromCode)
                    intent.putExtra("offerSelectedPos", fareKey)
                    intent.putExtra(
                        "abCouponRequest",
                        buildBookingRequest()
                    )
                    intent.putExtra("onCouponValidateResponse", couponValidateResponse)
                    intent.putExtra("isCredEligible", viewModel.isCredEligible())
                    intent.putExtra("ttdDharshanREquestForBooking", slotInfo)
                    intent.putExtra("darshanDate", darshanDate)
                    intent.putExtra("passengers", Gson().toJson(passengerRequests))
                    intent.putExtra("isCredInitiated", prefs.isCredInitiated())
                    intent.putExtra("fromPriceInsight", fromPriceInsight)
                    intent.putExtra("reScheduleTicketNo", reScheduleTicketNo)
                    intent.putExtra("reScheduleTicketAmount", couponStatusText)
                    intent.putExtra("isRescheduleBooking", isRescheduleBooking)
                    intent.putExtra("reScheduleOrderId", reScheduleOrderId)
                    intent.putExtra("reScheduleInformationMsg", reScheduleInformationMsg)
                    intent.putExtra("rescheduleToken", rescheduleToken)
                    intent.putExtra("rsOldDoj", rsOldDoj)
                    intent.putExtra("rsOldPaxCount", rsOldPaxCount)
                    // Both timestamps are cleared to 0 before the payment screen opens, whether or
                    // not it is actually started below.
                    prefs.setOnwardTimestamp(0L)
                    prefs.setReturnTimestamp(0L)
                    // These four extras are added only when non-empty, so the receiver sees a
                    // missing key rather than an empty string.
                    if (encryptionKey != null && encryptionKey!!.length > 0) {
                        intent.putExtra("encryptionKey", encryptionKey)
                    }
                    if (apiKey != null && apiKey!!.length > 0) {
                        intent.putExtra("api", apiKey)
                    }
                    if (couponCode != null && couponCode!!.length > 0) {
                        intent.putExtra("travelPartnerId", couponCode)
                    }
                    if (contactEmail != null && contactEmail!!.length > 0) {
                        intent.putExtra("rtnTravelPartnerId", contactEmail)
                    }
                    // The JSON is passed as a string; when requestJson is null the extra is null.
                    intent.putExtra(
                        "upiTxnString",
                        if (requestJson != null) requestJson.toString() else null
                    )
                    intent.putExtra("orderIdAtSeatBlock", orderIdAtSeatBlock)
                    intent.putExtra("onwardTicketKeyAtSeatBlock", bookingId)
                    intent.putExtra("returnTicketKeyAtSeatBlock", emailInput)
                    intent.putExtra("blockOffers", viewModel.getBlockOffers())

                    getBinding().linearLayout19.isEnabled = true
                    isPaymentLaunched = true
                    // Passing null to removeCallbacksAndMessages clears every pending callback and
                    // message on the timer handler, which stops the timer once payment begins.
                    if (viewModel.getTimerHandler() != null) {
                        viewModel.getTimerHandler()!!.removeCallbacksAndMessages(null)
                    }
                    checkSourceAndLoadSeats()
                    // When the user pressed back, the payment screen is not started and only a
                    // flow event is logged. The state set above, including billingEnabled, stays
                    // in place.
                    if (isBackPressedByUser) {
                        viewModel.trackFlowEvent(10, "1 else case for isBackPressedByUser")
                    } else {
                        if (AnalyticsTracker.getInstance().getLoggedInUser() != null && autoSavePassengerDetails != null &&
                            autoSavePassengerDetails!!.isSameAs("1")
                        ) {
                            // The save runs in a coroutine that is not awaited, so startActivity
                            // does not wait for it to finish. It runs only for a logged-in user
                            // whose auto-save setting is "1".
                            CoroutineScope(Dispatchers.Main).launch {

                                viewModel.savePassengerDetails()
                            }
                        }
                        startActivity(intent)
                    }
                    // This check reads the journey-from value from AnalyticsTracker, not from
                    // prefs as above. It runs even when the payment screen was not started.
                    if (AnalyticsTracker.getInstance().getJourneyFrom() != null && AnalyticsTracker.getInstance().getJourneyFrom()
                            .equals(
                                resources.getString(R.string.from_return_journy),
                                ignoreCase = true
                            )
                    ) {
                        val bus = AbhiBus.getInstance()
                        bus?.onReturnJourneyPayment()
                    } else {
                        val bus = AbhiBus.getInstance()
                        bus?.onOnwardJourneyPayment()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the steps above ends here. Work already done, such as
            // billingEnabled being set or extras being stored, is not undone.
            viewModel.getErrorMessage().postValue(getString(R.string.payment_failure_message))
            hideLoader()
            viewModel.trackFlowEvent(10, "4 exception for pushPaymentFinal")
        }
    }

}
