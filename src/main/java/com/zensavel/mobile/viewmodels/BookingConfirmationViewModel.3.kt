package com.zensavel.mobile.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.datamodel.ABServiceDetails
import com.zensavel.mobile.datamodel.GetTicket
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.Constants
import kotlin.math.roundToLong

// Purchase and onward-confirmation analytics of the booking confirmation view model, and the
// small accessors and setters that feed them.
// Members used here but declared elsewhere in the class:
//   private val serviceType: String
//   val abPaymentResponse: ABPaymentResponse?
//   val searchBundle: ABSearchBundle?
//   val singleFare: Float
//   val netBank: Boolean
//   val onwardFare: Float
//   val onwardSearchData: ABSearchData?
//   val operatorDiscount: Float
//   val passengerDetailsList: ArrayList<ABPassengerInfo>?
//   val paymentModeName: String
class BookingConfirmationViewModel(context: Application) : AndroidViewModel(context) {

    private lateinit var confirmationData: ABConfirmationActivityViewModelData
    private var analytics: AnalyticsTracker? = null

    /**
     * Throws if the analytics tracker was never assigned, because of the non-null assertion.
     */
    fun sendConfirmOnwardAnalytics() {

        analytics!!.printLog("confirmonward", "****************")

        // The event data is only collected here; it is not sent anywhere.
        val event = HashMap<String, String>()
        event["Order_Id"] =
            if (abPaymentResponse?.order_id != null) abPaymentResponse!!.order_id!! else ""
        // The fare is the raw Float text, so 1234.5f gives "1234.5". The purchase event rounds
        // instead and gives "1235".
        event["Fare"] = if (singleFare.toDouble() != 0.0) singleFare.toString() else "0"
        event["Service Type"] = serviceType
        event["Bus Type"] =
            if (onwardServiceDetails?.busTypeName != null) onwardServiceDetails!!.busTypeName else ""
        event["Service Name"] =
            if (onwardServiceDetails?.travelerAgentName != null) onwardServiceDetails!!.travelerAgentName else ""
        event["number_of_seats"] =
            if (passengerDetailsList != null && passengerDetailsList!!.size > 0) passengerDetailsList!!.size.toString() else "0"
        event["Route"] =
            if (onwardSearchData != null && onwardSearchData!!.sourceName != null && onwardSearchData!!.destinationName != null) onwardSearchData!!.sourceName + " - " + onwardSearchData!!.destinationName else ""
    }

    /**
     * Reads the lateinit confirmation data, so it throws if accessed before that data is assigned.
     * The same holds for the accessor and setters below.
     */
    val onwardServiceDetails: ABServiceDetails?
        get() = confirmationData.searchBundle?.onwardAbServiceDetails

    val onwardTicket: GetTicket?
        get() = confirmationData.onwardTicketPassengerResponse


    fun setOperatorDiscount(discount: Float?) {
        confirmationData.operator_discount = discount
    }

    fun setOriginalFareReturnAndOnward(originalFareReturnAndOnward: String) {
        confirmationData.originalFareReturnAndOnward = originalFareReturnAndOnward
    }

    fun sendPurchaseAnalytics() {
        var bundle = Bundle()
        // This must run before any putString call. The tracker's basic data replaces the empty
        // bundle, so keys added earlier would be lost.
        if (onwardSearchData != null) bundle = AnalyticsTracker.getInstance().getBasicAnalyticsData(onwardSearchData)
        // An empty payment mode name adds no payment_method key. For net banking the name is sent
        // as bank_type instead.
        if (this.paymentModeName.length > 0) {
            if (this.netBank) {
                bundle.putString("payment_method", "net_banking")
                bundle.putString("bank_type", this.paymentModeName)
            } else bundle.putString("payment_method", this.paymentModeName)
        }
        val event = HashMap<String, String>()
        event["Service Type"] = this.serviceType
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
        // A zero fare is sent as "0" in the event only, and the bundle gets no Fare key.
        if (onwardFare.toDouble() != 0.0) {
            event["Fare"] = onwardFare.roundToLong().toString()
            bundle.putString("Fare", onwardFare.roundToLong().toString())
        } else {
            event["Fare"] = "0"
        }
        var empDis = 0f
        // The operator discount is counted only when a non-blank card discount is present. For
        // example, operator 20 plus card "30" gives 50.0, sent as "50.0". With no card discount
        // the value stays 0 and "NA" is sent, whatever the operator discount is. A non-numeric
        // card discount makes toFloat throw.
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
        if (onwardSearchData?.couponCode != null) {
            event["Coupon Code"] = onwardSearchData?.couponCode!!
            bundle.putString("Coupon Code", onwardSearchData?.couponCode!!)
        } else {
            event["Coupon Code"] = "NA"
        }
        if (onwardSearchData != null && onwardSearchData!!.isInsuranceCheck) {
            // When insurance is checked, the amount must be non-null or this throws.
            event["Insurance"] = onwardSearchData!!.insuranceAmount!!
            bundle.putString("Insurance", onwardSearchData!!.insuranceAmount!!)
        } else {
            event["Insurance"] = "NA"
            bundle.putString("Insurance", "NA")
        }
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
        // This method always tags the trip as onward.
        event[Constants.TRIPTYPE] = Constants.ONWARDSTR
        bundle.putString(Constants.TRIPTYPE, Constants.ONWARDSTR)

        val fare = onwardFare
        if (onwardSearchData != null && onwardSearchData?.rdate != null) {
            bundle.putString("return_date", onwardSearchData?.rdate)
        } else {
            // "NO" stands in for a missing return date, so the key is always present.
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

        // A null position becomes the text "null", because toString is called on a nullable value.
        bundle.putString("reco_selected_position", onwardServiceDetails?.recommendedBindPosition.toString())

        // Revenue is logged as the onward fare rounded to a whole number, for example 499.5
        // becomes 500.
        analytics!!.logRevenueEvent("Purchase Completed", event, fare.roundToLong())
        analytics!!.logFirebaseEvent("Purchase", bundle)
        // This reuses the Purchase bundle, so first_booking carries every purchase key. It runs
        // after the Purchase event is logged.
        if (analytics!!.isFirstBooking()) {
            bundle.putString("Operator_name", onwardServiceDetails?.travelerAgentName ?: null)
            analytics!!.logFirebaseEvent("first_booking", bundle)
            analytics!!.printLog("FirebaseEvents-first_booking", bundle.toString())
            // Clearing the flag here makes first_booking fire only once.
            analytics!!.setFirstBooking(false)
        }
        analytics!!.printLog("FirebaseEvents-Purchase", bundle.toString())
    }
}
