package com.zensavel.mobile.adapter

import com.zensavel.mobile.datamodel.ABPassengerOffers

/** An offer's details asked for (its row's "view details"). */
interface OfferActionListener {
    fun onOfferApplied(offer: ABPassengerOffers?, position: Int)
}
