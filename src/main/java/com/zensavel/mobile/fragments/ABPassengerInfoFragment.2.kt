package com.zensavel.mobile.fragments

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.zensavel.mobile.AbhiBus
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerOffersAdapter
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABInfoOverlayResponse
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPaymentCardType
import com.zensavel.mobile.datamodel.ABSimplEligibilityObj
import com.zensavel.mobile.datamodel.RescheduleBookingPaymentModel
import com.zensavel.mobile.extensions.isSameValue
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.zensavel.mobile.utils.sealedutil.Result
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel
import com.app.abhibus.R
import `in`.juspay.services.HyperServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen for passenger entry, wallet, coupons and payment eligibility. It also receives offer,
 * hire-bus and bus-selection callbacks.
 */
class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener,
    HireBusListener, BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {
    private var isCouponApplied = false
    private var couponMessage: String? = null
    private var passengerAdapter: PassengerOffersAdapter? = null
    private var bookingSource: String? = null
    private var loginResponse: ABLoginResponse? = null
    private var selectedSeatCount = 0
    private var isReturnJourney = false
    private var retryCount = 0
    private var isPrimeSelected = false
    private var seatNumbers: String? = null
    private var boardingPointName: String? = null
    private var baseFare = 0f
    private var isInsuranceSelected = false
    private var passengerInfoHelper: PassengerInfoHelper? = null
    private var isFirstLoad = false
    private var gstAmount = 0f
    private var insuranceAmount = 0f
    private var convenienceFee = 0f
    var assuredDetailsResponse: ABAssuredDetailsResponse? = null
    private var primeAmount = 0f
    private var isPaymentStarted = false
    private var operatorId: String? = null
    private var addButtonLayout: LinearLayout? = null
    lateinit var viewModel: ABPassengerInfoFragmentViewModel
    private var isOfferApplied = false
    private var isBackAllowed = true
    private var selectedFlags = booleanArrayOf()
    private val screenName: String

    // Attaches the screen's observers to the view model's live data.
    private fun observeViewModel() {
        viewModel.getPageStatus().observe(this) { }

        viewModel.getWalletDetails().observe(this) { result ->
            when (result) {
                is Result.Success -> {
                    if (result.data != null) {
                        val response = result.data
                        setLoginResponse(response)
                        if (response != null && response.status != null && response.status.equals("Success", ignoreCase = true)) {
                            if (response.wallet_balance != null) {
                                // When wallet_balance is present but eligible_balance is missing,
                                // couponDiscount still takes the wallet balance while the eligible
                                // amount falls to 0.
                                couponDiscount = response.wallet_balance.toFloat()
                                if (response.eligible_balance != null) {
                                    discountAmount = response.eligible_balance.toFloat()
                                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(response.eligible_balance.toFloat())
                                } else {
                                    discountAmount = 0f
                                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                                }
                            } else {
                                discountAmount = 0f
                                this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                                couponDiscount = 0f
                            }
                            // A pending payment re-checks the wallet box and reapplies the
                            // balance, so the refreshed wallet figures take effect immediately.
                            if (isPaymentPending) {
                                dataBinding.walletLayout.walletCheckBox.isChecked = true
                                applyWalletBalance()
                            } else {
                                dataBinding.walletLayout.walletCheckBox.isChecked = false
                            }
                            if (response.promo_enabled != null && response.promo_enabled.equals(getString(R.string.promo_enabled), ignoreCase = true)) {
                                dataBinding.walletLayout.promoLayout.visibility = View.VISIBLE
                                walletOnly = true
                            } else {
                                dataBinding.walletLayout.promoLayout.visibility = View.GONE
                                walletOnly = false
                            }
                            if (PaymentSDKUtil.isSdkEnabled()) {
                                // With the SDK enabled, the wallet container shows only for a
                                // positive balance. While loading, that balance is discountAmount;
                                // otherwise it is the view model's display balance.
                                if (isLoading) {
                                    if (discountAmount > 0f) dataBinding.walletContainer.visibility = View.VISIBLE else dataBinding.walletContainer.visibility = View.GONE
                                } else {
                                    if (this@ABPassengerInfoFragment.viewModel.getDisplayWalletBalance() > 0f) dataBinding.walletContainer.visibility = View.VISIBLE else dataBinding.walletContainer.visibility = View.GONE
                                }
                            }
                            if (response.promo_title != null && !response.promo_title.equals("", ignoreCase = true)) {
                                // A title made only of whitespace or control characters (all chars
                                // <= ' ') counts as absent.
                                if (response.promo_title.trim { it <= ' ' }.length > 0) promoTitle = response.getPromo_title() else promoTitle = null
                            } else {
                                promoTitle = null
                            }
                            // promo_balance is taken only while promo is enabled. Otherwise
                            // promoBalance keeps its previous value.
                            if (response.promo_balance != null && response.promo_enabled.isSameValue(getString(R.string.promo_enabled))) {
                                promoBalance = response.promo_balance.toFloat()
                            }
                            if (response.promo_title_message != null && !TextUtils.isEmpty(response.promo_title_message)) {
                                promoTitleMessage = response.getPromo_title_message()
                            } else {
                                promoTitleMessage = "-"
                            }
                            if (response.nonpromo_title_message != null && !TextUtils.isEmpty(response.nonpromo_title_message)) {
                                gstNumber = response.getNonpromo_title_message()
                            } else {
                                gstNumber = "-"
                            }
                            // A missing nonpromo_balance leaves walletAmount unchanged on the
                            // success path.
                            if (response.nonpromo_balance != null) {
                                walletAmount = response.nonpromo_balance.toFloat()
                            }
                            if (response.nonpromo_title != null && !response.nonpromo_title.equals("", ignoreCase = true)) {
                                // contactPhone is replaced only by a non-blank title. A blank
                                // title keeps the earlier value.
                                if (response.nonpromo_title.trim { it <= ' ' }.length > 0) contactPhone = response.nonpromo_title
                            }
                            if (utilsHelper.getWalletCheckPreference() != null && utilsHelper.getWalletCheckPreference().length > 0 && (utilsHelper.getWalletCheckPreference().equals("1", ignoreCase = true) || utilsHelper.getWalletCheckPreference().equals("0", ignoreCase = true))) {
                                response.setWallet_check(utilsHelper.getWalletCheckPreference())
                            }
                            walletCheckFlag = (response.wallet_check != null) && response.getWallet_check().equals(getString(R.string.wallet_check), ignoreCase = true)
                            if (response.promo_message != null && !response.promo_message.equals("", ignoreCase = true)) {
                                dataBinding.walletLayout.promoMessageLayout.visibility = View.VISIBLE
                            } else {
                                dataBinding.walletLayout.promoMessageLayout.visibility = View.GONE
                            }
                            // The text is set even when the layout is hidden, and may be null.
                            dataBinding.walletLayout.promoMessageText.text = response.getPromo_message()
                            val walletAmountText = getString(R.string.rupee_string) + String.format("%.2f", discountAmount)
                            var totalAmount: String? = walletAmountText
                            // While loading, the text shows the view model's display balance
                            // instead of discountAmount. For example, 150.5 is rendered as the
                            // rupee string followed by "150.50".
                            if (isLoading) {
                                totalAmount = getString(R.string.rupee_string) + String.format("%.2f", this@ABPassengerInfoFragment.viewModel.getDisplayWalletBalance())
                            }
                            dataBinding.walletLayout.walletAmountText.text = totalAmount
                        } else {
                            // A non-success status falls back to the same defaults as a null
                            // payload. walletCheckFlag becomes true and wallet-only mode is turned
                            // off.
                            discountAmount = 0f
                            this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                            couponDiscount = 0f
                            walletCheckFlag = true
                            walletOnly = false
                            promoTitle = null
                            contactPhone = null
                            walletAmount = 0f
                        }
                    } else {
                        discountAmount = 0f
                        this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                        couponDiscount = 0f
                        walletCheckFlag = true
                        walletOnly = false
                        promoTitle = null
                        contactPhone = null
                        walletAmount = 0f
                    }
                    // Progress is hidden only on success. The failure branch leaves it as it is.
                    hideProgress()
                }

                is Result.Failure -> {
                    // Failure also hides the passenger list and resets the wallet values.
                    passengerListVisible = false
                    discountAmount = 0f
                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                    couponDiscount = 0f
                    walletCheckFlag = true
                    walletOnly = false
                    promoTitle  = null
                    walletAmount = 0f
                    contactPhone = null
                }

                else -> {}
            }

            // The screen refreshes after every emission, including results that are neither
            // success nor failure.
            refreshFragment()
        }

        // Every fare-affecting change re-runs the same Simpl handling, so its result follows the
        // latest fare.
        viewModel.getSeatFareChanged().observe(this) { handleSimplObject() }
        viewModel.getInsuranceChanged().observe(this) { handleSimplObject() }
        viewModel.getAddOnChanged().observe(this) { handleSimplObject() }
        viewModel.getMembershipChanged().observe(this) { handleSimplObject() }
        viewModel.getDiscountChanged().observe(this) { handleSimplObject() }

        viewModel.getBookingEvent().observe(this) {obj ->
            handleViewModelObject(obj)
        }


        // A new HyperServices instance is created for each payload. A null payload throws at the
        // !!.
        viewModel.getJuspayPayload().observe(this) { json ->
            viewModel.setHyperServices(HyperServices(this))
            viewModel.initiateJuspay(json!!)
        }

        // Only a true value resets the view; false is ignored.
        viewModel.getResetEvent().observe(this) { isLoading ->
            if(isLoading){
                resetViewState()
            }
        }

        // Payment loading is cleared for every message, including blank ones. A blank message
        // stops the loader without showing an error.
        viewModel.getErrorMessage().observe(this) { message ->
            setPaymentLoading(false)
            if(message.trim { it <= ' ' }.isNotEmpty()) {
                showErrorMessage(message)
            }
        }

        // Only true re-enables proceeding; a null value throws.
        viewModel.getProceedEnabled().observe(this) { isVisible ->
            if(isVisible!!) {
                passengerListVisible = false
                setBookingInProgress(false)
                dataBinding.proceedButton.isEnabled = true
            }
        }


        // Progress is hidden before branching. On success, nothing is tracked unless both response
        // data and an applied coupon exist.
        viewModel.getCouponResult().observe(this) { result ->
            hideProgress()
            when(result) {
                is Result.Success -> {
                    result.data?.let { response ->
                        appliedCoupon?.let { coupon ->
                            val message = if (response.getMessage() != null) response.getMessage() else ""
                            val gateway = if (response.getGateways() != null) response.getGateways() else null
                            val status = response.getStatus()
                            // The same payload is tracked under two event names.
                            viewModel.trackCouponEvent("coupon_applied", coupon, message, gateway, status, passengerOffers)
                            viewModel.trackCouponEvent("coupon_applied_from", coupon, message, gateway, status, passengerOffers)

                            setOfferCouponValue(response, coupon)
                        }
                    }
                }
                is Result.Failure -> {
                    // A failure is tracked with an empty message and status and no gateway or
                    // offers.
                    appliedCoupon?.let { viewModel.trackCouponEvent("coupon_applied", it, "", null, "", null) }
                }
                else -> {}
            }
        }

        viewModel.getBookingTrigger().observe(this) { result ->
            var rescheduleBookingPaymentModel: RescheduleBookingPaymentModel? = null
            // A reschedule model is built only while isBusy. Otherwise null is passed and the
            // booking is submitted without reschedule data.
            if (isBusy) {
                rescheduleBookingPaymentModel = RescheduleBookingPaymentModel()
                rescheduleBookingPaymentModel.orderId = this.selectedCardName
                rescheduleBookingPaymentModel.ticketNo = this.rescheduleTicketNo
                rescheduleBookingPaymentModel.resecheduleEligibleAmount = this.rescheduleEligibleAmount
                rescheduleBookingPaymentModel.rescheduleToken = this.selectedNumber

            }
            viewModel.submitBooking(
                getLastOrderId(),
                getMobile(),
                getJourneyKey(),
                getErrorList(),
                rescheduleBookingPaymentModel
            )
        }

        viewModel.getLoading().observe(this) { isLoading ->
            if (isLoading) showProgress()
            else hideProgress()
        }

        viewModel.getPaymentMessage().observe(this){ message ->
            if (message == null)
                return@observe

            if (message.trim { it <= ' ' }.isNotEmpty()) {
                setPaymentMessage(message)
            }
        }

        viewModel.getSeatBlockRequest().observe(this) { seatBlockRequest ->
            seatBlockRequest.getTtdDharshanSlotInfo()?.let { setTtdSlotInfo(it) }
            seatBlockRequest.getDarshanDate()?.let { setHeadingText(it) }
            seatBlockRequest.getPassengers()?.let { list ->
                if (list.isNotEmpty()) passengerRequests = seatBlockRequest.getPassengers()
            }
        }
        viewModel.getPgWalletsResult().observe(this) { result ->
            if (result is Result.Success) {
                setPgWalletsData(result.data)
                if (pgWalletsResponse != null) {
                    val list = pgWalletsResponse!!.list
                    if (list != null) {
                        list.isEmpty()
                    }
                }
            } else setPgWalletsData(null)
        }

        // Each outcome, including an exception, reports onEligibilityChecked with (false, true).
        // The same call is made whether the Twid check succeeds or fails.
        viewModel.getTwidPayResult().observe(this) { result ->
            if (result is Result.Success) {
                try {
                    val paymentMethods = result.data
                    // The previous Twid response is cleared before validation. A response without
                    // status, data or methods therefore cannot leave a stale one in place.
                    setTwidPayResponse(null)

                    if (paymentMethods != null && paymentMethods.status != null && paymentMethods.getData() != null && paymentMethods.getData().getMethods() != null) {
                        setTwidPayResponse(paymentMethods)

                        utilsHelper.printLog(BaseActivity.TAG, "TWID RESPONSE")

                        setTwidEligible(true)
                    } else setTwidEligible(false)

                    var type: String = "eligibility_call"
                    onEligibilityChecked(type, false, true)
                } catch (twidException: Exception) {
                    twidException.printStackTrace()
                    setTwidPayResponse(null)
                    setTwidEligible(false)

                    var type: String = "eligibility_call"
                    onEligibilityChecked(type, false, true)
                }
            } else if (result is Result.Failure) {
                setTwidPayResponse(null)
                setTwidEligible(false)

                var type: String = "eligibility_call"
                onEligibilityChecked(type, false, true)
            }
        }

        // Each outcome reports onEligibilityChecked with (true, false). This is the Simpl
        // counterpart of the Twid flags.
        viewModel.getSimplEligibilityResult().observe(this) { result ->
            if (result is Result.Success) {
                try {
                    val simplEligibilityResponse = result.data
                    var eligibility: ABSimplEligibilityObj? = null
                    // Only the first eligibility entry is considered, and its status must equal
                    // "SUCCESS", ignoring case. Any other shape, including an empty list, marks
                    // Simpl as not eligible.
                    if (simplEligibilityResponse != null && simplEligibilityResponse.getPayment_methods_eligibility() != null && !simplEligibilityResponse.getPayment_methods_eligibility().isEmpty() && simplEligibilityResponse.getPayment_methods_eligibility().size > 0 && (simplEligibilityResponse.getPayment_methods_eligibility().get(0) as ABSimplEligibilityObj).status != null &&
                        (simplEligibilityResponse.getPayment_methods_eligibility().get(0) as ABSimplEligibilityObj).status.equals("SUCCESS", ignoreCase = true)
                    ) {
                        setSimplEligibilityResponse(simplEligibilityResponse)
                        eligibility = simplEligibilityResponse.getPayment_methods_eligibility().get(0) as ABSimplEligibilityObj

                        setSimplEligible(eligibility.isIs_eligible)
                        setSimplEligibilityResponse(null)
                    } else {
                        setSimplEligible(false)
                    }
                    // The stored Simpl response is cleared on every path once eligibility has been
                    // read. Only the boolean outcome is kept.
                    setSimplEligibilityResponse(null)
                    var type: String = "eligibility_call"
                    onEligibilityChecked(type, true, false)
                } catch (simplException: Exception) {
                    simplException.printStackTrace()
                    setSimplEligible(false)
                    setSimplEligibilityResponse(null)
                    var type: String = "eligibility_call"
                    onEligibilityChecked(type, true, false)
                }
            } else if (result is Result.Failure) {
                setSimplEligible(false)
                setSimplEligibilityResponse(null)
                var type: String = "eligibility_call"
                onEligibilityChecked(type, true, false)
            }
        }

        viewModel.getPaymentResult().observe(this) { result ->
            if (result is Result.Success) {
                // A success result must carry data; null throws here.
                val paymentResponse = result.data!!
                selectedOfferCode = paymentResponse.getOrder_id()
                cardToken = paymentResponse.getOnwardTicketKey()
                passengerPhone = paymentResponse.getReturnTicketKey()
                journeyId = paymentResponse.getFinalPaymentAmount()
                contactEmail = paymentResponse.getRtnTravelPartnerId()
                travelDate = paymentResponse.getTravelPartnerId()
                operatorNote = paymentResponse.getApi()
                offerCouponValue = paymentResponse.getEncryptionKey()
                // Empty fare lists do not overwrite fare lists already set.
                if (paymentResponse.getFareDetails() != null) {
                    if (paymentResponse.getFareDetails().size > 0) {
                        setFareList(paymentResponse.getFareDetails())
                    }
                }
                if (paymentResponse.getRtnfareDetails() != null) {
                    if (paymentResponse.getRtnfareDetails().size > 0) {
                        setReturnFareList(paymentResponse.getRtnfareDetails())
                    }
                }

                // The view model receives the response before handlePaymentResponse runs.
                viewModel.setPaymentResponse(paymentResponse)
                handlePaymentResponse(paymentResponse)
            } else if (result is Result.Failure) {
            }
        }

        // The journey type is compared to the return-journey string ignoring case. Any other
        // value, including null, shows onward.
        viewModel.getInfoOverlay().observe(this) { response ->
            if (AnalyticsTracker.getInstance().getJourneyType() != null && AnalyticsTracker.getInstance().getJourneyType().equals(resources.getString(R.string.from_return_journy), ignoreCase = true)) AbhiBus.instance()?.showReturn()
            else AbhiBus.instance()?.showOnward()

            launchSeatSelection(response)
        }

        viewModel.getPrimeInfoResult().observe(this) { result ->
            if (result is Result.Success) {
                primeInfoDetails = result.data
                populateJourneyDetails()
            } else if (result is Result.Failure) {
            }
        }
        viewModel.getAssuredDetailsResult().observe(this) { result ->
            if (result is Result.Success) {
                assuredDetailsResponse = result.data

                // Assured is switched on only for a "Success" status. This observer never switches
                // it off, so an earlier true stays.
                if (assuredDetailsResponse != null && assuredDetailsResponse!!.status != null && assuredDetailsResponse!!.status.equals("Success", ignoreCase = true)) setAssuredEnabled(true)
            } else if (result is Result.Failure) {
            }
        }

        viewModel.getPaymentCardsResult().observe(this){ result ->
            if (result is Result.Success) {
                // On success, the passenger list is hidden only while no payment option is
                // selected.
                if (viewModel.getSelectedPaymentOption() == null) {
                    passengerListVisible = false
                }
            } else if (result is Result.Failure) {
                // On failure, payment options are marked not ready so proceeding does not rely on
                // them.
                passengerListVisible = false
                setPaymentOptionsReady(false)
            }
        }

        viewModel.getPaymentCardResponse().observe(this){ result ->
            if (AnalyticsTracker.getInstance().isCardSyncEnabled()) lifecycleScope.launch(Dispatchers.IO) { syncPaymentCards() }

            // Only the first UPI entry's redirection is used. When the UPI list is empty or
            // absent, upiRedirections keeps its previous value.
            if (result.getUPI() != null && result.getUPI().size > 0 && (result.getUPI().get(0) as ABPaymentCardType).redirection != null) {
                upiRedirections = result.getUPI().get(0).redirection
            }
            setPaymentLoading(false)
            setPaymentOptionsReady(true)
            // Once payment options are ready and isLoaded is set, the proceed action is triggered
            // programmatically so the flow continues without another tap.
            if (isLoaded) {
                dataBinding.proceedButton.performClick()
            }
        }

        viewModel.getFareAmounts().observe(this) { result ->
            if (PaymentSDKUtil.isSdkEnabled()) onEligibilityResult()

            // The first value becomes serviceFee and the second becomes couponDiscountValue.
            serviceFee = result.first.toFloat()
            couponDiscountValue = result.second.toFloat()

            updateFareBreakup(this@ABPassengerInfoFragment.screenDensity)

            // Wallet details are re-fetched with the new fare only for a user with stored details.
            if (utilsHelper.getUserDetails() != null) {
                viewModel.fetchWalletDetails(this@ABPassengerInfoFragment.screenDensity, this@ABPassengerInfoFragment.fareAmount, selectedPaymentMode, appliedCoupon, bookingKey)
            }
        }

        viewModel.getTotalAmount().observe(this) { total ->
            updateTotalAmount(total)
        }

        // The error is shown through the same overlay path as the info overlay, with the message
        // as its only subtitle line.
        viewModel.getErrorPopupMessage().observe(this) { errorMessage ->
            val response = ABInfoOverlayResponse()
            response.setDesignType("0")
            response.setMessageType("1")
            response.setMessageTitle("Opps !!!")
            response.setMessageSubTitle(listOf(errorMessage))
            launchSeatSelection(response)
        }

        viewModel.getInsuranceDetails().observe(this) {
            refreshPassengerFares()
        }

        viewModel.getPassengerDetails().observe(this) { list ->
            passengerDetails = list!!

            // The list is replaced by the view model's processed copy before any refresh.
            passengerDetails = viewModel.updatePassengerDetails(passengerDetails)

            // The list refreshes only when no coupon code is selected, meaning the code is an
            // empty string.
            if (this@ABPassengerInfoFragment.selectedCouponCode.equals("", ignoreCase = true))
                refreshPassengerList()
        }

        viewModel.getJourneyRefresh().observe(this) {
            populateJourneyDetails()
            refreshPassengerFares()
        }

        viewModel.getSavedPassengers().observe(this) { list ->
            var infoList = list
            if (infoList != null && infoList.size > 0) {
                // At most 20 saved passengers are kept. A null or empty list leaves the previous
                // passengerInfoList in place.
                if (infoList.size > 20) infoList = infoList.take(20) as ArrayList<ABPassengerInfo>
                passengerInfoList = infoList
            }

            // This checks the field, so a previously stored list is refreshed even when this
            // emission was empty.
            if (passengerInfoList != null && passengerInfoList!!.size > 0) {
                refreshPassengerInfo()
            }

            // Saved passengers show only when the preference is "1" and the list is non-empty.
            if (utilsHelper.getShowSavedPassengers() == "1" && passengerInfoList != null && passengerInfoList!!.size > 0) {
                dataBinding.savedPassengersLayout.visibility = View.VISIBLE
            } else {
                dataBinding.savedPassengersLayout.visibility = View.GONE
            }
        }

        viewModel.getPassengerOffers().observe(this){ value ->
            offers = value!!
            refreshOffers()
        }
    }
}
