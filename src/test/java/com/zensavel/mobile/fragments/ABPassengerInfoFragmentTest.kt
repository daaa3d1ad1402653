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
import com.squareup.picasso.PicassoProvider
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.LoginRequest
import com.zensavel.mobile.utils.ABNetworkClient
import com.zensavel.mobile.utils.AnalyticsTracker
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
    fun startBackend() {
        BackendServer.start()
        Robolectric.buildContentProvider(PicassoProvider::class.java).create()
        AnalyticsTracker.getInstance().setUser(null)
        AnalyticsTracker.getInstance().setAccessToken(null)
    }

    private fun settle(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** The seat selection of the 21:30 bus with its first two seats (2 × 1250, 5 % GST, free cancellation 2 × 63: 2751) and both points chosen; Proceed opens the passenger screen. */
    private fun openFromSeats(): ABPassengerInfoFragment {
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
        settle { screen.dataBinding.recyclerView1.adapter?.itemCount == 2 && screen.total() == "₹2751.00" }
        return screen
    }

    @Test
    fun seatsAndPointsChosenForABusOpenThePassengerScreenOnTheBooking() {
        val screen = openFromSeats()
        assertEquals("Hyderabad → Bangalore", screen.dataBinding.textView38.text.toString())
        assertEquals("Thu 23 Dec 2027, 21:30 | Deccan Line Travels", screen.dataBinding.textView61.text.toString())
        assertEquals(listOf("L1-1250", "U1-1250"), screen.viewModel.getOnwardSeats())
        assertEquals(2, screen.dataBinding.recyclerView1.adapter!!.itemCount)
        assertEquals("₹2751.00", screen.dataBinding.textView69.text.toString())
    }

    private fun ABPassengerInfoFragment.total() = dataBinding.textView69.text.toString()

    @Test
    fun aCouponIsCheckedByTheServer_anUnknownOneShowsItsMessage_andRemovingRestoresTheFare() {
        val screen = openFromSeats()
        val coupon = screen.dataBinding.couponLayout
        settle { coupon.offerCodesText.text.isNotEmpty() }
        assertEquals("FIRST50 and NIGHT10", coupon.offerCodesText.text.toString())
        screen.dataBinding.editText2.setText("asha@example.com")
        screen.dataBinding.mobileEditText.setText("9000000001")

        coupon.couponCodeEditText.setText("SAVE99")
        coupon.couponActionTextView.performClick()
        settle { coupon.couponErrorTextView.text.isNotEmpty() }
        assertEquals("Coupon SAVE99 is not valid", coupon.couponErrorTextView.text.toString())
        assertEquals("₹2751.00", screen.total())

        coupon.couponCodeEditText.setText("NIGHT10")
        coupon.couponActionTextView.performClick()
        settle { screen.total() != "₹2751.00" }
        assertEquals("₹2476.00", screen.total())
        assertEquals("Remove", coupon.couponActionTextView.text.toString())

        coupon.couponActionTextView.performClick()
        settle { screen.total() == "₹2751.00" }
        assertEquals("₹2751.00", screen.total())
        assertEquals("", coupon.couponCodeEditText.text.toString())
    }

    @Test
    fun tickingTheWalletOfALoggedInUserTakesItsEligibleAmountOffTheFare() {
        val login = ABNetworkClient.post("login/otp", LoginRequest("9000000001"), ABLoginResponse::class.java)
        AnalyticsTracker.getInstance().setUser(login.user)
        AnalyticsTracker.getInstance().setAccessToken(login.token)
        val screen = openFromSeats()
        val wallet = screen.dataBinding.innerBinding1
        settle { wallet.abhicashAmountText.text.isNotEmpty() }
        assertEquals("₹250.00", wallet.abhicashAmountText.text.toString())

        wallet.abhicashCheckBox.performClick()
        settle { false }
        assertEquals("₹2501.00", screen.total())
        wallet.abhicashCheckBox.performClick()
        settle { false }
        assertEquals("₹2751.00", screen.total())
    }

    @Test
    fun freeCancellationTappedOffAndOnChangesTheFareByItsPricePerSeat() {
        val screen = openFromSeats()
        screen.dataBinding.freeCancellationLayout.performClick()
        settle { screen.total() == "₹2625.00" }
        assertEquals("₹2625.00", screen.total())
        screen.dataBinding.freeCancellationLayout.performClick()
        settle { screen.total() == "₹2751.00" }
        assertEquals("₹2751.00", screen.total())
    }
}
