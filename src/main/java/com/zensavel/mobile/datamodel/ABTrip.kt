/*
 * Persists one booked trip as a Sugar ORM row. Every journey, fare and link field is a nullable
 * string that defaults to null, and the Kotlin default constructor gives Sugar the no-argument
 * constructor it needs to build rows when loading. The field names differ from GetTicket's
 * (totalAmount against fare, boardingPlace against boarding_At), so any copy between the two has
 * to map each field by hand.
 */
package com.zensavel.mobile.datamodel

import com.orm.SugarRecord

/** A booked trip saved on the phone for the trips tab: the journey, the fares and the ticket's links. */
class ABTrip : SugarRecord() {
    var ticketNo: String? = null
    var type: String? = null
    var bookType: String? = null
    var tripType: String? = null
    /**
     * Kotlin exposes a property named isLoggedIn to Java as isLoggedIn() and setLoggedIn(), not as
     * getIsLoggedIn() or setIsLoggedIn().
     */
    var isLoggedIn: String? = null
    var journeyDate: String? = null
    var source: String? = null
    var destination: String? = null
    var sourceId: String? = null
    var destinationId: String? = null
    var name: String? = null
    var phone_number: String? = null
    var operatorName: String? = null
    var operatorPnr: String? = null
    var serviceName: String? = null
    var serviceNumber: String? = null
    var vehicleNumber: String? = null
    var busType: String? = null
    var selectedSeats: String? = null
    var boardingPlace: String? = null
    var boardingTime: String? = null
    var boardingTimeTwfFormat: String? = null
    var boardingDateTime: String? = null
    var startTime: String? = null
    var reportingTime: String? = null
    var reportingTimeTwfFormat: String? = null
    var droppingPlace: String? = null
    var droppingDateTime: String? = null
    var landmark: String? = null
    var droppingLandmark: String? = null
    var bpLatLong: String? = null
    var dpLatLong: String? = null
    /**
     * Amounts here are text, so sum or compare them only after parsing, since "90" sorts after
     * "100" as a string.
     */
    var totalAmount: String? = null
    var baseFare: String? = null
    var discountAmt: String? = null
    var abhicash: String? = null
    var serviceTaxAmount: String? = null
    var insuranceAmt: String? = null
    var serviceCharge: String? = null
    var serviceFee: String? = null
    var levyFee: String? = null
    var tollFee: String? = null
    var operatorDiscount: String? = null
    var otherDiscount: String? = null
    var assuredCancelAmount: String? = null
    var history_id: String? = null
    var downloadTicketBus: String? = null
    var shareWhatsappText: String? = null
    var overallRating: String? = null
    var feedbackUrl: String? = null
    var enableEdit: String? = null
    var enableConfirmationProb: String? = null
    var rescheduleEnabled: String? = null
}
