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

/**
 * Keeps booking and payment state in viewModelData. Each public LiveData is a read-only view of a
 * private MutableLiveData source.
 */
class BookingConfirmationViewModel(private val mContext: Application) : AndroidViewModel(Application()) {

    private var loading = false
    var passengers: ArrayList<ABPassengerInfo>? = null

    private val loadingSource by lazy { MutableLiveData<Boolean>() }
    val loadingLiveData: LiveData<Boolean> by lazy { loadingSource }
    private val loginResultSource by lazy { MutableLiveData<ABLoginResponse>() }
    val bookingResultLiveData: LiveData<ABLoginResponse> by lazy { loginResultSource }
    private val bookingFailureSource by lazy { MutableLiveData<Boolean>() }
    val bookingFailureLiveData: LiveData<Boolean> by lazy { bookingFailureSource }
    private val loginLiveDataSource by lazy { MutableLiveData<ABLoginResponse>() }
    val loginResultLiveData: LiveData<ABLoginResponse> by lazy { loginLiveDataSource }
    private val loginStatusSource by lazy { MutableLiveData<Pair<Boolean, String>>() }
    val loginStatusLiveData: LiveData<Pair<Boolean, String>> by lazy { loginStatusSource }
    private val ticketLoadingSource by lazy { MutableLiveData<Boolean>() }
    val statusLiveData: LiveData<Boolean> by lazy { ticketLoadingSource }
    private val ticketResponseSource by lazy { MutableLiveData<GetTicketResponse>() }
    val ticketResponseLiveData: LiveData<GetTicketResponse> by lazy { ticketResponseSource }
    private val paymentLoadingSource by lazy { MutableLiveData<Boolean>() }
    val paymentLoadingLiveData: LiveData<Boolean> by lazy { paymentLoadingSource }

    private var analytics = AnalyticsTracker.getInstance()

    var attributes: HashMap<String, Any> = HashMap()

    private var viewModelData = ABConfirmationActivityViewModelData()

    /**
     * The route key is "BPID - DPID", for example "12 - 34". Rows saved under that key are removed
     * first, then each recently confirmed passenger on the route is demoted.
     */
    private fun resetRoutePassengers(selectedBPID: String, selectedDPID: String) {
        val routeText = "$selectedBPID - $selectedDPID"
        // The DELETE runs through findWithQuery and its result is discarded.
        SugarRecord.findWithQuery(
            AutoFillPassengerList::class.java,
            "DELETE FROM AUTO_FILL_PASSENGER_LIST WHERE ROUTE_ID = ?",
            routeText
        )
        // Throws if passengers has not been set before this call.
        val recentlyConfirmedPassengers = ABKUtil
            .getRoutePassengers(routeText, passengers!!)
        if (recentlyConfirmedPassengers != null && recentlyConfirmedPassengers?.size!! > 0) {
            for (i in recentlyConfirmedPassengers.indices) {
                val temp = recentlyConfirmedPassengers[i]
                // Queried again on each pass. The match from the previous pass had its route
                // cleared, so each pass demotes a different stored passenger. This local shadows
                // the passengers property.
                val passengers = SugarRecord.findWithQuery(
                    ABPassengerInfo::
                    class.java,
                    "Select * from AB_PASSENGER_INFO where ROUTE = ?",
                    routeText
                ) as ArrayList<ABPassengerInfo>
                if (passengers.isNotEmpty()) {
                    val passenger: ABPassengerInfo = passengers[0]
                    passenger.isRecent = "n"
                    // Clearing the route drops this row from the next query's results.
                    passenger.setRoute("")
                    passenger.save()
                }
            }
        }
    }

    /**
     * Stored in viewModelData so it stays with the rest of the confirmation state.
     */
    private var feedbackToken: String?
        get() = viewModelData.feedbackToken
        set(value) {

            viewModelData.feedbackToken = value
        }

