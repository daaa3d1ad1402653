package com.zensavel.mobile.hireBus

import com.zensavel.mobile.datamodel.ABPassengerDetail

/** The passengers' details as entered (in the list or the ID proof sheet) and whether they can be submitted. */
interface BusSelectionListener {
    fun onPassengerDetailsValidated(unvalidatedPassengerDetailArrayList: ArrayList<ABPassengerDetail>)

    fun onSubmitEnabledChanged(enabled: Boolean)
}
