package com.zensavel.mobile.datamodel

/** The answer to a ticket request: the ticket with its fare lines and payment sources, or the refusal's message. */
class GetTicketResponse {
    var status: String? = null
    var message: String? = null
    var ticket: GetTicket? = null
    var fareDetails: ArrayList<ABFareInfoResponse?>? = null
    var paymentSources: ArrayList<FarePaymentSourcesResponse>? = null
    var ttdDarshanSlotInfo: TTDDarshanSlotInfo? = null
}
