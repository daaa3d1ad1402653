/*
 * Reads the search bundle and asks the backend's "bus/service" endpoint, on the IO dispatcher, for
 * the chosen service. From the answer it builds one checkbox per free seat and one radio group
 * each for boarding and dropping points. On proceed it checks that seats and both points are
 * chosen. It then writes the seats, fare and point times into the same ABSearchBundle and starts
 * the passenger screen with it. That bundle is the one object handed along, so the fields set in
 * openPassengerScreen are what later screens read.
 */
package com.zensavel.mobile.fragments

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.datamodel.ABBoardingPoint
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSeatListResponse
import com.zensavel.mobile.utils.ABNetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.time.LocalDate
import java.time.LocalTime

/**
 * The seat selection of a bus from the search (searchInfo with its search bundle, serviceName): its free seats and
 * its boarding and dropping points from the backend; proceeding hands the booking on to the passenger screen.
 */
class ABBoardingDroppingSeatSelectionFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seat_selection)
        // Without a search bundle the activity closes at once; `return finish()` compiles because
        // finish returns Unit in Kotlin.
        val bundle = intent.getBundleExtra("searchInfo")?.getSerializable("searchBundle") as? ABSearchBundle ?: return finish()
        val search = bundle.onwardJourneyAbSearchData
        val request = ABRequest().apply {
            setSourceId(search.sourceId)
            setDestinationId(search.destinationId)
            setJDate(search.jDate)
            setServiceName(intent.getStringExtra("serviceName"))
        }
        val message = findViewById<TextView>(R.id.seat_message)!!
        // lifecycleScope cancels this work when the activity is destroyed, so show is not called
        // on a finished screen.
        lifecycleScope.launch {
            val seats = withContext(Dispatchers.IO) {
                try {
                    ABNetworkClient.post("bus/service", request, ABSeatListResponse::class.java)
                } catch (e: IOException) {
                    // This catch runs on the IO thread, so the error text is posted to the view
                    // rather than set directly. Returning null then ends the coroutine before
                    // show.
                    message.post { message.text = e.message }
                    null
                }
            } ?: return@launch
            show(bundle, seats)
        }
    }

    private fun show(bundle: ABSearchBundle, seats: ABSeatListResponse) {
        val service = seats.serviceDetails
        findViewById<TextView>(R.id.seat_title)!!.text = getString(R.string.seat_service, service.travelerAgentName, service.busTypeName, service.fare)
        val grid = findViewById<LinearLayout>(R.id.seat_grid)!!
        // Each checkbox's text is the seat number itself, and proceed reads it back as the chosen
        // seat.
        val boxes = seats.availableSeats.map { seat -> CheckBox(this).apply { text = seat; grid.addView(this) } }
        val boarding = points(R.id.seat_boarding, seats.boardingPoints)
        val dropping = points(R.id.seat_dropping, seats.droppingPoints)
        findViewById<Button>(R.id.seat_proceed)!!.setOnClickListener {
            val chosen = boxes.filter { it.isChecked }.map { it.text.toString() }
            // The checked button's position in its group is used as the index into the points
            // list, which works because points adds one button per point, in list order. With
            // nothing checked, checkedRadioButtonId is -1, findViewById gives null, indexOfChild
            // gives -1, and getOrNull gives null.
            val from = seats.boardingPoints.getOrNull(boarding.indexOfChild(findViewById(boarding.checkedRadioButtonId)))
            val to = seats.droppingPoints.getOrNull(dropping.indexOfChild(findViewById(dropping.checkedRadioButtonId)))
            val message = findViewById<TextView>(R.id.seat_message)!!
            when {
                chosen.isEmpty() -> message.setText(R.string.seat_choose_seat)
                from == null || to == null -> message.setText(R.string.seat_choose_points)
                else -> openPassengerScreen(bundle, seats, chosen, from, to)
            }
        }
    }

    /**
     * The index match in show holds only while the group contains just these buttons, one per
     * point, each labelled with the time and then the name.
     */
    private fun points(groupId: Int, points: List<ABBoardingPoint>): RadioGroup =
        findViewById<RadioGroup>(groupId)!!.apply { points.forEach { addView(RadioButton(context).apply { text = "${it.time}  ${it.name}" }) } }

    /** The passenger screen reads the seats as "seat-fare", the points' names and times in the search data and their date-times in the bundle. */
    private fun openPassengerScreen(bundle: ABSearchBundle, seats: ABSeatListResponse, chosen: List<String>, from: ABBoardingPoint, to: ABBoardingPoint) {
        val fare = seats.serviceDetails.fare
        // jDate must be an ISO yyyy-MM-dd date and the point times must be HH:mm or HH:mm:ss, or
        // these parses throw DateTimeParseException.
        val date = LocalDate.parse(bundle.onwardJourneyAbSearchData.jDate)
        // A dropping time earlier than the boarding time means an overnight trip. For example,
        // boarding at 22:30 and dropping at 06:15 on journey day D gives a dropping date of D+1;
        // equal times stay on day D.
        val dropDate = if (LocalTime.parse(to.time) < LocalTime.parse(from.time)) date.plusDays(1) else date
        bundle.onwardAbServiceDetails = seats.serviceDetails
        bundle.onwardAbSeatListResponse = seats
        // Every seat is tagged with the one service fare, so seats 5 and 6 at fare 450 become
        // "5-450" and "6-450".
        bundle.onwardSelectedArray = ArrayList(chosen.map { "$it-$fare" })
        // The base fare is the fare times the seat count, computed as a float: "450" with two
        // seats gives "900.0". A fare that is not a number throws here.
        bundle.onwardBaseFare = (fare.toFloat() * chosen.size).toString()
        bundle.boardingPointDateTimeOnwardJourney = "$date ${from.time}"
        bundle.droppingPointDateTimeOnwardJourney = "$dropDate ${to.time}"
        bundle.onwardJourneyAbSearchData.apply {
            boardingName = from.name
            boardingTime = from.time
            boardingLandmark = from.landmark
            droppingName = to.name
            endTime = to.time
        }
        // The passenger screen gets the same layout of keys this screen read: searchBundle inside
        // searchInfo, plus the service's serviceKey.
        val searchInfo = Bundle().apply {
            putString("serviceKey", seats.serviceDetails.serviceKey)
            putSerializable("searchBundle", bundle)
        }
        // The passenger screen reads the auto-save flag as text; "0" leaves saving passengers to the user.
        startActivity(Intent(this, ABPassengerInfoFragment::class.java).putExtra("searchInfo", searchInfo)
            .putExtra("autoSavePassengerDetails", "0"))
    }
}
