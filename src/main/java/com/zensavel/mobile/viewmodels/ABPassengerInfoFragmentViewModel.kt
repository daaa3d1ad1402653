/*
 * Holds the state of a bus booking's passenger details screen and the requests behind it. Most
 * reads go through searchBundle, which the screen sets before anything else, and fall back to
 * blank objects or empty lists when it is null. The screen's calls and the background requests
 * update private fields and publish them in LiveData. Each request goes through post, which
 * publishes Loading and then Success or Failure. The fare is recomputed only by setFareAmounts.
 * The usual order is loadScreenData to make the passenger rows and fetch the service, then
 * setFareAmounts as add-ons change, then proceedToBooking to build the seat block request, then
 * submitBooking to send it.
 */
package com.zensavel.mobile.viewmodels

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.orm.SugarRecord
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABAssuredPartnerInfo
import com.zensavel.mobile.datamodel.ABBoardingPoint
import com.zensavel.mobile.datamodel.ABConcessionDetails
import com.zensavel.mobile.datamodel.ABCustomerPGWalletsResponse
import com.zensavel.mobile.datamodel.ABDiscountTagModel
import com.zensavel.mobile.datamodel.ABFreeCancellationInfo
import com.zensavel.mobile.datamodel.ABInfoOverlayResponse
import com.zensavel.mobile.datamodel.ABInsuranceDetailsSugarRecord
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABPassengerRequest
import com.zensavel.mobile.datamodel.ABPaymentCardResponse
import com.zensavel.mobile.datamodel.ABPaymentRequest
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.datamodel.ABSeatListResponse
import com.zensavel.mobile.datamodel.ABServiceDetails
import com.zensavel.mobile.datamodel.ABSimplEligibilityResponse
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.ABTwidPayResponse
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.datamodel.RescheduleBookingPaymentModel
import com.zensavel.mobile.datamodel.TTDIdProofType
import com.zensavel.mobile.utils.ABNetworkClient
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.sealedutil.Result
import `in`.juspay.services.HyperServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException
import kotlin.math.roundToInt

/**
 * The passenger details screen's view model, the variable (viewModel) of its layout's binding: the
 * booking handed over in the search bundle (buses, seats as "seat-fare" selections, points), the
 * screen's start-up requests (the service's details, offers, saved passengers, wallet, membership and
 * assured details), the fare with its add-ons and coupon, and the seat block that leads to payment.
 */
class ABPassengerInfoFragmentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The shared tracker also answers login state, first booking, access token and the user's
     * mobile for the requests.
     */
    private val analytics: AnalyticsTracker = AnalyticsTracker.getInstance()

    @JvmField var searchBundle: ABSearchBundle? = null
    private var serviceKey: String? = null
    private var blockOffers: ArrayList<ABDiscountTagModel>? = null
    /**
     * Holds the reschedule flag, the old journey date and the old passenger count. While null, the
     * booking counts as not a reschedule.
     */
    private var rescheduleDetails: Triple<Boolean, String?, String?>? = null
    private var alternateDateCrossSell: String? = null
    private var alternateRouteCrossSell: String? = null
    private var passengerLog: StringBuilder? = null

    // The fare: seats, add-ons, discounts; calculatedFare is the payable total.
    var onwardFare = 0f
    var returnFare = 0f
    private var totalFare = 0.0
    private var originalTotalFare = 0.0
    /**
     * The payable amount after the wallet. setTotalFare sets it directly, and publishPayable sets
     * it again from grossFare.
     */
    private var calculatedFare = 0.0
    private var fareAmount = 0.0
    /**
     * Holds the add-on, extra and membership amounts of the last setFareAmounts call, so that
     * applyConcession and refreshFareDetails can recompute with them.
     */
    private var addOnAmounts = Triple(0.0, 0.0, 0.0)
    /**
     * The total before the wallet is taken off, which publishPayable reduces to calculatedFare.
     */
    private var grossFare = 0.0
    private var freeCancellationSelected = false
    private var freeCancellationFee = 0.0
    private var assuredCharges = false
    private var assuredCancellationAmount = 0.0
    private var primeSelected = false
    private var fastFilmzSelected = false
    private var fastFilmzViewed = false
    private var insuranceTypes = ""
    private var couponApplied = false
    private var eligibleWalletBalance = 0f
    private var useAbhicash = false
    @JvmField var isAbhicashApplied = false
    @JvmField var freeCancellation: ABFreeCancellationInfo? = null
    @JvmField var freeCancellationAmount = 0.0
    private var assuredPartnerInfo: ABAssuredPartnerInfo? = null

    // The contact and passengers.
    private var mobileNumber = ""
    private var email = ""
    private var emailValid = false
    private var mobileValid = false
    private var contactNumberChanged = false
    private var autoFillChecked = false
    private var whatsAppEnabled = false
    private var ttdEnabled = false
    private var primaryPassengerName: String? = null
    private val passengerInfoItems = ArrayList<ABPassengerInfo>()
    private val savedValues = HashMap<String, String>()

    // The seat block and payment.
    private var couponRequest: ABRequest? = null
    private var seatBlockRequestGlobal: ABRequest? = null
    private var paymentResponse: ABPaymentResponse? = null
    private var paymentRequest: ABPaymentRequest? = null
    private var hyperServices: HyperServices? = null
    private val timerHandler: Handler? = null

    /**
     * setValue is used for these from the main thread. Work done inside post's callbacks uses
     * postValue instead, because those callbacks run on the IO dispatcher.
     */
    private val pageStatus = MutableLiveData<Int>()
    private val walletDetails = MutableLiveData<Result<ABLoginResponse>>()
    private val seatFareChanged = MutableLiveData<Boolean>()
    private val insuranceChanged = MutableLiveData<Boolean>()
    private val addOnChanged = MutableLiveData<Boolean>()
    private val membershipChanged = MutableLiveData<Boolean>()
    private val discountChanged = MutableLiveData<Boolean>()
    private val bookingEvent = MutableLiveData<Any>()
    private val juspayPayload = MutableLiveData<JSONObject?>()
    private val resetEvent = MutableLiveData<Boolean>()
    private val errorMessage = MutableLiveData<String>()
    private val proceedEnabled = MutableLiveData<Boolean?>()
    private val couponResult = MutableLiveData<Result<ABLoginResponse>>()
    private val bookingTrigger = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()
    private val paymentMessage = MutableLiveData<String?>()
    private val seatBlockRequest = MutableLiveData<ABRequest>()
    private val pgWalletsResult = MutableLiveData<Result<ABCustomerPGWalletsResponse>>()
    private val twidPayResult = MutableLiveData<Result<ABTwidPayResponse>>()
    private val simplEligibilityResult = MutableLiveData<Result<ABSimplEligibilityResponse>>()
    private val paymentResult = MutableLiveData<Result<ABPaymentResponse>>()
    private val infoOverlay = MutableLiveData<ABInfoOverlayResponse>()
    private val primeInfoResult = MutableLiveData<Result<ABprimeInfoDetails>>()
    private val assuredDetailsResult = MutableLiveData<Result<ABAssuredDetailsResponse>>()
    private val paymentCardsResult = MutableLiveData<Result<ABPaymentCardResponse>>()
    private val paymentCardResponse = MutableLiveData<ABPaymentCardResponse>()
    private val fareAmounts = MutableLiveData<Pair<Double, Double>>()
    private val totalAmount = MutableLiveData<Double>()
    private val errorPopupMessage = MutableLiveData<String>()
    /**
     * Starts as an empty list, so getInsuranceDetailsList has a list before the service details
     * arrive.
     */
    private val insuranceDetails = MutableLiveData<ArrayList<ABInsuranceDetailsSugarRecord>>(ArrayList())
    private val passengerDetails = MutableLiveData<ArrayList<ABPassengerDetail>?>()
    private val journeyRefresh = MutableLiveData<Boolean>()
    private val savedPassengers = MutableLiveData<ArrayList<ABPassengerInfo>>()
    private val passengerOffers = MutableLiveData<ArrayList<ABPassengerOffers>?>()
    private val cardSelected = MutableLiveData<Boolean>()
    /**
     * Starts as true because the optional section has nothing to fill in until it is shown. The
     * payment section below starts the same way.
     */
    private val optionalSectionValid = MutableLiveData(true)
    private val passengerSectionValid = MutableLiveData<Boolean>()
    private val contactSectionValid = MutableLiveData<Boolean>()
    private val paymentSectionValid = MutableLiveData(true)

    fun getPageStatus(): LiveData<Int> = pageStatus
    fun getWalletDetails(): LiveData<Result<ABLoginResponse>> = walletDetails
    fun getSeatFareChanged(): LiveData<Boolean> = seatFareChanged
    fun getInsuranceChanged(): LiveData<Boolean> = insuranceChanged
    fun getAddOnChanged(): LiveData<Boolean> = addOnChanged
    fun getMembershipChanged(): LiveData<Boolean> = membershipChanged
    fun getDiscountChanged(): LiveData<Boolean> = discountChanged
    fun getBookingEvent(): LiveData<Any> = bookingEvent
    fun getJuspayPayload(): LiveData<JSONObject?> = juspayPayload
    fun getResetEvent(): LiveData<Boolean> = resetEvent
    /**
     * Unlike the other getters, this one returns the mutable object, so the screen can post its
     * own error text into it.
     */
    fun getErrorMessage(): MutableLiveData<String> = errorMessage
    fun getProceedEnabled(): LiveData<Boolean?> = proceedEnabled
    fun getCouponResult(): LiveData<Result<ABLoginResponse>> = couponResult
    fun getBookingTrigger(): LiveData<Boolean> = bookingTrigger
    fun getLoading(): LiveData<Boolean> = loading
    fun getPaymentMessage(): LiveData<String?> = paymentMessage
    fun getSeatBlockRequest(): LiveData<ABRequest> = seatBlockRequest
    fun getPgWalletsResult(): LiveData<Result<ABCustomerPGWalletsResponse>> = pgWalletsResult
    fun getTwidPayResult(): LiveData<Result<ABTwidPayResponse>> = twidPayResult
    fun getSimplEligibilityResult(): LiveData<Result<ABSimplEligibilityResponse>> = simplEligibilityResult
    fun getPaymentResult(): LiveData<Result<ABPaymentResponse>> = paymentResult
    fun getInfoOverlay(): LiveData<ABInfoOverlayResponse> = infoOverlay
    fun getPrimeInfoResult(): LiveData<Result<ABprimeInfoDetails>> = primeInfoResult
    fun getAssuredDetailsResult(): LiveData<Result<ABAssuredDetailsResponse>> = assuredDetailsResult
    fun getPaymentCardsResult(): LiveData<Result<ABPaymentCardResponse>> = paymentCardsResult
    /**
     * Reads the current value only, so it is null until fetchPaymentOptions or submitBooking has
     * delivered gateways.
     */
    fun getPaymentCardResponse(): ABPaymentCardResponse? = paymentCardResponse.value
    fun getPaymentCardResponseData(): LiveData<ABPaymentCardResponse> = paymentCardResponse
    fun getFareAmounts(): LiveData<Pair<Double, Double>> = fareAmounts
    fun getTotalAmount(): LiveData<Double> = totalAmount
    fun getErrorPopupMessage(): LiveData<String> = errorPopupMessage
    fun getInsuranceDetails(): ArrayList<ABInsuranceDetailsSugarRecord> = getInsuranceDetailsList()
    fun getInsuranceDetailsData(): LiveData<ArrayList<ABInsuranceDetailsSugarRecord>> = insuranceDetails
    /**
     * Each read makes a new empty list while no rows exist, so items added to that list are not
     * kept.
     */
    fun getPassengerDetails(): ArrayList<ABPassengerDetail> = passengerDetails.value ?: ArrayList()
    fun getPassengerDetailsData(): LiveData<ArrayList<ABPassengerDetail>?> = passengerDetails
    fun getJourneyRefresh(): LiveData<Boolean> = journeyRefresh
    fun getSavedPassengers(): LiveData<ArrayList<ABPassengerInfo>> = savedPassengers
    fun getSavedPassengerList(): ArrayList<ABPassengerInfo> = savedPassengers.value ?: ArrayList()
    fun getPassengerOffers(): LiveData<ArrayList<ABPassengerOffers>?> = passengerOffers
    fun getCardSelected(): LiveData<Boolean> = cardSelected
    fun getOptionalSectionValid(): LiveData<Boolean> = optionalSectionValid
    fun getPassengerSectionValid(): LiveData<Boolean> = passengerSectionValid
    fun getContactSectionValid(): LiveData<Boolean> = contactSectionValid
    fun getPaymentSectionValid(): LiveData<Boolean> = paymentSectionValid

    // The booking handed over by the seat selection.
    fun getSearchBundle(): ABSearchBundle? = searchBundle
    fun searchBundle(): ABSearchBundle? = searchBundle
    fun getOnwardSearchData(): ABSearchData? = searchBundle?.onwardJourneyAbSearchData
    fun getSearchData(): ABSearchData? = getOnwardSearchData()
    fun searchData(): ABSearchData? = getOnwardSearchData()
    val searchData: ABSearchData? @JvmName("searchDataValue") get() = getOnwardSearchData()
    fun getReturnSearchData(): ABSearchData? = searchBundle?.returnJourneyAbSearchData
    /** The onward bus; a blank one (no field set) when the bundle has none. */
    fun getOnwardService(): ABServiceDetails = searchBundle?.onwardAbServiceDetails ?: ABServiceDetails()
    /**
     * The aliases from here on all return the same blank-or-real object. onwardService instead
     * returns null when the bundle has no bus.
     */
    fun getOnwardServiceDetails() = getOnwardService()
    fun onwardService(): ABServiceDetails? = searchBundle?.onwardAbServiceDetails
    fun getSelectedBus() = getOnwardService()
    fun getServiceDetails() = getOnwardService()
    fun getReturnService(): ABServiceDetails = searchBundle?.returnAbServiceDetails ?: ABServiceDetails()
    fun getReturnServiceDetails() = getReturnService()
    fun getSeatListResponse(): ABSeatListResponse? = searchBundle?.onwardAbSeatListResponse
    fun getOnwardSeatListResponse() = getSeatListResponse()
    fun getSecondarySeatListResponse(): ABSeatListResponse? = searchBundle?.returnAbSeatListResponse
    fun getReturnSeatListResponse() = getSecondarySeatListResponse()
    fun getOnwardSelections(): ArrayList<String> = searchBundle?.onwardSelectedArray ?: ArrayList()
    fun getReturnSelections(): ArrayList<String> = searchBundle?.returnSelectedArray ?: ArrayList()
    /** A selection "seat-fare" as its parts. */
    fun splitSelection(selection: String): List<String> = ArrayList(selection.split("-"))
    /**
     * Each seat alias returns the bundle's own onward list, so changing the returned list changes
     * the bundle.
     */
    fun getOnwardSeats(): ArrayList<String> = getOnwardSelections()
    fun getOnwardSeatList() = getOnwardSeats()
    fun onwardSeats(): ArrayList<String>? = getOnwardSeats()
    fun selectedSeats() = getOnwardSeats()
    fun getSeats() = getOnwardSeats()
    fun getSelectedSeats() = getOnwardSeats()
    fun getReturnSeats(): ArrayList<String> = getReturnSelections()
    fun getReturnSeatList() = getReturnSeats()
    fun returnSeats(): ArrayList<String>? = getReturnSeats()
    /**
     * Keeps the part before the first "-", so "12-550" gives "12". A selection without "-" is kept
     * whole.
     */
    fun getSeatNumbers(seats: List<String>?): List<String> = seats.orEmpty().map { splitSelection(it)[0] }
    fun getSeatNumberList(seats: List<String>?) = getSeatNumbers(seats)
    /**
     * A round trip is recognised only by the presence of the return bus in the bundle.
     */
    fun isRoundTrip() = searchBundle?.returnAbServiceDetails != null
    fun getBoardingPoints(): ArrayList<ABBoardingPoint> = getSeatListResponse()?.boardingPoints ?: ArrayList()
    fun getBoardingPointNames(points: List<ABBoardingPoint>): ArrayList<String> = ArrayList(points.map { it.name })
    /** The boarding point chosen on the seat screen; a blank one when the service does not list it. */
    fun getBoardingStation(): ABBoardingPoint =
        getBoardingPoints().firstOrNull { it.name == getOnwardSearchData()?.boardingName } ?: ABBoardingPoint()
    /**
     * Reads from the matched point, so a name without a match gives the pin code of a blank point.
     */
    fun getBoardingPostalCode(): String? = getBoardingStation().pinCode
    fun getConcessionDetails(): ABConcessionDetails? = searchBundle?.onwardConcessionDetails
    fun concessionDetails() = getConcessionDetails()
    fun getEdgeDealInfo() = getOnwardService()
    fun getEdgeDeal(): ArrayList<String>? = getOnwardService().edgeDeals
    fun getReturnJourneyInfo() = getEdgeDeal()
    fun getOperatorDiscount(): String? = getOnwardService().operatorDiscount
    fun getReturnOperatorDiscount(): String? = getReturnService().operatorDiscount
    /**
     * Null until proceedToBooking has stored the seat block request.
     */
    fun getTtdDarshanSlotInfo(): ABTTDDharshanSlotInfo? = seatBlockRequestGlobal?.ttdDharshanSlotInfo
    fun getTtdIdProofTypes(): ArrayList<TTDIdProofType>? = idProofTypes
    private val idProofTypes = ArrayList<TTDIdProofType>()
    fun getIdProofDetails() = idProofTypes
    fun isIdProofRequired() = ttdEnabled
    fun setTtdEnabled(enabled: Boolean) { ttdEnabled = enabled }
    fun getPassengers(): ArrayList<ABPassengerDetail> = passengerDetails.value ?: ArrayList()
    fun passengerDetailList() = getPassengers()
    fun getPassengerDetailsList() = getPassengers()
    fun passengers(): ArrayList<ABPassengerDetail>? = getPassengers()
    val passengerList: ArrayList<ABPassengerDetail> get() = getPassengers()
    /**
     * Saved passengers are matched to the rows by full name only, so two saved passengers with the
     * same name are both selected.
     */
    fun getSelectedPassengers(): ArrayList<ABPassengerInfo> =
        ArrayList(savedPassengers.value.orEmpty().filter { info -> getPassengers().any { it.fullname == info.fullname } })
    fun getPassengerInfoItems() = passengerInfoItems
    fun getPassengerInfoList() = passengerInfoItems

    fun setServiceKey(key: String?) { serviceKey = key }
    /**
     * A key set by setServiceKey takes precedence over the key of the onward bus.
     */
    fun getServiceKey(): String? = serviceKey ?: getOnwardService().serviceKey
    fun hasServiceKey() = !getServiceKey().isNullOrEmpty()
    fun isServiceKeyAvailable() = hasServiceKey()
    fun setBlockOffers(offers: ArrayList<ABDiscountTagModel>?) { blockOffers = offers }
    fun getBlockOffers() = blockOffers
    /**
     * Stored as one triple, so setting it again replaces all three values together.
     */
    fun setRescheduleDetails(reschedule: Boolean, oldDoj: String?, oldPaxCount: String?) { rescheduleDetails = Triple(reschedule, oldDoj, oldPaxCount) }
    fun setAlternateDateCrossSell(value: String?) { alternateDateCrossSell = value }
    fun setAlternateRouteCrossSell(value: String?) { alternateRouteCrossSell = value }
    fun setPassengerLogBuilder(builder: StringBuilder?) { passengerLog = builder }
    fun updatePassengerLog(builder: StringBuilder?) = setPassengerLogBuilder(builder)
    fun saveValue(key: String, value: String) { savedValues[key] = value }
    fun getTimerHandler(): Handler? = timerHandler

    // The flags the screen sets and reads back.
    private var editingEnabled = true
    private var paymentInitiated = false
    private var paymentCompleted = false
    private var passengerDetailsChanged = false
    private var hasUnmatchedSavedPassengers = false
    private var billingAddressUpdated = false
    fun setEditingEnabled(enabled: Boolean) { editingEnabled = enabled }
    fun canEditPassengers() = editingEnabled
    /**
     * All these aliases write the same editingEnabled flag, so the last call of any of them
     * decides canEditPassengers.
     */
    fun setFareRefreshEnabled(enabled: Boolean) = setEditingEnabled(enabled)
    fun setRetryEnabled(enabled: Boolean) = setEditingEnabled(enabled)
    fun setBackNavigationState(enabled: Boolean) = setEditingEnabled(enabled)
    fun updateBackNavigationState(enabled: Boolean) = setBackNavigationState(enabled)
    fun updateSeatHold(enabled: Boolean) = setBackNavigationState(enabled)
    fun setPaymentInitiated(initiated: Boolean) { paymentInitiated = initiated }
    fun setPaymentCompleted(completed: Boolean) { paymentCompleted = completed }
    /**
     * The readiness is published through cardSelected, which is what getCardSelected observers
     * receive.
     */
    fun setRequestReady(ready: Boolean) { cardSelected.value = ready }
    fun setPassengerDetailsChanged(changed: Boolean) { passengerDetailsChanged = changed }
    fun setHasUnmatchedSavedPassengers(unmatched: Boolean) { hasUnmatchedSavedPassengers = unmatched }
    /**
     * True until the screen reports saved passengers that do not match.
     */
    fun shouldCheckSavedPassengers() = !hasUnmatchedSavedPassengers
    fun setBillingAddressUpdated(updated: Boolean) { billingAddressUpdated = updated }
    fun setBillingAddressAvailable(available: Boolean) = setBillingAddressUpdated(available)
    fun setAutoFillChecked(checked: Boolean) { autoFillChecked = checked }
    fun isAutoFillChecked() = autoFillChecked
    fun setWhatsAppEnabled(enabled: Boolean) { whatsAppEnabled = enabled }
    fun isWhatsAppEnabled() = whatsAppEnabled
    fun isEnabledWhatsApp() = whatsAppEnabled
    fun whatsappBookingDetails() = whatsAppEnabled
    fun setPrimaryPassengerName(name: String) { primaryPassengerName = name }
    /**
     * Passing true leaves any stored name as it is; only false clears it.
     */
    fun setPrimaryNameFilled(filled: Boolean) { if (!filled) primaryPassengerName = null }
    fun isFirstPurchase() = analytics.isFirstBooking()
    /**
     * Returns "0" for a reschedule and "1" otherwise, including when setRescheduleDetails was
     * never called.
     */
    fun getResumeBookingFlag(): String = if (rescheduleDetails?.first == true) "0" else "1"
    fun isConfirmationRequired() = rescheduleDetails?.first == true
    fun isOptionalSectionShown() = billingAddressUpdated
    fun getSelectedPaymentOption(): String? = paymentRequest?.paymentMode
    // Pay-later and wallet options of the payment gateways: none is offered to this app.
    fun isCredEligible() = false
    fun isCredPayEligible() = isCredEligible()
    fun isEasyPayEligible() = false
    fun isLazyPayEligible() = false
    fun isOlaEligible() = false
    fun isOlaPostEligible() = isOlaEligible()
    fun isOlaPostpaidEligible() = isOlaEligible()

    // The contact: each field reports whether it is valid; the contact section is valid when both are.
    fun onEmailChanged(valid: Boolean, text: String) { emailValid = valid; email = text; contactSectionValid.value = emailValid && mobileValid }
    fun onMobileNumberChanged(valid: Boolean, text: String) { mobileValid = valid; mobileNumber = text; contactSectionValid.value = emailValid && mobileValid }
    fun setEmail(text: String) { email = text }
    fun setMobileNumber(text: String) { mobileNumber = text }
    fun isEmailValid() = emailValid
    fun isMobileValid() = mobileValid
    fun setContactNumberChanged(changed: Boolean) { contactNumberChanged = changed }
    fun isContactNumberChanged() = contactNumberChanged
    /**
     * One value drives both the passenger section and the proceed button.
     */
    fun setProceedEnabled(enabled: Boolean) { passengerSectionValid.value = enabled; proceedEnabled.value = enabled }
    fun isPassengerDetailsValid() = passengerSectionValid.value == true
    /**
     * Renumbers localPos to match the list order, so after a row is removed the rows read 0, 1, 2
     * again. The same list is returned.
     */
    fun updatePassengerDetails(details: ArrayList<ABPassengerDetail>): ArrayList<ABPassengerDetail> {
        details.forEachIndexed { position, detail -> detail.localPos = position }
        return details
    }
    /**
     * Fills rows in order from the selection and marks them checked. Extra selections beyond the
     * number of rows are dropped, and rows without a selection keep their data. The same list is
     * then published again.
     */
    fun applySelection(selected: ArrayList<ABPassengerInfo>) {
        val rows = getPassengers()
        selected.take(rows.size).forEachIndexed { i, info ->
            rows[i].fullname = info.fullname; rows[i].age = info.age; rows[i].gender = info.gender; rows[i].isCheckedStatus = true
        }
        passengerDetails.value = rows
    }

    // The add-ons.
    fun getFreeCancellation() = freeCancellation
    fun getFreeCancellationInfo() = freeCancellation
    fun setFreeCancellation(info: ABFreeCancellationInfo?) { freeCancellation = info }
    fun getFreeCancellationAmount() = freeCancellationAmount
    fun setFreeCancellationAmount(amount: Double) { freeCancellationAmount = amount }
    fun setFreeCancellationFee(fee: Double) { freeCancellationFee = fee }
    fun setFreeCancellationSelected(selected: Boolean) {
        freeCancellationSelected = selected
        // The amount follows the seats: a price of "15" with two onward and two return seats gives
        // 60. A missing or non-numeric price gives 0. The total changes only on the next
        // setFareAmounts call.
        freeCancellationAmount = if (selected) perSeat(freeCancellation?.amount) else 0.0
        addOnChanged.value = selected
    }
    fun isFreeCancellationSelected() = freeCancellationSelected
    fun isFreeCancellation() = freeCancellationSelected
    fun isFreeCancellationSwitch() = freeCancellationSelected
    fun isFreeCancellationApplied() = freeCancellationSelected
    fun isAddOnsDisabled() = rescheduleDetails?.first == true
    fun getAssuredPartnerInfo() = assuredPartnerInfo
    fun assuredPartnerInfo() = assuredPartnerInfo
    fun getAssuredCancellation() = assuredPartnerInfo
    fun setAssuredPartnerInfo(info: ABAssuredPartnerInfo?) { assuredPartnerInfo = info }
    /**
     * Hiding the add-on also unticks it, which clears its amount. Showing it leaves the tick as it
     * was.
     */
    fun setAssuredVisible(visible: Boolean) { if (!visible) setAssuredCharges(false) }
    fun setAssuredCharges(checked: Boolean) {
        assuredCharges = checked
        // Uses the same per-seat rule as free cancellation, so "20" with three seats gives 60.
        assuredCancellationAmount = if (checked) perSeat(assuredPartnerInfo?.amount) else 0.0
        addOnChanged.value = checked
    }
    fun isAssuredChargesChecked() = assuredCharges
    fun isAssuredCancellationSwitch() = assuredCharges
    fun isAssuredCancellationSelected() = assuredCharges
    /**
     * The price for all seats, whether or not the add-on is ticked. getAssuredFare adds it to the
     * current payable amount.
     */
    fun getAssuredAmount() = perSeat(assuredPartnerInfo?.amount)
    fun getAssuredFare() = calculatedFare + getAssuredAmount()
    fun getAssuredCancellationAmount() = assuredCancellationAmount
    fun setAssuredCancellationAmount(amount: Double) { assuredCancellationAmount = amount }
    fun setPrimeSelected(selected: Boolean) { primeSelected = selected; membershipChanged.value = selected }
    fun isPrimeSelected() = primeSelected
    fun isPrimeSwitch() = primeSelected
    fun primeSelected() = primeSelected
    fun setFastFilmzSelected(selected: Boolean) { fastFilmzSelected = selected }
    fun isFastFilmzSelected() = fastFilmzSelected
    fun isFastFilmSelected() = fastFilmzSelected
    fun setFastFilmzViewed(viewed: Boolean) { fastFilmzViewed = viewed }
    fun getInsuranceDetailsList(): ArrayList<ABInsuranceDetailsSugarRecord> = insuranceDetails.value ?: ArrayList()
    fun getInsuranceList() = getInsuranceDetailsList()
    fun isInsuranceChecked() = getSearchData()?.isInsuranceCheck == true
    fun setInsuranceTypes(types: String) { insuranceTypes = types; insuranceChanged.value = types.isNotEmpty() }
    fun getInsuranceTypes() = insuranceTypes
    fun getInsuranceType() = insuranceTypes
    fun travelInsurance(): String? = insuranceTypes

    /** An add-on's price per seat times the seats of the journey. */
    private fun perSeat(amount: String?) = (amount?.toDoubleOrNull() ?: 0.0) * (getOnwardSeats().size + getReturnSeats().size)

    // The fare.
    fun setOnwardBaseFare(fare: Float) { onwardFare = fare }
    fun setReturnBaseFare(fare: Float) { returnFare = fare }
    /**
     * Sets the total, payable and gross amounts together. The next setFareAmounts or
     * publishPayable call replaces the payable and gross amounts.
     */
    fun setTotalFare(fare: Double) { totalFare = fare; calculatedFare = fare; grossFare = fare }
    fun setOriginalTotalFare(fare: Double) { originalTotalFare = fare }
    fun setFareAmount(fare: Double) { fareAmount = fare }
    fun getCalculatedFare() = calculatedFare
    fun getOnwardReturnServiceTax() = tax()
    /**
     * Five percent of both base fares, rounded to a whole number: 500 and 300 give 40, and 510 and
     * 0 give 25.5, which rounds to 26.
     */
    private fun tax() = ((onwardFare + returnFare) * 0.05).roundToInt().toDouble()
    fun roundFare(amount: Float) = amount.roundToInt()

    /**
     * Recomputes the payable total: the seats with 5 % GST, the chosen add-ons and the given add-on,
     * extra and membership amounts, less the wallet balance used (the screen takes the coupon discount off). Publishes
     * the GST and discount, and the total.
     */
    fun setFareAmounts(addOn: Number, extra: Number, prime: Number) {
        // The amounts are kept so that later recomputations without new inputs, such as a
        // concession, reuse them.
        addOnAmounts = Triple(addOn.toDouble(), extra.toDouble(), prime.toDouble())
        val discount = getDiscountValue().toDouble()
        // For example, an onward fare of 500 with tax 25, add-on 10, no extra or membership, and
        // free cancellation 30 gives 565. The coupon discount is only published, not subtracted.
        var total = onwardFare + returnFare + tax() + addOn.toDouble() + extra.toDouble() + prime.toDouble() +
            freeCancellationAmount + assuredCancellationAmount
        grossFare = total
        // Publishes tax and discount first, then the payable amount, then the change signal, so
        // observers of seatFareChanged see amounts that are already current.
        fareAmounts.value = Pair(tax(), discount)
        publishPayable()
        seatFareChanged.value = true
    }
    /** The total less the wallet balance used, published as the payable amount. */
    private fun publishPayable() {
        // The wallet takes off at most the gross amount and never goes below zero. With 565 and a
        // balance of 100 this gives 465, and with a balance of 800 it gives 0. Without useAbhicash
        // the result is the gross amount.
        calculatedFare = (grossFare - if (useAbhicash) minOf(eligibleWalletBalance.toDouble(), grossFare) else 0.0).coerceAtLeast(0.0)
        totalAmount.value = calculatedFare
    }
    fun updateFare(addOn: Number, extra: Number, prime: Number) = setFareAmounts(addOn, extra, prime)
    fun updateAmounts(addOn: Number, extra: Number, prime: Number) = setFareAmounts(addOn, extra, prime)
    fun updateFareDetails(addOn: Number, extra: Number, prime: Number) = setFareAmounts(addOn, extra, prime)
    fun calculateTotalFare(addOn: Number, extra: Number, prime: Number) = setFareAmounts(addOn, extra, prime)
    fun recalculateFare(addOn: Number, extra: Number, prime: Number) = setFareAmounts(addOn, extra, prime)
    fun updatePrimeFare(addOn: Number, extra: Number, prime: Number) = setFareAmounts(addOn, extra, prime)
    /**
     * Recomputes with the given add-on and extra and with the membership amount from the previous
     * call.
     */
    fun refreshFareDetails(addOn: Number, payable: Float, promoApplied: Boolean, coupon: String?, extra: Double) = setFareAmounts(addOn, extra, addOnAmounts.third)
    fun applyConcession(seats: ArrayList<String>, journey: Int) {
        // Returns early unless the concession has a card number. With one, the discount is 10 %.
        val discount = getConcessionDetails()?.catcardno?.let { 0.1 } ?: return
        // Journey 1 is the onward fare and any other value is the return fare. Each call takes 10
        // % off the current fare, so 500 becomes 450 and then 405.
        if (journey == 1) onwardFare -= (onwardFare * discount).toFloat() else returnFare -= (returnFare * discount).toFloat()
        setFareAmounts(addOnAmounts.first, addOnAmounts.second, addOnAmounts.third)
    }

    // The coupon and wallet.
    fun setCouponApplied(applied: Boolean) { couponApplied = applied; discountChanged.value = applied }
    fun isCouponCodeApplied() = couponApplied
    fun isDiscountApplied() = couponApplied
    fun getCouponCode(): String? = getSearchData()?.couponCode
    fun getCouponCodeSource(): String? = if (couponApplied) "manual" else null
    fun couponSource() = getCouponCodeSource()
    /**
     * Counts only while a coupon is applied. A coupon discount that is not a number gives 0.
     */
    fun getDiscountValue() = if (couponApplied) getSearchData()?.couponDiscount?.toFloatOrNull() ?: 0f else 0f
    fun getCashbackAmount() = if (couponApplied) getSearchData()?.couponcashback?.toFloatOrNull() ?: 0f else 0f
    /**
     * Empty when there is no discount, so the screen can bind it directly.
     */
    fun getDiscountAmount(): String = if (getDiscountValue() > 0f) "\u20b9" + getDiscountValue() else ""
    fun getDiscountAmountText() = getDiscountAmount()
    fun getDiscountMessage(): String? = if (getDiscountValue() > 0f) "You save \u20b9${getDiscountValue().roundToInt()} with !" else null
    fun getSavedDiscountMessage() = getDiscountMessage()
    /**
     * Needs a logged-in user and a positive total of both base fares plus the given fare.
     */
    fun checkOfferEligibility(fare: Float) = analytics.isLoggedIn() && (onwardFare + returnFare + fare) > 0f
    fun setEligibleWalletBalance(balance: Float) { eligibleWalletBalance = balance }
    fun getDisplayWalletBalance() = eligibleWalletBalance
    fun getWalletAmount() = if (useAbhicash) eligibleWalletBalance else 0f
    fun setAbhicashApplied(applied: Boolean) { isAbhicashApplied = applied }
    /**
     * Recomputes the payable amount from the last gross amount immediately, without a full
     * setFareAmounts.
     */
    fun setUseAbhicash(use: Boolean) { useAbhicash = use; publishPayable() }

    /** The coupon request of the booking: one object, which the screen fills with the code and seats before it is sent. */
    fun buildRequest(key: String?): ABRequest {
        // The first call builds the request from the journey and keeps it. Later calls reuse the
        // same object and only update the key and the amount.
        val request = couponRequest ?: journeyRequest().also { couponRequest = it }
        request.setKey(key)
        // The amount is the payable amount at the time of the call, so the coupon is checked
        // against the fare after the wallet.
        request.amount = calculatedFare.toString()
        return request
    }
    /**
     * Applying does nothing until buildRequest has made the request. Removing a coupon only clears
     * the flag and signals the discount change.
     */
    fun applyCoupon(apply: Boolean) { if (apply) couponRequest?.let { validateCoupon(it) } else setCouponApplied(false) }
    /**
     * The validation result is published in getCouponResult. couponApplied is not changed here, so
     * the screen sets it after reading the result.
     */
    fun validateCoupon(request: ABRequest) = post(couponResult, "coupon/validate", request, ABLoginResponse::class.java)

    // Analytics.
    fun trackEvent(name: String, value: String?) = analytics.trackEvent(name, mapOf("value" to value, "source" to getSearchData()?.sourceName))
    fun logEvent(name: String, value: String?) = trackEvent(name, value)
    fun logBookingEvent(name: String, value: String?) = trackEvent(name, value)
    fun trackFlowEvent(step: Int, message: String) = trackEvent("passenger_flow_$step", message)
    fun trackCouponEvent(name: String, coupon: String, message: String?, gateways: ArrayList<String>?, status: String?, offers: ArrayList<ABPassengerOffers>?) =
        analytics.trackEvent(name, mapOf("coupon" to coupon, "message" to message, "gateways" to gateways?.joinToString(","), "status" to status, "offers" to offers?.size))

    // The requests.
    private fun <T> post(target: MutableLiveData<Result<T>>, path: String, body: Any, type: Class<T>, done: (T) -> Unit = {}) {
        // Loading is set synchronously, so post must be called on the main thread.
        target.value = Result.Loading
        // The network call and the done callback both run on the IO dispatcher, so done must post
        // its values rather than set them.
        viewModelScope.launch(Dispatchers.IO) {
            target.postValue(
                try {
                    // done runs only on success and before Success is published.
                    Result.Success(ABNetworkClient.post(path, body, type).also(done))
                } catch (e: IOException) {
                    // Only an IOException becomes a Failure. Its message is used, or an empty
                    // string when there is none.
                    Result.Failure(e.message ?: "")
                })
        }
    }

    /** The journey as the backend knows it: route, date (yyyy-MM-dd), bus, seats, amount and the user's mobile. */
    private fun journeyRequest() = ABRequest().apply {
        // Built fresh on every call, so changes made to one request never reach another.
        setSourceId(getOnwardSearchData()?.sourceId)
        setDestinationId(getOnwardSearchData()?.destinationId)
        setJDate(getOnwardSearchData()?.jDate)
        setServiceName(getOnwardService().travelerAgentName)
        setSelectedSeats(getSeatNumbers(getOnwardSeats()).joinToString(","))
        // The amount is the sum of the base fares only, without tax, add-ons or wallet. Callers
        // that need another amount replace it.
        amount = (onwardFare + returnFare).toString()
        mobile = analytics.user?.mobile
    }

    /** Opens the screen: one passenger row per seat, then the service's details from the backend. */
    fun loadScreenData() {
        // One row per onward seat, numbered from 0. For example, "12-550" and "13-550" give rows
        // for seats 12 and 13.
        passengerDetails.value = ArrayList(getSeatNumbers(getOnwardSeats()).mapIndexed { i, seat -> ABPassengerDetail().apply { seatNo = seat; localPos = i } })
        val details = MutableLiveData<Result<ABSeatListResponse>>()
        // The response replaces the bundle's seat list and, when present, its bus. Free
        // cancellation is taken only when the response enables it with "1". Insurance falls back
        // to an empty list, and journeyRefresh then tells the screen to reread.
        post(details, "bus/service", journeyRequest(), ABSeatListResponse::class.java) { response ->
            searchBundle?.onwardAbSeatListResponse = response
            response.serviceDetails?.let { searchBundle?.onwardAbServiceDetails = it }
            if (response.enableFreeCancellation == "1") freeCancellation = response.freeCancellation
            assuredPartnerInfo = response.assuredPartnerInfo
            insuranceDetails.postValue(response.insuranceDetails ?: ArrayList())
            journeyRefresh.postValue(true)
        }
    }

    /** The account's data: wallet, membership and the assured add-on's details. */
    fun loadInitialData() {
        // The wallet is asked about the payable amount at this moment. The three requests run in
        // parallel, each publishing to its own LiveData.
        fetchWalletDetails(0f, calculatedFare.toFloat(), null, null, null)
        post(primeInfoResult, "user/prime", journeyRequest(), ABprimeInfoDetails::class.java)
        loadAssuredDetails()
    }
    fun loadUserDetails() = loadInitialData()
    fun loadAssuredDetails() = post(assuredDetailsResult, "bus/assured", journeyRequest(), ABAssuredDetailsResponse::class.java)
    /**
     * Only the fare and the coupon shape the request. The fare replaces the journey amount.
     */
    fun fetchWalletDetails(density: Float, fare: Float, paymentMode: String?, coupon: String?, bookingKey: String?) =
        post(walletDetails, "user/wallet", journeyRequest().apply { amount = fare.toString(); couponCode = coupon }, ABLoginResponse::class.java)

    /**
     * These small classes give the response parser a type with the one list field each response
     * carries.
     */
    private class OffersAnswer(val offers: ArrayList<ABPassengerOffers>?)
    private class PassengersAnswer(val passengers: ArrayList<ABPassengerRequest>?)

    /** The offers for the journey, in getPassengerOffers. */
    fun loadOffers() {
        // The request's own Loading and Failure go to a LiveData that nobody holds. Only a success
        // reaches passengerOffers, and a missing list becomes an empty one.
        post(MutableLiveData(), "offers", journeyRequest(), OffersAnswer::class.java) { passengerOffers.postValue(it.offers ?: ArrayList()) }
    }
    fun reloadOffers() = loadOffers()

    /** The account's saved passengers, or without an account the ones saved on the phone for the route. */
    fun loadSavedPassengers() {
        // Without an access token the passengers come from the phone's database, which
        // savePassengerDetails fills.
        if (analytics.accessToken == null) {
            // The route key is "sourceId-destinationId", the same key savePassengerDetails writes,
            // so only passengers saved on this route are shown.
            val route = getOnwardSearchData()?.sourceId + "-" + getOnwardSearchData()?.destinationId
            savedPassengers.value = ArrayList(SugarRecord.listAll(ABPassengerInfo::class.java).filter { it.route == route }
                .onEach { it.passengerid = it.passengerid ?: it.id.toString() })
            return
        }
        // With an account, the passengers come from the backend and are numbered "1", "2" and so
        // on in the order they are returned.
        post(MutableLiveData(), "user/passengers", ABRequest(), PassengersAnswer::class.java) { answer ->
            savedPassengers.postValue(ArrayList(answer.passengers.orEmpty().mapIndexed { index, passenger ->
                ABPassengerInfo().apply { fullname = passenger.first_name; age = passenger.age; gender = passenger.gender; passengerid = "${index + 1}" }
            }))
        }
    }

    // The seat block and payment.
    fun getSeatBlockRequestGlobal() = seatBlockRequestGlobal
    fun getSeatBlockResponse() = paymentResponse
    /**
     * Counts as done once any payment response has been stored, whether by submitBooking's caller
     * or by setPaymentResponse.
     */
    fun isSeatBlockDone() = paymentResponse != null
    fun getPaymentResponse() = paymentResponse
    fun setPaymentResponse(response: ABPaymentResponse?) { paymentResponse = response }
    fun getPaymentRequest() = paymentRequest
    /**
     * The first call creates and keeps an empty request, so later calls return the same object.
     */
    fun getBookingInfo(): ABPaymentRequest = paymentRequest ?: ABPaymentRequest().also { paymentRequest = it }
    /** Back to the seat selection to change the seats or points. */
    fun changeDetails() { infoOverlay.value = ABInfoOverlayResponse() }
    /** The booking's payment options, published in getPaymentCardsResult and getPaymentCardResponseData. */
    fun fetchPaymentOptions() =
        post(paymentCardsResult, "payment/options", journeyRequest(), ABPaymentCardResponse::class.java) { paymentCardResponse.postValue(it) }
    fun fetchCustomerPGWallets(merchant: String) =
        post(pgWalletsResult, "user/pgwallets", journeyRequest().apply { setKey(merchant) }, ABCustomerPGWalletsResponse::class.java)
    fun setHyperServices(services: HyperServices) { hyperServices = services }
    /** The payment SDK here takes no payload and pays nothing (see its stand-in). */
    fun initiateJuspay(payload: JSONObject) = Unit
    fun onProceedToPayment() = setPaymentInitiated(true)
    /**
     * Each call saves a new record for every row, with the current contact details, the route key
     * and isRecent set to "1". These records are what loadSavedPassengers reads when there is no
     * account.
     */
    fun savePassengerDetails() {
        val route = getOnwardSearchData()?.sourceId + "-" + getOnwardSearchData()?.destinationId
        for (detail in getPassengers()) ABPassengerInfo().apply {
            fullname = detail.fullname; age = detail.age; gender = detail.gender; mobilenumber = mobileNumber; email = this@ABPassengerInfoFragmentViewModel.email
            setRoute(route); isRecent = "1"
        }.save()
    }

    /** Builds the seat block request from the passengers, contact and billing details and asks for the booking. */
    fun proceedToBooking(gst: Boolean, address: String, companyName: String, gstin: String, idProofNumbers: ArrayList<String>) {
        // Starts from the journey, so the amount is the base fares. The passengers, contact,
        // coupon and points are added below.
        val request = journeyRequest()
        request.setPassengers_list(ArrayList(getPassengers().map { detail ->
            ABPassengerRequest().apply { first_name = detail.fullname; age = detail.age; gender = detail.gender }
        }))
        request.setEmail(email)
        request.mobile = mobileNumber
        request.couponCode = getCouponCode()
        request.setBoardingPoint(getOnwardSearchData()?.boardingName)
        request.setDroppingPoint(getOnwardSearchData()?.droppingName)
        fun flag(taken: Boolean) = if (taken) "1" else "0"
        // Each add-on is sent as "1" or "0" in this order: free cancellation, assured, wallet,
        // insurance, the film add-on, membership.
        request.setAddOns(flag(freeCancellationSelected), flag(assuredCharges), flag(useAbhicash), flag(insuranceTypes.isNotEmpty()), flag(fastFilmzSelected), flag(primeSelected))
        // GST details are added only when the screen asks for them.
        if (gst) request.setGstDetails(gstin, companyName, address)
        // The request is stored for submitBooking and getTtdDarshanSlotInfo and is also published
        // to the screen.
        seatBlockRequestGlobal = request
        seatBlockRequest.value = request
        // The payment request starts with the onward seat numbers, the coupon and an empty payment
        // mode. getSelectedPaymentOption reads that mode.
        paymentRequest = ABPaymentRequest().apply {
            selectedSeats = getSeatNumbers(getOnwardSeats()).joinToString(","); couponCode = request.couponCode; paymentMode = ""
        }
        // Setting bookingTrigger is the screen's signal that the seat block request is ready to
        // submit.
        bookingTrigger.value = true
    }

    /** Blocks the seats (once per order) and publishes the order in getPaymentResult, its gateways in getPaymentCardResponse. */
    fun submitBooking(lastOrderId: String?, mobile: String?, journeyKey: String?, errors: ArrayList<String>?, reschedule: RescheduleBookingPaymentModel?) {
        // Does nothing until proceedToBooking has built the request.
        val request = seatBlockRequestGlobal ?: return
        val held = paymentResponse
        // When the stored response belongs to the same order, it is published again without a new
        // request, so the seats are blocked once per order.
        if (held != null && held.order_id == lastOrderId) {
            paymentResult.value = Result.Success(held)
            return
        }
        // The gateways that come with the booking answer replace any earlier payment options in
        // getPaymentCardResponse.
        post(paymentResult, "booking", request, ABPaymentResponse::class.java) { answer -> answer.paymentOptions?.let { paymentCardResponse.postValue(it) } }
    }
}
