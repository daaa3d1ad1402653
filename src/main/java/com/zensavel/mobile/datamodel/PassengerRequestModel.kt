package com.zensavel.mobile.datamodel

/** A passenger of the seat block request: the same as the account requests send. */
typealias PassengerRequestModel = ABPassengerRequest