    /**
     * Returns "RTC" only when the onward IsRTC value is exactly "1". Null details or any other
     * value give "Private".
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

        val list1:ArrayList<String> = ArrayList()
        for (item in onwardSeatList) {
            val splitList = item.split(",".toRegex())
            val there = splitList.dropLastWhile { it.isEmpty() }.toTypedArray()
            list1.add(there[0])
        }

        return list1
    }

    /**
     * Runs on the IO dispatcher. It is cancelled with viewModelScope when this ViewModel is
     * cleared.
     */
    private fun submitRequest(request: ABRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            submitRequestRoutine(request,this@BookingConfirmationViewModel)
        }
    }

    /**
     * Only non-null search fields go into the profile. last_booking_date is set whenever onward
     * search data exists.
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
            var mainString = AnalyticsTracker.getInstance().getTodaysDate()
                profileUpdate["last_booking_date"] = mainString
        }
        // The email is added whenever the user and email are non-null, even without search data.
        if (AnalyticsTracker.getInstance().getUser() != null && AnalyticsTracker.getInstance().getUser().getEmail() != null) profileUpdate["contact_email"] = AnalyticsTracker.getInstance().getUser().getEmail()
//This is to update the number of bookings
        val clevertapDefaultInstance: CleverTapAPI = AbhiBus.cleverTapDefaultInstance!!
        clevertapDefaultInstance.O("bookings",  1)
        analytics.logData(profileUpdate, "PUSH PROFILE")
        AbhiBus.cleverTapDefaultInstance!!.i0(profileUpdate)
    }

    /**
     * Runs on the IO dispatcher inside viewModelScope, so it does not outlive the ViewModel.
     */
    private fun sendBookingRequest(request: ABRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            sendBookingRequestRoutine(request)
        }
    }

    /**
     * Same rule as getServiceType, applied to the return service details.
     */
    private fun getSearchServiceType(): String {
        if (returnServiceDetails?.getIsRTC() != null) {
            if (returnServiceDetails?.getIsRTC().equals("1")) {
                return "RTC"
            }
        }
        return "Private"
    }

    val returnGetTicket: GetTicket?
        get() = viewModelData.returnGetTicketChanged

    fun setBundle(bundle: Bundle?) {
        viewModelData.bundle = bundle
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    val abPaymentOperatorBundle: GetTicketResponse?
        get() {

            return viewModelData.abPaymentOperatorBundle
        }

    /**
     * Throws if the discount was never set in viewModelData.
     */
    val returnOperator_discount: Float
        get() = viewModelData.returnOperator_discount!!

    fun setCardMake(cardMake: String) {
        viewModelData.cardMake = cardMake
    }

    fun setUpiAppName(upiAppName: String) {
        viewModelData.upiAppName = upiAppName
    }

    val abPaymentRequest: ABPaymentRequest?
        get() {

            return viewModelData.abPaymentRequest
        }

    // return journey search data
    val backJourneySearchData: ABSearchData?
        get() = viewModelData.searchBundle?.returnJourneyAbSearchData

    fun setCardType(cardType: String) {
        viewModelData.cardType = cardType
    }

    fun setUpiId(upiId: String) {
        viewModelData.upiId = upiId
    }

    val aBPaymentResponse: ABPaymentResponse?
        get() {

            return viewModelData.abPaymentResponse
        }

    val returnSeatSelection: String?
        get() {

            return viewModelData.returnseatSelection
        }

    fun setCouponCode(couponCode: String) {
        viewModelData.couponCode = couponCode
    }

    fun setUpiUserName(upiUserName: String) {
        viewModelData.upiUserName = upiUserName
    }

    fun getUtils(): AnalyticsTracker {
        return this.analytics
    }

    val returnServiceDetails: ABServiceDetails?
        get() =

            viewModelData.searchBundle?.returnAbServiceDetails

    fun setCouponCodeSource(couponCodeSource: String) {
        viewModelData.couponCodeSource = couponCodeSource
    }

    fun setUsedGateWay(usedGateWay: String) {
        viewModelData.usedGateWay = usedGateWay
    }

    val returnSingleFare: Float
        get() {

            return viewModelData.returnSingle_fare
        }

    fun setFailure_case_id(failure_case_id: String) {
        viewModelData.failure_case_id = failure_case_id
    }

    fun setUsedGateWayId(usedGateWayId: String) {
        viewModelData.usedGateWayId = usedGateWayId
    }

    val returnTicketId: java.lang.StringBuilder?
        get() = viewModelData.returnTicketId

    fun setFare(fare: String) {
        viewModelData.fare = fare
    }

    val onwardServiceDetails: ABServiceDetails?
        get() = viewModelData.searchBundle?.getOnwardABServiceDetails()

    val onwardSearchData: ABSearchData?
        get() = viewModelData.searchBundle?.getOnwardJourneyAbSearchData()
}
