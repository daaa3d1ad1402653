/*
 * Checks how the passenger-info view model totals the fare of a two-seat booking. Free
 * cancellation is charged for each seat and the other add-ons are added once. A coupon discount is
 * reported beside the total rather than taken off it, and a wallet balance comes off only while
 * its use is ticked. Each test starts from booking(), which sets a search bundle with two selected
 * seats before the onward base fare.
 */
package com.zensavel.mobile.viewmodels

import com.zensavel.mobile.datamodel.ABFreeCancellationInfo
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ABPassengerInfoFragmentViewModelTest {

    /** Two seats of 1250: 2500 and 125 GST. */
    private fun booking() = ABPassengerInfoFragmentViewModel(RuntimeEnvironment.getApplication()).apply {
        searchBundle = ABSearchBundle().apply {
            onwardJourneyAbSearchData = ABSearchData(); onwardSelectedArray = arrayListOf("L7-1250", "L8-1250")
        }
        setOnwardBaseFare(2500f)
    }

    @Test
    fun theTotalAddsTheAddOnsPerSeat_andLeavesTheCouponDiscountToTheScreen() {
        val viewModel = booking()
        viewModel.setFreeCancellation(ABFreeCancellationInfo().apply { amount = "63" })
        viewModel.setFreeCancellationSelected(true)
        viewModel.setFareAmounts(20, 0, 50)
        // 2625 is the base 2500 plus its 125 GST, and 126 is the free-cancellation amount 63 times
        // the two seats; 20 and 50 are the first and third amounts given to setFareAmounts, added
        // once each.
        assertEquals(2625.0 + 126 + 20 + 50, viewModel.getCalculatedFare(), 0.0)

        viewModel.getSearchData()!!.couponDiscount = "263"
        viewModel.setCouponApplied(true)
        viewModel.setFreeCancellationSelected(false)
        viewModel.setFareAmounts(0, 0, 0)
        assertEquals(2625.0, viewModel.getCalculatedFare(), 0.0)
        // The pair carries the GST 125 and the coupon's 263, which the screen shows while the
        // total stays 2625.
        assertEquals(Pair(125.0, 263.0), viewModel.getFareAmounts().value)
    }

    @Test
    fun theWalletTakesItsEligibleAmountOff_neverMoreThanTheTotal_andUntickingGivesItBack() {
        val viewModel = booking()
        viewModel.setFareAmounts(0, 0, 0)
        viewModel.setEligibleWalletBalance(250f)
        viewModel.setUseAbhicash(true)
        // 2625 less the eligible 250 gives 2375.
        assertEquals(2375.0, viewModel.getTotalAmount().value!!, 0.0)
        viewModel.setEligibleWalletBalance(5000f)
        viewModel.setFareAmounts(0, 0, 0)
        // An eligible 5000 is more than the 2625 total, so the fare is expected to stop at zero
        // instead of going negative.
        assertEquals(0.0, viewModel.getCalculatedFare(), 0.0)
        viewModel.setUseAbhicash(false)
        assertEquals(2625.0, viewModel.getTotalAmount().value!!, 0.0)
    }
}
