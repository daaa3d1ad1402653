package com.zensavel.mobile.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.datamodel.FarePaymentSourcesResponse
import com.zensavel.mobile.datamodel.GetTicket
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.Constants
import com.app.abhibus.R
import kotlin.math.roundToInt

// This excerpt shows the return-journey part of the booking confirmation view model.
// It builds purchase and confirm analytics for the return leg and saves fare payment sources.
// Members used here but declared elsewhere in the class:
//   private fun getSearchServiceType(): String
//   fun getReturnOperatorDiscount(): Float
//   fun getReturnJourneySearchData(): ABSearchData?
//   fun getAbPaymentResponse(): ABPaymentResponse?
//   fun getReturnServiceDetails(): ABServiceDetails?
//   fun getReturnSingleFare(): Float
//   fun getSearchBundle(): ABSearchBundle?
//   fun getNetBank(): Boolean
//   fun getOnwardSearchData(): ABSearchData?
//   fun getOnwardServiceDetails(): ABServiceDetails?
//   fun getPassengerDetailsList(): ArrayList<ABPassengerInfo>?
//   fun getPaymentModeName(): String
//   fun getReturnFare(): Float
class BookingConfirmationViewModel(private val application: Application) : AndroidViewModel(application) {
    private var analytics: AnalyticsTracker = AnalyticsTracker.getInstance()
    private var confirmationData: ABConfirmationActivityViewModelData = ABConfirmationActivityViewModelData()

