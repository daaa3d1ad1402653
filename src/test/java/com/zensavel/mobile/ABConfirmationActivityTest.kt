/*
 * Robolectric tests of the booking confirmation screen against the test backend started by
 * BackendServer. Each test first holds seats through a booking request to get an order id. It then
 * opens ABConfirmationActivity with JSON extras carrying that order and a payment status, and
 * waits for the status text to change. The paid case checks the ticket views, the trip,
 * passengers, fares and contacts stored through SugarRecord, the reset of the recent passenger,
 * analytics log lines and the return-trip search. The unpaid case checks the refusal text, the
 * hidden ticket and the failure event.
 */
package com.zensavel.mobile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendServer
import com.app.abhibus.R
import com.orm.SugarRecord
import com.zensavel.mobile.datamodel.ABFareInfoResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerRequest
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABTrip
import com.zensavel.mobile.datamodel.BusContactDetails
import com.zensavel.mobile.datamodel.FarePaymentSourcesResponse
import com.zensavel.mobile.datamodel.TripPassengers
import com.zensavel.mobile.utils.ABNetworkClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ABConfirmationActivityTest {
    // Deccan Line Travels runs from Hyderabad (3) to Bangalore (7) on Thursdays in the backend's timetable.
    private val thursday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.THURSDAY))

    /** Holds the seats on the backend, as a booking request does, and answers the order. */
    private fun hold(seats: String): String {
        // Started before the request so that ABNetworkClient has a server to answer it.
        BackendServer.start()
        val request = ABRequest().apply {
            setSourceId("3"); setDestinationId("7"); setJDate(thursday.toString())
            setServiceName("Deccan Line Travels"); setSelectedSeats(seats)
            // One passenger per seat: "U1,U2" gives Guest 1 aged 30 and Guest 2 aged 31.
            setPassengers_list(ArrayList(seats.split(",").mapIndexed { i, _ ->
                ABPassengerRequest().apply { first_name = "Guest ${i + 1}"; age = "3$i"; gender = "F" }
            }))
        }
        return ABNetworkClient.post("booking", request, ABPaymentResponse::class.java).order_id
    }

    private fun open(order: String, paymentStatus: String): ABConfirmationActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ABConfirmationActivity::class.java)
            .putExtra("searchBundle", """{"onwardJourneyAbSearchData": {"sourceName": "Hyderabad", "sourceId": "3",
                "destinationName": "Bangalore", "destinationId": "7", "jDate": "$thursday"}}""")
            .putExtra("ABPaymentResponse", """{"order_id": "$order", "paymentStatus": "$paymentStatus"}""")
        val screen = Robolectric.buildActivity(ABConfirmationActivity::class.java, intent).setup().get()
        val status = screen.findViewById<TextView>(R.id.confirmation_status)!!
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so the
        // screen's posted results are applied; if the text never leaves the waiting string, the
        // screen is returned anyway and the assertions fail.
        repeat(250) {
            if (status.text != screen.getString(R.string.confirmation_wait)) return screen
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return screen
    }

    private fun ABConfirmationActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aPaidHeldBookingShowsItsTicketAndKeepsItOnThePhone() {
        val order = hold("U1,U2")
        // Saved as a recent passenger on route "3 - 7" so the test can check that confirming the
        // booking clears it.
        ABPassengerInfo().apply { fullname = "Guest 1"; age = "30"; gender = "F"; route = "3 - 7"; isRecent = "y" }.save()
        val screen = open(order, "paid")
        // The backend's PNR shares the order id's suffix: order "ORD42" would give "PNR42".
        val pnr = "PNR" + order.removePrefix("ORD")
        assertEquals("Booking confirmed", screen.text(R.id.confirmation_status))
        assertEquals("PNR $pnr", screen.text(R.id.confirmation_pnr))
        val date = thursday.format(DateTimeFormatter.ofPattern("dd MMM yyyy(EEE)", Locale.ENGLISH))
        assertEquals("Hyderabad to Bangalore, $date, 21:30", screen.text(R.id.confirmation_journey))
        assertEquals(2, screen.findViewById<LinearLayout>(R.id.confirmation_passengers)!!.childCount)

        val trip = SugarRecord.listAll(ABTrip::class.java).single()
        assertEquals(pnr, trip.ticketNo)
        // The trip stores its date as dd-MMM-yyyy, unlike the dd MMM yyyy(EEE) form shown on
        // screen.
        assertEquals(thursday.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)), trip.journeyDate)
        assertEquals(listOf("U1", "U2"), SugarRecord.find(TripPassengers::class.java, "TICKET = ?", pnr).map { it.seatNum })
        // Expected row counts in order: two fare info records, one payment sources record and one
        // bus contact record.
        assertEquals(listOf(2L, 1L, 1L), listOf(SugarRecord.count<ABFareInfoResponse>(ABFareInfoResponse::class.java),
            SugarRecord.count<FarePaymentSourcesResponse>(FarePaymentSourcesResponse::class.java),
            SugarRecord.count<BusContactDetails>(BusContactDetails::class.java)))
        // The route's saved passenger is no longer offered as a recent one.
        val saved = SugarRecord.listAll(ABPassengerInfo::class.java).single()
        assertEquals("n" to "", saved.isRecent to saved.route)
        // Analytics events are asserted through the log lines the trackers write under these tags.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("event purchase ") })
        assertTrue(ShadowLog.getLogsForTag("confirmonward").isNotEmpty())

        // Book return searches the way back on the day the bus arrives.
        screen.findViewById<View>(R.id.confirmation_book_return)!!.performClick()
        val search = shadowOf(screen).nextStartedActivity
        // The started search carries its criteria as a serialized ABSearchBundle inside the
        // searchInfo bundle.
        val back = (search.getBundleExtra("searchInfo")!!.getSerializable("searchBundle") as ABSearchBundle).onwardJourneyAbSearchData
        // Expected: the search activity, source and destination swapped (7 to 3), and the date one
        // day after the Thursday.
        assertEquals(listOf(ABSearchBusActivityNew::class.java.name, "7", "3", thursday.plusDays(1).toString()),
            listOf(search.component!!.className, back.sourceId, back.destinationId, back.jDate))
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").any { it.msg.startsWith("event Book Return ") })
    }

    @Test
    fun anUnpaidBookingShowsTheRefusalAndTracksTheFailure() {
        val order = hold("U3")
        val screen = open(order, "pending")
        // A pending payment produces no ticket: the status names the order, the ticket view is
        // hidden and no ABTrip row is saved.
        assertEquals("Booking not confirmed: The payment for order $order has not been received, so no ticket was issued",
            screen.text(R.id.confirmation_status))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.confirmation_ticket)!!.visibility)
        assertEquals(0L, SugarRecord.count<ABTrip>(ABTrip::class.java))
        assertTrue(ShadowLog.getLogsForTag("CleverTap").any { it.msg.startsWith("event booking_failure ") })
    }
}
