package com.zensavel.mobile.datamodel

/** A flight on the route and date, as the cross-sell shows it. */
class AlternateFlightsDataModel {
    var day: String? = null
    var month: String? = null
    var journeyDate: String? = null
    var cheapestFare: String? = null
    var source: String? = null
    var destination: String? = null
    var sourceId: String? = null
    var destinationId: String? = null
    var journeyStartTime: String? = null
    var journeyEndTime: String? = null
    var totalJourneyTime: String? = null
    var flightName: String? = null
    var flightNumber: String? = null
    var offerTxt: String? = null
}
