package com.zensavel.mobile.datamodel

/** Another route with buses on the date, as the cross-sell shows it. */
class AlternateBusesDataModel {
    var day: String? = null
    var month: String? = null
    var journeyDate: String? = null
    var cheapestFare: String? = null
    var source: String? = null
    var destination: String? = null
    var sourceId: String? = null
    var destinationId: String? = null
    var offerTxt: String? = null
    var busesCountTxt: String? = null
}
