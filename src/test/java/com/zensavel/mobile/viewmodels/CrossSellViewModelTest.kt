/*
 * Checks how the cross-sell view model turns a service-list response into its screen model. The
 * tests cover which header and texts it picks, how counts and dates are written, and that a
 * missing response fails. bind() parses the JSON with Gson and hands it to bindCrossSellUiData
 * with a screen model dated 2026-12-29. It then runs the main looper until uiState holds a success
 * or a failure, because the result can arrive after the call returns.
 */
package com.zensavel.mobile.viewmodels

import com.app.abhibus.R
import com.google.gson.Gson
import com.zensavel.mobile.datamodel.ABServiceListResponse
import com.zensavel.mobile.datamodel.CrossSellUiModel
import com.zensavel.mobile.utils.sealedutil.Result
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CrossSellViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val date = """{"journeyDate":"2026-12-30","busesCount":"1"}"""
    private val bus = """{"journeyDate":"2026-12-29","busesCount":"3","source":"Hyderabad","destination":"Chennai"}"""
    private val flight = """{"journeyDate":"2026-12-29","flightName":"SkyLane"}"""

    private fun bind(json: String?): Result<CrossSellUiModel> {
        val viewModel = CrossSellViewModel(app)
        viewModel.bindCrossSellUiData(json?.let { Gson().fromJson(it, ABServiceListResponse::class.java) }, CrossSellUiModel().apply { journeyDate = "2026-12-29" })
        // This allows up to 200 rounds of about 10 ms, so a state that never settles fails after
        // roughly two seconds with "no result".
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            viewModel.uiState.value.let { if (it is Result.Success || it is Result.Failure) return it }
            Thread.sleep(10)
        }
        throw AssertionError("no result")
    }

    private fun texts(json: String) = (bind(json) as Result.Success).data.let {
        // The third text is element 1 of spannableTextData, read as a plain string.
        listOf(it.calendarHeaderText, it.calendarSubHeaderText, it.spannableTextData!![1].toString())
    }

    @Test
    fun headerAndTextsFollowDatesThenBusesThenFlights() {
        val s = { id: Int -> app.getString(id) }
        assertEquals(listOf(s(R.string.alternate_date_header), s(R.string.alternate_options_date), "alternate dates"),
            texts("""{"alternateDates":[$date],"alternateBuses":[$bus],"alternateFlights":[$flight]}"""))
        assertEquals(listOf(s(R.string.book_bus_save_time), s(R.string.alternate_bus_options), "alternate bus routes"),
            texts("""{"alternateDates":[],"alternateBuses":[$bus],"alternateFlights":[$flight]}"""))
        assertEquals(listOf(s(R.string.book_flight_save_time), s(R.string.alternate_options), "alternate travel options"),
            texts("""{"alternateFlights":[$flight]}"""))
        assertEquals(listOf(s(R.string.alternate_date_header), s(R.string.alternate_options_date), "alternate dates"), texts("{}"))
    }

    @Test
    fun countTextIsPluralAboveOneAndDatesAreFormatted() {
        val model = (bind("""{"alternateDates":[$date],"alternateBuses":[$bus],"alternateFlights":[$flight]}""") as Result.Success).data
        // One bus gives the singular and three the plural, and 2026-12-30 is written as "30 Dec,
        // Wed".
        assertEquals("30 Dec, Wed" to "1 bus available", model.alternateDates!![0].let { it.alternateDate to it.busesCountTxt })
        assertEquals("3 buses available", model.alternateBuses!![0].busesCountTxt)
        // Flight dates are expected as day, month and year run together with no separators.
        assertEquals("29122026", model.alternateFlights!![0].journeyDate)
        // Both dates come from the screen model's 2026-12-29, not from the response.
        assertEquals("Tue 29 Dec 2026" to "Tuesday , 29 Dec 2026", model.appbarJourneyDate to model.noResultJourneyDate)
    }

    @Test
    fun noResponseIsAFailure() {
        // A null response is expected to end in a Failure with an empty message, not in an
        // exception.
        assertEquals(Result.Failure(""), bind(null))
    }
}