    /**
     * Logs the return leg of a round trip as a completed purchase. It runs only when the onward
     * search data has a return date and the tracker says the journey came from the return flow;
     * otherwise nothing is sent. Two payloads are filled side by side: a string map for the
     * revenue event and a Bundle for Firebase, and their key names do not always match.
     */
    fun trackReturnPurchase() {
            if (this.getOnwardSearchData() != null) {
                if (this.getOnwardSearchData()!!.rdate != null) {
                    if (analytics.getJourneyFrom().equals(application.getString(R.string.from_return_journy), ignoreCase = true)) {
                        var euap = Bundle()
                        if (this.getOnwardSearchData() != null) {
                            // Basic onward-search fields seed the bundle; any later putString with
                            // the same key replaces the seeded value.
                            euap = AnalyticsTracker.getInstance().getBasicAnalyticsData(this.getOnwardSearchData())
                        }
                        // payment_method is set only when a mode name exists; for net banking the
                        // method is the fixed "net_banking" and the mode name goes under
                        // bank_type.
                        if (this.getPaymentModeName().length > 0) {
                            if (this.getNetBank()) {
                                euap!!.putString("payment_method", "net_banking")
                                euap!!.putString("bank_type", this.getPaymentModeName())
                            } else {
                                euap!!.putString("payment_method", this.getPaymentModeName())
                            }
                        }
                        val euap_properties = HashMap<String, String>()
                        euap_properties.put("Service Type", this.getSearchServiceType())
                        euap!!.putString("Service Type", this.getSearchServiceType())

                        if (this.getReturnServiceDetails() != null) {
                            if (this.getReturnServiceDetails()!!.travelerAgentName != null) {
                                euap_properties.put("Service Name", this.getReturnServiceDetails()!!.travelerAgentName!!)
                                euap!!.putString("Operator_name", this.getReturnServiceDetails()!!.travelerAgentName)
                            } else {
                                euap_properties.put("Service Name", "")
                            }
                        } else {
                            euap_properties.put("Service Name", "")
                        }

                        if (this.getReturnServiceDetails() != null) {
                            if (this.getReturnServiceDetails()!!.busTypeName != null) {
                                euap_properties.put("Bus Type", this.getReturnServiceDetails()!!.busTypeName!!)
                                euap!!.putString("bus_type", this.getReturnServiceDetails()!!.busTypeName)
                            } else {
                                euap_properties.put("Bus Type", "")
                            }
                        } else {
                            euap_properties.put("Bus Type", "")
                        }

                        if (this.getAbPaymentResponse() != null) {
                            if (this.getAbPaymentResponse()!!.order_id != null) {
                                euap_properties.put("Order Id", this.getAbPaymentResponse()!!.order_id!!)
                                euap!!.putString("Order Id", this.getAbPaymentResponse()!!.order_id)
                            } else {
                                euap_properties.put("Order Id", "")
                            }
                        } else {
                            euap_properties.put("Order Id", "")
                        }

                        // Fare is sent rounded to a whole number, e.g. 1249.6 becomes "1250"; a
                        // zero fare goes to the map as "0" and is left out of the bundle.
                        if (this.getReturnFare() != 0f) {
                            euap_properties.put("Fare", this.getReturnFare().roundToInt().toString())
                            euap!!.putString("Fare", this.getReturnFare().roundToInt().toString())
                        } else {
                            euap_properties.put("Fare", "0")
                        }


                        // Get Other Discounts
                        var discount = 0f
                        // The operator discount is added only when the card discount string is
                        // present and non-empty, e.g. 50 + "25" gives "75.0"; a non-numeric card
                        // discount makes toFloat throw NumberFormatException.
                        if (this.getReturnJourneySearchData() != null) {
                            if (this.getReturnJourneySearchData()!!.catCardDiscount != null && !this.getReturnJourneySearchData()!!.catCardDiscount!!.equals("", ignoreCase = true)) {
                                discount = this.getReturnOperatorDiscount() + (this.getReturnJourneySearchData()!!.catCardDiscount)!!.toFloat()
                            }
                        }
                        if (discount > 0) {
                            euap_properties["Other Discounts"] = discount.toString() + ""
                        } else {
                            euap_properties.put("Other Discounts", "NA")
                        }

                        // Coupon code and insurance are read from the onward search data, not the
                        // return one.
                        if (this.getOnwardSearchData()!!.couponCode != null) {
                            euap_properties.put("Coupon Code", this.getOnwardSearchData()!!.couponCode!!)
                            euap!!.putString("Coupon Code", this.getOnwardSearchData()!!.couponCode)
                        } else {
                            euap_properties.put("Coupon Code", "NA")
                            euap!!.putString("Coupon Code", "NA")
                        }

                        // The insurance amount must be non-null whenever the insurance flag is
                        // set, since it is forced with !!.
                        if (this.getOnwardSearchData()!!.isInsuranceCheck) {
                            euap_properties.put("Insurance", this.getOnwardSearchData()!!.insuranceAmount!!)
                            euap!!.putString("Insurance", this.getOnwardSearchData()!!.insuranceAmount)
                        } else {
                            euap_properties.put("Insurance", "NA")
                            euap!!.putString("Insurance", "NA")
                        }

                        // Email and mobile come from the first passenger only; missing or empty
                        // values are sent as empty strings.
                        if (this.getPassengerDetailsList() != null && this.getPassengerDetailsList()!![0] != null) {
                            if (this.getPassengerDetailsList()!![0]!!.email != null && this.getPassengerDetailsList()!![0]!!.email != "") {
                                euap_properties.put("Email", this.getPassengerDetailsList()!![0]!!.email!!)
                            } else {
                                euap_properties.put("Email", "")
                            }

                            if (this.getPassengerDetailsList() != null && this.getPassengerDetailsList()!![0]!!.mobilenumber != null && this.getPassengerDetailsList()!![0]!!.mobilenumber != "") {
                                euap_properties.put("Mobile", this.getPassengerDetailsList()!![0]!!.mobilenumber!!)
                            } else {
                                euap_properties.put("Mobile", "")
                            }
                        } else {
                            euap_properties.put("Email", "")
                            euap_properties.put("Mobile", "")
                        }


                        // Route is built from the return search data as "source - destination",
                        // e.g. "B - A".
                        if (this.getReturnJourneySearchData() != null) {
                            if (this.getReturnJourneySearchData()!!.sourceName != null && this.getReturnJourneySearchData()!!.destinationName != null) {
                                euap_properties.put("Route", this.getReturnJourneySearchData()!!.sourceName + " - " + this.getReturnJourneySearchData()!!.destinationName)
                                euap!!.putString("Route", this.getReturnJourneySearchData()!!.sourceName + " - " + this.getReturnJourneySearchData()!!.destinationName)
                            } else {
                                euap_properties.put("Route", "")
                                euap!!.putString("Route", "")
                            }
                        } else {
                            euap_properties.put("Route", "")
                            euap!!.putString("Route", "")
                        }

                        // Trip type goes into the revenue map only, not the bundle.
                        euap_properties.put(Constants.TRIPTYPE, Constants.RETURNSTR)

                        // Revenue is the return fare rounded to whole units, e.g. 1249.6 gives
                        // 1250.
                        val total = this.getReturnFare()
                        if (this.getOnwardSearchData() != null && this.getOnwardSearchData()!!.rdate != null) {
                            euap!!.putString("return_date", this.getOnwardSearchData()!!.rdate)
                        } else {
                            euap!!.putString("return_date", "NO")
                        }

                        // Boarding and dropping details come from the onward search data and are
                        // added only when present.
                        if (this.getOnwardSearchData() != null) {
                            if (this.getOnwardSearchData()!!.boardingName != null) {
                                euap!!.putString("boarding_point", this.getOnwardSearchData()!!.boardingName)
                            }
                            if (this.getOnwardSearchData()!!.boardingTime != null) {
                                euap!!.putString("boarding_time", this.getOnwardSearchData()!!.boardingTime)
                            }
                        }
                        if (this.getOnwardSearchData() != null) {
                            if (this.getOnwardSearchData()!!.droppingName != null) {
                                euap!!.putString("dropping_point", this.getOnwardSearchData()!!.droppingName)
                            }
                            if (this.getOnwardSearchData()!!.endTime != null) {
                                euap!!.putString("dropping_time", this.getOnwardSearchData()!!.endTime)
                            }
                        }

                        if (this.getSearchBundle() != null && this.getSearchBundle()!!.isReturnRecoShown) {
                            euap!!.putString("reco_shown", "YES")
                        } else {
                            euap!!.putString("reco_shown", "NO")
                        }

                        if (this.getReturnServiceDetails() != null && this.getReturnServiceDetails()!!.isRecommendedBindStatus) {
                            euap!!.putString("reco_selected", "YES")
                        } else {
                            euap!!.putString("reco_selected", "NO")
                        }

                        // With no return service details the safe call yields null, and toString
                        // on it puts the text "null" in the bundle.
                        euap!!.putString("reco_selected_position", this.getReturnServiceDetails()?.getRecommendedBindPosition().toString())


                        // The revenue event goes out before the Firebase Purchase event.
                        analytics.trackEventWithRevenue("Purchase Completed", euap_properties, total.roundToInt().toLong())

                        analytics.logFirebaseEvent("Purchase", euap)
                        // first_booking sends the same bundle with Operator_name set to the onward
                        // operator, then clears the flag so it fires for one booking only.
                        if (analytics.isFirstBooking()) {
                            euap!!.putString("Operator_name", if (this.getOnwardServiceDetails() != null) this.getOnwardServiceDetails()!!.travelerAgentName else null)
                            analytics.logFirebaseEvent("first_booking", euap)
                            analytics.printLog("FirebaseEvents-first_booking", euap.toString())
                            analytics.setFirstBooking(false)
                        }

                        analytics.printLog("FirebaseEvents-Purchase", euap.toString())

                    }
                }
            }
        }
    fun setReturnFare(return_fare: Float) {
        this.confirmationData.return_fare = return_fare
    }

