package com.zensavel.mobile.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import backend.BackendServer
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ABPassengerInfoFragmentTest {

    @Before
    fun startBackend() = BackendServer.start()

    private fun settle(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun seatsAndPointsChosenForABusOpenThePassengerScreenOnTheBooking() {
        val search = ABSearchData().apply {
            sourceId = "3"; sourceName = "Hyderabad"; destinationId = "7"; destinationName = "Bangalore"; jDate = "2027-12-23"
        }
        val searchInfo = Bundle().apply { putSerializable("searchBundle", ABSearchBundle().apply { onwardJourneyAbSearchData = search }) }
        val seats = Robolectric.buildActivity(ABBoardingDroppingSeatSelectionFragment::class.java,
            Intent().putExtra("searchInfo", searchInfo).putExtra("serviceName", "Deccan Line Travels")).setup().get()
        val grid = seats.findViewById<LinearLayout>(R.id.seat_grid)!!
        settle { grid.childCount > 0 }
        (grid.getChildAt(0) as CheckBox).isChecked = true
        (grid.getChildAt(1) as CheckBox).isChecked = true
        seats.findViewById<Button>(R.id.seat_proceed)!!.performClick()
        assertEquals(seats.getString(R.string.seat_choose_points), seats.findViewById<android.widget.TextView>(R.id.seat_message)!!.text)
        for (points in listOf(R.id.seat_boarding, R.id.seat_dropping)) seats.findViewById<RadioGroup>(points)!!.getChildAt(0).performClick()
        seats.findViewById<Button>(R.id.seat_proceed)!!.performClick()

        val screen = Robolectric.buildActivity(ABPassengerInfoFragment::class.java, shadowOf(seats).nextStartedActivity).setup().get()
        settle { screen.dataBinding.recyclerView1.adapter?.itemCount == 2 }
        assertEquals("Hyderabad → Bangalore", screen.dataBinding.textView38.text.toString())
        assertEquals("Thu 23 Dec 2027, 21:30 | Deccan Line Travels", screen.dataBinding.textView61.text.toString())
        assertEquals(listOf("L1-1250", "U1-1250"), screen.viewModel.getOnwardSeats())
        assertEquals(2, screen.dataBinding.recyclerView1.adapter!!.itemCount)
        assertEquals("₹2751.00", screen.dataBinding.textView69.text.toString())
    }
}
