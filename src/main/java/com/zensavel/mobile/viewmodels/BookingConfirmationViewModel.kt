/*
 * Drives the booking confirmation screen. It keeps the booking's state in one
 * ABConfirmationActivityViewModelData object and reads and writes most of it through the
 * properties below. From that state it reports the purchase to Firebase, Facebook, Branch,
 * CleverTap and the app's AnalyticsTracker. Account updates, seat booking and ticket fetching run
 * in viewModelScope on Dispatchers.IO and report back through LiveData pairs whose mutable side
 * stays private. Tickets, trips, passengers, fare rows, contacts and TTD slot info are saved
 * locally through SugarRecord. Call setSearchBundle, setPaymentRequest and setPaymentResponse
 * before the tracking methods, since they read that state and several use !! on it.
 */
package com.zensavel.mobile.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensavel.mobile.AbhiBus
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPaymentRequest
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.datamodel.ABServiceDetails
import com.zensavel.mobile.datamodel.AutoFillPassengerList
import com.zensavel.mobile.datamodel.GetTicket
import com.zensavel.mobile.datamodel.GetTicketResponse
import com.zensavel.mobile.utils.ABKUtil
import com.zensavel.mobile.utils.AnalyticsTracker
import com.clevertap.android.sdk.CleverTapAPI
import com.orm.SugarRecord
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.abhibus.R
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.ecommerce.Product
import com.google.firebase.analytics.FirebaseAnalytics
import com.zensavel.mobile.datamodel.ABDiscountTagModel
import com.zensavel.mobile.datamodel.ABFareInfoResponse
import com.zensavel.mobile.datamodel.ABPassengerRequest
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABTTDSlotInfoResponse
import com.zensavel.mobile.datamodel.ABTopOperatorResponse
import com.zensavel.mobile.datamodel.ABTrip
import com.zensavel.mobile.datamodel.ABTripDetail
import com.zensavel.mobile.datamodel.FarePaymentSourcesResponse
import com.zensavel.mobile.datamodel.GetTicketRequest
import com.zensavel.mobile.datamodel.TTDDarshanSlotInfo
import com.zensavel.mobile.datamodel.TripPassengers
import com.zensavel.mobile.datamodel.User
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.Constants
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchContentSchema
import io.branch.referral.util.BranchEvent
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.CurrencyType
import io.branch.referral.util.ProductCategory
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import com.zensavel.mobile.utils.ABNetworkClient
import java.io.IOException

/**
 * One AndroidViewModel serves the whole confirmation flow. It takes the Application so that string
 * resources, drawables and the Firebase and Facebook loggers can be reached without an Activity.
 * It keeps no View between calls: populatePassengerViews, updateWhatsAppVisibility and
 * saveTtdSlotInfo receive their views as arguments and change them directly, so callers must run
 * those three on the main thread.
 */
class BookingConfirmationViewModel(private val application: Application) : AndroidViewModel(application) {

    private var loading = false
    /**
     * Holds every stored ABPassengerInfo row, loaded by submitPassengerRequest just before it
     * calls resetRoutePassengers. That method uses !! on this list, so it must not run while the
     * list is still null. The field is public and mutable, so a caller that replaces it changes
     * which passengers the route filter sees.
     */
    var passengers: ArrayList<ABPassengerInfo>? = null

    /**
     * Each LiveData below is a read-only view of a private MutableLiveData that is created on
     * first use. By default by lazy synchronises that creation, so a background coroutine and the
     * UI can touch a pair first at the same moment without creating two objects. Only this class
     * posts values, and it uses postValue because the requests run on Dispatchers.IO, where
     * setValue would throw.
     */
    private val loadingSource by lazy { MutableLiveData<Boolean>() }
    val loadingLiveData: LiveData<Boolean> by lazy { loadingSource }
    /**
     * Receives the parsed booking answer from startBookingRequestBlock. bookingFailureSource is
     * then set to false. When the post throws IOException only the failure flag is set, to true,
     * so a failed attempt never delivers a new booking result.
     */
    private val bookingResultSource by lazy { MutableLiveData<ABLoginResponse>() }
    val bookingResultLiveData: LiveData<ABLoginResponse> by lazy { bookingResultSource }
    private val bookingFailureSource by lazy { MutableLiveData<Boolean>() }
    val bookingFailureLiveData: LiveData<Boolean> by lazy { bookingFailureSource }
    private val loginLiveDataSource by lazy { MutableLiveData<ABLoginResponse>() }
    val loginResultLiveData: LiveData<ABLoginResponse> by lazy { loginLiveDataSource }
    /**
     * The Boolean is true when the user/account post returned an answer and false when it threw
     * IOException. The String is the answer's message, or the exception's message with "" in place
     * of null. getRequestResult hands out this same LiveData.
     */
    private val loginStatusSource by lazy { MutableLiveData<Pair<Boolean, String>>() }
    val loginStatusLiveData: LiveData<Pair<Boolean, String>> by lazy { loginStatusSource }
    /**
     * Brackets requestTicket: it is true before the post and false once a response, real or
     * synthetic, has been posted to ticketResponseSource.
     */
    private val ticketLoadingSource by lazy { MutableLiveData<Boolean>() }
    val ticketLoadingLiveData: LiveData<Boolean> by lazy { ticketLoadingSource }
    private val ticketResponseSource by lazy { MutableLiveData<GetTicketResponse>() }
    val ticketResponseLiveData: LiveData<GetTicketResponse> by lazy { ticketResponseSource }
    /**
     * Only signalDone posts here, and it only posts true, so observers get a one-way done signal
     * rather than a loading toggle.
     */
    private val paymentLoadingSource by lazy { MutableLiveData<Boolean>() }
    val paymentLoadingLiveData: LiveData<Boolean> by lazy { paymentLoadingSource }

    /**
     * Taken once at construction and used for user, journey-type and logging calls. Several
     * methods, trackEvent among them, call AnalyticsTracker.getInstance() directly instead, and
     * both forms appear side by side.
     */
    private var analytics = AnalyticsTracker.getInstance()

    /**
     * Extra key/value pairs that are copied into both Branch purchase events, in shareBooking and
     * sendBranchPurchaseEvent, as custom data. Each value is turned into text with toString.
     */
    var attributes: HashMap<String, Any> = HashMap()

    /**
     * Holds the booking state behind almost every property and setter in this class. The reference
     * itself is set only here, so the !! applied to it in the later setters cannot fail. The !!
     * applied to its nullable fields, such as operator_discount and returnOperator_discount, can
     * fail.
     */
    private var confirmationData = ABConfirmationActivityViewModelData()

    /**
     * Read only by trackEvent, which reports it as offer_unlocked "yes" or "no" on the four
     * booking events.
     */
    private var offerUnlocked = false
    /**
     * Set by setTicketReference and sent as Selection_option on the os_popup_click event. When it
     * is null the key is left out.
     */
    private var pendingRequestId: String? = null
    /**
     * Set by setBookingId and sent as Popup_type on os_popup_click. When it is null the key is
     * left out.
     */
    private var bookingId: String? = null
    /**
     * trackEvent adds this as status_code only when it is non-empty.
     */
    private var statusCodeId = ""
    /**
     * The attribute map shared by the branches of trackEvent. Each call replaces it with a new
     * HashMap before adding anything, so keys from one event never leak into the next.
     * ABKUtil.mergeAttributes can replace it again partway through a charged or landing event.
     */
    private var map = HashMap<String, Any>()

    /**
     * Clears the locally stored passenger suggestions for one route. The route key is the two ids
     * joined by " - ", so ids 12 and 45 give "12 - 45". submitPassengerRequest calls this with the
     * onward ids and, on return journeys, again with the ids swapped, giving "45 - 12". Rows in
     * AUTO_FILL_PASSENGER_LIST under that key are removed first. Then stored passengers filed
     * under the same route are unmarked one by one.
     */
    private fun resetRoutePassengers(selectedBPID: String?, selectedDPID: String?) {
        val routeText = "$selectedBPID - $selectedDPID"
        // The route key is bound to the ? placeholder rather than pasted into the SQL text, and
        // the SQL text itself is passed to findWithQuery.
        SugarRecord.findWithQuery(
            AutoFillPassengerList::class.java,
            "DELETE FROM AUTO_FILL_PASSENGER_LIST WHERE ROUTE_ID = ?",
            routeText
        )
        // passengers!! throws if submitPassengerRequest has not loaded the list yet. The filtered
        // result only sets how many times the loop below runs, because the loop body never reads
        // its elements.
        val recentlyConfirmedPassengers = ABKUtil
            .filterPassengersByRoute(routeText, passengers!!)
        if (recentlyConfirmedPassengers != null && recentlyConfirmedPassengers?.size!! > 0) {
            for (i in recentlyConfirmedPassengers.indices) {
                val temp = recentlyConfirmedPassengers[i]
                // Each pass looks up the rows still stored under this route and clears the first
                // one found. Clearing sets the row's route to "", so on the next pass the same
                // query no longer returns that row and picks the next one. With 3 filtered
                // matches, up to 3 stored rows are cleared, one per pass. Once none remain, the
                // remaining passes do nothing.
                val passengers = SugarRecord.findWithQuery(
                    ABPassengerInfo::
                    class.java,
                    "Select * from AB_PASSENGER_INFO where ROUTE = ?",
                    routeText
                ) as ArrayList<ABPassengerInfo>
                if (passengers.isNotEmpty()) {
                    val passenger: ABPassengerInfo = passengers[0]
                    passenger.isRecent = "n"
                    passenger.setRoute("")
                    passenger.save()
                }
            }
        }
    }

    /**
     * Kept in confirmationData. trackEvent adds it as feedbackToken only when it is non-empty.
     */
    private var feedbackToken: String
        get() = confirmationData.feedbackToken
        set(value) {

            confirmationData.feedbackToken = value
        }

    /**
     * Turns the onward service's isRTC flag into a label. "1" gives "RTC"; null, "0" or any other
     * value gives "Private". The comparison is case-sensitive, unlike shareBooking, which compares
     * isRTC with the isRTC string resource ignoring case and uses "Travels" instead of "Private".
     */
    private fun getServiceType(): String {
        if (onwardServiceDetails?.getIsRTC() != null) {
            if (onwardServiceDetails?.getIsRTC().equals("1")) {
                return "RTC"
            }
        }
        return "Private"

    }

    // Keeps the part of each entry before its first comma
    private fun firstSeatNumbers(onwardSeatList: ArrayList<String>): ArrayList<String> {

        val seatNumbers:ArrayList<String> = ArrayList()
        for (item in onwardSeatList) {
            // Each entry is split on commas, trailing empty pieces are dropped, and the first
            // piece is kept. "L1,upper" gives "L1", "U2" gives "U2" and ",L1" gives "". An empty
            // entry, or one made only of commas, leaves no pieces at all, so seatParts[0] throws
            // for it.
            val splitList = item.split(",".toRegex())
            val seatParts = splitList.dropLastWhile { it.isEmpty() }.toTypedArray()
            seatNumbers.add(seatParts[0])
        }

        return seatNumbers
    }

