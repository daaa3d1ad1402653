package com.zensavel.mobile.utils

/** Keys and values shared by the app's analytics events. */
object Constants {
    const val TRIPTYPE = "Trip Type"
    const val ONWARDSTR = "Onward"
    const val RETURNSTR = "Return"
}
