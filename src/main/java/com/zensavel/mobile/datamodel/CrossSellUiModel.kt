package com.zensavel.mobile.datamodel

import android.text.SpannableStringBuilder

/** What the search screen shows when a search finds no bus: the alternates and their texts. */
class CrossSellUiModel {
    var journeyDate: String? = null
    var appbarJourneyDate: String? = null
    var noResultJourneyDate: String? = null
    var alternateDates: List<AlternateDatesDataModel>? = null
    var alternateBuses: List<AlternateBusesDataModel>? = null
    var alternateFlights: List<AlternateFlightsDataModel>? = null
    var isToShowAlternateDates = false
    var isToShowAlternateBuses = false
    var isToShowAlternateFlights = false
    var spannableTextData: ArrayList<SpannableStringBuilder>? = null
    var calendarHeaderText: String? = null
    var calendarSubHeaderText: String? = null
}
