package com.zensavel.mobile.datamodel

/** A passenger as the account requests send it. */
class ABPassengerRequest {
    var first_name: String? = null
    var last_name: String? = null
    var age: String? = null
    var gender: String? = null
    var savedDate: String? = null
}
