package com.zensavel.mobile.hireBus

import android.view.View
import com.zensavel.mobile.datamodel.ABPassengerDetail

/** A passenger row's actions, reported by the passenger list. */
interface HireBusListener {
    fun onPassengerSeatClick(view: View, seatIndex: Int, type: String, passengerDetailsList: ArrayList<ABPassengerDetail>)

    fun handleViewAction(v: View, type: String, unvalidatedPassengerDetailArrayList: ArrayList<ABPassengerDetail>)

    /** listType 3: a passenger's name or gender, 4: a passenger's age; an empty errorMsg keeps the shown text. */
    fun showErrorOverlay(shouldShow: Boolean, listType: Int, errorMsg: String)
}
