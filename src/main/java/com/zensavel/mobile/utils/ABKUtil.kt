package com.zensavel.mobile.utils

import android.os.Bundle
import com.google.gson.Gson
import com.zensavel.mobile.datamodel.ABDiscountTagModel
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPaymentCardType
import com.zensavel.mobile.datamodel.TripPassengers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object ABKUtil {

    /** A link's date (dd-MM-yyyy or yyyy-MM-dd) in the given pattern; the fallback when it cannot be read. */
    fun convertDate(date: String, fallback: String, outPattern: String): String {
        for (pattern in arrayOf("yyyy-MM-dd", "dd-MM-yyyy")) {
            try {
                val format = SimpleDateFormat(pattern, Locale.ENGLISH).apply { isLenient = false }
                return SimpleDateFormat(outPattern, Locale.ENGLISH).format(format.parse(date)!!)
            } catch (e: ParseException) {
            }
        }
        return fallback
    }

    /** The saved passengers of a route ("source id - destination id"). */
    fun filterPassengersByRoute(route: String, passengers: ArrayList<ABPassengerInfo>): ArrayList<ABPassengerInfo> =
        passengers.filterTo(ArrayList()) { it.route == route }

    /** The ticket's passengers that are not saved yet: no saved one has their name, age and gender (M/F), in any case. */
    fun getNewPassengers(saved: ArrayList<ABPassengerInfo>, ticketPassengers: ArrayList<TripPassengers>): ArrayList<TripPassengers> {
        fun norm(s: String?) = s?.trim()?.lowercase(Locale.ROOT)
        return ticketPassengers.filterTo(ArrayList()) { passenger ->
            saved.none { norm(it.fullname) == norm(passenger.passengerName) && norm(it.age) == norm(passenger.age) && norm(it.gender) == norm(passenger.gender) }
        }
    }

    /** The event's attributes with the offers of the seat block added, each offer's tag as its key. */
    fun mergeAttributes(attributes: HashMap<String, Any>, offers: ArrayList<ABDiscountTagModel>?): HashMap<String, Any> {
        val merged = HashMap(attributes)
        offers?.forEach { offer -> offer.tag?.let { merged[it] = offer.value ?: "" } }
        return merged
    }

    /** A bundle's values as event attributes. */
    fun bundleToMap(bundle: Bundle): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        for (key in bundle.keySet()) bundle.get(key)?.let { map[key] = it }
        return map
    }

    /** The payment option of a gateway code, in any case; null when none has it. */
    fun findCardType(cardTypes: List<ABPaymentCardType>, code: String): ABPaymentCardType? =
        cardTypes.firstOrNull { it.citi_PG_Code.equals(code, ignoreCase = true) }

    /** The saved passenger at the index with the name, age and gender entered for that seat; unchanged without one. */
    fun updatePassengerInfo(index: Int, info: ABPassengerInfo, details: ArrayList<ABPassengerDetail>): ABPassengerInfo {
        val detail = details.getOrNull(index) ?: return info
        info.fullname = detail.fullname?.trim() ?: ""
        info.age = detail.age?.trim()
        info.gender = detail.gender
        return info
    }

    /** The search's extras as text, to keep with a quick booking. */
    fun toSearchInfoMap(bundle: Bundle): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (key in bundle.keySet()) bundle.get(key)?.let { map[key] = it as? String ?: Gson().toJson(it) }
        return map
    }
}
