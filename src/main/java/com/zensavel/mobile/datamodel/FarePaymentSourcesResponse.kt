package com.zensavel.mobile.datamodel

import com.orm.SugarRecord

/** How a ticket was paid (online, wallet, ...), saved under the ticket. */
class FarePaymentSourcesResponse : SugarRecord() {
    var ticketNo: String? = null
    var title: String? = null
    var amount: String? = null
    var type: String? = null
    var fareType: String? = null
    var pgMode: String? = null
    var loginStatus: String? = null
}