    /**
     * Same body as the public sendRequest: processRequest runs on Dispatchers.IO in
     * viewModelScope, so the coroutine is tied to the ViewModel's lifetime. The answer arrives on
     * loginStatusLiveData after this method has returned.
     */
    private fun submitRequest(request: ABRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            processRequest(request)
        }
    }

    /**
     * Builds a CleverTap profile update from the onward search data and the tracker's user, counts
     * one more booking, and pushes the update. Each search field is added only when it is
     * non-null, so missing fields are simply absent from the update. The app-level CleverTap
     * instance is used with !!, so this throws if that instance has not been created.
     */
    private fun pushProfile() {

        val profileUpdate: MutableMap<String, Any> = HashMap()
// Sending data to CleverTap
        if(onwardSearchData != null){
            if(onwardSearchData?.sourceName != null){
                profileUpdate["bus_source"] = onwardSearchData?.sourceName ?: ""
            }
           if(onwardSearchData?.destinationName != null){
                profileUpdate["bus_destination"] = onwardSearchData?.destinationName ?: ""
            }
           if(onwardSearchData?.sourceId != null){
                profileUpdate["bus_source_id"] = onwardSearchData?.sourceId ?: ""
            }
           if(onwardSearchData?.destinationId != null){
                profileUpdate["bus_destination_id"] = onwardSearchData?.destinationId ?: ""
            }
           if(onwardSearchData?.jDate != null){
                profileUpdate["bus_departure_date"] = onwardSearchData?.jDate ?: ""
            }
            // last_booking_date is set only when onward search data exists. Its value comes from
            // the tracker's getCurrentDate.
            var mainString = AnalyticsTracker.getInstance().getCurrentDate()
                profileUpdate["last_booking_date"] = mainString
        }
        // contact_email is added only when the tracker has a user with a non-null email.
        if (AnalyticsTracker.getInstance().getUser() != null && AnalyticsTracker.getInstance().getUser().getEmail() != null) profileUpdate["contact_email"] = AnalyticsTracker.getInstance().getUser().getEmail()
//This is to update the number of bookings
        val clevertapDefaultInstance: CleverTapAPI = AbhiBus.cleverTapDefaultInstance!!
        // The bookings counter goes up by 1 before the profile push, and it does so even when
        // onward search data is missing.
        clevertapDefaultInstance.incrementValue("bookings",  1)
        analytics.logData(profileUpdate, "PUSH PROFILE")
        AbhiBus.cleverTapDefaultInstance!!.pushProfile(profileUpdate)
    }

    /**
     * Same body as startBookingRequest: startBookingRequestBlock runs on Dispatchers.IO with this
     * instance as the target of its LiveData posts.
     */
    private fun sendBookingRequest(request: ABRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            startBookingRequestBlock(request, this@BookingConfirmationViewModel)
        }
    }

    /**
     * The return-leg version of getServiceType, with the same rule: only an isRTC of exactly "1"
     * gives "RTC".
     */
    private fun getReturnServiceType(): String {
        if (returnServiceDetails?.getIsRTC() != null) {
            if (returnServiceDetails?.getIsRTC().equals("1")) {
                return "RTC"
            }
        }
        return "Private"
    }

    val returnGetTicket: GetTicket?
        get() = confirmationData.returnGetTicketChanged

    fun setBundle(bundle: Bundle?) {
        confirmationData.bundle = bundle
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    val abPaymentOperatorBundle: GetTicketResponse?
        get() {

            return confirmationData.abPaymentOperatorBundle
        }

    /**
     * The !! throws when no return operator discount has been stored. setReturnOperatorDiscount
     * accepts null, so a number must be stored before trackReturnPurchase reaches its discount
     * step with a non-empty card discount.
     */
    val returnOperatorDiscount: Float
        get() = confirmationData.returnOperator_discount!!

    fun setCardMake(cardMake: String) {
        confirmationData.cardMake = cardMake
    }

    fun setUpiAppName(upiAppName: String) {
        confirmationData.upiAppName = upiAppName
    }

    val abPaymentRequest: ABPaymentRequest?
        get() {

            return confirmationData.abPaymentRequest
        }

    // return journey search data
    val returnJourneySearchData: ABSearchData?
        get() = confirmationData.searchBundle?.returnJourneyAbSearchData

    fun setCardType(cardType: String) {
        confirmationData.cardType = cardType
    }

    fun setUpiId(upiId: String) {
        confirmationData.upiId = upiId
    }

    val abPaymentResponse: ABPaymentResponse?
        get() {

            return confirmationData.abPaymentResponse
        }

    val returnSeatSelection: String?
        get() {

            return confirmationData.returnseatSelection
        }

    fun setCouponCode(couponCode: String) {
        confirmationData.couponCode = couponCode
    }

    fun setUpiUserName(upiUserName: String) {
        confirmationData.upiUserName = upiUserName
    }

    fun getAnalytics(): AnalyticsTracker {
        return this.analytics
    }

    val returnServiceDetails: ABServiceDetails?
        get() =

            confirmationData.searchBundle?.returnAbServiceDetails

    fun setCouponCodeSource(couponCodeSource: String) {
        confirmationData.couponCodeSource = couponCodeSource
    }

    fun setUsedGateWay(usedGateWay: String) {
        confirmationData.usedGateWay = usedGateWay
    }

    val returnSingleFare: Float
        get() {

            return confirmationData.returnSingle_fare
        }

    fun setFailure_case_id(failure_case_id: String) {
        confirmationData.failure_case_id = failure_case_id
    }

    fun setUsedGateWayId(usedGateWayId: String) {
        confirmationData.usedGateWayId = usedGateWayId
    }

    /**
     * The return booking's ticket reference, kept as a StringBuilder. trackEvent treats any
     * non-null value as a successful return and sends it as "return reference".
     * sendBranchPurchaseEvent calls toString on it directly, which gives the text "null" when it
     * is unset.
     */
    val returnTicketId: java.lang.StringBuilder?
        get() = confirmationData.returnTicketId

    fun setFare(fare: String) {
        confirmationData.fare = fare
    }

    /**
     * The onward service details and search data are read through the search bundle on every
     * access. They stay null until setSearchBundle has run, and they follow whatever bundle was
     * set last.
     */
    val onwardServiceDetails: ABServiceDetails?
        get() = confirmationData.searchBundle?.onwardAbServiceDetails

    val onwardSearchData: ABSearchData?
        get() = confirmationData.searchBundle?.getOnwardJourneyAbSearchData()

    /**
     * The onward ticket reference. shareBooking and trackEvent send it as text, while the
     * app_rating branch of trackEvent puts the StringBuilder object itself into its map.
     */
    public fun getTicketId(): StringBuilder? {
        return confirmationData.getTicketId()
    }

    var message1: String?
        get() = confirmationData.getMessage1()
        set(message) {
            confirmationData.setMessage1(message)
        }

    var message2: String?
        get() = confirmationData.getMessage2()
        set(message) {
            confirmationData.setMessage2(message)
        }

    val isLoggedIn: Boolean
        get() = analytics.isLoggedIn()

    /**
     * Copies the tracker's user into confirmationData on every read, but only when the tracker has
     * one. If the tracker later returns null, the last user stored is still returned. trackEvent
     * and submitUpi read this property several times per call, so each read can copy the user
     * again.
     */
    val user: User?
        get() {
            if (AnalyticsTracker.getInstance().getUser() != null) {
                confirmationData.setUser(AnalyticsTracker.getInstance().getUser())
            }
            return confirmationData.getUser()
        }

    /**
     * searchBundle!! throws when setSearchBundle has not run. trackEvent reads this property only
     * inside a block that has already checked that return service details exist, and that check
     * implies the bundle is present.
     */
    val returnTopOperatorResponse: ABTopOperatorResponse?
        get() = confirmationData.getSearchBundle()!!.getReturnTopOperatorResponse()

    val searchBundle: ABSearchBundle?
        get() = confirmationData.getSearchBundle()

    var onwardFare: Float
        get() = confirmationData.getOnward_fare()
        set(onward_fare) {
            confirmationData.setOnward_fare(onward_fare)
        }

    val fare: String?
        get() = confirmationData.getFare()

    /**
     * saveTripFromTicket and trackEvent set the time on the Calendar returned here and then format
     * it, rather than creating a Calendar of their own.
     */
    val calendar: Calendar
        get() = confirmationData.getCalendar()


    val couponCodeSource: String
        get() = confirmationData.getCouponCodeSource()

    val upiUserName: String?
        get() = confirmationData.getUpiUserName()


    /**
     * trackEvent reports this as rb_charged on charged and booking_confirmation_landing events.
     */
    var fromQuickBooking:Boolean
        get() = confirmationData.getFromQuickBooking()
        set(fromQuickBooking) {
            confirmationData.setFromQuickBooking(fromQuickBooking)
        }


    val upiId: String
        get() = confirmationData.upiId

    fun setInsurancePartnerName(insurancePartnerName: String) {
        confirmationData.setInsurancePartnerName(insurancePartnerName)
    }

    val upiAppName: String
        get() = confirmationData.getUpiAppName()

    /**
     * trackEvent reports this as saved_card_used on all four booking events.
     */
    var isSavedCard: Boolean
        get() = confirmationData.isSavedCard
        set(savedCard) {
            confirmationData.setSavedCard(savedCard)
        }

    /**
     * trackEvent sends this as "1" or "0" under isTopUPIOption, next to upiAppName, upiId and
     * isEnteredManualUPI.
     */
    var isTopUPIOption: Boolean
        get() = confirmationData.isTopUPIOption
        set(topUPIOption) {
            confirmationData.setTopUPIOption(topUPIOption)
        }

    /**
     * When true, the purchase trackers report the payment method as "net_banking" and move
     * paymentModeName to a bank or provider key. When false, paymentModeName itself is reported as
     * the method.
     */
    var netBank: Boolean
        get() = confirmationData.netBank
        set(netBank) {
            confirmationData.setNetBank(netBank)
        }


    /**
     * Gates the extra first_purchase events. logPurchaseEvents and trackPurchaseAnalytics log one
     * to Firebase with the purchase bundle, and trackEvent sends one only while this is true.
     */
    var isFirstPurchase: Boolean
        get() = confirmationData.isFirstPurchase
        set(firstPurchase) {
            confirmationData.setFirstPurchase(firstPurchase)
        }

    /**
     * submitTicketRequest writes abhiprimecheck from this flag as its last word on that field, so
     * this flag decides the field whatever the payment request held. trackEvent also reports it as
     * prime_selected.
     */
    var isPrimeSwitch: Boolean
        get() = confirmationData.isPrimeSwitch
        set(primeSwitch) {
            confirmationData.setPrimeSwitch(primeSwitch)
        }

    fun setGeneralInsurance(generalInsurance: Boolean) {
        confirmationData.setGeneralInsurance(generalInsurance)
    }

    fun setComplementaryInsurance(complementaryInsurance: Boolean) {
        confirmationData.setComplementaryInsurance(complementaryInsurance)
    }

    var onwardSeats: String?
        get() = confirmationData.getOnwardSeats()

        set(onwardSeats) {
            confirmationData.setOnwardSeats(onwardSeats)
        }
    val usedGateWay: String
        get() = confirmationData.getUsedGateWay()

    val usedGateWayId: String
        get() = confirmationData.getUsedGateWayId()

    val ttdDharshanTktDownload: String?
        get() = confirmationData.getTtdDharshanTktDownload()

    val blockOffers: ArrayList<ABDiscountTagModel>?
        get() = confirmationData.getBlockOffers()

    val failureCaseId: String?
        get() = confirmationData.getFailure_case_id()

    val singleFare: Float
        get() = confirmationData.getSingle_fare()

    /**
     * trackEvent copies both back-press flags into the attributes of all four booking events.
     */
    var isBackPressed: Boolean
        get() = confirmationData.isBackPressed
        set(backPressed) {
            confirmationData.setBackPressed(backPressed)
        }

    var isBackPressedAtPaymentStatus: Boolean
        get() = confirmationData.isBackPressedAtPaymentStatus
        set(backPressedAtPaymentStatus) {
            confirmationData.setBackPressedAtPaymentStatus(backPressedAtPaymentStatus)
        }

    /**
     * Sent as coupon_applied only on booking_failure. For charged and landing events,
     * coupon_applied is worked out from the onward coupon code instead.
     */
    var isCouponCodeApplied: Boolean
        get() = confirmationData.isCouponCodeApplied
        set(couponCodeApplied) {
            confirmationData.setCouponCodeApplied(couponCodeApplied)
        }

    var isEnabledShareWhatsApp: Boolean
        get() = confirmationData.isEnabledShareWhatsApp
        set(enabledShareWhatsApp) {
            confirmationData.setEnabledShareWhatsApp(enabledShareWhatsApp)
        }

    /**
     * submitTicketRequest turns this into the set_true or set_false string resource, and
     * trackEvent reports it as whatsapp_booking_details.
     */
    var isEnabledWhatsApp: Boolean
        get() = confirmationData.isEnabledWhatsApp
        set(enabledWhatsApp) {
            confirmationData.setEnabledWhatsApp(enabledWhatsApp)
        }

    var isEnteredManualUPI: Boolean
        get() = confirmationData.isEnteredManualUPI
        set(enteredManualUPI) {
            confirmationData.setEnteredManualUPI(enteredManualUPI)
        }

    fun setFastFilmAmount(fastFilmAmount: Double) {
        confirmationData.setFastFilmAmount(fastFilmAmount)
    }

    fun setFastFilmSelected(fastFilmSelected: Boolean) {
        confirmationData.set_fastFilm_selected(fastFilmSelected)
    }

    fun setContactNumberChanged(contactNumberChanged: Boolean) {
        confirmationData.setContactNumberChanged(contactNumberChanged)
    }

    /**
     * The same LiveData as loadingLiveData. It is true while processRequest or a booking request
     * is running.
     */
    fun getLoadingState(): LiveData<Boolean> {
        return loadingLiveData
    }

    /**
     * Returns loginStatusLiveData: the success flag and the message of each user/account request.
     */
    fun getRequestResult(): LiveData<Pair<Boolean, String>> {
        return loginStatusLiveData
    }

    fun getTicketResponse(): LiveData<GetTicketResponse> {
        return ticketResponseLiveData
    }

    /**
     * Public entry point for account requests. The result arrives on loginStatusLiveData, not as a
     * return value.
     */
    fun sendRequest(abRequest: ABRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            processRequest(abRequest)
        }
    }

    /**
     * Starts the ticket request on Dispatchers.IO and returns at once. Progress and result come
     * back through ticketLoadingLiveData and ticketResponseLiveData.
     */
    fun fetchTicket(abRequest: GetTicketRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            requestTicket(abRequest)
        }
    }

    fun setOnwardTicketPassengerResponse(onwardTicketPassengerResponse: GetTicket) {
        confirmationData.setOnwardTicketPassengerResponse(onwardTicketPassengerResponse)
    }

    // Logs the booking as a Branch purchase event.
    fun shareBooking(context: Context) {
        // Sets the quantity for the Branch event. It is 1 when there is no payment request or no
        // seat string; otherwise it is the number of comma-separated pieces. "A1,A2,A3" gives 3.
        // Kotlin's split keeps empty pieces, so "A1,A2," also gives 3 and "" gives 1.
        var numberOfPassengers = 1
        if (abPaymentRequest != null && abPaymentRequest?.getSelectedSeats() != null) {
            val onwardPassengers = abPaymentRequest?.getSelectedSeats()?.split(",")?.toTypedArray()
            numberOfPassengers = onwardPassengers!!.size
        }
        val price = this.onwardFare.toDouble()
        // Compares isRTC with the isRTC string resource ignoring case and labels the product "RTC"
        // or "Travels". A null flag or null service details give "Travels".
        val serviceType = StringBuilder().append(
            if (onwardServiceDetails?.getIsRTC() != null &&
                onwardServiceDetails?.getIsRTC().equals(application.getString(R.string.isRTC), true)
            ) "RTC" else "Travels"
        )
        // Brand and product name fall back to empty strings when the service details or those
        // fields are null.
        val busTypeName = StringBuilder()
        if (onwardServiceDetails?.getBusTypeName() != null) {
            busTypeName.append(onwardServiceDetails?.getBusTypeName())
        }
        val travelerAgentName = StringBuilder()
        if (onwardServiceDetails?.getTravelerAgentName() != null) {
            travelerAgentName.append(onwardServiceDetails?.getTravelerAgentName())
        }
        val content = ContentMetadata()
            .setPrice(price, CurrencyType.INR)
            .setProductBrand(busTypeName.toString())
            .setProductCategory(ProductCategory.BUSINESS_AND_INDUSTRIAL)
            .setProductName(travelerAgentName.toString())
            .setProductVariant(serviceType.toString())
            .setQuantity(numberOfPassengers.toDouble())


        // The SKU, and the description below, are the two route names joined by " - ". Joining
        // with + turns a null name into the text "null", so a missing source reads "null - B".
        val branchUniversalObject = BranchUniversalObject().setContentMetadata(
            content.setSku(onwardSearchData?.sourceName + " - " + onwardSearchData?.destinationName)
                .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT)
        )

        val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)

        // A missing coupon is sent as "" and a missing ticket id as an empty transaction id.
        // Revenue is the same onwardFare that is used as the metadata price.
        branchEvent.setCoupon(if (abPaymentRequest?.getCouponCode() != null) abPaymentRequest?.getCouponCode() else "")
            .setCurrency(CurrencyType.INR)
            .setTransactionID(getTicketId()?.toString() ?: "")
            .setRevenue(price)
            .setDescription(onwardSearchData?.sourceName + " - " + onwardSearchData?.destinationName)


        if (!attributes.isEmpty()) {
            for ((key, value) in attributes) {
                branchEvent.addCustomDataProperty(key, value.toString())
            }
        }


        branchEvent.addContentItems(branchUniversalObject)
            .logEvent(context)
    }

    /**
     * Reports the onward purchase to Firebase and Facebook. The Firebase purchase bundle carries
     * the order id, route, origin, destination, bus type, onwardFare as value, the passenger count
     * and INR. The same bundle is logged again as first_purchase when isFirstPurchase is set.
     * Facebook receives onwardFare as a BigDecimal purchase amount with a matching set of fb_
     * parameters.
     */
    fun logPurchaseEvents(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // The passenger count defaults to 0 here, while shareBooking defaults to 1. "A1,A2" gives
        // 2.
        var quantity = 0
        if (abPaymentRequest != null && abPaymentRequest?.getSelectedSeats() != null) {
            val array =
                abPaymentRequest?.getSelectedSeats()!!.split(",").toTypedArray()

            quantity = array.size

        }
        analytics.logDebug("quantity", quantity.toString())
        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.TRANSACTION_ID,
            abPaymentResponse?.getOrder_id()
        )
        bundle.putString(
            FirebaseAnalytics.Param.LOCATION,
            onwardSearchData?.sourceName + " - " + onwardSearchData?.destinationName
        )
        bundle.putString(FirebaseAnalytics.Param.ORIGIN, onwardSearchData?.sourceName)
        bundle.putString(
            FirebaseAnalytics.Param.DESTINATION, onwardSearchData?.destinationName
        )
        bundle.putString(FirebaseAnalytics.Param.TRAVEL_CLASS, onwardServiceDetails?.getBusTypeName())
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, this.onwardFare.toDouble())
        bundle.putLong("number_of_passengers", quantity.toLong())
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "INR")
        firebaseAnalytics.logEvent("purchase", bundle)
        if (isFirstPurchase) {
            firebaseAnalytics.logEvent("first_purchase", bundle)
        }
        analytics.logDebug("onwardValuesFireBase", bundle.toString())
        val facebookEventLogger = AppEventsLogger.newLogger(context)
        val parameters = Bundle()
        parameters.putString("fb_content_id", abPaymentResponse?.getOrder_id())
        parameters.putString(
            "fb_search_string",
            onwardSearchData?.sourceName + " - " + onwardSearchData?.destinationName
        )
        parameters.putString("fb_content_type", onwardServiceDetails?.getBusTypeName())
        parameters.putInt("fb_num_items", quantity)
        parameters.putString("fb_currency", "INR")
        // INR is the ISO 4217 code that Currency.getInstance expects, and it matches the currency
        // strings in both bundles.
        val currency = Currency.getInstance("INR")
        facebookEventLogger.logPurchase(
            BigDecimal.valueOf(this.onwardFare.toDouble()),
            currency,
            parameters
        )
    }

    /**
     * Builds a Google Analytics ecommerce Product for the onward leg, but only when both route
     * names, the service details, the operator and the bus type are all present. Any exception is
     * caught and printed, for example Float.valueOf failing on a null or non-numeric fare.
     */
    fun sendEcommerceProduct() {
        try {

            if (onwardSearchData != null && onwardSearchData?.sourceName != null && onwardSearchData?.destinationName != null && onwardServiceDetails != null && onwardServiceDetails?.getTravelerAgentName() != null && onwardServiceDetails?.getBusTypeName() != null) {
                val product = Product()
                product.setName(onwardSearchData?.sourceName + "-" + onwardSearchData?.destinationName)
                    .setCategory(getServiceType())
                    .setBrand(onwardServiceDetails?.getTravelerAgentName()!!)
                    .setVariant(onwardServiceDetails?.getBusTypeName()!!)
                    .setPrice(java.lang.Float.valueOf(fare).toDouble())
                // Quantity is set only for a non-empty seat string; "A1,A2" gives 2.
                if (abPaymentRequest != null && abPaymentRequest?.getSelectedSeats() != null && abPaymentRequest?.getSelectedSeats() != "") {
                    product.setQuantity(abPaymentRequest?.getSelectedSeats()?.split(",")!!.toTypedArray().size)
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }



    fun sendConfirmOnwardAnalytics() {

        analytics!!.logDebug("confirmonward", "****************")

        // The event data is only collected here; it is not sent anywhere.
        val event = HashMap<String, String>()
        event["Order_Id"] =
            if (abPaymentResponse?.order_id != null) abPaymentResponse!!.order_id!! else ""
        // A single fare of exactly 0 is sent as "0". Any other value goes through Float.toString,
        // so 450 becomes "450.0".
        event["Fare"] = if (singleFare.toDouble() != 0.0) singleFare.toString() else "0"
        event["Service Type"] = getServiceType()
        event["Bus Type"] =
            if (onwardServiceDetails?.busTypeName != null) onwardServiceDetails!!.busTypeName else ""
        event["Service Name"] =
            if (onwardServiceDetails?.travelerAgentName != null) onwardServiceDetails!!.travelerAgentName else ""
        // The seat count is the size of the passenger list, or "0" when the list is null or empty.
        event["number_of_seats"] =
            if (passengerDetailsList != null && passengerDetailsList!!.size > 0) passengerDetailsList!!.size.toString() else "0"
        event["Route"] =
            if (onwardSearchData != null && onwardSearchData!!.sourceName != null && onwardSearchData!!.destinationName != null) onwardSearchData!!.sourceName + " - " + onwardSearchData!!.destinationName else ""
    }


    val onwardTicket: GetTicket?
        get() = confirmationData.onwardTicketPassengerResponse


    /**
     * Accepts null, but the operatorDiscount getter uses !!, so a stored null makes
     * sendPurchaseAnalytics throw when the onward card discount is non-empty.
     */
    fun setOperatorDiscount(discount: Float?) {
        confirmationData.operator_discount = discount
    }

    fun setOriginalFareReturnAndOnward(originalFareReturnAndOnward: String) {
        confirmationData.originalFareReturnAndOnward = originalFareReturnAndOnward
    }

    /**
     * Reports the completed onward purchase twice: once as a revenue event built from a String
     * map, and once as a Firebase Purchase event built from a Bundle that getBasicAnalyticsData
     * fills first. The two share some keys but differ in others. Email, Mobile and Service Type go
     * only into the map, while the boarding, dropping, return-date and reco values go only into
     * the bundle. On the first booking the bundle is logged again as first_booking and the
     * tracker's flag is cleared.
     */
    fun sendPurchaseAnalytics() {
        var bundle = Bundle()
        if (onwardSearchData != null) bundle = AnalyticsTracker.getInstance().getBasicAnalyticsData(onwardSearchData)
        // A non-empty payment mode name becomes payment_method. With netBank set, payment_method
        // is "net_banking" and the name moves to bank_type. An empty name adds neither key.
        if (this.paymentModeName.length > 0) {
            if (this.netBank) {
                bundle.putString("payment_method", "net_banking")
                bundle.putString("bank_type", this.paymentModeName)
            } else bundle.putString("payment_method", this.paymentModeName)
        }
        val event = HashMap<String, String>()
        event["Service Type"] = this.getServiceType()
        if (this.onwardServiceDetails?.travelerAgentName != null) {
            event["Service Name"] = onwardServiceDetails?.travelerAgentName!!
            bundle.putString("Operator_name", onwardServiceDetails?.travelerAgentName)
        } else {
            event["Service Name"] = ""
        }
        if (onwardServiceDetails?.busTypeName != null) {
            event["Bus Type"] = onwardServiceDetails?.busTypeName!!
            bundle.putString("bus_type", onwardServiceDetails?.busTypeName)
        } else {
            event["Bus Type"] = ""
        }
        if (abPaymentResponse?.order_id != null) {
            event["Order Id"] = abPaymentResponse?.order_id!!
            bundle.putString("Order Id", abPaymentResponse?.order_id)
        } else {
            event["Order Id"] = ""
        }
        // The fare is rounded with roundToLong, which rounds ties up: 499.5 gives "500" and 499.4
        // gives "499". A zero fare puts "0" into the map but adds no Fare key to the bundle.
        if (onwardFare.toDouble() != 0.0) {
            event["Fare"] = onwardFare.roundToLong().toString()
            bundle.putString("Fare", onwardFare.roundToLong().toString())
        } else {
            event["Fare"] = "0"
        }
        // Other Discounts is the operator discount plus the card discount, and it is worked out
        // only when the card discount string is non-empty. 20 and "30.5" give 50.5, sent as
        // "50.5". With an empty card discount the sum is never taken, so a non-zero operator
        // discount alone still reports "NA". toFloat throws on non-numeric text, and
        // operatorDiscount throws when it is unset.
        var empDis = 0f
        if (onwardSearchData != null && onwardSearchData!!.catCardDiscount != null && !onwardSearchData!!.catCardDiscount.equals(
                "",
                ignoreCase = true
            )
        ) empDis =
            operatorDiscount + onwardSearchData!!.catCardDiscount.toFloat()
        if (empDis > 0) {
            event["Other Discounts"] = "" + empDis
        } else {
            event["Other Discounts"] = "NA"
        }
        // Coupon Code comes from the onward search data and is "NA" in the map when null. The
        // bundle gets the key only when a coupon exists.
        if (onwardSearchData?.couponCode != null) {
            event["Coupon Code"] = onwardSearchData?.couponCode!!
            bundle.putString("Coupon Code", onwardSearchData?.couponCode!!)
        } else {
            event["Coupon Code"] = "NA"
        }
        // When the insurance box is checked, insuranceAmount must be non-null, or the !! throws.
        if (onwardSearchData != null && onwardSearchData!!.isInsuranceCheck) {
            event["Insurance"] = onwardSearchData!!.insuranceAmount!!
            bundle.putString("Insurance", onwardSearchData!!.insuranceAmount!!)
        } else {
            event["Insurance"] = "NA"
            bundle.putString("Insurance", "NA")
        }
        // Email and Mobile come from the first passenger and are "" when blank. The list must be
        // null or non-empty, because [0] on an empty list throws.
        if (passengerDetailsList != null && passengerDetailsList!![0] != null) {
            if (passengerDetailsList!![0]!!.email != null && passengerDetailsList!![0]?.email != "") {
                event["Email"] = passengerDetailsList!![0]?.email!!
            } else {
                event["Email"] = ""
            }
            if (passengerDetailsList!![0]?.mobilenumber != null && passengerDetailsList!![0]?.mobilenumber != "") {
                event["Mobile"] = passengerDetailsList!![0]?.mobilenumber!!
            } else {
                event["Mobile"] = ""
            }
        } else {
            event["Email"] = ""
            event["Mobile"] = ""
        }
        if (onwardSearchData != null && onwardSearchData!!.sourceName != null && onwardSearchData!!.destinationName != null) {
            event["Route"] =
                onwardSearchData!!.sourceName + " - " + onwardSearchData!!.destinationName
            bundle.putString(
                "Route",
                onwardSearchData!!.sourceName + " - " + onwardSearchData!!.destinationName
            )
        } else {
            event["Route"] = ""
            bundle.putString("Route", "")
        }
        // The trip type is the onward constant, written to both the map and the bundle.
        event[Constants.TRIPTYPE] = Constants.ONWARDSTR
        bundle.putString(Constants.TRIPTYPE, Constants.ONWARDSTR)

        val fare = onwardFare
        // return_date is the onward search's return date, or "NO" when it has none.
        if (onwardSearchData != null && onwardSearchData?.rdate != null) {
            bundle.putString("return_date", onwardSearchData?.rdate)
        } else {
            bundle.putString("return_date", "NO")
        }

        if (onwardSearchData != null && onwardSearchData?.boardingName != null) {
            bundle.putString("boarding_point", onwardSearchData?.boardingName)
        }

        if (onwardSearchData != null && onwardSearchData?.boardingTime != null) {
            bundle.putString("boarding_time", onwardSearchData?.boardingTime)
        }

        if (onwardSearchData != null && onwardSearchData?.droppingName != null) {
            bundle.putString("dropping_point", onwardSearchData?.droppingName)
        }

        if (onwardSearchData != null && onwardSearchData?.endTime != null) {
            bundle.putString("dropping_time", onwardSearchData?.endTime)
        }

        if (searchBundle != null && searchBundle!!.isOnwardRecoShown) {
            bundle.putString("reco_shown", "YES")
        } else {
            bundle.putString("reco_shown", "NO")
        }

        if (onwardServiceDetails != null && onwardServiceDetails!!.isRecommendedBindStatus) {
            bundle.putString("reco_selected", "YES")
        } else {
            bundle.putString("reco_selected", "NO")
        }

        // reco_selected_position is always put into the bundle. A null position, or null service
        // details, become the text "null".
        bundle.putString("reco_selected_position", onwardServiceDetails?.recommendedBindPosition.toString())

        // The revenue amount is onwardFare rounded to a Long. The first_booking block runs once
        // per tracker flag, because setFirstBooking(false) clears the flag after logging.
        // Operator_name is put again so that the key exists even when the agent name is null.
        analytics!!.logRevenueEvent("Purchase Completed", event, fare.roundToLong())
        analytics!!.logFirebaseEvent("Purchase", bundle)
        if (analytics!!.isFirstBooking()) {
            bundle.putString("Operator_name", onwardServiceDetails?.travelerAgentName ?: null)
            analytics!!.logFirebaseEvent("first_booking", bundle)
            analytics!!.logDebug("FirebaseEvents-first_booking", bundle.toString())
            analytics!!.setFirstBooking(false)
        }
        analytics!!.logDebug("FirebaseEvents-Purchase", bundle.toString())
    }

    val onwardTopOperatorResponse: ABTopOperatorResponse?
        get() = confirmationData.searchBundle!!.onwardTopOperatorResponse
    /**
     * Fills the given container with one passenger_confirm_details row per ticket passenger.
     * Earlier rows are removed first, so repeated calls do not stack duplicates. Each row shows an
     * icon chosen by gender, the name, the age and a seat label. Rows are inflated with the
     * container as parent but not attached until addView, so the layout parameters of the row XML
     * are kept.
     */
    fun populatePassengerViews(
        response: GetTicket,
        view: LinearLayout,
        context: Context,
        seatList: ArrayList<String>
    ) {
        view.removeAllViews()

        // Inflate the passenger_confirm_details XML layout for each passenger
        val onwardSeatNumbers = firstSeatNumbers(seatList)
        if (response.passengerdetails != null && response.passengerdetails.size > 0) {
            for (passengerIndex in 0 until response.passengerdetails.size ) {
                val passengerRow: View =
                    LayoutInflater.from(context).inflate(
                        R.layout.passenger_confirm_details, view, false
                    )
                val imageView: ImageView =
                    passengerRow.findViewById(R.id.imageView)
                val nameTextView: TextView =
                    passengerRow.findViewById(R.id.passengerNameTextView)
                val ageTextView: TextView = passengerRow.findViewById(R.id.ageTextView)
                val seatsTextView: TextView =
                    passengerRow.findViewById(R.id.seatsTextView)
                // A gender of "Male" in any letter case gets the first drawable id; every other
                // value gets the second.
                if (response.passengerdetails[passengerIndex].genderType.equals("Male", ignoreCase = true)) {
                    imageView.setImageResource(2131231693)
                } else {
                    imageView.setImageResource(2131231606)
                }
                // Update content from the passenger details if not null
                if (response.passengerdetails[passengerIndex].passengerName != null) {
                    nameTextView.text = response.passengerdetails[passengerIndex].passengerName
                }
                if (response.passengerdetails[passengerIndex].genderType != null) {
                    response.passengerdetails[passengerIndex].genderType
                }
                if (response.passengerdetails[passengerIndex].age != null) {
                    val ageValue = response.passengerdetails[passengerIndex].age
                    // The age gets a " yrs" suffix, so 34 is shown as "34 yrs".
                    ageTextView.text = "$ageValue yrs"
                }
                if (response.passengerdetails[passengerIndex].seatNum != null) {
                    seatsTextView.text = response.passengerdetails[passengerIndex].seatNum
                }
                // A non-empty seatList replaces the ticket's seatNum on every row, matched by
                // position: row 2 shows the first piece of the second entry. seatList must then
                // have at least as many entries as the ticket has passengers, or the index throws.
                if (onwardSeatNumbers != null && onwardSeatNumbers.size > 0) {
                    seatsTextView.text = onwardSeatNumbers[passengerIndex]
                }
                view.addView(passengerRow)
            }
        }
    }

    /**
     * Throws when no operator discount is stored. sendPurchaseAnalytics reads it only when the
     * onward card discount is non-empty.
     */
    val operatorDiscount: Float
        get() = confirmationData.operator_discount!!

    var passengerDetailsList: ArrayList<ABPassengerInfo>?
        get() = confirmationData.passengerDetailsList
        set(passengerDetailsList) { confirmationData.passengerDetailsList = passengerDetailsList }

    /**
     * A null name reads as "", so the payment-method checks can use length or isNotEmpty without
     * testing for null.
     */
    val paymentModeName: String
        get() = confirmationData.paymentModeName ?: ""

    fun setPaymentModeName(paymentModeName: String) { confirmationData.paymentModeName = paymentModeName }

    fun getPaidAmount(): String? = confirmationData.paidAmount

    fun setPaidAmount(paidAmount: String) { confirmationData.paidAmount = paidAmount }

    fun setBookingId(bookingId: String?) { this.bookingId = bookingId }

    fun setPaymentRefId(paymentRefId: String) { confirmationData.paymentRefId = paymentRefId }

    fun setPrimeId(primeId: String) { confirmationData.primeId = primeId }

    fun setRating(rating: Float) { confirmationData.rating = rating }

    /**
     * Public entry point for holding the seats. Results arrive on bookingResultLiveData and
     * bookingFailureLiveData, and loadingLiveData is true while the request runs.
     */
    fun startBookingRequest(abRequest: ABRequest) {
        // Use viewModelScope to launch a coroutine
        viewModelScope.launch(Dispatchers.IO) {

            startBookingRequestBlock(abRequest, this@BookingConfirmationViewModel)
        }

    }

    /**
     * Reports the return leg's purchase to Firebase and Facebook. It works like logPurchaseEvents
     * but uses the return route, the return bus type and getReturnFare as the value. Nothing
     * happens unless the payment request has an rtn part. The return seat string must then be
     * non-null, because the !! throws otherwise.
     */
    fun trackPurchaseAnalytics(context: Context) {
        // Track purchase analytics if return request exists
        if (abPaymentRequest?.rtn != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

            // Track quantity
            val quantity = abPaymentRequest?.rtn?.selectedSeats!!.split(",").size
            analytics.setProperty("quantity", quantity.toString())

            // Firebase analytics event
            val mFirebaseAnalyticsParams = Bundle()
            mFirebaseAnalyticsParams.putString("transaction_id", abPaymentResponse?.order_id)
            // Route strings are built with templates, so a missing name reads "null": a null
            // source and destination "B" give "null - B".
            mFirebaseAnalyticsParams.putString("location","${returnJourneySearchData?.sourceName} - ${returnJourneySearchData?.destinationName}")
            mFirebaseAnalyticsParams.putString("origin", returnJourneySearchData?.sourceName)
            mFirebaseAnalyticsParams.putString("destination", returnJourneySearchData?.destinationName)
            mFirebaseAnalyticsParams.putString("travel_class", returnServiceDetails?.busTypeName)
            mFirebaseAnalyticsParams.putLong("number_of_passengers", quantity.toLong())
            mFirebaseAnalyticsParams.putString("currency", "INR")
            mFirebaseAnalyticsParams.putDouble("value", getReturnFare().toDouble())

            mFirebaseAnalytics.logEvent("purchase", mFirebaseAnalyticsParams)

            // First purchase event if applicable
            if(isFirstPurchase){
                mFirebaseAnalytics.logEvent("first_purchase", mFirebaseAnalyticsParams)
            }


            // Facebook analytics event
            val facebookEventParams = Bundle()
            val logger = AppEventsLogger.newLogger(context)

            // These AppEventsConstants name the same fb_ parameters that logPurchaseEvents writes
            // as literal strings, so both legs produce the same Facebook keys.
            facebookEventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, abPaymentResponse?.order_id)
            facebookEventParams.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, "${returnJourneySearchData?.sourceName} - ${returnJourneySearchData?.destinationName}")
            facebookEventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, returnServiceDetails?.busTypeName)
            facebookEventParams.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, quantity)
            facebookEventParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR")

            val currency = Currency.getInstance("INR")
            logger.logPurchase(BigDecimal.valueOf(getReturnFare().toDouble()), currency, facebookEventParams)
        }
    }

    fun getOriginalFareReturnAndOnward() = confirmationData.originalFareReturnAndOnward
    /**
     * Builds a Google Analytics ecommerce Product for the return leg when the return route names,
     * service details, operator and bus type are all present. The price is parsed from fare with
     * toFloat; a null fare or non-numeric text throws, and the catch prints it. The quantity
     * counts the return seats, so "U1,U2" gives 2, and it is set only when that string is
     * non-empty.
     */
    fun trackProductPurchase() {
        try {
            if (returnJourneySearchData != null && returnJourneySearchData?.sourceName != null && returnJourneySearchData?.destinationName != null && returnServiceDetails != null && returnServiceDetails?.travelerAgentName != null && returnServiceDetails?.busTypeName != null) {
                // Build an ecommerce product for the return journey
                val product = Product()
                    .setName("${returnJourneySearchData?.sourceName}-${returnJourneySearchData?.destinationName}")
                    .setCategory(getReturnServiceType())
                    .setBrand(returnServiceDetails?.travelerAgentName!!)
                    .setVariant(returnServiceDetails?.busTypeName!!)
                    .setPrice(fare!!.toFloat().toDouble())
                // Quantity is set only when return seats were selected
                if (abPaymentRequest != null && abPaymentRequest?.rtn != null &&
                    abPaymentRequest?.rtn?.selectedSeats != null && abPaymentRequest?.rtn?.selectedSeats != "") {
                    product.setQuantity(abPaymentRequest?.rtn?.selectedSeats?.split(",")!!.size)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the Book Return click through the tracker with fixed Category, Action and Label
     * values. Any exception is printed and the click is not logged.
     */
    fun trackBookReturnClick() {
        // Track the click on the book return button
        try {
            val map = HashMap<String, String>()

            map["Category"] = "Confirmation"
            map["Action"] = "Confirmation-BookReturn-Click"
            map["Label"] = "Users clicked “book return” button for return booking"
            AnalyticsTracker.getInstance().trackEvent("Book Return",map)

        } catch ( e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the return leg's Branch purchase event, but only when the onward search has a return
     * date and the tracker's journey type equals the from_return_journy string, ignoring case. The
     * quantity counts the payment request's main seat string, not the rtn seats, and the !! throws
     * when that string is null. Revenue and price use getReturnFare.
     */
    fun sendBranchPurchaseEvent(context: Context) {
        // Check if onward journey's return date is not null and the journey is the return journey
        if (onwardSearchData != null && onwardSearchData?.rdate != null && analytics.getJourneyType()
                .equals(application.getString(com.app.abhibus.R.string.from_return_journy), ignoreCase = true)) {
            
            // Fire Branch event for purchase
            val seatList = abPaymentRequest?.selectedSeats?.split(",")
            val quantity = seatList!!.size
            val amount = getReturnFare()
            val branchUniversalObject = BranchUniversalObject()

            // Determine if it's an RTC or Travels booking
            val type = StringBuilder()
            // These inner checks repeat the outer journey-type test, so inside this block they
            // come down to returnServiceDetails being non-null. With return details present, type
            // is "RTC" when isRTC matches the resource ignoring case, and "Travels" otherwise.
            // Without return details all three builders stay empty.
            if (returnServiceDetails != null && analytics.getJourneyType() != null &&
                analytics.getJourneyType().equals(application.getString(com.app.abhibus.R.string.from_return_journy), ignoreCase = true)) {
                type.append(
                    if (returnServiceDetails?.isRTC != null) {
                        if (returnServiceDetails?.isRTC.equals(application.getString(com.app.abhibus.R.string.isRTC), ignoreCase = true)) "RTC" else "Travels"
                    } else "Travels"
                )
            }

            // Get the bus type name
            val busType = StringBuilder()
            if (returnServiceDetails != null && analytics.getJourneyType() != null &&
                analytics.getJourneyType().equals(application.getString(com.app.abhibus.R.string.from_return_journy), ignoreCase = true)) {
                if (returnServiceDetails?.busTypeName != null) {
                    // The brand and product name start with a comma, so bus type "Sleeper" becomes
                    // ",Sleeper".
                    busType.append("," + returnServiceDetails?.busTypeName)
                }
            }

            // Get the travel agency name
            val agency = StringBuilder()
            if (returnServiceDetails != null && analytics.getJourneyType() != null &&
                analytics.getJourneyType().equals(application.getString(com.app.abhibus.R.string.from_return_journy), ignoreCase = true)) {
                if (returnServiceDetails?.travelerAgentName != null) {
                    agency.append("," + returnServiceDetails?.travelerAgentName)
                }
            }

            // Build Branch content metadata for the purchase event
            val contentMetadata = ContentMetadata()
                .setPrice(amount.toDouble(), CurrencyType.INR)
                .setProductBrand(busType.toString())
                .setProductCategory(ProductCategory.BUSINESS_AND_INDUSTRIAL)
                .setProductName(agency.toString())
                .setProductVariant(type.toString())
                .setQuantity(quantity.toDouble())
                .setSku("${returnJourneySearchData?.sourceName} - ${returnJourneySearchData?.destinationName}")
                .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT)
            branchUniversalObject.setContentMetadata(contentMetadata)

            // Initialize Branch purchase event
            val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
            branchEvent
                .setCoupon(abPaymentRequest?.couponCode ?: "")
                .setCurrency(CurrencyType.INR)
                .setTransactionID(returnTicketId.toString())
                .setRevenue(amount.toDouble())
                .setDescription("${returnJourneySearchData?.sourceName} - ${returnJourneySearchData?.destinationName}")

            // Add any custom attributes to the Branch event
            for ((key, value) in attributes) {
                branchEvent.addCustomDataProperty(key, value.toString())
            }

            // Finalize and send the event
            branchEvent.addContentItems(branchUniversalObject).logEvent(context)
        }
    }


    /**
     * The return-leg version of sendPurchaseAnalytics. It runs only when the onward search has a
     * return date and the journey type equals from_return_journy, ignoring case. Route, fare,
     * service type, operator, bus type and discount come from the return data. Coupon, insurance,
     * return date, boarding and dropping come from the onward search data. It ends with the same
     * revenue event, Firebase Purchase event and one-time first_booking logging.
     */
    fun trackReturnPurchase() {
            if (this.onwardSearchData != null) {
                if (this.onwardSearchData!!.rdate != null) {
                    if (analytics.getJourneyType().equals(application.getString(R.string.from_return_journy), ignoreCase = true)) {
                        // The bundle is replaced by the tracker's basic data for the onward
                        // search, which the outer guards already require to be non-null.
                        var bundle = Bundle()
                        if (this.onwardSearchData != null) {
                            bundle = AnalyticsTracker.getInstance().getBasicAnalyticsData(this.onwardSearchData)
                        }
                        if (this.paymentModeName.length > 0) {
                            if (this.netBank) {
                                bundle!!.putString("payment_method", "net_banking")
                                bundle!!.putString("bank_type", this.paymentModeName)
                            } else {
                                bundle!!.putString("payment_method", this.paymentModeName)
                            }
                        }
                        val event = HashMap<String, String>()
                        event.put("Service Type", this.getReturnServiceType())
                        // Unlike the onward version, Service Type goes into the bundle as well as
                        // the map.
                        bundle!!.putString("Service Type", this.getReturnServiceType())

                        if (this.returnServiceDetails != null) {
                            if (this.returnServiceDetails!!.travelerAgentName != null) {
                                event.put("Service Name", this.returnServiceDetails!!.travelerAgentName!!)
                                bundle!!.putString("Operator_name", this.returnServiceDetails!!.travelerAgentName)
                            } else {
                                event.put("Service Name", "")
                            }
                        } else {
                            event.put("Service Name", "")
                        }

                        if (this.returnServiceDetails != null) {
                            if (this.returnServiceDetails!!.busTypeName != null) {
                                event.put("Bus Type", this.returnServiceDetails!!.busTypeName!!)
                                bundle!!.putString("bus_type", this.returnServiceDetails!!.busTypeName)
                            } else {
                                event.put("Bus Type", "")
                            }
                        } else {
                            event.put("Bus Type", "")
                        }

                        if (this.abPaymentResponse != null) {
                            if (this.abPaymentResponse!!.order_id != null) {
                                event.put("Order Id", this.abPaymentResponse!!.order_id!!)
                                bundle!!.putString("Order Id", this.abPaymentResponse!!.order_id)
                            } else {
                                event.put("Order Id", "")
                            }
                        } else {
                            event.put("Order Id", "")
                        }

                        // The fare is rounded with roundToInt, which rounds ties up: 449.5 gives
                        // "450". A zero fare puts "0" into the map and leaves the bundle without a
                        // Fare key.
                        if (this.getReturnFare() != 0f) {
                            event.put("Fare", this.getReturnFare().roundToInt().toString())
                            bundle!!.putString("Fare", this.getReturnFare().roundToInt().toString())
                        } else {
                            event.put("Fare", "0")
                        }


                        // Get Other Discounts
                        var discount = 0f
                        if (this.returnJourneySearchData != null) {
                            if (this.returnJourneySearchData!!.catCardDiscount != null && !this.returnJourneySearchData!!.catCardDiscount!!.equals("", ignoreCase = true)) {
                                discount = this.returnOperatorDiscount + (this.returnJourneySearchData!!.catCardDiscount)!!.toFloat()
                            }
                        }
                        if (discount > 0) {
                            event["Other Discounts"] = discount.toString() + ""
                        } else {
                            event.put("Other Discounts", "NA")
                        }

                        // A null coupon writes "NA" to both the map and the bundle here, while
                        // sendPurchaseAnalytics leaves that key out of its bundle.
                        if (this.onwardSearchData!!.couponCode != null) {
                            event.put("Coupon Code", this.onwardSearchData!!.couponCode!!)
                            bundle!!.putString("Coupon Code", this.onwardSearchData!!.couponCode)
                        } else {
                            event.put("Coupon Code", "NA")
                            bundle!!.putString("Coupon Code", "NA")
                        }

                        if (this.onwardSearchData!!.isInsuranceCheck) {
                            event.put("Insurance", this.onwardSearchData!!.insuranceAmount!!)
                            bundle!!.putString("Insurance", this.onwardSearchData!!.insuranceAmount)
                        } else {
                            event.put("Insurance", "NA")
                            bundle!!.putString("Insurance", "NA")
                        }

                        if (this.passengerDetailsList != null && this.passengerDetailsList!![0] != null) {
                            if (this.passengerDetailsList!![0]!!.email != null && this.passengerDetailsList!![0]!!.email != "") {
                                event.put("Email", this.passengerDetailsList!![0]!!.email!!)
                            } else {
                                event.put("Email", "")
                            }

                            if (this.passengerDetailsList != null && this.passengerDetailsList!![0]!!.mobilenumber != null && this.passengerDetailsList!![0]!!.mobilenumber != "") {
                                event.put("Mobile", this.passengerDetailsList!![0]!!.mobilenumber!!)
                            } else {
                                event.put("Mobile", "")
                            }
                        } else {
                            event.put("Email", "")
                            event.put("Mobile", "")
                        }


                        if (this.returnJourneySearchData != null) {
                            if (this.returnJourneySearchData!!.sourceName != null && this.returnJourneySearchData!!.destinationName != null) {
                                event.put("Route", this.returnJourneySearchData!!.sourceName + " - " + this.returnJourneySearchData!!.destinationName)
                                bundle!!.putString("Route", this.returnJourneySearchData!!.sourceName + " - " + this.returnJourneySearchData!!.destinationName)
                            } else {
                                event.put("Route", "")
                                bundle!!.putString("Route", "")
                            }
                        } else {
                            event.put("Route", "")
                            bundle!!.putString("Route", "")
                        }

                        // Only the map gets the return trip-type constant; the bundle has no
                        // TRIPTYPE entry on this path.
                        event.put(Constants.TRIPTYPE, Constants.RETURNSTR)

                        val total = this.getReturnFare()
                        if (this.onwardSearchData != null && this.onwardSearchData!!.rdate != null) {
                            bundle!!.putString("return_date", this.onwardSearchData!!.rdate)
                        } else {
                            bundle!!.putString("return_date", "NO")
                        }

                        if (this.onwardSearchData != null) {
                            if (this.onwardSearchData!!.boardingName != null) {
                                bundle!!.putString("boarding_point", this.onwardSearchData!!.boardingName)
                            }
                            if (this.onwardSearchData!!.boardingTime != null) {
                                bundle!!.putString("boarding_time", this.onwardSearchData!!.boardingTime)
                            }
                        }
                        if (this.onwardSearchData != null) {
                            if (this.onwardSearchData!!.droppingName != null) {
                                bundle!!.putString("dropping_point", this.onwardSearchData!!.droppingName)
                            }
                            if (this.onwardSearchData!!.endTime != null) {
                                bundle!!.putString("dropping_time", this.onwardSearchData!!.endTime)
                            }
                        }

                        if (this.searchBundle != null && this.searchBundle!!.isReturnRecoShown) {
                            bundle!!.putString("reco_shown", "YES")
                        } else {
                            bundle!!.putString("reco_shown", "NO")
                        }

                        if (this.returnServiceDetails != null && this.returnServiceDetails!!.isRecommendedBindStatus) {
                            bundle!!.putString("reco_selected", "YES")
                        } else {
                            bundle!!.putString("reco_selected", "NO")
                        }

                        bundle!!.putString("reco_selected_position", this.returnServiceDetails?.getRecommendedBindPosition().toString())


                        // The revenue amount is the return fare rounded with roundToInt and
                        // widened to Long. The first_booking event takes Operator_name from the
                        // onward operator, not the return one.
                        analytics.logRevenueEvent("Purchase Completed", event, total.roundToInt().toLong())

                        analytics.logFirebaseEvent("Purchase", bundle)
                        if (analytics.isFirstBooking()) {
                            bundle!!.putString("Operator_name", if (this.onwardServiceDetails != null) this.onwardServiceDetails!!.travelerAgentName else null)
                            analytics.logFirebaseEvent("first_booking", bundle)
                            analytics.logDebug("FirebaseEvents-first_booking", bundle.toString())
                            analytics.setFirstBooking(false)
                        }

                        analytics.logDebug("FirebaseEvents-Purchase", bundle.toString())

                    }
                }
            }
        }
    /**
     * Stores the fare that getReturnFare reads back. That value feeds the return purchase events
     * and the fare sum in trackEvent, where 0 counts as no return fare.
     */
    fun setReturnFare(return_fare: Float) {
        this.confirmationData.return_fare = return_fare
    }

    /**
     * trackEvent reads this and adds payment_ref_id only when it is non-empty.
     */
    fun getPaymentRefId(): String {
        return confirmationData.paymentRefId
    }


    /**
     * submitTicketRequest copies this into the ticket request's primeId only when it is non-empty.
     */
    fun getPrimeId(): String {
        return confirmationData.primeId
    }

    /**
     * Collects the return confirmation details into a map behind the same guards as
     * trackReturnPurchase: onward search data present, a return date on it, and a return journey
     * type.
     */
    fun trackReturnConfirm() {

            analytics.logDebug("returnconfirm", "****************")
            if (this.onwardSearchData != null) {
                if (this.onwardSearchData!!.rdate != null) {
                    if (analytics.getJourneyType().equals(application.getString(R.string.from_return_journy), ignoreCase = true)) {
                        val event = HashMap<String, String>()

                        if (this.abPaymentResponse != null) {
                            if (this.abPaymentResponse!!.order_id != null) {
                                event.put("Order_Id", this.abPaymentResponse!!.order_id!!)
                            } else {
                                event.put("Order_Id", "")
                            }
                        } else {
                            event.put("Order_Id", "")
                        }

                        // The fare uses returnSingleFare through Float.toString, so 450 reads
                        // "450.0", while an exact 0 reads "0".
                        if (this.returnSingleFare != 0f) {
                            event.put("Fare", this.returnSingleFare.toString() + "")
                        } else {
                            event.put("Fare", "0")
                        }


                        event.put("Service Type", this.getReturnServiceType())
                        if (this.returnServiceDetails != null) {
                            if (this.returnServiceDetails!!.busTypeName != null) {
                                event.put("Bus Type", this.returnServiceDetails!!.busTypeName!!)
                            } else {
                                event.put("Bus Type", "")
                            }
                        } else {
                            event.put("Bus Type", "")
                        }

                        if (this.returnServiceDetails != null) {
                            if (this.returnServiceDetails!!.travelerAgentName != null) {
                                event.put("Service Name", this.returnServiceDetails!!.travelerAgentName!!)
                            } else {
                                event.put("Service Name", "")
                            }
                        } else {
                            event.put("Service Name", "")
                        }


                        // The seat count is the size of the passenger list, the same list the
                        // onward confirmation uses.
                        if (this.passengerDetailsList != null && this.passengerDetailsList!!.size > 0) {
                            event.put("number_of_seats", this.passengerDetailsList!!.size.toString())
                        } else {
                            event.put("number_of_seats", "0")
                        }


                        if (this.returnJourneySearchData != null) {
                            if (this.returnJourneySearchData!!.sourceName != null && this.returnJourneySearchData!!.destinationName != null) {
                                event.put("Route", this.returnJourneySearchData!!.sourceName + " - " + this.returnJourneySearchData!!.destinationName)
                            } else {
                                event.put("Route", "")
                            }
                        } else {
                            event.put("Route", "")
                        }
                    }
                }
            }
        }


    fun setReturnGetTicketChanged(returnGetTicketChanged: GetTicket) {
        this.confirmationData.returnGetTicketChanged = returnGetTicketChanged
    }

    /**
     * Stamps each payment-source row with the ticket number, when one is given, and with
     * loginStatus "1" when the tracker has a user or "0" otherwise. Each row is then saved through
     * SugarRecord. A null or empty list saves nothing. A null PNRNO leaves each row's existing
     * ticketNo as it was.
     */
    fun saveFarePaymentSources(list: ArrayList<FarePaymentSourcesResponse>?, PNRNO: String?) {
        if (list != null && list.size > 0) {
            for (res in list) {
                if (PNRNO != null)
                    res.ticketNo = PNRNO
                if (res.amount != null)
                    res.amount = res.amount
                if (res.title != null)
                    res.title = res.title
                if (res.type != null)
                    res.type = res.type
                if (res.fareType != null)
                    res.fareType = res.fareType
                if (res.pgMode != null)
                    res.pgMode = res.pgMode

                val userInfo = analytics.getUser()
                if (userInfo != null)
                    res.loginStatus = "1"
                else
                    res.loginStatus = "0"
                res.save()
            }
        }
    }


    val rating: Float
        get () = confirmationData.rating


    /**
     * Posts true to paymentLoadingLiveData with postValue, so it can be called from any thread;
     * observers receive it on the main thread.
     */
    fun signalDone() {
        paymentLoadingSource.postValue(true)
    }

    fun setReturnTicketId(value: StringBuilder) {
        confirmationData.setReturnTicketId(value)
    }

    /**
     * Accepts null; returnOperatorDiscount then throws on read until a number is stored.
     */
    fun setReturnOperatorDiscount(value: Float?) {
        confirmationData.setReturnOperator_discount(value)
    }

    fun setReturnSingleFare(value: Float) {
        confirmationData.setReturnSingle_fare(value)
    }

    /**
     * Stamps fare-info rows the same way saveFarePaymentSources stamps payment sources: the ticket
     * number when one is given, loginStatus "1" or "0" from the tracker's user, then a save. Null
     * entries in the list are skipped, and a null or empty list saves nothing.
     */
    fun applyTicketNoToFares(fareList: ArrayList<ABFareInfoResponse?>?, ticketNo: String?) {
        if (fareList != null) {
            if (fareList.size > 0) {
                for (abFareInfoResponse in fareList) {
                    if (abFareInfoResponse != null) {
                        if (ticketNo != null) abFareInfoResponse.setTicketNo(ticketNo)
                        if (abFareInfoResponse.amount != null) abFareInfoResponse.amount =
                            abFareInfoResponse.amount
                        if (abFareInfoResponse.title != null) abFareInfoResponse.title =
                            abFareInfoResponse.title
                        if (abFareInfoResponse.type != null) abFareInfoResponse.type =
                            abFareInfoResponse.type
                        if (abFareInfoResponse.getIsInclusiveFare() != null) abFareInfoResponse.setIsInclusiveFare(
                            abFareInfoResponse.getIsInclusiveFare()
                        )
                        if (abFareInfoResponse.getFareType() != null) abFareInfoResponse.setFareType(
                            abFareInfoResponse.getFareType()
                        )
                        if (analytics.getUser() != null) {
                            abFareInfoResponse.setLoginStatus("1")
                        } else {
                            abFareInfoResponse.setLoginStatus("0")
                        }
                        abFareInfoResponse.save()
                    }
                }
            }
        }
    }

    fun setReturnSeatSelection(returnSeatSelection: String) {
        confirmationData.setReturnseatSelection(returnSeatSelection)
    }

    /**
     * Shows or hides the WhatsApp icon and label from the tracker's WhatsApp settings, then lets
     * the search bundle hide them. When setting 0 is "1", the icon becomes visible, and a
     * non-empty setting 2 picks its drawable: "1" picks one id and turns sharing on, anything else
     * picks the other and turns it off. Any other non-empty setting 0, or no settings at all,
     * hides both views. An empty or null setting 0 leaves them as they are. The label is only ever
     * hidden here.
     */
    fun updateWhatsAppVisibility(
        imageView: ImageView,
        textView: ABCustomTextView
    ) {
        if (AnalyticsTracker.getInstance().getWhatsAppSettings() != null) {
            if (AnalyticsTracker.getInstance().getWhatsAppSetting(0) != null && !TextUtils.isEmpty(
                    AnalyticsTracker.getInstance().getWhatsAppSetting(0)
                )
            ) {
                if (AnalyticsTracker.getInstance().getWhatsAppSetting(0) == "1") {
                    imageView.visibility = View.VISIBLE
                    if (AnalyticsTracker.getInstance().getWhatsAppSetting(2) != null && !TextUtils.isEmpty(
                            AnalyticsTracker.getInstance().getWhatsAppSetting(2)
                        )
                    ) {
                        val shareSetting = AnalyticsTracker.getInstance().getWhatsAppSetting(2)
                        if (shareSetting != null && shareSetting == "1") {
                            imageView.setImageDrawable(
                                ContextCompat.getDrawable(
                                    application,
                                    2131232046
                                )
                            )
                            isEnabledShareWhatsApp = true
                        } else {
                            imageView.setImageDrawable(
                                ContextCompat.getDrawable(
                                    application,
                                    2131232045
                                )
                            )
                            isEnabledShareWhatsApp = false
                        }
                    }
                } else {
                    imageView.visibility = View.GONE
                    textView.visibility = View.GONE
                }
            }
        } else {
            imageView.visibility = View.GONE
            textView.visibility = View.GONE
        }
        // Afterwards, an enableWhatsApp of "0" in the search bundle hides both views whatever the
        // settings chose; any other non-empty value changes nothing.
        if (searchBundle != null) {
            val searchBundle = this.searchBundle
            if (searchBundle!!.enableWhatsApp != null && searchBundle.enableWhatsApp.length != 0) {
                if (searchBundle.enableWhatsApp.equals("0")) {
                    imageView.visibility = View.GONE
                    textView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Sends the ticket's new passengers to the user's account. It loads every stored
     * ABPassengerInfo into passengers and clears stored suggestions for the onward route and, on
     * return journeys, the reverse route. It then normalises each ticket passenger's gender in
     * place and asks ABKUtil.getNewPassengers which passengers to send. Any exception is printed
     * and ends the method at that point.
     */
    fun submitPassengerRequest(this_ticket: GetTicket) {
        try {
            passengers = ArrayList()
            var passengersTripList: ArrayList<TripPassengers?>? = ArrayList()
            passengers = SugarRecord.listAll(
                ABPassengerInfo::class.java
            ) as ArrayList<ABPassengerInfo>
            // Route cleanup runs only when both the onward source and destination ids are
            // non-empty. A missing id skips the cleanup, but the add request below can still go
            // out.
            if (onwardSearchData != null && (onwardSearchData?.sourceId?.length ?: 0) > 0 && (onwardSearchData?.destinationId?.length ?: 0) > 0
            ) {
                resetRoutePassengers(
                    onwardSearchData?.sourceId,
                    onwardSearchData?.destinationId
                )
                // On return journeys the reverse route key, destination then source, is cleared
                // too, so both "12 - 45" and "45 - 12" lose their suggestions.
                if (AnalyticsTracker.getInstance().getJourneyType() != null && AnalyticsTracker.getInstance().getJourneyType().equals(
                        application.getString(R.string.from_return_journy), ignoreCase = true
                    )
                ) {
                    resetRoutePassengers(
                        onwardSearchData?.destinationId,
                        onwardSearchData?.sourceId
                    )
                }
            }
            // Gender is normalised case-insensitively: "Male" becomes "M", "Female" becomes "F",
            // and anything else becomes null.
            if (this_ticket.getPassengerdetails() != null && this_ticket.getPassengerdetails().size > 0) {
                val size = this_ticket.getPassengerdetails().size
                for (j in 0 until size) {
                    if (this_ticket.getPassengerdetails()
                            .get(j).genderType.equals("Male", ignoreCase = true)
                    ) {
                        this_ticket.getPassengerdetails()
                            .get(j).setGender("M")
                    } else if (this_ticket.getPassengerdetails()
                            .get(j).genderType.equals(
                            "Female",
                            ignoreCase = true
                        )
                    ) {
                        this_ticket.getPassengerdetails()
                            .get(j).setGender("F")
                    } else {
                        this_ticket.getPassengerdetails()
                            .get(j).setGender(null)
                    }
                }
            }
            // New passengers are worked out only when there are stored passengers and the ticket
            // lists at least one. Otherwise the trip list stays empty and nothing is sent.
            if (passengers != null && passengers!!.size > 0 && this_ticket.getPassengerdetails() != null && this_ticket.getPassengerdetails().size > 0
            ) {
                passengersTripList = ABKUtil.getNewPassengers(
                    passengers!!,
                    this_ticket.getPassengerdetails()
                ) as ArrayList<TripPassengers?>
            }
            if (passengersTripList!!.size > 0) {
                var abRequest: ABRequest
                abRequest = ABRequest()
                // The request key is the user's accountId, or null when no user is known.
                abRequest.setKey(user?.accountId)
                abRequest.setMethod("add")
                val passengerRequests = ArrayList<ABPassengerRequest>()
                for (i in passengersTripList!!.indices) {
                    val passengerRequest = ABPassengerRequest()
                    // Names and ages are trimmed. last_name is always empty, so the whole name
                    // travels in first_name.
                    passengerRequest.first_name = passengersTripList!![i]!!.getPassengerName()
                        .trim()
                    passengerRequest.last_name = ""
                    passengerRequest.savedDate = passengersTripList!![i]!!.savedDate
                    passengerRequest.age = passengersTripList!![i]!!.age.trim()
                    // Gender is compared with "Male" case-sensitively: "Male" gives "M", and any
                    // other value, "male" included, gives "F".
                    if (passengersTripList!![i]!!.genderType.equals("Male")) {
                        passengerRequest.gender = "M"
                    } else {
                        passengerRequest.gender = "F"
                    }
                    passengerRequests.add(passengerRequest)
                }
                if (passengerRequests.size > 0) {
                    abRequest.setPassengers_list(passengerRequests)
                    // submitRequest posts the add request on Dispatchers.IO. Its result arrives on
                    // loginStatusLiveData after this method has returned.
                    submitRequest(abRequest)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the bus partner and crew contacts of a ticket as SugarRecord rows. The ticket is used
     * when it is given; abTripDetail is used only when the ticket is null. Partner rows get type
     * "partner" and crew rows get "crew". Each row is linked to the ticket's PNR or the trip's
     * ticket number, or to "" when that is null. Two null arguments save nothing.
     */
    fun saveContactDetails(this_ticket: GetTicket?, abTripDetail: ABTripDetail?) {
        if (this_ticket != null) {
            if (this_ticket.getBusPartnerDetails() != null && this_ticket.getBusPartnerDetails().size > 0) {
                for (busContactDetails in this_ticket.getBusPartnerDetails()) {
                    busContactDetails.title = busContactDetails.title
                    busContactDetails.value = busContactDetails.value
                    if (this_ticket.getPNR() != null) {
                        busContactDetails.setTicket(this_ticket.getPNR())
                    } else {
                        busContactDetails.setTicket("")
                    }
                    busContactDetails.setType("partner")
                    busContactDetails.save()
                }
            }
            if (this_ticket.getCrewDetails() != null && this_ticket.getCrewDetails().size > 0) {
                for (crewDetails in this_ticket.getCrewDetails()) {
                    crewDetails.name = crewDetails.name
                    crewDetails.contactNumber = crewDetails.contactNumber
                    if (this_ticket.getPNR() != null) {
                        crewDetails.setTicket(this_ticket.getPNR())
                    } else {
                        crewDetails.setTicket("")
                    }
                    crewDetails.setType("crew")
                    crewDetails.save()
                }
            }
        } else if (abTripDetail != null) {
            if (abTripDetail.getBusPartnerDetails() != null && abTripDetail.getBusPartnerDetails().size > 0) {
                for (busContactDetails in abTripDetail.getBusPartnerDetails()) {
                    busContactDetails.title = busContactDetails.title
                    busContactDetails.value = busContactDetails.value
                    if (abTripDetail.ticketNo != null) {
                        busContactDetails.setTicket(abTripDetail.ticketNo)
                    } else {
                        busContactDetails.setTicket("")
                    }
                    busContactDetails.setType("partner")
                    busContactDetails.save()
                }
            }
            if (abTripDetail.getCrewDetails() != null && abTripDetail.getCrewDetails().size > 0) {
                for (crewDetails in abTripDetail.getCrewDetails()) {
                    crewDetails.name = crewDetails.name
                    crewDetails.contactNumber = crewDetails.contactNumber
                    if (abTripDetail.ticketNo != null) {
                        crewDetails.setTicket(abTripDetail.ticketNo)
                    } else {
                        crewDetails.setTicket("")
                    }
                    crewDetails.setType("crew")
                    crewDetails.save()
                }
            }
        }
    }

    /**
     * Copies a TTD darshan slot into an ABTTDSlotInfoResponse row and saves it. A non-empty
     * download link is also stored in this view model and makes downloadTicket visible, so this
     * must run on the main thread. Any exception is printed, and the row is then not saved.
     */
    fun saveTtdSlotInfo(
        ttdDharshanSlotInfo: TTDDarshanSlotInfo,
        ticketNo: String?,
        downloadTicket: ImageView
    ) {
        try {
            val abttdSlotInfoResponse = ABTTDSlotInfoResponse()
            abttdSlotInfoResponse.upRoute = ttdDharshanSlotInfo.getUpRoute()
            abttdSlotInfoResponse.downRoute = ttdDharshanSlotInfo.getDownRoute()
            abttdSlotInfoResponse.noOfLaddu = ttdDharshanSlotInfo.getNoOfLaddu()
            abttdSlotInfoResponse.darshanDate = ttdDharshanSlotInfo.getDarshanDate()
            abttdSlotInfoResponse.ttdSlotName = ttdDharshanSlotInfo.getTtdSlotName()
            abttdSlotInfoResponse.ttdSlotTime = ttdDharshanSlotInfo.getTtdSlotTime()
            abttdSlotInfoResponse.darshanAmount = ttdDharshanSlotInfo.getDarshanAmount()
            abttdSlotInfoResponse.ttdSlotAddress = ttdDharshanSlotInfo.getTtdSlotAddress()
            abttdSlotInfoResponse.tmlUpDownCharges = ttdDharshanSlotInfo.getTmlUpDownCharges()
            abttdSlotInfoResponse.tmlUpValidityToDate = ttdDharshanSlotInfo.getTmlUpValidityToDate()
            abttdSlotInfoResponse.tsrtcServiceCharges =
                ttdDharshanSlotInfo.getTsrtcServiceCharges()
            abttdSlotInfoResponse.tmlDownValidityToDate =
                ttdDharshanSlotInfo.getTmlDownValidityToDate()
            abttdSlotInfoResponse.tmlUpValidityFromDate =
                ttdDharshanSlotInfo.getTmlUpValidityFromDate()
            abttdSlotInfoResponse.tmlDownValidityFromDate =
                ttdDharshanSlotInfo.getTmlDownValidityFromDate()
            abttdSlotInfoResponse.ttdBoardingPoint = ttdDharshanSlotInfo.getTtdBoardingPoint()
            abttdSlotInfoResponse.ttdBoardingTxt = ttdDharshanSlotInfo.getTtdBoardingTxt()
            abttdSlotInfoResponse.ttdDroppingPoint = ttdDharshanSlotInfo.getTtdDroppingPoint()
            abttdSlotInfoResponse.ttdDharshanTktDownload = ttdDharshanSlotInfo.getTtdDharshanTktDownload()
            // The link is stored and the button shown only for a non-null, non-empty link.
            // Otherwise the view keeps whatever visibility it had.
            if (ttdDharshanSlotInfo.getTtdDharshanTktDownload() != null && ttdDharshanSlotInfo.getTtdDharshanTktDownload().length > 0) {
                setTtdDharshanTktDownload(ttdDharshanSlotInfo.getTtdDharshanTktDownload())
                downloadTicket.visibility = View.VISIBLE
            }
            // Login state is recorded as "1" when the tracker has a user and "0" otherwise.
            if (ticketNo != null) abttdSlotInfoResponse.setTicketNo(ticketNo)
            if (analytics.getUser() != null) {
                abttdSlotInfoResponse.setIsLoggedIn("1")
            } else {
                abttdSlotInfoResponse.setIsLoggedIn("0")
            }
            if (ttdDharshanSlotInfo.getCheckList() != null && ttdDharshanSlotInfo.getCheckList().getTitle() != null) abttdSlotInfoResponse.setCheckListTitle(
                ttdDharshanSlotInfo.getCheckList().getTitle()
            )
            // Description lists are stored as one string joined with "$", so ["a", "b"] becomes
            // "a$b". A null section, or a null or empty list, leaves the field unset.
            if (ttdDharshanSlotInfo.getCheckList() != null && ttdDharshanSlotInfo.getCheckList()
                    .getDescription() != null && ttdDharshanSlotInfo.getCheckList()
                    .getDescription().size > 0
            ) abttdSlotInfoResponse.setCheckListDescription(
                TextUtils.join(
                    "$",
                    ttdDharshanSlotInfo.getCheckList().getDescription()
                )
            )
            if (ttdDharshanSlotInfo.getGuideLines() != null && ttdDharshanSlotInfo.getGuideLines()
                    .getTitle() != null
            ) abttdSlotInfoResponse.setGuideLinesTitle(
                ttdDharshanSlotInfo.getGuideLines().getTitle()
            )
            if (ttdDharshanSlotInfo.getGuideLines() != null && ttdDharshanSlotInfo.getGuideLines()
                    .getDescription() != null && ttdDharshanSlotInfo.getGuideLines()
                    .getDescription().size > 0
            ) abttdSlotInfoResponse.setGuideLinesDescription(
                TextUtils.join(
                    "$",
                    ttdDharshanSlotInfo.getGuideLines().getDescription()
                )
            )
            if (ttdDharshanSlotInfo.getThingsToRemember() != null && ttdDharshanSlotInfo.getThingsToRemember()
                    .getTitle() != null
            ) abttdSlotInfoResponse.setThingsToRememberTitle(
                ttdDharshanSlotInfo.getThingsToRemember().getTitle()
            )
            if (ttdDharshanSlotInfo.getThingsToRemember() != null && ttdDharshanSlotInfo.getThingsToRemember()
                    .getDescription() != null && ttdDharshanSlotInfo.getThingsToRemember()
                    .getDescription().size > 0
            ) abttdSlotInfoResponse.setThingsToRememberDescription(
                TextUtils.join(
                    "$",
                    ttdDharshanSlotInfo.getThingsToRemember().getDescription()
                )
            )
            abttdSlotInfoResponse.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Builds the ticket request for a completed payment and passes it to fetchTicket; without a
     * payment response it does nothing. Order id, payment status and api come from the payment
     * response. The insurance and cancellation choices come from the payment request, and email
     * and phone come from the first passenger. The passenger list must be null or non-empty,
     * because get(0) on an empty list throws.
     */
    fun submitTicketRequest() {
        if (abPaymentResponse != null) {
            val abRequest = GetTicketRequest()
            if (abPaymentResponse?.rtn_api != null) {
                abRequest.rtn_api = abPaymentResponse?.rtn_api
            }
            // abhiprimecheck is written again further down from isPrimeSwitch, and that later
            // write sets its final value.
            if (abPaymentRequest?.abhiprimecheck != null) {
                abRequest.abhiprimecheck = abPaymentRequest?.abhiprimecheck
            } else {
                abRequest.abhiprimecheck = "0"
            }

            if (abPaymentRequest?.precancelcheck != null) {
                abRequest.precancelcheck = abPaymentRequest?.precancelcheck
            } else {
                abRequest.precancelcheck = "0"
            }

            abRequest.order_id = abPaymentResponse?.order_id
            abRequest.paymentStatus = abPaymentResponse?.paymentStatus
            abRequest.api = abPaymentResponse?.api
            abRequest.emailId = passengerDetailsList?.get(0)?.email
            abRequest.phonenum = passengerDetailsList?.get(0)?.mobilenumber


            abRequest.insuranceCheck = abPaymentRequest?.insuranceCheck
            if (onwardSearchData?.sourceId != null) {
                abRequest.sourceid = onwardSearchData?.sourceId
            }
            if (onwardSearchData?.destinationId != null) {
                abRequest.destinationid = onwardSearchData?.destinationId
            }
            if (getPrimeId().isNotEmpty()) {
                abRequest.primeId = getPrimeId()
            }

            if (isPrimeSwitch) {
                abRequest.abhiprimecheck = "1"
            } else {
                abRequest.abhiprimecheck = "0"
            }

            if (isEnabledWhatsApp) {
                abRequest.isEnabledWhatsApp = application.getString(R.string.set_true)
            } else {
                abRequest.isEnabledWhatsApp = application.getString(R.string.set_false)
            }

            // fetchTicket returns at once; the ticket arrives later on ticketResponseLiveData.
            fetchTicket(abRequest)
        }
    }

    /**
     * Saves the ticket as an upcoming ABTrip and its passengers as TripPassengers rows. Missing
     * text fields mostly become a single space; some become "" and some are left unset. Fees,
     * discounts and ratings are copied only when non-null. Source and destination ids fall back to
     * the onward search data, and the dropping place comes only from it.
     */
    fun saveTripFromTicket(getTicket: GetTicket) {
        val trip = ABTrip()
        if (!getTicket.bpLatLong.isNullOrEmpty()) {
            trip.bpLatLong = getTicket.bpLatLong
        }
        if (!getTicket.dpLatLong.isNullOrEmpty()) {
            trip.dpLatLong = getTicket.dpLatLong
        }
        val jpattern = "dd-MM-yyyy"
        // Locale.US keeps the parsing and the month abbreviation independent of the device
        // language, so month 03 always becomes "Mar".
        val jsdf = SimpleDateFormat(jpattern, Locale.US)
        try {
            // The parsed date is put into the calendar and then reformatted from dd-MM-yyyy to
            // dd-MMM-yyyy. Text that fails to parse is stored unchanged.
            calendar.setTime(jsdf.parse(getTicket.journeyDate))
            val spattern = "dd-MMM-yyyy"
            val ssdf = SimpleDateFormat(spattern, Locale.US)
            trip.journeyDate = ssdf.format(calendar.getTime())

        } catch (e: ParseException) {
            e.printStackTrace()
            trip.journeyDate = getTicket.journeyDate
        }

        // type is the upcoming string resource. bookType and isLoggedIn below are fixed at "1" and
        // "0" for every trip saved here.
        trip.type = application.getString(R.string.upcoming)

        if (getTicket.landmark != null) {
            trip.landmark = getTicket.landmark
        } else {
            trip.landmark = " "
        }

        if (getTicket.droppingLandmark != null) {
            trip.droppingLandmark = getTicket.droppingLandmark
        } else {
            trip.droppingLandmark = " "
        }

        if (getTicket.assuredCancelAmount != null) {
            trip.assuredCancelAmount = getTicket.assuredCancelAmount
        } else {
            trip.assuredCancelAmount = ""
        }

        // Both the boarding time and, further down, the start time take departure_Time.
        if (getTicket.boarding_At != null) {
            trip.boardingPlace = getTicket.boarding_At
        } else {
            trip.boardingPlace = " "
        }


        if (getTicket.departure_Time != null) {
            trip.boardingTime = getTicket.departure_Time
        } else {
            trip.boardingTime = " "
        }

        if (getTicket.departureTimeTwfFormat != null) {
            trip.boardingTimeTwfFormat = getTicket.departureTimeTwfFormat
        } else {
            trip.boardingTimeTwfFormat = " "
        }

        if (getTicket.layouttype != null) {
            // The bus type is worked out from the layout code by the tracker's
            // getBusTypeFromLayout rather than copied.
            trip.busType = analytics.getBusTypeFromLayout(getTicket.layouttype)
        } else {
            trip.busType = " "
        }

        if (getTicket.from != null) {
            trip.source = getTicket.from
        } else {
            trip.source = " "
        }

        if (getTicket.to != null) {
            trip.destination = getTicket.to
        } else {
            trip.destination = " "
        }

        if (getTicket.passenger1 != null) {
            trip.name = getTicket.passenger1
        } else {
            trip.name = " "
        }

        if (getTicket.operator_Name != null) {
            trip.operatorName = getTicket.operator_Name
        } else {
            trip.operatorName = " "
        }

        if (getTicket.departure_Time != null) {
            trip.startTime = getTicket.departure_Time
        } else {
            trip.startTime = " "
        }

        if (getTicket.fare != null) {
            trip.totalAmount = getTicket.fare
        } else {
            trip.totalAmount = " "
        }

        if (getTicket.pnr != null) {
            trip.ticketNo = getTicket.pnr
        } else {
            trip.ticketNo = " "
        }

        // downloadTicketNew is checked second, so it decides downloadTicketBus. When it is null
        // the field ends up as " " even if downloadTicket was present.
        if (getTicket.downloadTicket != null) {
            trip.downloadTicketBus = getTicket.downloadTicket
        } else {
            trip.downloadTicketBus = " "
        }

        if (getTicket.downloadTicketNew != null) {
            trip.downloadTicketBus = getTicket.downloadTicketNew
        } else {
            trip.downloadTicketBus = " "
        }

        if (getTicket.shareWhatsappText != null) {
            trip.shareWhatsappText = getTicket.shareWhatsappText
        } else {
            trip.shareWhatsappText = " "
        }

        if (getTicket.selectedSeats != null) {
            trip.selectedSeats = getTicket.selectedSeats
        } else {
            trip.selectedSeats = " "
        }

        if (getTicket.custPhoneNumber != null) {
            trip.phone_number = getTicket.custPhoneNumber
        } else {
            trip.phone_number = " "
        }

        // When the ticket has no source or destination id, the onward search's ids are used, and
        // those can also be null.
        if (getTicket.sourceid != null) {
            trip.sourceId = getTicket.sourceid
        } else {
            trip.sourceId = onwardSearchData?.sourceId
        }

        if (getTicket.destinationid != null) {
            trip.destinationId = getTicket.destinationid
        } else {
            trip.destinationId = onwardSearchData?.destinationId
        }

        trip.isLoggedIn = "0"

        if (getTicket.reporting_Time != null) {
            trip.reportingTime = getTicket.reporting_Time
        } else {
            trip.reportingTime = ""
        }

        if (getTicket.reportingTimeTwfFormat != null) {
            trip.reportingTimeTwfFormat = getTicket.reportingTimeTwfFormat
        } else {
            trip.reportingTimeTwfFormat = " "
        }

        // These amounts and history_id are copied unchanged, nulls included.
        trip.discountAmt = getTicket.discount

        trip.abhicash = getTicket.abhicash

        trip.serviceTaxAmount = getTicket.serviceTaxAmt

        trip.insuranceAmt = getTicket.insuranceAmt

        trip.history_id = getTicket.history_id

        if (getTicket.service_Number != null) {
            trip.serviceNumber = getTicket.service_Number
        }

        if (getTicket.boardingDateTime != null) {
            trip.boardingDateTime = getTicket.boardingDateTime
        }

        if (getTicket.droppingDateTime != null) {
            trip.droppingDateTime = getTicket.droppingDateTime
        }

        if (getTicket.serviceCharge != null) {
            trip.serviceCharge = getTicket.serviceCharge
        }

        if (getTicket.serviceFee != null) {
            trip.serviceFee = getTicket
                .serviceFee
        }

        if (getTicket.levyFee != null) {
            trip.levyFee = getTicket.levyFee
        }

        if (getTicket.tollFee != null) {
            trip.tollFee = getTicket.tollFee
        }

        if (getTicket.baseFare != null) {
            trip.baseFare = getTicket.baseFare
        }

        if (getTicket.operatorDiscount != null) {
            trip.operatorDiscount = getTicket.operatorDiscount
        }

        if (getTicket.otherDiscount != null) {
            trip.otherDiscount = getTicket.otherDiscount
        }

        // The dropping place is taken from the onward search data, not from the ticket.
        if (onwardSearchData != null && onwardSearchData?.droppingName != null) {
            trip.droppingPlace = onwardSearchData?.droppingName
        }

        if (getTicket.tripType != null) {
            trip.tripType = getTicket.tripType
        }

        if (getTicket.service_Name != null) {
            trip.serviceName = getTicket.service_Name
        }
        trip.bookType = "1"

        if (getTicket.overallRating != null) {
            trip.overallRating = getTicket.overallRating
        }

        if (getTicket.feedbackUrl != null) {
            trip.feedbackUrl = getTicket.feedbackUrl
        }

        if (getTicket.enableEdit != null) {
            trip.enableEdit = getTicket.enableEdit
        }

        if (getTicket.enableConfirmationProb != null) {
            trip.enableConfirmationProb = getTicket.enableConfirmationProb
        }
        if (getTicket.operator_PNR != null) {
            trip.operatorPnr = getTicket.operator_PNR
        }
        if (getTicket.vehicleNumber != null) {
            trip.vehicleNumber = getTicket.vehicleNumber
        }

        if (!getTicket.rescheduleEnabled.isNullOrEmpty()) {
            trip.rescheduleEnabled = getTicket.rescheduleEnabled
        }

        // The trip is saved before its passengers. Passengers are tied to it by the PNR in their
        // ticket field, not by the trip's row id.
        trip.save()

        // Each ticket passenger becomes a TripPassengers row, with "" for any missing age, gender,
        // name, seat, ID proof or ID proof type.
        if (getTicket.passengerdetails != null && getTicket.passengerdetails!!.size > 0) {
            for (ticketPassenger in getTicket.passengerdetails!!) {
                val passenger = TripPassengers()
                if (ticketPassenger.age != null) {
                    passenger.age = ticketPassenger.age
                } else {
                    passenger.age = ""
                }
                if (ticketPassenger.genderType != null) {
                    passenger.genderType = ticketPassenger.genderType
                } else {
                    passenger.genderType = ""
                }
                if (ticketPassenger.passengerName != null) {
                    passenger.passengerName = ticketPassenger.passengerName
                } else {
                    passenger.passengerName = ""
                }
                if (ticketPassenger.seatNum != null) {
                    passenger.seatNum = ticketPassenger.seatNum
                } else {
                    passenger.seatNum = ""
                }

                if (getTicket.pnr != null) {
                    passenger.ticket = getTicket.pnr
                } else {
                    passenger.ticket = ""
                }

                if (ticketPassenger.idProof != null) {
                    passenger.idProof = ticketPassenger.idProof
                } else {
                    passenger.idProof = ""
                }

                if (ticketPassenger.idProofTypeName != null) {
                    passenger.idProofTypeName = ticketPassenger.idProofTypeName
                } else {
                    passenger.idProofTypeName = ""
                }

                passenger.save()
            }
        }
    }

    /**
     * Must run before the analytics and ticket methods. Onward and return details, search data and
     * the top-operator responses are all read through this bundle, and some getters use !! on it.
     */
    fun setSearchBundle(searchBundle: ABSearchBundle) {
        confirmationData.setSearchBundle(searchBundle)
    }




    /**
     * Builds the attributes for the given analytics event and logs it.
     */
    fun trackEvent(
        eventName: String,
        errorType: String,
        bundle: Bundle?
    ) {

        // A new map for every event, so attributes from earlier calls never carry over. The
        // gateway keys added next are the only ones that the smaller branches below share with the
        // booking branch.
        map = HashMap()

        if (usedGateWay.isNotEmpty() && !TextUtils.isEmpty(usedGateWay)) {
            map["gateway"] = usedGateWay
        }

        if (usedGateWayId.isNotEmpty() && !TextUtils.isEmpty(usedGateWayId)) {
            map["gateway_id"] = usedGateWayId
        }

        when {
            // Event names are matched in order. The four booking events, matched ignoring case,
            // get the full attribute build below, and app_rating also ignores case. The popup and
            // wallet names must match exactly. first_purchase reaches its branch only while
            // isFirstPurchase is true; otherwise it, like any unknown name, falls to the else
            // branch and is logged with only the gateway keys.
            eventName.equals("charged", true) ||
                    eventName.equals("booking_failure", true) ||
                    eventName.equals("booking_confirmation_landing", true) ||
                    eventName.equals("booking_confirmation_failure_view_status", true) -> {
                try {

                    // For booking_failure, coupon_applied comes from the screen's coupon flag. For
                    // charged and landing it is set below from whether the onward coupon code is
                    // non-empty.
                    if (eventName.equals("booking_failure", true)) {
                        map["coupon_applied"] = isCouponCodeApplied
                    }

                    onwardServiceDetails?.uniqueOperatorName?.let {
                        map["unique_operator_name"] = it
                    }

                    map["firebase_token"] = analytics.firebaseToken

                    // Extra keys for charged and booking_confirmation_landing only; the two
                    // failure events skip this block.
                    when {
                        eventName.equals("charged", true) ||
                                eventName.equals("booking_confirmation_landing", true) -> {
                            map["rb_charged"] = fromQuickBooking
                            // bus_total_seats is the passenger count as text, or "null" when the
                            // list is null.
                            map["bus_total_seats"] = passengerDetailsList?.size.toString()

                            val daysInFuture = AnalyticsTracker.getInstance().getDaysDifference(
                                onwardServiceDetails?.journeyDate, AnalyticsTracker.getInstance().getCurrentDate()
                            )

                            // days_in_future falls back to 0 when the tracker returns null for the
                            // gap between the journey date and today.
                            map["days_in_future"] = daysInFuture ?: 0

                            // When both cross-sell markers are set, the second assignment wins and
                            // origin_source_1 is "buses".
                            if (confirmationData.isFromAlternateDateCrossSell != null) {
                                map["origin_source_1"] = "dates"
                            }
                            if (confirmationData.isFromAlternateRouteCrossSell != null) {
                                map["origin_source_1"] = "buses"
                            }

                            val edgeDeals = searchBundle?.onwardAbServiceDetails?.edgeDeals

                            // edge_deal is "Yes" whenever the onward service has any edgeDeals
                            // value, and "No" only when it is null.
                            map["edge_deal"] = if (edgeDeals != null) "Yes" else "No"

                            // let runs even for a null type here; it is the isNullOrEmpty test
                            // inside that skips the key.
                            searchBundle?.onwardAbServiceDetails?.edgeDealType.let {
                                if (!it.isNullOrEmpty()) {
                                    map["edge_deal_type"] = searchBundle?.onwardAbServiceDetails?.edgeDealType ?: ""
                                }
                            }

                            // coupon_applied is true only for a non-null, non-empty onward coupon
                            // code.
                            onwardSearchData?.couponCode.let {
                                map["coupon_applied"] = (it != null && it.isNotEmpty())
                            }

                            onwardServiceDetails?.isRTC?.let {
                                map["is_rtc"] = it.equals("1", true)
                            }

                            // map is replaced by whatever ABKUtil.mergeAttributes returns for the
                            // map and blockOffers, and every later key goes into that returned
                            // map.
                            map = ABKUtil.mergeAttributes(map, blockOffers)
                        }


                    }

                    // These payment-screen flags are sent with all four booking events. The two
                    // UPI booleans are sent as the strings "1" or "0".
                    map["is_back_pressed_at_payment_status"] = isBackPressedAtPaymentStatus
                    map["isBackPressed"] = isBackPressed
                    map["isTopUPIOption"] = if (isTopUPIOption) "1" else "0"
                    map["upiAppName"] = upiAppName
                    map["isEnteredManualUPI"] = if (isEnteredManualUPI) "1" else "0"
                    map["upiId"] = upiId

                    // The CleverTap instance is used with !!. If it is missing, the exception
                    // lands in the catch below and the event is not logged.
                    map["clevertap_id"] = AbhiBus.cleverTapDefaultInstance!!.cleverTapAttributionIdentifier

                    AnalyticsTracker.getInstance().logDebug("CONFIRMATION", "Above is ChargedEventTrigger")

                    // Operator and service identifiers are added only when the bundle's onward
                    // service has them. safetyImgMapID is sent as onward_operator_id.
                    searchBundle?.onwardAbServiceDetails?.safetyImgMapID?.let {
                        map["onward_operator_id"] = it
                    }

                    searchBundle?.onwardAbServiceDetails?.operatorId?.let {
                        map["operator_id"] = it
                    }

                    searchBundle?.onwardAbServiceDetails?.serviceKey?.let {
                        map["service_id"] = it
                    }

                    // With tracking disabled, every booking event except
                    // booking_confirmation_failure_view_status stops here. Nothing is logged, and
                    // the steps below do not run, including the clearing of the shop-referral flag
                    // and the setting of the charge-event flag.
                    if (AnalyticsTracker.getInstance().isTrackingDisabled && !eventName.equals("booking_confirmation_failure_view_status", true)) return

                    AnalyticsTracker.getInstance().logDebug("CONFIRMATION", "in isChargeEventTriggered")

                    if (!TextUtils.isEmpty(errorType)) {
                        map["message"] = errorType
                        // The return-failure marker uses a key made of the tracker's businessMode
                        // followed by "_is_return_sucessful". A non-null returnTicketId further
                        // down sets the same key to "Yes".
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

                    // The journey time is built only when both the onward date and the boarding
                    // time exist. The two are joined with a space and parsed as yyyy-MM-dd hh:mm,
                    // then formatted as dd-MM-yyyy hh:mm a, so a time part of 09:30 comes out as
                    // "09:30 AM". Text that does not parse throws into the catch, and the whole
                    // event is then not logged.
                    if (jDate != null && boardingTime != null) {
                        val date = "$jDate $boardingTime"
                        AnalyticsTracker.getInstance().logDebug("CONFIRMATION", "OMWARD_DATE $date")
                        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.US)
                        val cal = calendar
                        cal.time = sdf.parse(date)
                        val minuteFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                        val formatedDate = minuteFormat.format(cal.time)

                        // Formatting and re-parsing with the minute pattern drops any seconds, so
                        // `journeyDateTime` holds whole minutes only.
                        val journeyDateTime = minuteFormat.parse(formatedDate)!!

                        AnalyticsTracker.getInstance().logDebug("CONFIRMATION", "OMWARD_DATE FORMAT$journeyDateTime")
                        // bus_jdate is "$D_" followed by whole epoch seconds. Integer division
                        // drops the remainder, so 90,500 ms gives "$D_90". bus_journey_date_time
                        // holds the Date object itself.
                        val epochSeconds = journeyDateTime.time / DateUtils.SECOND_IN_MILLIS
                        map["bus_jdate"] = "$" + "D_" + epochSeconds
                        map["bus_journey_date_time"] = journeyDateTime

                        // print the current date and time
                        val time = Calendar.getInstance().time
                        println("Current time => $time")

                        // charged_time is the current device time in the same dd-MM-yyyy hh:mm a
                        // pattern, but with the default locale, so the AM/PM marker follows the
                        // device language.
                        val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault())
                        val chargedTime = dateFormat.format(time)

                        map["charged_time"] = chargedTime
                    }

                    if (feedbackToken.isNotEmpty()) {
                        map["feedbackToken"] = feedbackToken
                    }

                    getTicketId()?.let {
                        map["reference"] = it.toString()
                    }

                    // The shop-referral flag is used up here. When it is set, is_from_shop_ref is
                    // true and shop_id and branch_ref_link are added, and the flag is then
                    // cleared, so later events report false without the shop keys.
                    if (AnalyticsTracker.getInstance().isFromShopRef) {
                        AnalyticsTracker.getInstance().isFromShopRef.also { map["is_from_shop_ref"] = it }
                        false.also { AnalyticsTracker.getInstance().isFromShopRef = it }
                        AnalyticsTracker.getInstance().shopId.also { map["shop_id"] = it }
                        AnalyticsTracker.getInstance().referringLink.also { map["branch_ref_link"] = it }
                    } else {
                        AnalyticsTracker.getInstance().isFromShopRef.also { map["is_from_shop_ref"] = it }
                    }

                    // Any non-null return ticket id adds the return reference and sets the
                    // return-success key to "Yes", replacing a "No" written from the error type.
                    returnTicketId?.let {
                        map["return reference"] = it.toString()
                        map[AnalyticsTracker.getInstance().businessMode + "_is_return_sucessful"] = "Yes"
                    }

                    // total_fare and amount hold the sum when both legs have a fare, and the
                    // onward fare alone otherwise: 500 and 450 give 950.0, while 500 and 0 give
                    // 500.0. An onward fare of 0 leaves both keys out, even when a return fare is
                    // set.
                    if (onwardFare != 0F && getReturnFare() != 0F) {
                        map["total_fare"] = (onwardFare + getReturnFare())
                        map["amount"] = (onwardFare + getReturnFare())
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

                    if (getPaymentRefId().isNotEmpty()) {
                        map["payment_ref_id"] = getPaymentRefId()
                    }

                    // coupon_source is sent with every booking event, taken from the stored source
                    // with no emptiness check.
                    map["coupon_source"] = couponCodeSource

                    // Source Details
                    if (onwardSearchData != null) {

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
                            // route-doj joins source, destination and journey date with hyphens
                            // and no spaces. jDate!! throws when the date is missing, and the
                            // catch then drops the whole event.
                            map[AnalyticsTracker.getInstance().businessMode + "_route-doj"] = sourceName + "-" + destinationName+ "-" +onwardSearchData?.jDate!!
                        }

                        // With recommendations enabled, reco_shown tells whether the onward list
                        // showed them, and reco_type is added only when it did.
                        // recommendedBindPosition!! throws when the position is null, which drops
                        // the event.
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
                        // The departure-time key is added when startTimeTwfFormat is non-null, but
                        // its value is the search data's boardingTime, and that !! throws when
                        // boardingTime is null.
                        onwardServiceDetails?.startTimeTwfFormat?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_departure_time"] = onwardSearchData?.boardingTime!!
                        }
                        onwardServiceDetails?.travelerAgentName?.let {
                            map[AnalyticsTracker.getInstance().businessMode + "_onward_operator"] = it
                        }

                        // is_rtc compares isRTC with the isRTC string resource ignoring case. A
                        // null flag gives false rather than leaving the key out.
                        onwardServiceDetails?.isRTC.let {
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

                        // The sleeper count is parsed to an Int whenever the seater count string
                        // is non-empty. A null or non-numeric sleeper count throws, and the event
                        // is then not logged.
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
                        // The single-lady keys are booleans for whether the bundle holds a value
                        // at all, not the value itself.
                        map[AnalyticsTracker.getInstance().businessMode + "_onward_is_single_lady"] = searchBundle?.onwardIsSingleLady != null
                    }
                    // isreturn is true only when the tracker's journey type matches
                    // from_return_journy, ignoring case.
                    if (AnalyticsTracker.getInstance().journeyType != null && AnalyticsTracker.getInstance().journeyType.equals(
                            application.getString(R.string.from_return_journy),
                            true
                        )
                    ) {
                        map[AnalyticsTracker.getInstance().businessMode + "_isreturn"] = true

                    } else {
                        map[AnalyticsTracker.getInstance().businessMode + "_isreturn"] = false
                    }
                    // Return keys are added only when the bundle has return search data. When
                    // return details exist and recommendations are enabled, reco_shown,
                    // reco_selected and reco_selected_position are written again from the return
                    // leg, replacing the onward values set above.
                    if(returnJourneySearchData != null) {
                        val sourceName = returnJourneySearchData?.sourceName
                        val destinationName = returnJourneySearchData?.destinationName

                        if (sourceName != null && destinationName != null) {
                            map[AnalyticsTracker.getInstance().businessMode + "_return_route"] = sourceName + " - " + destinationName
                        }

                        // return_time is first taken from the return boarding time when a return
                        // date exists. A non-null startTimeTwfFormat on the return service
                        // replaces it further down.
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
                        // Return seat counts are sent as stored, without the Int parsing used for
                        // the onward sleeper count.
                        if (searchBundle != null) {
                            searchBundle?.returnSeatType?.let { map[AnalyticsTracker.getInstance().businessMode + "_return_seat_type"] = it }
                            searchBundle?.returnSeaterCount?.let { map["return_seater_count"] = it }
                            searchBundle?.returnSleeperCount?.let { map["return_sleeper_count"] = it }
                            searchBundle?.returnSemiSeaterCount?.let { map["return_semi_seater_count"] = it }
                            searchBundle?.returnConcessionDetails?.concessionName?.let { map[AnalyticsTracker.getInstance().businessMode + "_return_concession_name"] = it }
                            map[AnalyticsTracker.getInstance().businessMode + "_return_is_single_lady"] = searchBundle?.returnIsSingleLady != null
                        }
                    }
                    map["whatsapp_booking_details"] = isEnabledWhatsApp
                    map["prime_selected"] = isPrimeSwitch
                    map["prime_type_selected"] = isPrimeSwitch
                    // Passenger and contact keys are added only for a non-empty passenger list.
                    // The first passenger supplies the contact details.
                    if (passengerDetailsList != null && (passengerDetailsList?.size ?: 0) > 0) {
                        map[AnalyticsTracker.getInstance().businessMode + "_onward_seat_count"] =
                            passengerDetailsList!!.size
                        if (AnalyticsTracker.getInstance().journeyType != null && AnalyticsTracker.getInstance().journeyType.equals(
                                application.getString(R.string.from_return_journy),
                                true
                            )
                        ) {
                            map[AnalyticsTracker.getInstance().businessMode + "_return_seat_count"] =
                                passengerDetailsList!!.size * 2
                            map[AnalyticsTracker.getInstance().businessMode + "_total_seats"] =
                                passengerDetailsList!!.size
                        } else {
                            map[AnalyticsTracker.getInstance().businessMode + "_total_seats"] =
                                passengerDetailsList!!.size
                        }

                        val firstPassenger = passengerDetailsList?.get(0)
                        firstPassenger?.email?.let {
                            map["contact_email"] = it
                        }

                        firstPassenger?.mobilenumber?.let {
                            // The mobile number is sent with +91 in front, so a ten-digit number
                            // becomes a thirteen-character string.
                            map["contact_number"] = "+91$it"
                        }

                        // Both change flags start as false. With a user, each flag is set when the
                        // user's stored value exists and differs, ignoring case, from the first
                        // passenger's. Without a user, the tracker's saved email and mobile are
                        // compared instead. setContactNumberChanged stores the outcome in
                        // confirmationData.
                        map["contact_email_changed"] = false
                        map["contact_number_change"] = false
                        setContactNumberChanged(false)

                        if (user != null) {
                            if (user?.mobile != null &&
                                !user?.mobile.equals(firstPassenger?.mobilenumber, true)
                            ) {
                                map["contact_number_change"] = true
                                setContactNumberChanged(true)
                            }

                            if (user?.email != null &&
                                !user?.email.equals(firstPassenger?.email, true)
                            ) {
                                map["contact_email_changed"] = true
                                setContactNumberChanged(true)
                            }
                        } else {

                            if (AnalyticsTracker.getInstance().savedEmail != null &&
                                !AnalyticsTracker.getInstance().savedEmail.equals(firstPassenger?.email, true)
                            ) {
                                map["contact_email_changed"] = true
                                setContactNumberChanged(true)
                            }

                            if (AnalyticsTracker.getInstance().savedMobileNumber != null &&
                                !AnalyticsTracker.getInstance().savedMobileNumber.equals(firstPassenger?.mobilenumber, true)
                            ) {
                                map["contact_number_change"] = true
                                setContactNumberChanged(true)
                            }
                        }

                        // Per-passenger keys are numbered from 1 in list order, and each is
                        // written both plain and with the businessMode prefix. Two passengers give
                        // name1, age1, gender1, name2, age2 and gender2. A gender of "F" in any
                        // case is reported as "Female"; every other value, null included, is
                        // reported as "Male".
                        var i = 1

                        passengerDetailsList?.forEach {
                            map["name" + i] = it.fullname
                            map[AnalyticsTracker.getInstance().businessMode + "_name" + i] = it.fullname
                            map["age" + i] = it.age
                            map[AnalyticsTracker.getInstance().businessMode + "_age" + i] = it.age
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

                    // The insurance type and the payment mode are added only when non-empty.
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

                    // The free-cancellation and assured flags become booleans. "1" in the request
                    // gives true, any other non-empty text gives false, and an empty value leaves
                    // the key out.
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

                    // abhicash_used is true only when walletCheck equals the literal "1117"
                    // ignoring case; a null walletCheck gives false.
                    map["abhicash_used"] = ("1117".equals(abPaymentRequest?.walletCheck, true))

                    abPaymentRequest?.abhicash?.let {
                        map["abhicash_consumed"] = it
                    }

                    // The same net-banking rule as in the purchase trackers, written under
                    // payment_option_used and payment_provider.
                    if (paymentModeName.isNotEmpty()) {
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

                    // Keys for successful bookings only. first_booking is "1" when the tracker
                    // reports a logged-in user and "0" otherwise. safe_t is added as true when any
                    // of the onward, return or bundle safety ids is non-empty, and is absent
                    // otherwise. ttd_selected follows the bundle's TTD flag.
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
                    // For charged, landing and booking_failure, the tracker's charge-event flag is
                    // set before the remaining keys are added. isAssuredChargesChecked is replaced
                    // by the onward search value, and its !! throws when that value or the bundle
                    // is missing, which drops the event. The concession name is sent as
                    // bus_onward_concession_name for charged and as onward_concession_name for the
                    // other two.
                    if (eventName.equals("charged", true) ||
                        eventName.equals("booking_confirmation_landing", true) ||
                        eventName.equals("booking_failure", true)
                    ) {
                        AnalyticsTracker.getInstance().setChargeEventTriggered(true)
                        searchBundle?.onwardAbServiceDetails?.isAssuredOperator?.let {
                            map["isAssured"] = ("1".equals(it, true))
                        }
                        map["isAssuredChargesChecked"] = searchBundle?.onwardJourneyAbSearchData?.isAssuredChargesChecked!!
                        searchBundle?.concessionName?.let {
                            if (it.isNotEmpty()) {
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

                    // edge_deal_type is written here for all four booking events; the earlier
                    // write covered only charged and landing.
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

                    // Everything collected above is logged once, with attributes, under the given
                    // event name.
                    AnalyticsTracker.getInstance().logEventWithAttributes(eventName, map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // app_rating reuses the map, so the gateway keys go with it. ticket_number holds the
            // StringBuilder object itself rather than its text.
            eventName.equals("app_rating", true) -> {
                map["rating"] = rating.toString()
                map["business"] = AnalyticsTracker.getInstance().businessMode
                getTicketId()?.let {
                    map["ticket_number"] = it
                }
                AnalyticsTracker.getInstance().logEvent(eventName, map)
            }

            // Fixed popup attributes are added on top of the gateway keys.
            eventName == "soft_popup_exp" -> {
                map["Popup_type"] = "notification"
                map["origin_source_3"] = "booking success"
                AnalyticsTracker.getInstance().logEventWithAttributes(eventName, map)
            }

            // bookingId is sent as Popup_type and pendingRequestId as Selection_option, each only
            // when non-null.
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

            // Google Wallet events ignore the map and log the given Bundle after
            // ABKUtil.bundleToMap converts it. A null bundle logs an empty map, so no gateway keys
            // are sent.
            eventName == "bus_google_wallet_selected" || eventName == "bus_google_wallet_available" -> {
                val attributes = bundle?.let { ABKUtil.bundleToMap(it) } ?: hashMapOf()
                AnalyticsTracker.getInstance().logEventWithAttributes(eventName, attributes)
            }

            eventName == "first_purchase" && isFirstPurchase -> {
                val attributes = bundle?.let { ABKUtil.bundleToMap(it) } ?: hashMapOf()
                AnalyticsTracker.getInstance().logEventWithAttributes(eventName, attributes)
            }

            else -> AnalyticsTracker.getInstance().logEvent(eventName, map)
        }

    }



    fun getLoginResult(): LiveData<ABLoginResponse> {
        return loginResultLiveData
    }

    fun getBookingResult(): LiveData<ABLoginResponse> {
        return bookingResultLiveData
    }

    /**
     * The payment request and response stored here feed nearly every tracker and
     * submitTicketRequest. Until they are set, those paths see null and report empty or default
     * values.
     */
    fun setPaymentRequest(paymentRequest: ABPaymentRequest?) {
        confirmationData!!.abPaymentRequest = paymentRequest
    }

    fun setPaymentResponse(paymentResponse: ABPaymentResponse?) {
        confirmationData!!.abPaymentResponse = paymentResponse
    }

    fun setTicketId(ticketId: StringBuilder) {
        confirmationData!!.ticketId = ticketId
    }

    /**
     * The return fare as stored by setReturnFare. In trackEvent's fare sum, 0 means there is no
     * return fare.
     */
    fun getReturnFare(): Float {
        return confirmationData!!.return_fare
    }

    fun setSingleFare(singleFare: Float) {
        confirmationData!!.single_fare = singleFare
    }

    /**
     * The block offers that are passed with the map to ABKUtil.mergeAttributes on charged and
     * landing events.
     */
    fun setBlockOffers(blockOffers: ArrayList<ABDiscountTagModel?>?) {
        confirmationData!!.blockOffers = blockOffers
    }

    fun setPaymentOperatorBundle(paymentOperatorBundle: GetTicketResponse?) {
        confirmationData!!.abPaymentOperatorBundle = paymentOperatorBundle
    }

    fun setShouldSave(shouldSave: Boolean) {
        confirmationData!!.shouldSave = shouldSave
    }

    /**
     * Stored as pendingRequestId and sent as Selection_option on os_popup_click.
     */
    fun setTicketReference(requestId: String?) {
        pendingRequestId = requestId
    }

    /**
     * Converts a yyyy-MM-dd HH:mm string through the tracker into the pattern dd MMM yyyy(EEE),
     * HH:mm, with the weekday in brackets after the year. Null input gives "".
     */
    fun formatJourneyDate(input: String?): String? {
        return if (input != null) analytics!!.convertDateFormat(
            "yyyy-MM-dd HH:mm",
            "dd MMM yyyy(EEE), HH:mm",
            input
        ) else ""
    }

    /**
     * Time first, then date: the result has the shape HH:mm, dd MMM, EEE and is built from two
     * conversions of the same input. Null input gives "".
     */
    fun formatJourneyDateShort(input: String?): String? {
        if (input != null) {
            val datePart = analytics!!.convertDateFormat("yyyy-MM-dd HH:mm", "dd MMM, EEE", input)
            val timePart = analytics!!.convertDateFormat("yyyy-MM-dd HH:mm", "HH:mm", input)
            return "$timePart, $datePart"
        }
        return ""
    }

    /**
     * Date first, with weekday and year, then " at " and the time, giving the shape EEE, dd MMM
     * yyyy at HH:mm. Null input gives "".
     */
    fun formatJourneyDateLong(input: String?): String? {
        if (input != null) {
            val datePart = analytics!!.convertDateFormat("yyyy-MM-dd HH:mm", "EEE, dd MMM yyyy", input)
            val timePart = analytics!!.convertDateFormat("yyyy-MM-dd HH:mm", "HH:mm", input)
            return "$datePart at $timePart"
        }
        return ""
    }

    // Sends the UPI details only when a user is present and has no UPI id saved yet
    fun submitUpi(upiId: String?, upiApp: String?) {
        if (user != null) {
            // A user who already has a non-empty UPI id returns here, so this method never
            // replaces a saved id.
            if (user?.upiId != null && user?.upiId!!.length > 0) return
            val req = ABRequest()
            req.setUpiId(upiId)
            req.setUpiName(upiApp)
            // No request is made when the tracker reports no network; the call is dropped, not
            // queued.
            if (AnalyticsTracker.getInstance().isNetworkAvailable()) {
                viewModelScope.launch(Dispatchers.IO) {
                    processRequest(req)
                }
            }
        }
    }

    /**
     * Also set by saveTtdSlotInfo when the slot has a download link; read back through
     * ttdDharshanTktDownload.
     */
    fun setTtdDharshanTktDownload(ttdDharshanTktDownload: String?) {
        confirmationData!!.ttdDharshanTktDownload = ttdDharshanTktDownload
    }

    /** Account requests (the passengers to add, the UPI id): the answer's result and message in loginStatusLiveData. */
    private fun processRequest(abRequest: ABRequest) {
        // Loading is posted as true before the call and false after it, on both the success path
        // and the IOException path. postValue keeps only the latest value when several arrive
        // before the main thread runs, so a very fast request can reach observers as false alone.
        loadingSource.postValue(true)
        try {
            val response = ABNetworkClient.post("user/account", abRequest, ABLoginResponse::class.java)
            // A user in the answer replaces the tracker's user, and the user getter then copies it
            // into confirmationData.
            response.user?.let { analytics.setUser(it) }
            loginStatusSource.postValue(Pair(true, response.message))
        } catch (e: IOException) {
            loginStatusSource.postValue(Pair(false, e.message ?: ""))
        }
        loadingSource.postValue(false)
    }

    /** Holds the booking's seats: the answer in bookingResultLiveData, or true in bookingFailureLiveData when refused. */
    private fun startBookingRequestBlock(abRequest: ABRequest, viewModel: BookingConfirmationViewModel) {
        viewModel.loadingSource.postValue(true)
        try {
            // On success the booking answer is posted first and the failure flag false after it.
            // Any exception other than IOException leaves the coroutine before either post.
            viewModel.bookingResultSource.postValue(ABNetworkClient.post("booking", abRequest, ABLoginResponse::class.java))
            viewModel.bookingFailureSource.postValue(false)
        } catch (e: IOException) {
            viewModel.bookingFailureSource.postValue(true)
        }
        viewModel.loadingSource.postValue(false)
    }

    /** The ticket of the paid booking, or the server's refusal with its message, in ticketResponseLiveData. */
    private fun requestTicket(abRequest: GetTicketRequest) {
        ticketLoadingSource.postValue(true)
        val response = try {
            ABNetworkClient.post("ticket", abRequest, GetTicketResponse::class.java)
        } catch (e: IOException) {
            // An IOException becomes a synthetic response with status "error" and the exception's
            // message, so observers of ticketResponseLiveData handle success and failure as one
            // type.
            GetTicketResponse().apply { status = "error"; message = e.message }
        }
        ticketResponseSource.postValue(response)
        ticketLoadingSource.postValue(false)
    }
}