    fun getPaymentRefId(): String {
        return confirmationData.paymentRefId
    }


    fun getPrimeId(): String {
        return confirmationData.primeId
    }

    /**
     * Builds the return-confirm properties under the same three guards as trackReturnPurchase.
     * Unlike the purchase event, the fare here is the unrounded single fare, e.g. 624.5 gives
     * "624.5", and the order key is "Order_Id" with an underscore.
     */
    fun trackReturnConfirm() {

            analytics.printLog("returnconfirm", "****************")
            if (this.getOnwardSearchData() != null) {
                if (this.getOnwardSearchData()!!.rdate != null) {
                    if (analytics.getJourneyFrom().equals(application.getString(R.string.from_return_journy), ignoreCase = true)) {
                        val euap_properties = HashMap<String, String>()

                        if (this.getAbPaymentResponse() != null) {
                            if (this.getAbPaymentResponse()!!.order_id != null) {
                                euap_properties.put("Order_Id", this.getAbPaymentResponse()!!.order_id!!)
                            } else {
                                euap_properties.put("Order_Id", "")
                            }
                        } else {
                            euap_properties.put("Order_Id", "")
                        }

                        // A zero single fare is written as "0" rather than "0.0".
                        if (this.getReturnSingleFare() != 0f) {
                            euap_properties.put("Fare", this.getReturnSingleFare().toString() + "")
                        } else {
                            euap_properties.put("Fare", "0")
                        }


                        euap_properties.put("Service Type", this.getSearchServiceType())
                        if (this.getReturnServiceDetails() != null) {
                            if (this.getReturnServiceDetails()!!.busTypeName != null) {
                                euap_properties.put("Bus Type", this.getReturnServiceDetails()!!.busTypeName!!)
                            } else {
                                euap_properties.put("Bus Type", "")
                            }
                        } else {
                            euap_properties.put("Bus Type", "")
                        }

                        if (this.getReturnServiceDetails() != null) {
                            if (this.getReturnServiceDetails()!!.travelerAgentName != null) {
                                euap_properties.put("Service Name", this.getReturnServiceDetails()!!.travelerAgentName!!)
                            } else {
                                euap_properties.put("Service Name", "")
                            }
                        } else {
                            euap_properties.put("Service Name", "")
                        }


                        // number_of_seats is the passenger count, or "0" when the list is null or
                        // empty.
                        if (this.getPassengerDetailsList() != null && this.getPassengerDetailsList()!!.size > 0) {
                            euap_properties.put("number_of_seats", this.getPassengerDetailsList()!!.size.toString())
                        } else {
                            euap_properties.put("number_of_seats", "0")
                        }


                        if (this.getReturnJourneySearchData() != null) {
                            if (this.getReturnJourneySearchData()!!.sourceName != null && this.getReturnJourneySearchData()!!.destinationName != null) {
                                euap_properties.put("Route", this.getReturnJourneySearchData()!!.sourceName + " - " + this.getReturnJourneySearchData()!!.destinationName)
                            } else {
                                euap_properties.put("Route", "")
                            }
                        } else {
                            euap_properties.put("Route", "")
                        }
                    }
                }
            }
        }


    fun setReturnGetTicketChanged(returnGetTicketChanged: GetTicket) {
        this.confirmationData.returnGetTicketChanged = returnGetTicketChanged
    }

    /**
     * Stamps each fare source with the PNR and the login status, then saves it; a null or empty
     * list saves nothing, and a null PNR leaves ticketNo as it was.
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

                // User info is read again for every item; loginStatus is "1" when the tracker
                // returns user info and "0" otherwise.
                val userInfo = analytics.getUserInfo()
                if (userInfo != null)
                    res.loginStatus = "1"
                else
                    res.loginStatus = "0"
                res.save()
            }
        }
    }
}
