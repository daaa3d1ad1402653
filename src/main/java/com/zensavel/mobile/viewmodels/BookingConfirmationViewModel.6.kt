package com.zensavel.mobile.viewmodels

import android.app.Application
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.datamodel.ABFareInfoResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerRequest
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABTTDSlotInfoResponse
import com.zensavel.mobile.datamodel.ABTripDetail
import com.zensavel.mobile.datamodel.GetTicket
import com.zensavel.mobile.datamodel.TTDDarshanSlotInfo
import com.zensavel.mobile.datamodel.TripPassengers
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.ABKUtil
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import com.orm.SugarRecord

/**
 * Holds the booking-confirmation state and writes fare, passenger, contact and darshan-slot
 * records to local storage. The lateinit fields must be assigned before any member reads them, or
 * Kotlin throws UninitializedPropertyAccessException.
 */
class BookingConfirmationViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var confirmationData: ABConfirmationActivityViewModelData

    private lateinit var application: Application

    private lateinit var analytics: AnalyticsTracker

    private var passengers: ArrayList<ABPassengerInfo>? = null

    private lateinit var attributes: HashMap<String, Any>

    /**
     * Wrapped in Lazy, so the LiveData is built only when statusLiveData2 is first read.
     */
    private lateinit var statusLiveDataLazy: Lazy<MutableLiveData<Boolean>>

    val rating: Float
        get () = confirmationData.rating

    val statusLiveData2: LiveData<Boolean>
        get () = statusLiveDataLazy.value

    /**
     * postValue can be called from a background thread, so this is usable from callbacks off the
     * main thread.
     */
    fun signalDone() {
        getPaymentLoadingLiveData().postValue(true)
    }

    fun setReturnTicketId(value: StringBuilder) {
        confirmationData.setReturnTicketId(value)
    }

    fun setReturnOperatorDiscount(value: Float?) {
        confirmationData.setReturnOperator_discount(value)
    }

    fun setReturnSingleFare(value: Float) {
        confirmationData.setReturnSingle_fare(value)
    }

    /**
     * A null or empty list saves nothing. Each non-null fare keeps its old ticket number when
     * ticketNo is null, then is saved with the current login state.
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
                        // Login status is a string flag, "1" when a logged-in user exists and "0"
                        // otherwise, fixed at save time.
                        if (analytics.getLoggedInUser() != null) {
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

    fun updateWhatsAppVisibility(
        imageView: ImageView,
        textView: ABCustomTextView
    ) {
        // WhatsApp setting 0 controls whether the icon is shown at all. If it is null or empty,
        // visibility is left as it was.
        if (AnalyticsTracker.getInstance().getWhatsAppSettings() != null) {
            if (AnalyticsTracker.getInstance().getWhatsAppSetting(0) != null && !TextUtils.isEmpty(
                    AnalyticsTracker.getInstance().getWhatsAppSetting(0)
                )
            ) {
                if (AnalyticsTracker.getInstance().getWhatsAppSetting(0) == "1") {
                    imageView.visibility = View.VISIBLE
                    // Setting 2 picks the share-enabled or share-disabled drawable and the
                    // matching share flag. If it is null or empty, both are left unchanged.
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
                            setEnabledShareWhatsApp(true)
                        } else {
                            imageView.setImageDrawable(
                                ContextCompat.getDrawable(
                                    application,
                                    2131232045
                                )
                            )
                            setEnabledShareWhatsApp(false)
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
        // This runs after the settings checks so that enableWhatsApp "0" from the search bundle
        // always hides both views, whatever the settings say.
        if (getSearchBundle() != null) {
            val searchBundle = getSearchBundle()
            if (searchBundle!!.enableWhatsApp != null && searchBundle.enableWhatsApp.length != 0) {
                val bundle1 = getSearchBundle()
                if (bundle1!!.enableWhatsApp.equals("0")) {
                    imageView.visibility = View.GONE
                    textView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Sends an "add" request only for ticket passengers that ABKUtil.getNewPassengers picks out
     * against the stored list. Any exception is printed and abandons the whole submission.
     */
    fun submitPassengerRequest(this_ticket: GetTicket) {
        try {
            passengers = ArrayList()
            var passengersTripList: ArrayList<TripPassengers?>? = ArrayList()
            passengers = SugarRecord.listAll(
                ABPassengerInfo::class.java
            ) as ArrayList<ABPassengerInfo>
            // The onward route is reset only when both source and destination ids are non-empty.
            // For a return journey the reversed pair is reset as well.
            if (getOnwardSearchData() != null && (getOnwardSearchData()?.sourceId?.length ?: 0) > 0 && (getOnwardSearchData()?.destinationId?.length ?: 0) > 0
            ) {
                resetRoutePassengers(
                    getOnwardSearchData()?.sourceId,
                    getOnwardSearchData()?.destinationId
                )
                if (AnalyticsTracker.getInstance().getJourneyFrom() != null && AnalyticsTracker.getInstance().getJourneyFrom().equals(
                        application.getString(R.string.from_return_journy), ignoreCase = true
                    )
                ) {
                    resetRoutePassengers(
                        getOnwardSearchData()?.destinationId,
                        getOnwardSearchData()?.sourceId
                    )
                }
            }
            // Gender is normalised case-insensitively: "Male" becomes "M", "Female" becomes "F",
            // and anything else becomes null. Every element must be a TripPassengers, because the
            // cast throws otherwise.
            if (this_ticket.getPassengerdetails() != null && this_ticket.getPassengerdetails().size > 0) {
                val size = this_ticket.getPassengerdetails().size
                for (j in 0 until size) {
                    if ((this_ticket.getPassengerdetails()
                            .get(j) as TripPassengers).genderType.equals("Male", ignoreCase = true)
                    ) {
                        (this_ticket.getPassengerdetails()
                            .get(j) as TripPassengers).setGender("M")
                    } else if ((this_ticket.getPassengerdetails()
                            .get(j) as TripPassengers).genderType.equals(
                            "Female",
                            ignoreCase = true
                        )
                    ) {
                        (this_ticket.getPassengerdetails()
                            .get(j) as TripPassengers).setGender("F")
                    } else {
                        (this_ticket.getPassengerdetails()
                            .get(j) as TripPassengers).setGender(null)
                    }
                }
            }
            // With no stored passengers or no ticket passengers, passengersTripList stays empty
            // and no request is sent.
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
                abRequest.setKey(getUser()?.key)
                abRequest.setMethod("add")
                val passengerRequests = ArrayList<ABPassengerRequest>()
                for (i in passengersTripList!!.indices) {
                    val passengerRequest = ABPassengerRequest()
                    // The whole trimmed name goes into first_name, and last_name is always sent
                    // empty.
                    passengerRequest.first_name = passengersTripList!![i]!!.getPassengerName()
                        .trim()
                    passengerRequest.last_name = ""
                    passengerRequest.savedDate = passengersTripList!![i]!!.savedDate
                    passengerRequest.age = passengersTripList!![i]!!.age.trim()
                    // This comparison is case-sensitive and has only two outcomes. An exact "Male"
                    // maps to "M", and every other value, including "male" or null, is sent as
                    // "F".
                    if (passengersTripList!![i]!!.genderType.equals("Male")) {
                        passengerRequest.gender = "M"
                    } else {
                        passengerRequest.gender = "F"
                    }
                    passengerRequests.add(passengerRequest)
                }
                if (passengerRequests.size > 0) {
                    abRequest.setPassengers_list(passengerRequests)
                    submitRequest(abRequest)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The ticket takes precedence, and abTripDetail is used only when this_ticket is null. Partner
     * and crew rows are told apart by their type, "partner" or "crew".
     */
    fun saveContactDetails(this_ticket: GetTicket?, abTripDetail: ABTripDetail?) {
        if (this_ticket != null) {
            if (this_ticket.getBusPartnerDetails() != null && this_ticket.getBusPartnerDetails().size > 0) {
                for (busContactDetails in this_ticket.getBusPartnerDetails()) {
                    busContactDetails.title = busContactDetails.title
                    busContactDetails.value = busContactDetails.value
                    // A missing PNR stores the row with an empty ticket rather than skipping it.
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
                for (crewDetails1 in this_ticket.getCrewDetails()) {
                    crewDetails1.name = crewDetails1.name
                    crewDetails1.contactNumber = crewDetails1.contactNumber
                    if (this_ticket.getPNR() != null) {
                        crewDetails1.setTicket(this_ticket.getPNR())
                    } else {
                        crewDetails1.setTicket("")
                    }
                    crewDetails1.setType("crew")
                    crewDetails1.save()
                }
            }
        } else if (abTripDetail != null) {
            if (abTripDetail.getBusPartnerDetails() != null && abTripDetail.getBusPartnerDetails().size > 0) {
                for (busContactDetails in abTripDetail.getBusPartnerDetails()) {
                    busContactDetails.title = busContactDetails.title
                    busContactDetails.value = busContactDetails.value
                    // A missing ticketNo stores the row with an empty ticket, the same rule as the
                    // PNR branch.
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
                for (crewDetails1 in abTripDetail.getCrewDetails()) {
                    crewDetails1.name = crewDetails1.name
                    crewDetails1.contactNumber = crewDetails1.contactNumber
                    if (abTripDetail.ticketNo != null) {
                        crewDetails1.setTicket(abTripDetail.ticketNo)
                    } else {
                        crewDetails1.setTicket("")
                    }
                    crewDetails1.setType("crew")
                    crewDetails1.save()
                }
            }
        }
    }

    /**
     * Copies the darshan slot into a persisted ABTTDSlotInfoResponse. Any exception is printed and
     * nothing is saved.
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
            // The download view is made visible only for a non-empty link. It is never hidden
            // here, so a view shown earlier stays visible.
            if (ttdDharshanSlotInfo.getTtdDharshanTktDownload() != null && ttdDharshanSlotInfo.getTtdDharshanTktDownload().length > 0) {
                setTtdDharshanTktDownload(ttdDharshanSlotInfo.getTtdDharshanTktDownload())
                downloadTicket.visibility = View.VISIBLE
            }
            if (ticketNo != null) abttdSlotInfoResponse.setTicketNo(ticketNo)
            if (analytics.getLoggedInUser() != null) {
                abttdSlotInfoResponse.setIsLoggedIn("1")
            } else {
                abttdSlotInfoResponse.setIsLoggedIn("0")
            }
            // Each title and description is copied independently, so a section can be saved with a
            // title and no description, or the reverse.
            if (ttdDharshanSlotInfo.getCheckList() != null && ttdDharshanSlotInfo.getCheckList().getTitle() != null) abttdSlotInfoResponse.setCheckListTitle(
                ttdDharshanSlotInfo.getCheckList().getTitle()
            )
            // Description lines are joined with "$", so ["Carry ID", "Arrive early"] is stored as
            // "Carry ID$Arrive early". A "$" inside an item cannot be told apart from the
            // separator when the string is split again.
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

}
