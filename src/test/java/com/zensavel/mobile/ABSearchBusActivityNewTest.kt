/*
 * Drives a landing-page deep link end to end against the local backend. The main activity turns
 * the link into a started search activity, and that intent is replayed into a real search
 * activity. That activity asks the server about a date with no buses, and the test waits for the
 * cross-sell block the server sends back. The header, the alternate rows and the cross-sell text
 * are each checked once the header has text.
 */
package com.zensavel.mobile

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.app.abhibus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class ABSearchBusActivityNewTest {

    @Test
    fun landingPageLinkForADateWithoutBusesShowsTheCrossSellFromTheServer() {
        backend.BackendServer.start()
        // Hyderabad to Bangalore has no bus on Tuesdays in the backend's timetable.
        val tuesday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY)).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
        val link = "https://www.busapp.example/landingpage?route_id=hyderabad-3-bangalore-7&jdate=$tuesday"
        val main = Robolectric.buildActivity(ABMainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        // The main activity does not show results itself. The intent it started is taken from its
        // shadow and used to build the search activity.
        val screen = Robolectric.buildActivity(ABSearchBusActivityNew::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val header = screen.findViewById<TextView>(R.id.cross_sell_header)!!
        // The server reply arrives off the main thread, so the loop polls up to 200 times at 20 ms
        // (about four seconds). It drains the main looper each round and stops as soon as the
        // header has text. If time runs out, the assertion below reports it.
        for (i in 0 until 200) {
            if (header.text.isNotEmpty()) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(screen.getString(R.string.alternate_date_header), header.text.toString())
        val list = screen.findViewById<LinearLayout>(R.id.search_rows)!!
        // All row texts are joined with newlines, so the failure message of the next check shows
        // every row that was found.
        val rows = (0 until list.childCount).joinToString("\n") { (list.getChildAt(it) as TextView).text }
        assertTrue(rows, "Hyderabad - Chennai" in rows && "SkyLane SL 412" in rows)
        assertTrue(screen.findViewById<TextView>(R.id.cross_sell_text)!!.text.startsWith("Go with one of the alternate dates"))
    }
}
