package com.zensavel.mobile.viewmodels

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.datamodel.ABDiscountTagModel
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPaymentRequest
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.GetTicketResponse
import com.zensavel.mobile.utils.AnalyticsTracker
import kotlinx.coroutines.launch
import kotlinx.coroutines.y0

@StabilityInferred(parameters = 0) class BookingConfirmationViewModel(application: Application) : AndroidViewModel(application) {
    private var pendingRequestId: String? = null
    private var analytics: AnalyticsTracker? = null
    private var confirmationData: ABConfirmationActivityViewModelData? = null
    private var passengers: ArrayList<ABPassengerInfo?>? = null
    private val loginResultLiveData: Lazy<LiveData<ABLoginResponse>>
    private val bookingResultLiveData: Lazy<LiveData<ABLoginResponse>>

    /**
     * The LiveData is created lazily on first call, and later calls return the same instance.
     */
    fun getLoginResult(): LiveData<ABLoginResponse> {
        return loginResultLiveData.value
    }

    fun getBookingResult(): LiveData<ABLoginResponse> {
        return bookingResultLiveData.value
    }

    fun setPaymentRequest(paymentRequest: ABPaymentRequest?) {
        // These setters dereference confirmationData with !!, so it must be assigned before any of
        // them runs, or they throw NullPointerException.
        confirmationData!!.abPaymentRequest = paymentRequest
    }

    fun setPaymentResponse(paymentResponse: ABPaymentResponse?) {
        confirmationData!!.abPaymentResponse = paymentResponse
    }

    fun setTicketId(ticketId: StringBuilder) {
        confirmationData!!.ticketId = ticketId
    }

    fun getReturnFare(): Float {
        return confirmationData!!.return_fare
    }

    fun setSingleFare(singleFare: Float) {
        confirmationData!!.single_fare = singleFare
    }

    fun setBlockOffers(blockOffers: ArrayList<ABDiscountTagModel?>?) {
        confirmationData!!.blockOffers = blockOffers
    }

    fun setPaymentOperatorBundle(gt: GetTicketResponse?) {
        confirmationData!!.abPaymentOperatorBundle = gt
    }

    fun setShouldSave(shouldSave: Boolean) {
        confirmationData!!.shouldSave = shouldSave
    }

    fun setTicketReference(requestId: String?) {
        // This is kept in the view model itself rather than in confirmationData.
        pendingRequestId = requestId
    }

    fun formatJourneyDate(input: String?): String? {
        // Input must match "yyyy-MM-dd HH:mm". A null input gives an empty string, never null.
        return if (input != null) analytics!!.convertDateFormat(
            "yyyy-MM-dd HH:mm",
            "dd MMM yyyy(EEE), HH:mm",
            input
        ) else ""
    }

    fun formatJourneyDateShort(input: String?): String? {
        if (input != null) {
            val datePart = analytics!!.convertDateFormat("yyyy-MM-dd HH:mm", "dd MMM, EEE", input)
            val timePart = analytics!!.convertDateFormat("yyyy-MM-dd HH:mm", "HH:mm", input)
            // The time comes before the date here, as "HH:mm, dd MMM, EEE".
            return "$timePart, $datePart"
        }
        return ""
    }

    fun formatJourneyDateLong(input: String?): String? {
        if (input != null) {
            val datePart = analytics!!.convertDateFormat("yyyy-MM-dd HH:mm", "EEE, dd MMM yyyy", input)
            val timePart = analytics!!.convertDateFormat("yyyy-MM-dd HH:mm", "HH:mm", input)
            // The date comes first here, as "EEE, dd MMM yyyy at HH:mm".
            return "$datePart at $timePart"
        }
        return ""
    }

    // Sends the UPI details only when a user is present and has no UPI id saved yet
    fun submitUpi(upiId: String?, upiApp: String?) {
        if (getUser() != null) {
            // A saved UPI id of length zero counts as absent, so the request is still built.
            if (getUser()?.upiId != null && getUser()?.upiId!!.length > 0) return
            val req = ABRequest()
            req.setUpiId(upiId)
            req.setUpiName(upiApp)
            // Without a network nothing is launched, and the request is dropped rather than
            // queued.
            if (AnalyticsTracker.getInstance().isNetworkAvailable()) {
                viewModelScope.launch(y0.b()) {
                }
            }
        }
    }

    fun setTtdDharshanTktDownload(ttdDharshanTktDownload: String?) {
        confirmationData!!.ttdDharshanTktDownload = ttdDharshanTktDownload
    }
}
