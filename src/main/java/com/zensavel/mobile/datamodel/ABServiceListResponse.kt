/*
 * Holds the answer to one bus search as four nullable lists: the services found, plus alternate
 * dates, buses and flights. Every property of each entry is nullable and starts as null. The
 * nested classes are not inner classes, so they can be built without an outer instance. Unlike the
 * Java models here, the response does not implement Serializable.
 */
package com.zensavel.mobile.datamodel

/** The answer to a bus search: the buses of the route and date, or the alternates when none run. */
class ABServiceListResponse {
    /**
     * Any of the four lists may be null rather than empty, so a count needs a form such as
     * services?.size ?: 0.
     */
    var services: List<Service>? = null
    var alternateDates: List<AlternateDate>? = null
    var alternateBuses: List<AlternateBus>? = null
    var alternateFlights: List<AlternateFlight>? = null

    class Service {
        var travelsName: String? = null
        var busType: String? = null
        var departureTime: String? = null
        var fare: String? = null
    }

    class AlternateDate {
        var journeyDate: String? = null
        var busesCount: String? = null
    }

    class AlternateBus {
        var journeyDate: String? = null
        var busesCount: String? = null
        var cheapestFare: String? = null
        var source: String? = null
        var destination: String? = null
        var sourceID: String? = null
        var destinationID: String? = null
        var offerTxt: String? = null
    }

    class AlternateFlight {
        var journeyDate: String? = null
        var cheapestFare: String? = null
        var source: String? = null
        var destination: String? = null
        var sourceID: String? = null
        var destinationID: String? = null
        var journeyStartTime: String? = null
        var journeyEndTime: String? = null
        var totalJourneyTime: String? = null
        var flightName: String? = null
        var flightNumber: String? = null
        var offerTxt: String? = null
    }
}
