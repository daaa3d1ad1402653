package com.zensavel.mobile.datamodel

import com.orm.SugarRecord

/** The passengers offered for a route (source id - destination id) when the next booking is filled in. */
class AutoFillPassengerList : SugarRecord() {
    var routeId: String? = null
}
