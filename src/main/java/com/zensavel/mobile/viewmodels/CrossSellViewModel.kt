/*
 * Turns a bus search response into a display model of alternate buses, dates and flights, and
 * publishes it to observers through a LiveData state. bindCrossSellUiData runs on an IO coroutine.
 * It posts Loading, maps each alternate list from the response and sets the show flags from which
 * lists are non-empty. From those flags it derives the header texts, the styled message lines and
 * one analytics event, then posts Success. A null response posts Failure instead. Every
 * flag-driven choice uses the same priority (dates, then buses, then flights), so the flags must
 * be set before any text builder runs.
 */
package com.zensavel.mobile.viewmodels

import android.app.Application
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensavel.mobile.datamodel.ABServiceListResponse
import com.zensavel.mobile.datamodel.AlternateBusesDataModel
import com.zensavel.mobile.datamodel.AlternateDatesDataModel
import com.zensavel.mobile.datamodel.AlternateFlightsDataModel
import com.zensavel.mobile.datamodel.CrossSellUiModel
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.sealedutil.Result
import com.app.abhibus.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CrossSellViewModel(mContext: Application) :
    AndroidViewModel(Application()) {

  /**
   * Source of string resources for the header and sub-header builders.
   */
  private val application: Application = mContext

  /**
   * Created on first access and written only with postValue, because bindCrossSellUiData writes
   * from a background coroutine.
   */
  private val stateLiveData: MutableLiveData<Result<CrossSellUiModel>> by lazy {
    MutableLiveData<Result<CrossSellUiModel>>()
  }

  /**
   * Read-only view for observers; it wraps the same instance that bindCrossSellUiData posts to.
   */
  val uiState: LiveData<Result<CrossSellUiModel>> by lazy { getStateLiveData() }

  /**
   * The JvmName keeps this method's JVM name apart from the accessor name Kotlin derives for the
   * stateLiveData property.
   */
  @JvmName("stateLiveDataOf")
  private fun getStateLiveData(): MutableLiveData<Result<CrossSellUiModel>> =
      this.stateLiveData

  /**
   * Returns null when the response or its alternateBuses list is null, and an empty list when that
   * list is empty; bindCrossSellUiData treats both as "don't show buses".
   */
  private fun buildAlternateBuses(ticketResponse: ABServiceListResponse?): List<AlternateBusesDataModel>? {
    if (ticketResponse != null) {
      ticketResponse.alternateBuses?.let { alternateBuses ->
        val alternateBusesDataModel = ArrayList<AlternateBusesDataModel>()
        alternateBuses.forEach { alternateBusesDetails ->
          val count: Int = alternateBusesDetails.busesCount?.toInt() ?: 0
          val busesOrBus = if (count > 1) "buses available" else "bus available"
          alternateBusesDataModel.add(
              AlternateBusesDataModel().apply {
                // Day and month are cut from the same yyyy-MM-dd journeyDate, giving a two-digit
                // day and a short month name for separate display.
                this.day =
                    AnalyticsTracker.getInstance().convertDateFormat(
                        "yyyy-MM-dd", "dd",
                        alternateBusesDetails.journeyDate
                    )
                this.month =
                    AnalyticsTracker.getInstance().convertDateFormat(
                        "yyyy-MM-dd", "MMM",
                        alternateBusesDetails.journeyDate
                    )
                this.cheapestFare = alternateBusesDetails.cheapestFare
                this.source = alternateBusesDetails.source
                // Unlike day and month, journeyDate is copied in its raw yyyy-MM-dd form.
                this.journeyDate = alternateBusesDetails.journeyDate
                this.destination = alternateBusesDetails.destination
                this.offerTxt = alternateBusesDetails.offerTxt
                this.sourceId = alternateBusesDetails.sourceID
                this.destinationId = alternateBusesDetails.destinationID
                this.busesCountTxt = "$count $busesOrBus"
              }
          )
        }
        return alternateBusesDataModel
      }
    }
    return null
  }

  /**
   * Same contract as buildAlternateBuses: null when the response or its alternateDates list is
   * null, otherwise one model per entry in order.
   */
  private fun buildAlternateDates(ticketResponse: ABServiceListResponse?): List<AlternateDatesDataModel>? {
    if (ticketResponse != null) {
      ticketResponse.alternateDates?.let { alternateDatesDetails ->
        val alternateDatesDataModel = ArrayList<AlternateDatesDataModel>()
        alternateDatesDetails.forEach { alternateDateDetail ->
          val count = alternateDateDetail.busesCount?.toInt() ?: 0
          val busesOrBus = if (count > 1) "buses available" else "bus available"
          alternateDatesDataModel.add(
              AlternateDatesDataModel().apply {
                // One label combines day, short month and weekday, in the pattern "dd MMM, EEE".
                this.alternateDate =
                    AnalyticsTracker.getInstance().convertDateFormat(
                        "yyyy-MM-dd", "dd MMM, EEE",
                        alternateDateDetail.journeyDate
                    )
                this.journeyDate = alternateDateDetail.journeyDate
                this.busesCountTxt = "$count $busesOrBus"
              }
          )
        }
        return alternateDatesDataModel
      }
    }
    return null
  }

  /**
   * Same null and empty contract as the other builders; flights carry no count text.
   */
  private fun buildAlternateFlights(ticketResponse: ABServiceListResponse?): List<AlternateFlightsDataModel>? {
    if (ticketResponse != null) {
      ticketResponse.alternateFlights?.let { alternateFlights ->
        val alternateFlightsDataModel = ArrayList<AlternateFlightsDataModel>()
        alternateFlights.forEach { alternateFlightsDetails ->
          alternateFlightsDataModel.add(
              AlternateFlightsDataModel().apply {
                this.day =
                    AnalyticsTracker.getInstance().convertDateFormat(
                        "yyyy-MM-dd", "dd",
                        alternateFlightsDetails.journeyDate
                    )
                this.month =
                    AnalyticsTracker.getInstance().convertDateFormat(
                        "yyyy-MM-dd", "MMM",
                        alternateFlightsDetails.journeyDate
                    )
                // Unlike the bus mapping, the flight journeyDate is stored reformatted as ddMMyyyy
                // rather than left raw.
                this.journeyDate =
                    AnalyticsTracker.getInstance().convertDateFormat(
                        "yyyy-MM-dd", "ddMMyyyy",
                        alternateFlightsDetails.journeyDate
                    )
                this.cheapestFare = alternateFlightsDetails.cheapestFare
                this.source = alternateFlightsDetails.source
                this.journeyStartTime = alternateFlightsDetails.journeyStartTime
                this.destination = alternateFlightsDetails.destination
                this.journeyEndTime = alternateFlightsDetails.journeyEndTime
                this.flightName = alternateFlightsDetails.flightName
                this.totalJourneyTime = alternateFlightsDetails.totalJourneyTime
                this.flightNumber = alternateFlightsDetails.flightNumber
                this.sourceId = alternateFlightsDetails.sourceID
                this.destinationId = alternateFlightsDetails.destinationID
                this.offerTxt = alternateFlightsDetails.offerTxt
              }
          )
        }
        return alternateFlightsDataModel
      }
    }
    return null
  }

  /**
   * The first true flag wins, in the order dates, buses, flights; with no flag set it falls back
   * to the date header.
   */
  private fun getCalendarHeaderText(crossSellUiModel: CrossSellUiModel): String {
    return when {
      crossSellUiModel.isToShowAlternateDates -> application.getString(
          R.string.alternate_date_header
      )
      crossSellUiModel.isToShowAlternateBuses -> application.getString(R.string.book_bus_save_time)
      crossSellUiModel.isToShowAlternateFlights -> application.getString(
          R.string.book_flight_save_time
      )
      else -> application.getString(R.string.alternate_date_header)
    }
  }

  /**
   * Wraps the whole message in one relative size span: 1.1 times the base text size when isBig,
   * 0.8 times otherwise. It returns a builder so that callers can append further styled pieces to
   * mix sizes on one line.
   */
  private fun styledText(
      msg: String,
      isBig: Boolean
  ): SpannableStringBuilder {
    val spanTxt = SpannableString(msg)
    if (isBig)
      spanTxt.setSpan(RelativeSizeSpan(1.1f), 0, msg.length, 0)
    else spanTxt.setSpan(RelativeSizeSpan(0.8f), 0, msg.length, 0)
    return SpannableStringBuilder().append(spanTxt)
  }

  /**
   * Picks the key for buildSpannableTexts with the same priority and date fallback as the header
   * text.
   */
  private fun buildSpannableText(crossSellUiModel: CrossSellUiModel): ArrayList<SpannableStringBuilder> {
    return when {
      crossSellUiModel.isToShowAlternateDates -> {
        buildSpannableTexts("dates")
      }
      crossSellUiModel.isToShowAlternateBuses -> {
        buildSpannableTexts("buses")
      }
      crossSellUiModel.isToShowAlternateFlights -> {
        buildSpannableTexts("flights")
      }
      else -> {
        buildSpannableTexts("dates")
      }
    }
  }

  /**
   * Same priority and fallback as getCalendarHeaderText, so the header and sub-header always
   * describe the same kind.
   */
  private fun getCalendarSubHeaderText(crossSellUiModel: CrossSellUiModel): String {
    return when {
      crossSellUiModel.isToShowAlternateDates -> application.getString(
          R.string.alternate_options_date
      )
      crossSellUiModel.isToShowAlternateBuses -> application.getString(
          R.string.alternate_bus_options
      )
      crossSellUiModel.isToShowAlternateFlights -> application.getString(
          R.string.alternate_options
      )
      else -> application.getString(R.string.alternate_options_date)
    }
  }

  /**
   * Logs at most one event. When no flag is set nothing is sent, unlike the text builders, which
   * fall back to dates.
   */
  private fun trackAlternateOptions(model: CrossSellUiModel) {
    if (model.isToShowAlternateDates)
      sendNoResultsEvent("dates", model.journeyDate)
    else if (model.isToShowAlternateBuses)
      sendNoResultsEvent("buses", model.journeyDate)
    else if (model.isToShowAlternateFlights)
      sendNoResultsEvent("flights", model.journeyDate)
  }

  // Logs the "no_results" event with the kind of alternate offered and how far ahead the search was
  private fun sendNoResultsEvent(
      type: String,
      journeyDate: String?
  ) {
    // Exactly one flag is true for the types passed here. trackAlternateOptions never passes
    // "trains", so alt_trains is always false in events it logs.
    val properties = hashMapOf<String, Any>()
    properties["alt_flights"] = type == "flights"
    properties["alt_trains"] = type == "trains"
    properties["alt_date"] = type == "dates"
    properties["alt_bus"] = type == "buses"
    journeyDate?.let {
      // For all three types sent here, this is the day difference between journeyDate and the
      // current date. A null journeyDate logs an empty string instead.
      val searchIn =
          if (type == "flights" || type == "buses" || type == "dates")
            AnalyticsTracker.getInstance().getDaysDifference(
                journeyDate,
                AnalyticsTracker.getInstance().getCurrentDate()
            )
          else ""
      properties["search_in_advance_days"] = searchIn!!
    } ?: kotlin.run {
      properties["search_in_advance_days"] = ""
    }
    AnalyticsTracker.getInstance().logEvent(
        "no_results",
        properties
    )
  }

  /**
   * Builds the four message lines, alternating small and large segments. The dates, buses and
   * fallback branches differ only in the second line.
   */
  private fun buildSpannableTexts(key: String): ArrayList<SpannableStringBuilder> {
    // Every branch of the when assigns this before the return reads it.
    lateinit var spannables: ArrayList<SpannableStringBuilder>
    when (key) {
      "dates" -> {
        spannables = arrayListOf()
        spannables.add(styledText("Go with one of the", false))
        spannables.add(styledText("alternate dates", true))
        spannables.add(styledText("above and forge ahead on", false))
        // Splitting "your journey!" on the space gives "your" and "journey!". The first piece gets
        // its space back and stays small; the second is appended large.
        spannables.add(
            styledText(
                "your journey!".split(" ")[0] + " ", false
            )
                .append(styledText("your journey!".split(" ")[1], true))
        )
      }
      "buses" -> {
        spannables = arrayListOf()
        spannables.add(styledText("Go with one of the", false))
        spannables.add(styledText("alternate bus routes", true))
        spannables.add(styledText("above and forge ahead on", false))
        spannables.add(
            styledText(
                "your journey!".split(" ")[0] + " ", false
            )
                .append(styledText("your journey!".split(" ")[1], true))
        )
      }
      "flights" -> {
        spannables = arrayListOf()
        spannables.add(styledText("Go with one of the", false))
        // Flights mix sizes within the second line: "alternate travel " is large and "options" is
        // small.
        spannables.add(
            styledText("alternate travel ", true)
                .append(styledText("options", false))
        )
        spannables.add(styledText("above & make your", false))
        spannables.add(styledText("journey happen!", true))
      }
      else -> {
        spannables = arrayListOf()
        spannables.add(styledText("Go with one of the", false))
        spannables.add(styledText("alternate dates", true))
        spannables.add(styledText("above and forge ahead on", false))
        spannables.add(
            styledText(
                "your journey!".split(" ")[0] + " ", false
            )
                .append(styledText("your journey!".split(" ")[1], true))
        )
      }
    }
    return spannables
  }

  /**
   * Fills uiModel from the response and publishes the outcome through uiState.
   */
  fun bindCrossSellUiData(
      response: ABServiceListResponse?,
      uiModel: CrossSellUiModel
  ) {

    // Runs on the IO dispatcher, which is why every state update uses postValue rather than
    // setting the value directly.
    viewModelScope.launch(Dispatchers.IO) {
      // Loading is posted before any work, so observers see it ahead of Success or Failure.
      getStateLiveData().postValue(com.zensavel.mobile.utils.sealedutil.Result.Loading)
      response?.let {
        val alternateDates = buildAlternateDates(response)
        val alternateBuses = buildAlternateBuses(response)
        val alternateFlights = buildAlternateFlights(response)
        // The passed uiModel is mutated in place, and that same object is posted as Success.
        uiModel.alternateDates = alternateDates
        uiModel.alternateFlights = alternateFlights
        uiModel.alternateBuses = alternateBuses
        // A flag is true only when its list is non-null and has at least one entry.
        uiModel.isToShowAlternateBuses = alternateBuses?.isNotEmpty() == true
        uiModel.isToShowAlternateDates = alternateDates?.isNotEmpty() == true
        uiModel.isToShowAlternateFlights = alternateFlights?.isNotEmpty() == true
        // uiModel.journeyDate is read as yyyy-MM-dd, the same pattern the list mappings use.
        uiModel.appbarJourneyDate =
            AnalyticsTracker.getInstance().convertDateFormat(
                "yyyy-MM-dd",
                "EEE dd MMM yyyy", uiModel.journeyDate
            )
        uiModel.noResultJourneyDate =
            AnalyticsTracker.getInstance().convertDateFormat(
                "yyyy-MM-dd", "EEEE , dd MMM yyyy",
                uiModel.journeyDate
            )
        // These builders and trackAlternateOptions branch on the flags set above, so they must run
        // after those assignments.
        uiModel.spannableTextData = buildSpannableText(uiModel)
        uiModel.calendarHeaderText = getCalendarHeaderText(uiModel)
        uiModel.calendarSubHeaderText = getCalendarSubHeaderText(uiModel)
        trackAlternateOptions(uiModel)
        getStateLiveData().postValue(com.zensavel.mobile.utils.sealedutil.Result.Success(uiModel))
      }
          ?: kotlin.run {
            // A null response posts Failure with an empty message and leaves uiModel untouched.
            getStateLiveData().postValue(com.zensavel.mobile.utils.sealedutil.Result.Failure(""))
          }
    }
  }
}
