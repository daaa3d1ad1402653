package com.zensavel.mobile.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.zensavel.mobile.datamodel.ABConfirmationActivityViewModelData
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABTrip
import com.zensavel.mobile.datamodel.GetTicket
import com.zensavel.mobile.datamodel.GetTicketRequest
import com.zensavel.mobile.datamodel.TripPassengers
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

// Builds the ticket request from the payment data and saves a trip and its passengers from a fetched ticket.
class BookingConfirmationViewModel(application: Application) : AndroidViewModel(application) {
    private var pendingRequestId: String? = null


    private val application: Application = getApplication()
    private lateinit var analytics: AnalyticsTracker
    private lateinit var confirmationData: ABConfirmationActivityViewModelData

    /**
     * Does nothing unless a payment response exists. Optional fields are copied only when present,
     * so otherwise the request keeps its own defaults.
     */
    fun submitTicketRequest() {
        if (abPaymentResponse != null) {
            val abRequest = GetTicketRequest()
            if (abPaymentResponse?.rtn_api != null) {
                abRequest.rtn_api = abPaymentResponse?.rtn_api
            }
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
            abRequest.api = abPaymentResponse?.api
            // Contact details come from the first passenger only. An empty list throws here, so at
            // least one entry is required once the list is non-null.
            abRequest.emailId = passengerDetailsList?.get(0)?.email
            abRequest.phonenum = passengerDetailsList?.get(0)?.mobilenumber


            abRequest.insuranceCheck = abPaymentRequest?.insuranceCheck
            if (onwardSearchData?.sourceId != null) {
                abRequest.sourceid = onwardSearchData?.sourceId
            }
            if (onwardSearchData?.destinationId != null) {
                abRequest.destinationid = onwardSearchData?.destinationId
            }
            // An empty primeId is treated as absent and leaves the request's own value.
            if (primeId.isNotEmpty()) {
                abRequest.primeId = primeId
            }

            // isPrimeSwitch always decides the final abhiprimecheck, replacing whatever was copied
            // from abPaymentRequest above.
            if (isPrimeSwitch) {
                abRequest.abhiprimecheck = "1"
            } else {
                abRequest.abhiprimecheck = "0"
            }

            if (isEnabledWhatsApp) {
                // The flag is sent as the string resource text, not as a Kotlin Boolean.
                abRequest.isEnabledWhatsApp = application.getString(R.string.set_true)
            } else {
                abRequest.isEnabledWhatsApp = application.getString(R.string.set_false)
            }

            fetchTicket(abRequest)
        }
    }

    fun saveTripFromTicket(getTicket: GetTicket) {
        val trip = ABTrip()
        if (!getTicket.bpLatLong.isNullOrEmpty()) {
            trip.bpLatLong = getTicket.bpLatLong
        }
        if (!getTicket.dpLatLong.isNullOrEmpty()) {
            trip.dpLatLong = getTicket.dpLatLong
        }
        // Reformats the journey date, e.g. "05-03-2024" becomes "05-Mar-2024". Locale.US keeps the
        // month abbreviation in English whatever the device language.
        val jpattern = "dd-MM-yyyy"
        val jsdf = SimpleDateFormat(jpattern, Locale.US)
        try {
            calendar.setTime(jsdf.parse(getTicket.journeyDate))
            val spattern = "dd-MMM-yyyy"
            val ssdf = SimpleDateFormat(spattern, Locale.US)
            trip.journeyDate = ssdf.format(calendar.getTime())

        } catch (e: ParseException) {
            e.printStackTrace()
            // An unparseable date is stored unchanged, so journeyDate may be in either format.
            trip.journeyDate = getTicket.journeyDate
        }

        trip.type = application.getString(R.string.upcoming)

        if (getTicket.landmark != null) {
            trip.landmark = getTicket.landmark
        } else {
            // Missing text fields get a single space, while assuredCancelAmount and reportingTime
            // get an empty string. Code that reads the trip may depend on which placeholder each
            // field holds.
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
            // analytics must be initialised before a ticket with a layout type arrives, or the
            // lateinit access throws.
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

        // startTime and boardingTime both come from departure_Time.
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

        if (getTicket.sourceid != null) {
            trip.sourceId = getTicket.sourceid
        } else {
            // Falls back to the onward search's ids when the ticket doesn't carry them.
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

        trip.discountAmt = getTicket.discount

        trip.abhicash = getTicket.abhicash

        trip.serviceTaxAmount = getTicket.serviceTaxAmt

        trip.insuranceAmt = getTicket.insuranceAmt

        trip.history_id = getTicket.history_id

        // Fields from here on are assigned only when present, so a null leaves the ABTrip default
        // in place rather than a placeholder.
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

        // The dropping place comes from the onward search, not from the ticket.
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

        // An empty string counts as absent, the same as for the lat/long fields.
        if (!getTicket.rescheduleEnabled.isNullOrEmpty()) {
            trip.rescheduleEnabled = getTicket.rescheduleEnabled
        }

        // The trip is saved before its passengers. Passengers are linked to it only through the
        // PNR string stored in ticket, not through an object reference.
        trip.save()

        // A null or empty passenger list saves the trip with no passengers.
        if (getTicket.passengerdetails != null && getTicket.passengerdetails!!.size > 0) {
            for (passengers in getTicket.passengerdetails!!) {
                val passenger = TripPassengers()
                // Missing passenger fields get an empty string, unlike the single space used for
                // trip fields.
                if (passengers.age != null) {
                    passenger.age = passengers.age
                } else {
                    passenger.age = ""
                }
                if (passengers.genderType != null) {
                    passenger.genderType = passengers.genderType
                } else {
                    passenger.genderType = ""
                }
                if (passengers.passengerName != null) {
                    passenger.passengerName = passengers.passengerName
                } else {
                    passenger.passengerName = ""
                }
                if (passengers.seatNum != null) {
                    passenger.seatNum = passengers.seatNum
                } else {
                    passenger.seatNum = ""
                }

                if (getTicket.pnr != null) {
                    // A ticket without a PNR leaves every passenger with an empty ticket, so they
                    // can't be matched to the trip by PNR.
                    passenger.ticket = getTicket.pnr
                } else {
                    passenger.ticket = ""
                }

                if (passengers.idProof != null) {
                    passenger.idProof = passengers.idProof
                } else {
                    passenger.idProof = ""
                }

                if (passengers.idProofTypeName != null) {
                    passenger.idProofTypeName = passengers.idProofTypeName
                } else {
                    passenger.idProofTypeName = ""
                }

                passenger.save()
            }
        }
    }

    /**
     * confirmationData is lateinit, so this throws if called before it has been assigned.
     */
    fun setSearchBundle(searchBundle: ABSearchBundle) {
        confirmationData.setSearchBundle(searchBundle)
    }


}
