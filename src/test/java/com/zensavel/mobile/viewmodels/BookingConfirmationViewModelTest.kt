/*
 * Checks the booking-confirmation view model's three journey-date formats and the purchase
 * analytics events it logs for a one-way and a return booking. model() builds the view model from
 * Gson-parsed JSON for the search bundle and payment request. Events are read back from
 * Robolectric's log, where each is expected as a message starting "event " whose tag names the
 * sender.
 */
package com.zensavel.mobile.viewmodels

import com.app.abhibus.R
import com.google.gson.Gson
import com.zensavel.mobile.datamodel.ABPaymentRequest
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.utils.AnalyticsTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BookingConfirmationViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun model(searchBundle: String, paymentRequest: String) = BookingConfirmationViewModel(app).apply {
        setSearchBundle(Gson().fromJson(searchBundle, ABSearchBundle::class.java))
        setPaymentRequest(Gson().fromJson(paymentRequest, ABPaymentRequest::class.java))
    }

    /** The events logged since the last call, as "tag name". */
    private fun events(): List<String> = ShadowLog.getLogs().filter { it.msg.startsWith("event ") }
        .map { it.tag + " " + it.msg.split(" ")[1] }.also { ShadowLog.clear() }

    @Test
    fun journeyDatesInTheScreensFormats() {
        val model = BookingConfirmationViewModel(app)
        assertEquals("23 Dec 2027(Thu), 21:30", model.formatJourneyDate("2027-12-23 21:30"))
        assertEquals("21:30, 23 Dec, Thu", model.formatJourneyDateShort("2027-12-23 21:30"))
        assertEquals("Thu, 23 Dec 2027 at 21:30", model.formatJourneyDateLong("2027-12-23 21:30"))
        // A null date gives an empty string in every format rather than throwing.
        assertEquals(listOf("", "", ""), listOf(model.formatJourneyDate(null), model.formatJourneyDateShort(null), model.formatJourneyDateLong(null)))
    }

    @Test
    fun purchaseEventsFollowTheBookingsLegsAndTheFirstBooking() {
        // The object is left open so that each caller can close it: the one-way JSON adds the
        // closing braces, and the round-trip one first adds a return date inside it.
        val onward = """{"sourceName": "Hyderabad", "destinationName": "Bangalore", "jDate": "2027-12-23""""
        val oneWay = model("{\"onwardJourneyAbSearchData\": $onward}}", """{"selectedSeats": "L4,L5"}""")
        // Clears what building the models logged so that only the calls below are counted.
        ShadowLog.clear()
        oneWay.sendPurchaseAnalytics()
        oneWay.sendPurchaseAnalytics()
        // Purchase is expected on both calls but first_booking only once, after the first.
        assertEquals(listOf("FirebaseAnalytics Purchase", "FirebaseAnalytics first_booking", "FirebaseAnalytics Purchase"),
            events().filter { it.startsWith("Firebase") })
        oneWay.trackReturnPurchase()
        oneWay.trackPurchaseAnalytics(app)
        oneWay.sendBranchPurchaseEvent(app)
        // With no filter, the one-way booking is expected to log nothing at all here, not even the
        // tracker's own lines.
        assertEquals(emptyList<String>(), events())

        // A return booking: the onward search has a return date, the journey is the return one and the request has its leg.
        AnalyticsTracker.getInstance().setJourneyType(app.getString(R.string.from_return_journy))
        val roundTrip = model("""{"onwardJourneyAbSearchData": $onward, "rdate": "2027-12-26"},
            "returnJourneyAbSearchData": {"sourceName": "Bangalore", "destinationName": "Hyderabad"}}""",
            """{"selectedSeats": "L4,L5", "rtn": {"selectedSeats": "U1,U2"}}""")
        // Set by hand so that trackPurchaseAnalytics is expected to add first_purchase.
        roundTrip.isFirstPurchase = true
        roundTrip.trackReturnPurchase()
        roundTrip.trackPurchaseAnalytics(app)
        roundTrip.sendBranchPurchaseEvent(app)
        // Here the tracker's own log lines are filtered out, and the Purchase, purchase,
        // first_purchase and Branch events are expected in call order.
        assertEquals(listOf("FirebaseAnalytics Purchase", "FirebaseAnalytics purchase", "FirebaseAnalytics first_purchase", "BranchEvent PURCHASE"),
            events().filter { !it.startsWith("AnalyticsTracker") })
    }
}
