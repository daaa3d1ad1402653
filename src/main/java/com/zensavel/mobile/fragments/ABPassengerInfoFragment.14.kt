package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABConcessionDetails
import com.zensavel.mobile.datamodel.ABCustomerPGWalletsResponse
import com.zensavel.mobile.datamodel.ABFareObjResponse
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABQuickBooking
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.ABUpiRedirection
import com.zensavel.mobile.datamodel.PassengerRequestModel
import com.zensavel.mobile.datamodel.UserBillingAddressDetails
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.prime.ABPrimeActivity
import com.zensavel.mobile.utils.ABKUtil
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.app.abhibus.R
import com.google.gson.Gson
import com.phonepe.intent.sdk.api.PhonePe
import org.json.JSONObject
import java.util.Calendar

/**
 * Passenger details screen; it is an activity, since it extends BaseActivity. It applies offers
 * and coupons, takes the billing address, prepares payment gateways and stores a quick booking
 * snapshot.
 */
class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener,
    HireBusListener, BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener
{

    private var pgWalletsResponse: ABCustomerPGWalletsResponse? = null
    private var finalPaymentAmount: String? = null
    private var offerSelectedPos: String? = null
    private var loginResponse: ABLoginResponse? = null
    private var fareList: ArrayList<ABFareObjResponse>? = null
    private var isComingFromHDFC: Boolean = false
    private var returnFareList: ArrayList<ABFareObjResponse>? = null
    private var eventTosource: String? = null
    private var savedCards: ArrayList<ABSavedCardType>? = null
    private var couponValidateResponse: ABLoginResponse? = null
    private var isShowPopupDialog: Boolean = false
    private var passengerRequests: ArrayList<PassengerRequestModel>? = null
    private var orderIdAtSeatBlock: String? = null
    private var requestJson: JSONObject? = null
    private var onwardTicketKey: String? = null
    private var alertDialog: AlertDialog? = null
    private var returnTicketKey: String? = null
    private var autoFillEnabled: Boolean = false
    private var slotInfo: ABTTDDharshanSlotInfo? = null
    private var fareAmount: Float = 0f
    private var darshanDate: String? = null
    private var discountAmount: Float = 0f
    private var assuredDetails: ABAssuredDetailsResponse? = null
    private var payableAmount: Float = 0f
    private var backImageView: ImageView? = null
    private var containerLayout: LinearLayout? = null
    private var billingBundle: Bundle? = null
    private var upiRedirections: Map<String, ABUpiRedirection>? = null
    private var billingRequired: Boolean = false
    private var searchInfoBundle: Bundle? = null
    private var refreshAfterBack: Boolean = false
    private var isGooglePayInstalled: Boolean = false
    private var isFirstLoad = true
    private var calendar: Calendar
    private var registrationNumber: String
    private var companyName: String
    private var address: String
    private var selectedIndex: Int
    private var offers: ArrayList<ABPassengerOffers> = ArrayList()
    private var primeRequestCode: Int
    private val screenName: String
    private var selectedOfferIndex: String

    private fun onOfferApplyClicked(offerDialog: Dialog?, position: Int, view: View) {
        // The dialog closes before the network check, so it is dismissed even when offline.
        if (offerDialog != null && offerDialog.isShowing) {
            offerDialog.dismiss()
        }
        if (getPrefs().isNetworkAvailable()) {
            // The field is locked so an applied offer's coupon cannot be edited by hand.
            getDataBinding().couponLayout.couponCodeEditText.isEnabled = false
            getDataBinding().couponLayout.couponCodeEditText.isClickable = false
            getDataBinding().couponLayout.couponCodeEditText.isFocusableInTouchMode = false
            getDataBinding().couponLayout.couponCodeEditText.setText(offers[position].coupon)
            val coupon = offers[position].coupon
            // Validation starts before the offers are re-marked, so the list is redrawn with the
            // new selection while the check is still pending.
            validateCoupon(
                coupon,
                getViewModel().getSearchBundle()?.onwardSelectedArray
            )
            // Selection is re-derived from the edit text just set, compared ignoring case. Every
            // offer with that coupon is marked. When several match, selectedOfferIndex ends at the
            // last one.
            for (i in 0 until offers.size) {
                if (getDataBinding().couponLayout.couponCodeEditText.text.toString()
                        .equals(offers[i].coupon, ignoreCase = true)
                ) {
                    offers[i].setOfferSelected(true)
                    selectedOfferIndex = "" + i
                } else {
                    offers[i].setOfferSelected(false)
                }
            }
            updateOffers()
        } else {
            val noInternet = getString(R.string.no_internet_connection)
            showAlertDialog(noInternet)
        }
    }

    private fun onPrimeBannerClicked(view: View) {
        getPrefs().setPrimeSource("bus_homepage")
        val intent = Intent(this, ABPrimeActivity::class.java)
        intent.putExtra("TAG", screenName)
        intent.putExtra("bannerType", getPrefs().getPrimeBannerType())
        // The result returns under primeRequestCode, which the result handler has to match.
        startActivityForResult(intent, primeRequestCode)
    }

    private fun onDismissDialogClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onCopyCouponClicked(offer: ABPassengerOffers, view: View) {
        Toast.makeText(getContext(), R.string.coupon_code_copied, Toast.LENGTH_SHORT).show()
        AnalyticsTracker.getInstance().copyToClipboard(offer.couponCode)
    }

    private fun onPayLayoutClicked(view: View) {
        // Forwards to payLayout so both views go through the same click handler.
        getDataBinding().payLayout.performClick()
    }

    private fun onPaymentFailedRetryClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        getPrefs().trackEvent(screenName, "is_payment_failed_loading")
        if (getPrefs().isNetworkAvailable()) {
            // Without billing the retry starts again from the wallet fetch; with billing it goes
            // straight to retryPayment.
            if (!billingRequired) {
                getViewModel().fetchCustomerPGWallets("abhibus")
            } else {
                retryPayment()
            }
        } else {
            // Offline, the billing flag is cleared before the error is shown.
            billingRequired = false
            val noInternet = getString(R.string.no_internet_connection)
            showErrorDialog(noInternet)
        }
    }

    private fun onBillingAddressResult(result: ActivityResult) {
        // Only result code 111 is handled. Any other result, including a cancel, leaves the
        // billing state as it was.
        if (result.resultCode == 111) {
            val data = result.data
            if (data != null && data.hasExtra("billingAddressDetailsBundle")) {
                val bundleExtra = data.getBundleExtra("billingAddressDetailsBundle")
                if (bundleExtra != null) {
                    billingBundle = bundleExtra
                    // Set before the address is displayed, so the view model sees the update even
                    // if reading the details fails.
                    getViewModel().setBillingAddressUpdated(true)
                    val details = bundleExtra.getSerializable("billingAddressDetails") as UserBillingAddressDetails
                    // The street part carries its own ", " only when present. For example, "12
                    // Main Rd", "Pune", "MH", "411001" shows as "12 Main Rd,  Pune, MH, 411001".
                    // With no street it shows as " Pune, MH, 411001".
                    val street = if (!details.postalAddress.isNullOrEmpty())
                        details.postalAddress + ", " else ""
                    getDataBinding().billingAddressText.setText(
                        street + " " + details.city + ", " + details.state + ", " +
                            details.postalCode
                    )
                    getDataBinding().billingAddressText.visibility = View.VISIBLE
                    getDataBinding().billingAddressAction.setText(getString(R.string.edit))
                    // the billing address is stored without the name
                    details.setName(null)
                    getViewModel().getSearchBundle()?.setUserBillingAddressDetails(details)
                }
            }
        }
    }

    private fun onPassengerToggleViewClicked(view: View) {
        onPassengerToggleClicked()
    }

    /**
     * Concessions usable on both legs (by concession id) when both legs allow multiple concessions,
     * otherwise the onward concessions when only the onward leg allows them.
     */
    private fun getMultiConcessionDetails(): Pair<ArrayList<ABConcessionDetails>?, String?> {
        // Three outcomes when both legs flag "1": common concessions with "1", no shared ids with
        // "0", or either list empty with (null, null). The last case does not fall through to the
        // onward-only check below.
        if (!getViewModel().getSearchBundle()?.isMultiConcessionOnward.isNullOrEmpty() &&
            !getViewModel().getSearchBundle()?.isMultiConcessionReturn.isNullOrEmpty() &&
            getViewModel().getSearchBundle()?.isMultiConcessionOnward.equals("1") &&
            getViewModel().getSearchBundle()?.isMultiConcessionReturn.equals("1")
        ) {
            if (!getViewModel().getSearchBundle()?.multiConcessionsListOnward.isNullOrEmpty() &&
                !getViewModel().getSearchBundle()?.multiConcessionsListReturn.isNullOrEmpty()
            ) {
                val returnList = getViewModel().getSearchBundle()?.multiConcessionsListReturn
                val onwardList = getViewModel().getSearchBundle()?.multiConcessionsListOnward
                val commonConcessions: ArrayList<ABConcessionDetails> =
                    if (returnList != null && onwardList != null) {
                        // Intersects by concessionId and keeps the return leg's entries. For
                        // example, onward ids {1, 2, 3} and return ids {2, 3, 4} give the return
                        // entries for 2 and 3. A repeated id in the return list yields only its
                        // first entry.
                        val commonIds = returnList.map { it.concessionId }.toSet()
                            .intersect(onwardList.map { it.concessionId }.toSet())
                        ArrayList(commonIds.mapNotNull { id ->
                            returnList.firstOrNull { it.concessionId == id }
                        })
                    } else {
                        ArrayList()
                    }
                if (commonConcessions.isNotEmpty()) {
                    return Pair(commonConcessions, "1")
                }
                return Pair(null, "0")
            }
            return Pair(null, null)
        }
        // Reached only when the two legs do not both flag "1". The onward list is then used on its
        // own, whatever the return flag is.
        if (!getViewModel().getSearchBundle()?.isMultiConcessionOnward.isNullOrEmpty() &&
            getViewModel().getSearchBundle()?.isMultiConcessionOnward.equals("1") &&
            !getViewModel().getSearchBundle()?.multiConcessionsListOnward.isNullOrEmpty()
        ) {
            return Pair(getViewModel().getSearchBundle()?.multiConcessionsListOnward, "1")
        }
        return Pair(null, null)
    }

    private fun setupPaymentOptions() {
        if (PaymentSDKUtil.isPaymentsSDKEnabled) {
            // With the payments SDK on, none of the local gateway, wallet or UPI setup runs.
            return
        }
        // PhonePe is initialised before its UPI registration is checked.
        PhonePe.init(this)
        isGooglePayInstalled = isPackageInstalled("com.google.android.apps.nbu.paisa.user")
        checkPhonePeUpiRegistration()
        loadPaymentGateways()
        // Wallets are fetched only when online; otherwise pgWalletsResponse stays as it was.
        if (getPrefs().isNetworkAvailable()) {
            getViewModel().fetchCustomerPGWallets("abhibus")
        }
    }

    private fun onAddOnClicked(view: View) {
        // When free cancellation is selected and has benefits, only the benefits sheet is shown
        // and the address state is not updated.
        if (getViewModel().isFreeCancellationSelected() && getViewModel().getFreeCancellation() != null) {
            if (getViewModel().getFreeCancellation()!!.benefits != null) {
                val benefits = getViewModel().getFreeCancellation()!!.benefits
                showAssuredBenefits(benefits, false)
                return
            }
        }
        // The add-on click is tracked only while free cancellation is off.
        if (!getViewModel().isFreeCancellationSelected()) {
            getViewModel().trackEvent("addon_click", null)
        }
        updateAddressState()
    }

    private fun saveQuickBooking() {
        // With quick booking disabled no snapshot is stored at all, so any earlier one stays in
        // AnalyticsTracker.
        if (!AnalyticsTracker.getInstance().isQuickBookingEnabled()) return
        val booking = ABQuickBooking()
        booking.searchBundle = getViewModel().getSearchBundle()
        booking.passengerDetailsList = getViewModel().getPassengerDetailsList()
        booking.fareDetails = fareList
        booking.rtnFareDetails = returnFareList
        booking.operatorDiscount = getViewModel().getOperatorDiscount()
        booking.returnOperatorDiscount = getViewModel().getReturnOperatorDiscount()
        booking.abPaymentCardResponse = getViewModel().getPaymentCardResponse()
        booking.savedPaymentCardTypeList = savedCards
        booking.fastFilmSelected = getViewModel().isFastFilmSelected()
        booking.insuranceType = getViewModel().getInsuranceType()
        booking.couponCodeApplied = getViewModel().isCouponCodeApplied()
        booking.couponCodeSource = getViewModel().getCouponCodeSource()
        loginResponse?.let {
            booking.couponGatewaySuccessMessage = it.getewaySuccessMessage
            booking.couponNonRelatedPaymentOptionMessage = it.nonRelatedPaymentOptionMessage
        }
        loginResponse?.gateways?.let { booking.couponGateways = it }
        booking.couponCode = getViewModel().getCouponCode()
        // These reads assume search data is present; the !! throws otherwise. Complementary and
        // general insurance are exclusive: general is set only when insurance is checked and prime
        // insurance is not "1".
        booking.complementaryInsurance = getViewModel().getSearchData()!!.isPrimeInsurance != null &&
            getViewModel().getSearchData()!!.isPrimeInsurance == "1"
        booking.generalInsurance = getViewModel().getSearchData()!!.isInsuranceCheck &&
            !(getViewModel().getSearchData()!!.isPrimeInsurance != null &&
                getViewModel().getSearchData()!!.isPrimeInsurance == "1")
        // The partner name is set only for a non-empty insurance type.
        if (!TextUtils.isEmpty(getViewModel().getInsuranceType())) {
            booking.insurancePartnerName = getViewModel().getInsuranceType()
        }
        booking.contactNumberChanged = getViewModel().isContactNumberChanged()
        booking.freeCancellationSwitch = getViewModel().isFreeCancellationSelected()
        booking.assuredCancellationSwitch = getViewModel().isAssuredCancellationSelected()
        booking.primeSwitch = getViewModel().isPrimeSelected()
        booking.enabledWhatsApp = getViewModel().isWhatsAppEnabled()
        booking.olaPostEligible = getViewModel().isOlaPostEligible()
        booking.lazyPayEligible = getViewModel().isLazyPayEligible()
        // The service key is copied only when the view model reports one.
        if (getViewModel().hasServiceKey())
            booking.serviceKey = getViewModel().getServiceKey()
        booking.fromAlternateRouteCrossSell = alternateRouteCrossSell
        booking.fromAlternateDateCrossSell = alternateDateCrossSell
        booking.passengerMobile = getDataBinding().mobileNumberEditText.text.toString()
        booking.passengerEmail = getDataBinding().emailEditText.text.toString()
        booking.upiRedirection = upiRedirections
        booking.finalPaymentAmount = finalPaymentAmount
        booking.offersList = offers
        booking.addressData = address
        booking.companyNameData = companyName
        booking.registrationNumberData = registrationNumber
        booking.offerSelectedPos = offerSelectedPos
        booking.abCouponRequest = buildBookingRequest()
        booking.onCouponValidateResponse = couponValidateResponse
        booking.credEligible = getViewModel().isCredEligible()
        booking.ttdDharshanREquestForBooking = slotInfo
        booking.darshanDate = darshanDate
        // Passengers are stored as a JSON string; a null list serialises as "null".
        booking.passengers = Gson().toJson(passengerRequests)
        booking.credInitiated = AnalyticsTracker.getInstance().isCredInitiated()
        // Stays null when no UPI request JSON has been built.
        booking.upiTxnString = requestJson?.toString()
        booking.orderIdAtSeatBlock = orderIdAtSeatBlock
        booking.onwardTicketKeyAtSeatBlock = onwardTicketKey
        booking.returnTicketKeyAtSeatBlock = returnTicketKey
        booking.blockOffers = getViewModel().getBlockOffers()
        booking.seatBlockRequestGlobalForPaymentSDK = getViewModel().getSeatBlockRequestGlobal()
        booking.seatBlockResponse = getViewModel().getSeatBlockResponse()
        // searchInfoMap is left unset when there is no search info bundle.
        searchInfoBundle?.let { booking.searchInfoMap = ABKUtil.toSearchInfoMap(it) }
        AnalyticsTracker.getInstance().setQuickBooking(booking)
    }

    private fun loadPaymentGateways() {
        // Same guard as in setupPaymentOptions, so callers of this method also skip gateway setup
        // when the SDK is on.
        if (PaymentSDKUtil.isPaymentsSDKEnabled) {
            return
        }
        initPaymentGateways(null)
    }
}
