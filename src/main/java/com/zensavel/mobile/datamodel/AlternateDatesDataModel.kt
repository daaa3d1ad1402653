package com.zensavel.mobile.datamodel

/** A nearby date that has buses, as the cross-sell shows it. */
class AlternateDatesDataModel {
    var alternateDate: String? = null
    var journeyDate: String? = null
    var busesCountTxt: String? = null
}
