package com.zensavel.mobile.viewmodels

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.datamodel.ABDiscountTagModel
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.datamodel.ABTopOperatorResponse
import com.zensavel.mobile.datamodel.GetTicket
import com.zensavel.mobile.datamodel.GetTicketRequest
import com.zensavel.mobile.datamodel.GetTicketResponse
import com.zensavel.mobile.datamodel.User
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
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
import java.util.Calendar
import java.util.Currency
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// View model holding the booking, fare, seat and payment state of the confirmation screen.
class BookingConfirmationViewModel(
    private val application: Application
) : AndroidViewModel(application) {

    /**
     * Each LiveData is created on first access. Only read-only LiveData views are exposed through
     * the getters below.
     */
    private val loading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    private val requestResult: MutableLiveData<Pair<Boolean, String>> by lazy { MutableLiveData<Pair<Boolean, String>>() }

    private val ticketResponse: MutableLiveData<GetTicketResponse> by lazy { MutableLiveData<GetTicketResponse>() }

    public fun getTicketId(): StringBuilder? {
        return confirmationData.getTicketId()
    }

    /**
     * Both lateinit fields must be assigned before any accessor runs. Otherwise reads throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var analytics: AnalyticsTracker

    private lateinit var confirmationData: ABConfirmationActivityViewModelData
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
     * Refreshes the stored user from the tracker whenever one is logged in. Otherwise the last
     * stored user, possibly null, is returned.
     */
    val user: User?
        get() {
            if (AnalyticsTracker.getInstance().getLoggedInUser() != null) {
                confirmationData.setUser(AnalyticsTracker.getInstance().getLoggedInUser())
            }
            return confirmationData.getUser()
        }

    /**
     * Requires the search bundle to be set; a null bundle throws here instead of returning null.
     */
    val _returnTopOperatorResponse: ABTopOperatorResponse?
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

    val calendar: Calendar?
        get() = confirmationData.getCalendar()

    private var attributes: HashMap<String, Any> = HashMap()

    val couponCodeSource: String?
        get() = confirmationData.getCouponCodeSource()

    val upiUserName: String?
        get() = confirmationData.getUpiUserName()


    var fromQuickBooking:Boolean
        get() = confirmationData.getFromQuickBooking()
        set(fromQuickBooking) {
            confirmationData.setFromQuickBooking(fromQuickBooking)
        }


    val upiId: String?
        get() = confirmationData.upiId

    fun setInsurancePartnerName(insurancePartnerName: String) {
        confirmationData.setInsurancePartnerName(insurancePartnerName)
    }

    val upiAppName: String?
        get() = confirmationData.getUpiAppName()

    var isSavedCard: Boolean
        get() = confirmationData.isSavedCard
        set(savedCard) {
            confirmationData.setSavedCard(savedCard)
        }

    var isTopUPIOption: Boolean
        get() = confirmationData.isTopUPIOption
        set(topUPIOption) {
            confirmationData.setTopUPIOption(topUPIOption)
        }

    var isNetBank: Boolean
        get() = confirmationData.netBank
        set(netBank) {
            confirmationData.setNetBank(netBank)
        }


    var isFirstPurchase: Boolean
        get() = confirmationData.isFirstPurchase
        set(firstPurchase) {
            confirmationData.setFirstPurchase(firstPurchase)
        }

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
    val usedGateWay: String?
        get() = confirmationData.getUsedGateWay()

    val usedGateWayId: String?
        get() = confirmationData.getUsedGateWayId()

    val ttdDharshanTktDownload: String?
        get() = confirmationData.getTtdDharshanTktDownload()

    val blockOffers: ArrayList<ABDiscountTagModel>?
        get() = confirmationData.getBlockOffers()

    val failureCaseId: String?
        get() = confirmationData.getFailure_case_id()

    val singleFare: Float
        get() = confirmationData.getSingle_fare()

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

    fun getLoadingState(): LiveData<Boolean> {
        return loading
    }

    fun getRequestResult(): LiveData<Pair<Boolean, String>> {
        return requestResult
    }

    fun getTicketResponse(): LiveData<GetTicketResponse> {
        return ticketResponse
    }

    fun sendRequest(abRequest: ABRequest) {
        // Runs off the main thread and is cancelled with viewModelScope when the view model is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            processRequest(abRequest)
        }
    }

    fun fetchTicket(abRequest: GetTicketRequest) {
        // Same threading and cancellation as sendRequest.
        viewModelScope.launch(Dispatchers.IO) {
            requestTicket(abRequest)
        }
    }

    fun getOnwardSearchData(): ABSearchData? {
        // Without a search bundle there is no onward data, so this returns null.
        val bundle = confirmationData!!.getSearchBundle() ?: return null
        return bundle.getOnwardJourneyAbSearchData()
    }

    fun setOnwardTicketPassengerResponse(onwardTicketPassengerResponse: GetTicket) {
        confirmationData.setOnwardTicketPassengerResponse(onwardTicketPassengerResponse)
    }

    // Logs the booking as a Branch purchase event.
    fun shareBooking(context: Context) {
        // Defaults to one passenger. A non-null seat list always counts at least one, because
        // splitting "" also yields one element; "A1,A2,A3" gives 3.
        var numberOfPassengers = 1
        if (getAbPaymentRequest() != null && getAbPaymentRequest()?.getSelectedSeats() != null) {
            val onwardPassengers = getAbPaymentRequest()?.getSelectedSeats()?.split(",")?.toTypedArray()
            numberOfPassengers = onwardPassengers!!.size
        }
        val price = this.onwardFare.toDouble()
        val serviceType = StringBuilder().append(
            if (getOnwardServiceDetails()?.getIsRTC() != null &&
                getOnwardServiceDetails()?.getIsRTC().equals(application.getString(R.string.isRTC), true)
            ) "RTC" else "Travels"
        )
        // Missing bus type or agent names leave these builders empty, so the metadata gets ""
        // rather than null.
        val busTypeName = StringBuilder()
        if (getOnwardServiceDetails()?.getBusTypeName() != null) {
            busTypeName.append(getOnwardServiceDetails()?.getBusTypeName())
        }
        val travelerAgentName = StringBuilder()
        if (getOnwardServiceDetails()?.getTravelerAgentName() != null) {
            travelerAgentName.append(getOnwardServiceDetails()?.getTravelerAgentName())
        }
        val content = ContentMetadata()
            .setPrice(price, CurrencyType.INR)
            .d(busTypeName.toString())
            .setProductCategory(ProductCategory.BUSINESS_AND_INDUSTRIAL)
            .f(travelerAgentName.toString())
            .g(serviceType.toString())
            .setQuantity(numberOfPassengers.toDouble())


        val `object` = BranchUniversalObject().setContentMetadata(
            content.i(getOnwardSearchData()?.sourceName + " - " + getOnwardSearchData()?.destinationName)
                .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT)
        )

        val pdata = BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)

        // With no coupon the event still carries a coupon field, set to "".
        pdata.j(if (getAbPaymentRequest()?.getCouponCode() != null) getAbPaymentRequest()?.getCouponCode() else "")
            .setCurrency(CurrencyType.INR)
            .o(getTicketId()?.toString() ?: "")
            .m(price)
            .n(getOnwardSearchData()?.sourceName + " - " + getOnwardSearchData()?.destinationName)


        // Each collected attribute becomes a string custom property. An empty map adds none.
        if (!attributes.isEmpty()) {
            for ((key, value) in attributes) {
                pdata.addCustomDataProperty(key, value.toString())
            }
        }


        // The content object is attached last, after all event fields are set, and logging happens
        // in the same chain.
        pdata.f(`object`)
            .logEvent(context)
    }

    /**
     * Logs the purchase to Firebase and Facebook with the same order id, route, bus type and seat
     * count.
     */
    fun logPurchaseEvents(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Unlike shareBooking, this starts at zero and stays zero when there is no payment request
        // or seat list. A non-null but empty seat string still counts as 1.
        var quantity = 0
        if (getAbPaymentRequest() != null && getAbPaymentRequest()?.getSelectedSeats() != null) {
            val array =
                getAbPaymentRequest()?.getSelectedSeats()!!.split(",").toTypedArray()

            quantity = array.size

        }
        analytics.log("quantity", quantity.toString())
        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.TRANSACTION_ID,
            getAbPaymentResponse()?.getOrder_id()
        )
        bundle.putString(
            FirebaseAnalytics.Param.LOCATION,
            getOnwardSearchData()?.sourceName + " - " + getOnwardSearchData()?.destinationName
        )
        bundle.putString(FirebaseAnalytics.Param.ORIGIN, getOnwardSearchData()?.sourceName)
        bundle.putString(
            FirebaseAnalytics.Param.DESTINATION, getOnwardSearchData()?.destinationName
        )
        bundle.putString(FirebaseAnalytics.Param.TRAVEL_CLASS, getOnwardServiceDetails()?.getBusTypeName())
        // The Float fare is widened to Double here and for Facebook, so 499.99f is sent as
        // 499.989990234375.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, this.onwardFare.toDouble())
        bundle.putLong("number_of_passengers", quantity.toLong())
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "INR")
        firebaseAnalytics.logEvent("purchase", bundle)
        // A first purchase is logged twice, as "purchase" and again as "first_purchase", with the
        // same bundle.
        if (isFirstPurchase) {
            firebaseAnalytics.logEvent("first_purchase", bundle)
        }
        analytics.log("onwardValuesFireBase", bundle.toString())
        val facebookEventLogger = AppEventsLogger.newLogger(context)
        val parameters = Bundle()
        parameters.putString("fb_content_id", getAbPaymentResponse()?.getOrder_id())
        parameters.putString(
            "fb_search_string",
            getOnwardSearchData()?.sourceName + " - " + getOnwardSearchData()?.destinationName
        )
        parameters.putString("fb_content_type", getOnwardServiceDetails()?.getBusTypeName())
        parameters.putInt("fb_num_items", quantity)
        parameters.putString("fb_currency", "INR")
        // Facebook takes the amount as a BigDecimal with a Currency, while the parameters repeat
        // the currency as the text "INR".
        val currency = Currency.getInstance("INR")
        facebookEventLogger.logPurchase(
            BigDecimal.valueOf(this.onwardFare.toDouble()),
            currency,
            parameters
        )
    }

    /**
     * Every field is null-checked before use. Any parse or null failure while building the product
     * is caught and printed rather than thrown.
     */
    fun sendEcommerceProduct() {
        try {

            // Route, agent and bus type must all be non-null, so the !! below cannot fail on them.
            if (getOnwardSearchData() != null && getOnwardSearchData()?.sourceName != null && getOnwardSearchData()?.destinationName != null && getOnwardServiceDetails() != null && getOnwardServiceDetails()?.getTravelerAgentName() != null && getOnwardServiceDetails()?.getBusTypeName() != null) {
                val product = Product()
                product.setName(getOnwardSearchData()?.sourceName + "-" + getOnwardSearchData()?.destinationName)
                    .setCategory(getServiceType())
                    .setBrand(getOnwardServiceDetails()?.getTravelerAgentName()!!)
                    .setVariant(getOnwardServiceDetails()?.getBusTypeName()!!)
                    .setPrice(java.lang.Float.valueOf(fare).toDouble())
                // Blank seat strings are skipped, so quantity is never set to the 1 that splitting
                // "" would give.
                if (getAbPaymentRequest() != null && getAbPaymentRequest()?.getSelectedSeats() != null && getAbPaymentRequest()?.getSelectedSeats() != "") {
                    product.setQuantity(getAbPaymentRequest()?.getSelectedSeats()?.split(",")!!.toTypedArray().size)
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

}
