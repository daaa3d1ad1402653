package com.zensavel.mobile.viewmodels

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.GetTicket
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.ecommerce.Product
import com.google.firebase.analytics.FirebaseAnalytics

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchContentSchema
import io.branch.referral.util.BranchEvent
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.CurrencyType
import io.branch.referral.util.ProductCategory

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Currency
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The lateinit fields analytics, attributes and confirmationData must be assigned before any
 * method reads them, otherwise Kotlin throws UninitializedPropertyAccessException.
 */
class BookingConfirmationViewModel(
    private val application: Application
) : AndroidViewModel(application) {

    private lateinit var analytics: AnalyticsTracker
    private lateinit var attributes: HashMap<String, Any>

    private lateinit var confirmationData: ABConfirmationActivityViewModelData
    private var bookingId: String? = null
    /**
     * Throws NullPointerException when no search bundle is stored.
     */
    fun getOnwardOperatorResponse() = confirmationData.searchBundle!!.onwardTopOperatorResponse
    fun populatePassengerViews(
        response: GetTicket,
        view: LinearLayout,
        context: Context,
        seatList: ArrayList<String>
    ) {
        // Clearing first keeps repeated calls from stacking duplicate rows. A null or empty
        // passenger list leaves the container empty.
        view.removeAllViews()

        // Inflate the passenger_confirm_details XML layout for each passenger
        val onwardSeat = firstSeatNumbers(seatList)
        if (response.passengerdetails != null && response.passengerdetails.size > 0) {
            for (passengerIndex in 0 until response.passengerdetails.size ) {
                // attachToRoot is false so the call returns the row itself, letting its children
                // be looked up and filled before the row is added at the end.
                val seatSelectionScreen: View =
                    LayoutInflater.from(context).inflate(
                        R.layout.passenger_confirm_details, view, false
                    )
                val imageView: ImageView =
                    seatSelectionScreen.findViewById(R.id.imageView)
                val nameTextView: TextView =
                    seatSelectionScreen.findViewById(R.id.passengerNameTextView)
                val ageTextView: TextView = seatSelectionScreen.findViewById(R.id.ageTextView)
                val seatsTextView: TextView =
                    seatSelectionScreen.findViewById(R.id.seatsTextView)
                // Any gender other than "Male" in any letter case, including null, gets the second
                // image.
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
                    // An age of 34 shows as "34 yrs". Null fields leave the layout's default text
                    // in place.
                    ageTextView.text = "$ageValue yrs"
                }
                if (response.passengerdetails[passengerIndex].seatNum != null) {
                    seatsTextView.text = response.passengerdetails[passengerIndex].seatNum
                }
                // When the seat list from firstSeatNumbers is non-empty, it overrides each
                // passenger's own seatNum by passenger position. It must hold at least as many
                // entries as there are passengers, otherwise this throws
                // IndexOutOfBoundsException.
                if (onwardSeat != null && onwardSeat.size > 0) {
                    seatsTextView.text = onwardSeat[passengerIndex]
                }
                view.addView(seatSelectionScreen)
            }
        }
    }

    /**
     * Throws NullPointerException when no operator discount is stored.
     */
    fun getOperatorDiscount(): Float = confirmationData.operator_discount!!

    fun getPassengerDetailsList(): ArrayList<ABPassengerInfo>? = confirmationData.passengerDetailsList
    fun setPassengerDetailsList(passengerDetailsList: ArrayList<ABPassengerInfo>?) { confirmationData.passengerDetailsList = passengerDetailsList }

    fun getPaymentModeName(): String? = confirmationData.paymentModeName

    fun setPaymentModeName(paymentModeName: String) { confirmationData.paymentModeName = paymentModeName }

    fun getPaidAmount(): String? = confirmationData.paidAmount

    fun setPaidAmount(paidAmount: String) { confirmationData.paidAmount = paidAmount }

    fun setBookingId(bookingId: String?) { this.bookingId = bookingId }

    fun setPaymentRefId(paymentRefId: String) { confirmationData.paymentRefId = paymentRefId }

    fun setPrimeId(primeId: String) { confirmationData.primeId = primeId }

    fun setRating(rating: Float) { confirmationData.rating = rating }

    /**
     * The coroutine is tied to viewModelScope, so it is cancelled when this ViewModel is cleared.
     */
    fun startBookingRequest(abRequest: ABRequest) {
        // Use viewModelScope to launch a coroutine
        viewModelScope.launch(Dispatchers.b()) {

            startBookingRequestBlock(abRequest, this@BookingConfirmationViewModel)
        }

    }

    /**
     * Logs nothing unless a return request exists, and the value reported is the return fare only.
     */
    fun trackPurchaseAnalytics(context: Context) {
        // Track purchase analytics if return request exists
        if (getAbPaymentRequest()?.rtn != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

            // Track quantity
            val quantity = getAbPaymentRequest()?.rtn?.selectedSeats!!.split(",").size
            analytics.setProperty("quantity", quantity.toString())

            // Firebase analytics event
            val mFirebaseAnalyticsParams = Bundle()
            // The same bundle is reused for first_purchase below, so both events carry identical
            // parameters.
            mFirebaseAnalyticsParams.putString("transaction_id", getAbPaymentResponse()?.order_id)
            // A null source or destination is rendered as the text "null" by the string template.
            mFirebaseAnalyticsParams.putString("location","${getReturnJourneySearchData()?.sourceName} - ${getReturnJourneySearchData()?.destinationName}")
            mFirebaseAnalyticsParams.putString("origin", getReturnJourneySearchData()?.sourceName)
            mFirebaseAnalyticsParams.putString("destination", getReturnJourneySearchData()?.destinationName)
            mFirebaseAnalyticsParams.putString("travel_class", getReturnServiceDetails()?.busTypeName)
            mFirebaseAnalyticsParams.putLong("number_of_passengers", quantity.toLong())
            mFirebaseAnalyticsParams.putString("currency", "INR")
            mFirebaseAnalyticsParams.putDouble("value", getReturnFare().toDouble())

            mFirebaseAnalytics.logEvent("purchase", mFirebaseAnalyticsParams)

            // First purchase event if applicable
            if(isFirstPurchase()){
                mFirebaseAnalytics.logEvent("first_purchase", mFirebaseAnalyticsParams)
            }


            // Facebook analytics event
            val facebookEventParams = Bundle()
            val logger = AppEventsLogger.newLogger(context)

            facebookEventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, getAbPaymentResponse()?.order_id)
            facebookEventParams.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, "${getReturnJourneySearchData()?.sourceName} - ${getReturnJourneySearchData()?.destinationName}")
            facebookEventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, getReturnServiceDetails()?.busTypeName)
            facebookEventParams.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, quantity)
            facebookEventParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR")

            val currency = Currency.getInstance("INR")
            // logPurchase takes the amount as a BigDecimal with a java Currency, separate from the
            // currency string placed in the params.
            logger.logPurchase(BigDecimal.valueOf(getReturnFare().toDouble()), currency, facebookEventParams)
        }
    }

    fun getOriginalFareReturnAndOnward() = confirmationData.originalFareReturnAndOnward
    fun trackProductPurchase() {
        try {
            // These null checks let the !! calls below run without throwing. Any other exception
            // is printed and swallowed, so tracking never propagates to the caller.
            if (getReturnJourneySearchData() != null && getReturnJourneySearchData()?.sourceName != null && getReturnJourneySearchData()?.destinationName != null && getReturnServiceDetails() != null && getReturnServiceDetails()?.travelerAgentName != null && getReturnServiceDetails()?.busTypeName != null) {
                // Build an ecommerce product for the return journey
                val product = Product()
                    .setName("${getReturnJourneySearchData()?.sourceName}-${getReturnJourneySearchData()?.destinationName}")
                    .setCategory(getSearchServiceType())
                    .setBrand(getReturnServiceDetails()?.travelerAgentName!!)
                    .setVariant(getReturnServiceDetails()?.busTypeName!!)
                    .setPrice(getFare().toFloat().toDouble())
                // Quantity is set only when return seats were selected
                if (getAbPaymentRequest() != null && getAbPaymentRequest()?.rtn != null &&
                    getAbPaymentRequest()?.rtn?.selectedSeats != null && getAbPaymentRequest()?.rtn?.selectedSeats != "") {
                    // The empty-string check above matters because splitting "" still yields one
                    // element, which would report a quantity of 1.
                    product.setQuantity(getAbPaymentRequest()?.rtn?.selectedSeats?.split(",")!!.size)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
     * Sends a Branch purchase only on the return leg, and only when the onward search carried a
     * return date. Quantity comes from the onward request's seat list, while price, ticket id and
     * route come from the return journey.
     */
    fun sendBranchPurchaseEvent(context: Context) {
        // Check if onward journey's return date is not null and the journey is the return journey
        if (getOnwardSearchData() != null && getOnwardSearchData()?.rdate != null && analytics.getJourneyType()
                .equals(application.getString(com.app.abhibus.R.string.from_return_journy), ignoreCase = true)) {
            
            // Fire Branch event for purchase
            val seatList = getAbPaymentRequest()?.selectedSeats?.split(",")
            // Throws NullPointerException if the onward request has no selected seats.
            val quantity = seatList!!.size
            val amount = getReturnFare()
            val branchUniversalObject = BranchUniversalObject()

            // Determine if it's an RTC or Travels booking
            val type = StringBuilder()
            // Type stays empty when return service details are missing. Otherwise it is "RTC" only
            // when isRTC matches the isRTC resource string, and "Travels" in every other case.
            if (getReturnServiceDetails() != null && analytics.getJourneyType() != null &&
                analytics.getJourneyType().equals(application.getString(com.app.abhibus.R.string.from_return_journy), ignoreCase = true)) {
                type.append(
                    if (getReturnServiceDetails()?.isRTC != null) {
                        if (getReturnServiceDetails()?.isRTC.equals(application.getString(com.app.abhibus.R.string.isRTC), ignoreCase = true)) "RTC" else "Travels"
                    } else "Travels"
                )
            }

            // Get the bus type name
            val busType = StringBuilder()
            if (getReturnServiceDetails() != null && analytics.getJourneyType() != null &&
                analytics.getJourneyType().equals(application.getString(com.app.abhibus.R.string.from_return_journy), ignoreCase = true)) {
                if (getReturnServiceDetails()?.busTypeName != null) {
                    // The value keeps a leading comma, e.g. ",AC Sleeper", and stays empty when
                    // the name is missing.
                    busType.append("," + getReturnServiceDetails()?.busTypeName)
                }
            }

            // Get the travel agency name
            val agency = StringBuilder()
            if (getReturnServiceDetails() != null && analytics.getJourneyType() != null &&
                analytics.getJourneyType().equals(application.getString(com.app.abhibus.R.string.from_return_journy), ignoreCase = true)) {
                if (getReturnServiceDetails()?.travelerAgentName != null) {
                    agency.append("," + getReturnServiceDetails()?.travelerAgentName)
                }
            }

            // Build Branch content metadata for the purchase event
            val contentMetadata = ContentMetadata()
                .setPrice(amount.toDouble(), CurrencyType.INR)
                .d(busType.toString())
                .setProductCategory(ProductCategory.BUSINESS_AND_INDUSTRIAL)
                .f(agency.toString())
                .g(type.toString())
                .setQuantity(quantity.toDouble())
                .i("${getReturnJourneySearchData()?.sourceName} - ${getReturnJourneySearchData()?.destinationName}")
                .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT)
            branchUniversalObject.setContentMetadata(contentMetadata)

            // Initialize Branch purchase event
            val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
            // A missing coupon code is sent as an empty string.
            branchEvent
                .j(getAbPaymentRequest()?.couponCode ?: "")
                .setCurrency(CurrencyType.INR)
                .o(getReturnTicketId().toString())
                .m(amount.toDouble())
                .n("${getReturnJourneySearchData()?.sourceName} - ${getReturnJourneySearchData()?.destinationName}")

            // Add any custom attributes to the Branch event
            for ((key, value) in attributes) {
                // Every custom attribute is sent in its toString() form.
                branchEvent.addCustomDataProperty(key, value.toString())
            }

            // Finalize and send the event
            branchEvent.addContentItems(branchUniversalObject).logEvent(context)
        }
    }
}
