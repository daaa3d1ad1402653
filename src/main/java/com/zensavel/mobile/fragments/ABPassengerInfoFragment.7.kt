package com.zensavel.mobile.fragments

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Screen showing the journey summary. It also acts as the listener for async loads, offers,
 * hire-bus flows and bus selection.
 */
class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener ,
    HireBusListener,
    BusSelectionListener ,
    HireBusCallback,
    OfferAdapterHost.OnOfferSelectedListener{

    private lateinit var backImageView:ImageView
    private val pendingCompletionMessage: String = ""
    private lateinit var alertLayout: LinearLayout
    private lateinit var addButtonLayout: LinearLayout

    private var calendar: Calendar? = null
    private var selectedItems: ArrayList<String>? = null
    private var passengerLogBuilder: StringBuilder? = null


    private var bookingFlowHelper: BottomSheetHelper? = null

    private var assuredDetails: ABAssuredDetailsResponse? = null


    // Shows the onward journey places and times and, for return bookings, the return journey ones too.
    private fun populateJourneyDetails() {
        // Without onward search data nothing is updated, and the views keep their previous
        // contents.
        if (viewModel.getOnwardSearchData() == null) return

        dataBinding.tvOnwardBoardingPoint.text =
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingName
        dataBinding.tvOnwardDroppingPoint.text =
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.droppingName

        val jDate = viewModel.getOnwardSearchData()!!.jDate
        Calendar.getInstance()
        var boardCal: Calendar? = null
        var dropCal: Calendar? = null

        boardCal = Calendar.getInstance()
        dropCal = Calendar.getInstance()
        var computedDropDate = viewModel.getOnwardSearchData()!!.jDate

        // The arrival date is the departure date plus travelTime. For example, a 22:30 start with
        // travelTime "10:15" ends at 08:45, so computedDropDate moves one day forward.
        if (viewModel.getOnwardService().travelTime != null) {
            try {
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                val cal = Calendar.getInstance()
                // Holds the calendar of the latest arrival computed. The return branch later
                // overwrites it.
                calendar = cal
                cal.time = formatter.parse(
                    jDate + " " + viewModel.getOnwardService().startTimeTwfFormat
                )

                // finding the journey arrival date and time
                val timeLength = viewModel.getOnwardService().travelTime.split(":").toTypedArray()
                // travelTime may have one, two or three colon-separated parts, read as hours,
                // minutes and seconds. Hours above 23 roll the date through Calendar.add. Any
                // other count adds nothing.
                if (timeLength.size == 3) {
                    cal.add(Calendar.HOUR, timeLength[0].toInt())
                    cal.add(Calendar.MINUTE, timeLength[1].toInt())
                    cal.add(Calendar.SECOND, timeLength[2].toInt())
                } else if (timeLength.size == 2) {
                    cal.add(Calendar.HOUR, timeLength[0].toInt())
                    cal.add(Calendar.MINUTE, timeLength[1].toInt())
                } else if (timeLength.size == 1) {
                    cal.add(Calendar.HOUR, timeLength[0].toInt())
                }
                val outputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                computedDropDate = outputFormatter.format(cal.time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        try {

            // Two sources can supply the boarding time. The search-bundle date-time is applied
            // second, so it wins when both are present.
            if ((viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime != null) || viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney != null) {
                var s1 = ""
                if (viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime != null) {
                    s1 =
                        prefs.convertDateFormat(
                            "yyyy-MM-dd HH:mm", "HH:mm, dd MMM yyyy",
                            jDate + " " + viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime
                        )
                }
                if (viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney != null) {
                    s1 = prefs.convertDateFormat(
                        "yyyy-MM-dd HH:mm",
                        "HH:mm - EEE, dd MMM yyyy",
                        viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney
                    )
                }
                dataBinding.tvOnwardBoardingTime.text = s1
            } else {
                val boardFormatter = SimpleDateFormat("yyyy-MM-dd ", Locale.US)
                if (boardCal == null) boardCal = Calendar.getInstance()
                boardCal.time = boardFormatter.parse(jDate)
                // With no time known, only the day and short month name are shown.
                val displayDate = SimpleDateFormat("ddMMM", Locale.US).format(boardCal.time)
                dataBinding.tvOnwardBoardingTime.text = displayDate
            }

            if ((viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.endTime != null) || viewModel.getSearchBundle()!!.droppingPointDateTimeOnwardJourney != null) {
                var s1 = ""
                if (viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.endTime != null) {

                    // The arrival date is used here instead of jDate, so an overnight trip shows
                    // the next day next to endTime.
                    s1 =
                        prefs.convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm - EEE, dd MMM yyyy",
                            computedDropDate + " " + viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.endTime
                        )
                }
                if (viewModel.getSearchBundle()!!.droppingPointDateTimeOnwardJourney != null) {
                    s1 = prefs.convertDateFormat(
                        "yyyy-MM-dd HH:mm",
                        "HH:mm - EEE, dd MMM yyyy",
                        viewModel.getSearchBundle()!!.droppingPointDateTimeOnwardJourney
                    )
                }
                dataBinding.tvOnwardDroppingTime.text = s1
            } else {
                val dropFormatter = SimpleDateFormat("yyyy-MM-dd ", Locale.US)
                if (dropCal == null) dropCal = Calendar.getInstance()
                dropCal.time = dropFormatter.parse(computedDropDate)
                val displayDate = SimpleDateFormat("ddMMM", Locale.US).format(dropCal.time)
                dataBinding.tvOnwardDroppingTime.text = displayDate
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Resets to the onward-only layout before the booking-type check. A repeated call
        // therefore never leaves return views visible from an earlier return booking.
        dataBinding.onwardJourneyLayout.visibility = View.VISIBLE
        dataBinding.onwardJourneyDivider.visibility = View.VISIBLE

        dataBinding.returnJourneyLayout.visibility = View.GONE
        dataBinding.returnJourneyDivider.visibility = View.GONE
        dataBinding.returnBoardingLayout.visibility = View.GONE
        dataBinding.returnJourneyHeader.visibility = View.GONE
        dataBinding.returnDroppingLayout.visibility = View.GONE
        dataBinding.returnTimingLayout.visibility = View.GONE

        val bookingtype = prefs.getBookingType()
        // Return mode applies when the stored booking type contains this string, ignoring case.
        if (bookingtype != null && bookingtype.contains(
                resources.getString(R.string.from_return_journy), true
            )
        ) {
            viewModel.logBookingEvent(
                "booking_details_return",
                viewModel.getOnwardService().travelerAgentName ?: ""
            )
            // In return mode the onward block is hidden. Its boarding and dropping names move into
            // the round-trip fields below.
            dataBinding.onwardJourneyLayout.visibility = View.GONE
            dataBinding.onwardJourneyDivider.visibility = View.GONE
            dataBinding.returnJourneyLayout.visibility = View.VISIBLE
            dataBinding.returnJourneyDivider.visibility = View.VISIBLE
            dataBinding.returnBoardingLayout.visibility = View.VISIBLE
            dataBinding.returnJourneyHeader.visibility = View.VISIBLE
            dataBinding.returnDroppingLayout.visibility = View.VISIBLE
            dataBinding.returnTimingLayout.visibility = View.VISIBLE
            dataBinding.returnJourneyTitle.visibility = View.VISIBLE

            viewModel.getReturnSelections()
            passengerLogBuilder = StringBuilder()
            viewModel.getReturnSelections()
            if (viewModel.getReturnSelections().isNotEmpty()) {
                // Builds a comma-separated list of the first field of each split selection. Three
                // selections give "a,b,c" with no trailing comma.
                for (index in viewModel.getReturnSelections().indices) {
                    selectedItems = viewModel.splitSelection(viewModel.getReturnSelections()[index]) as ArrayList<String>
                    passengerLogBuilder!!.append(selectedItems!![0])
                    if (index != viewModel.getReturnSelections().size - 1) passengerLogBuilder!!.append(
                        ","
                    )
                }
            }


            dataBinding.tvReturnBoardingPoint.text = viewModel.getSearchBundle()!!.returnJourneyAbSearchData.boardingName
            dataBinding.tvReturnDroppingPoint.text = viewModel.getSearchBundle()!!.returnJourneyAbSearchData.droppingName
            dataBinding.tvOnwardBoardingPoint.visibility = View.GONE
            dataBinding.tvOnwardDroppingPoint.visibility = View.GONE
            dataBinding.tvRoundTripBoardingPoint.visibility = View.VISIBLE
            dataBinding.tvRoundTripDroppingPoint.visibility = View.VISIBLE


            dataBinding.tvRoundTripBoardingPoint.text = viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingName
            // The round-trip dropping field uses the search destination name, not the dropping
            // point name.
            dataBinding.tvRoundTripDroppingPoint.text = viewModel.getOnwardSearchData()!!.destinationName

            // In return mode the onward times are shown in bold.
            dataBinding.tvOnwardBoardingTime.typeface = AnalyticsTracker.getInstance().getBoldTypeface()
            dataBinding.tvOnwardDroppingTime.typeface = AnalyticsTracker.getInstance().getBoldTypeface()

            val rDate = viewModel.getReturnSearchData()!!.rdate
            Calendar.getInstance()
            var rboardCal: Calendar? = null
            var rdropCal: Calendar? = null

            rboardCal = Calendar.getInstance()
            rdropCal = Calendar.getInstance()
            var computedDropDateR = viewModel.getReturnSearchData()!!.rdate
            viewModel.getReturnService()
            // Same arrival-date calculation as the onward leg, based on the return date and the
            // return service's start time.
            if (viewModel.getReturnService().travelTime != null) {
                try {
                    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    val ccal = Calendar.getInstance()
                    calendar = ccal
                    ccal.time = formatter.parse(
                        rDate + " " + viewModel.getReturnService().startTimeTwfFormat
                    )

                    // finding the journey arrival date and time
                    val timeLength = viewModel.getReturnService().travelTime.split(":").toTypedArray()
                    if (timeLength.size == 3) {
                        ccal.add(Calendar.HOUR, timeLength[0].toInt())
                        ccal.add(Calendar.MINUTE, timeLength[1].toInt())
                        ccal.add(Calendar.SECOND, timeLength[2].toInt())
                    } else if (timeLength.size == 2) {
                        ccal.add(Calendar.HOUR, timeLength[0].toInt())
                        ccal.add(Calendar.MINUTE, timeLength[1].toInt())
                    } else if (timeLength.size == 1) {
                        ccal.add(Calendar.HOUR, timeLength[0].toInt())
                    }
                    val outputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    computedDropDateR = outputFormatter.format(ccal.time)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            try {
                var s1 = ""
                // As with the onward leg, the search-bundle date-time is applied after the
                // per-journey time, so it takes precedence.
                if ((viewModel.getSearchBundle()!!.returnJourneyAbSearchData.boardingTime != null) || viewModel.getSearchBundle()!!.boardingPointDateTimeReturnJourney != null) {
                    s1 = ""
                    if (viewModel.getSearchBundle()!!.returnJourneyAbSearchData.boardingTime != null) {

                        s1 = AnalyticsTracker.getInstance().convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm, dd MMM yyyy",
                            rDate + " " + viewModel.getSearchBundle()!!.returnJourneyAbSearchData.boardingTime
                        )
                    }
                    if (viewModel.getSearchBundle()!!.boardingPointDateTimeReturnJourney != null) {
                        s1 = AnalyticsTracker.getInstance().convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm - EEE, dd MMM yyyy",
                            viewModel.getSearchBundle()!!.boardingPointDateTimeReturnJourney
                        )
                    }

                    dataBinding.tvReturnBoardingTime.text = s1
                } else {
                    val boardingDate = SimpleDateFormat("yyyy-MM-dd ", Locale.US)
                    if (rboardCal == null) rboardCal = Calendar.getInstance()
                    rboardCal.time = boardingDate.parse(rDate)
                    val s2 = SimpleDateFormat("ddMMM", Locale.US).format(rboardCal.time)
                    dataBinding.tvReturnBoardingTime.text = s2
                }

                if ((viewModel.getSearchBundle()!!.returnJourneyAbSearchData.endTime != null) || viewModel.getSearchBundle()!!.droppingPointDateTimeReturnJourney != null) {
                    s1 = ""
                    if (viewModel.getSearchBundle()!!.returnJourneyAbSearchData.endTime != null) {

                        // Built from computedDropDateR, so a return leg that crosses midnight
                        // shows its arrival day.
                        s1 = AnalyticsTracker.getInstance().convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm, dd MMM yyyy",
                            computedDropDateR + " " + viewModel.getSearchBundle()!!.returnJourneyAbSearchData.endTime
                        )
                    }
                    if (viewModel.getSearchBundle()!!.droppingPointDateTimeReturnJourney != null) {
                        s1 = AnalyticsTracker.getInstance().convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm, dd MMM yyyy",
                            viewModel.getSearchBundle()!!.droppingPointDateTimeReturnJourney
                        )
                    }

                    dataBinding.tvReturnDroppingTime.text = s1
                } else {
                    val reachingDate = SimpleDateFormat("yyyy-MM-dd ", Locale.US)
                    if (rdropCal == null) rdropCal = Calendar.getInstance()
                    rdropCal.time = reachingDate.parse(computedDropDateR)
                    val s2 =
                        SimpleDateFormat("ddMMM", Locale.US).format(rdropCal.time)
                    dataBinding.tvReturnDroppingTime.text = s2
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Rebuilt from the onward selections on every call, after the return branch has run. An
        // empty selection list leaves the builder empty.
        passengerLogBuilder = StringBuilder()
        viewModel.getOnwardSelections()
        // Each selection is split and only element 0 is kept. This requires every split result to
        // have at least one element.
        if (viewModel.getOnwardSelections().isNotEmpty()) {
            for (index in viewModel.getOnwardSelections().indices) {
                selectedItems = viewModel.splitSelection(viewModel.getOnwardSelections()[index]) as ArrayList<String>
                passengerLogBuilder!!.append(selectedItems!![0])
                if (index != viewModel.getOnwardSelections().size - 1) {
                    passengerLogBuilder!!.append(",")
                }
            }
        }

        viewModel.getOnwardService()
    }


    companion object{
        /**
         * Dismisses the dialog. The id argument is not used.
         */
        private fun dismissDialog(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }

        /**
         * Lets code that holds only an instance refresh the coupon card.
         */
        fun refreshFragment(activity: ABPassengerInfoFragment) {
            activity.updateCouponCard()
        }
    }
}
