package com.zensavel.mobile.datamodel

/** The request for the ticket of a paid booking: its order and payment, the contact and the add-ons chosen. */
class GetTicketRequest {
    var order_id: String? = null
    var paymentStatus: String? = null
    var api: String? = null
    var rtn_api: String? = null
    var emailId: String? = null
    var phonenum: String? = null
    var sourceid: String? = null
    var destinationid: String? = null
    var insuranceCheck: String? = null
    var abhiprimecheck: String? = null
    var precancelcheck: String? = null
    var primeId: String? = null
    var isEnabledWhatsApp: String? = null
}
