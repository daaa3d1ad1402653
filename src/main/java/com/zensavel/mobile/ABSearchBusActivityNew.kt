/*
 * Runs the search results screen. onCreate reads the onward search from the intent's "searchInfo"
 * bundle (or finishes) and shows the route and date. It then observes CrossSellViewModel and, in a
 * coroutine on the lifecycle scope, posts the search on the IO dispatcher. Found buses become
 * tappable rows that open seat selection. An empty or failed search is handed to the cross-sell
 * view model, whose Success result showCrossSell renders as header texts and rows. All rows are
 * appended to the same search_rows container.
 */
package com.zensavel.mobile

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.fragments.ABBoardingDroppingSeatSelectionFragment
import com.zensavel.mobile.datamodel.ABServiceListResponse
import com.zensavel.mobile.datamodel.CrossSellUiModel
import com.zensavel.mobile.utils.ABNetworkClient
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.sealedutil.Result
import com.zensavel.mobile.viewmodels.CrossSellViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The bus search results for the search bundle in searchInfo: the buses of the route and date, or,
 * when none run, the cross-sell alternates.
 */
open class ABSearchBusActivityNew : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_bus)
        // Without a "searchBundle" carrying onward search data, the screen closes at once and
        // nothing below runs.
        val search = (intent.getBundleExtra("searchInfo")?.getSerializable("searchBundle") as? ABSearchBundle)
            ?.onwardJourneyAbSearchData ?: return finish()
        text(R.id.search_title, "${search.sourceName} - ${search.destinationName}")
        // The date arrives as yyyy-MM-dd and is shown as EEE dd MMM yyyy.
        text(R.id.search_date, AnalyticsTracker.getInstance().convertDateFormat("yyyy-MM-dd", "EEE dd MMM yyyy", search.jDate))
        val crossSell = ViewModelProvider(this).get(CrossSellViewModel::class.java)
        // Only Success and Failure change the screen; any other Result state is ignored.
        crossSell.uiState.observe(this) { result ->
            when (result) {
                is Result.Success -> showCrossSell(result.data)
                is Result.Failure -> text(R.id.cross_sell_header, getString(R.string.search_failed))
                else -> {}
            }
        }
        lifecycleScope.launch {
            val request = mapOf("sourceId" to search.sourceId, "destinationId" to search.destinationId, "jDate" to search.jDate)
            // Only an IOException is turned into a null response; any other exception from the
            // post is not caught here.
            val response = withContext(Dispatchers.IO) {
                try {
                    ABNetworkClient.post("bus/search", request, ABServiceListResponse::class.java)
                } catch (e: IOException) {
                    null
                }
            }
            // A null response and a response without services both become an empty list, and so
            // lead to cross-sell.
            val services = response?.services.orEmpty()
            if (services.isEmpty()) {
                // The possibly null response goes to the cross-sell view model together with the
                // searched date.
                crossSell.bindCrossSellUiData(response, CrossSellUiModel().apply { journeyDate = search.jDate })
            }
            // A bus opens its seat selection.
            services.forEach { service ->
                addRow("${service.departureTime}  ${service.travelsName} (${service.busType})  Rs ${service.fare}").setOnClickListener {
                    // Seat selection receives all of this screen's extras plus the operator's
                    // name.
                    startActivity(Intent(this@ABSearchBusActivityNew, ABBoardingDroppingSeatSelectionFragment::class.java)
                        .putExtras(intent).putExtra("serviceName", service.travelsName))
                }
            }
        }
    }

    private fun showCrossSell(model: CrossSellUiModel) {
        // The cross-sell model's date replaces the one set in onCreate.
        text(R.id.search_date, model.appbarJourneyDate)
        text(R.id.cross_sell_header, model.calendarHeaderText)
        text(R.id.cross_sell_sub_header, model.calendarSubHeaderText)
        addRow(getString(R.string.no_buses_on, model.noResultJourneyDate))
        // Each list is read only when its flag is set. The flag implies a non-null list, since the
        // !! throws otherwise.
        if (model.isToShowAlternateDates) model.alternateDates!!.forEach { addRow("${it.alternateDate}: ${it.busesCountTxt}") }
        if (model.isToShowAlternateBuses) model.alternateBuses!!.forEach {
            addRow("${it.source} - ${it.destination}, ${it.day} ${it.month}: ${it.busesCountTxt} from Rs ${it.cheapestFare}")
        }
        if (model.isToShowAlternateFlights) model.alternateFlights!!.forEach {
            addRow("${it.flightName} ${it.flightNumber} ${it.journeyStartTime}-${it.journeyEndTime} (${it.totalJourneyTime}): Rs ${it.cheapestFare}")
        }
        // Joins the lines with single spaces and keeps their spans: ["a", "b"] becomes "a b". An
        // empty or null list clears the text.
        findViewById<TextView>(R.id.cross_sell_text)!!.text =
            model.spannableTextData.orEmpty().fold(SpannableStringBuilder()) { all, line ->
                if (all.isNotEmpty()) all.append(" ")
                all.append(line)
            }
    }

    private fun text(id: Int, value: CharSequence?) {
        findViewById<TextView>(id)!!.text = value
    }

    /**
     * Vertical padding is 8 pixels, not dp; each row is appended in call order.
     */
    private fun addRow(value: String): TextView =
        TextView(this).also { it.text = value; it.setPadding(0, 8, 0, 8); findViewById<LinearLayout>(R.id.search_rows)!!.addView(it) }
}
