package com.zensavel.mobile.utils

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
}
