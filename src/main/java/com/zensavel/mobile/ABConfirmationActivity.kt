/*
 * Runs the screen in one pass through onCreate. It copies the payment screen's extras into
 * BookingConfirmationViewModel, registers an observer on ticketResponseLiveData, shows the wait
 * text and then sends the ticket request. Each ticket answer reaches that observer. A response
 * without a ticket shows the failure. A response with a ticket fills the views, saves the booking
 * under its PNR through the view model, fires the purchase analytics and, for a one-way search,
 * wires Book return. The view model is shared by the activity's lifecycle owner, so the observer
 * and the later calls all work on the same state.
 */
package com.zensavel.mobile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.app.abhibus.R
import com.google.gson.Gson
import com.zensavel.mobile.datamodel.ABPaymentRequest
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.viewmodels.BookingConfirmationViewModel

/**
 * The booking confirmation screen. The payment screen opens it with the search bundle ("searchBundle") and the
 * payment request and response ("ABPaymentRequest", "ABPaymentResponse"), the gateway's name ("paymentModeName")
 * and the amount paid ("paidAmount"); it asks for the ticket and shows it and keeps it on the phone, or shows
 * why there is none. A one-way ticket offers Book return: the search of the way back on the day the bus arrives.
 */
class ABConfirmationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation)
        val viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(BookingConfirmationViewModel::class.java)
        // Every id must exist in activity_confirmation; a missing view makes the !! throw before
        // any extra is read.
        val status = findViewById<TextView>(R.id.confirmation_status)!!
        val ticketView = findViewById<LinearLayout>(R.id.confirmation_ticket)!!
        val pnr = findViewById<TextView>(R.id.confirmation_pnr)!!
        val journey = findViewById<TextView>(R.id.confirmation_journey)!!
        val boarding = findViewById<TextView>(R.id.confirmation_boarding)!!
        val arrival = findViewById<TextView>(R.id.confirmation_arrival)!!
        val passengers = findViewById<LinearLayout>(R.id.confirmation_passengers)!!
        val whatsApp = findViewById<ImageView>(R.id.confirmation_whatsapp)!!
        val whatsAppText = findViewById<ABCustomTextView>(R.id.confirmation_whatsapp_text)!!
        val darshanTicket = findViewById<ImageView>(R.id.confirmation_darshan_ticket)!!
        val bookReturn = findViewById<View>(R.id.confirmation_book_return)!!

        // The search bundle is handed over only when present. The payment request and response are
        // passed on even when absent, so their setters can receive null. extra() accepts either
        // the object itself or its JSON text.
        extra("searchBundle", ABSearchBundle::class.java)?.let { viewModel.setSearchBundle(it) }
        viewModel.setPaymentRequest(extra("ABPaymentRequest", ABPaymentRequest::class.java))
        viewModel.setPaymentResponse(extra("ABPaymentResponse", ABPaymentResponse::class.java))
        // The gateway name and the amount are forwarded only when the intent carries them.
        intent.getStringExtra("paymentModeName")?.let { viewModel.setPaymentModeName(it) }
        intent.getStringExtra("paidAmount")?.let { viewModel.setPaidAmount(it) }

        viewModel.ticketResponseLiveData.observe(this) { response ->
            val ticket = response.ticket
            // A response whose ticket is null counts as a failed booking. Its message can be null:
            // the status then formats a null, and the tracked event gets "".
            if (ticket == null) {
                status.text = getString(R.string.booking_failed, response.message)
                viewModel.trackEvent("booking_failure", response.message ?: "", null)
                return@observe
            }
            status.setText(R.string.booking_confirmed)
            ticketView.visibility = View.VISIBLE
            pnr.text = getString(R.string.ticket_pnr, ticket.pnr)
            journey.text = getString(R.string.journey_route, ticket.from, ticket.to, viewModel.formatJourneyDate(ticket.boardingDateTime))
            boarding.text = getString(R.string.boarding_at, ticket.boarding_At, viewModel.formatJourneyDateLong(ticket.boardingDateTime))
            arrival.text = getString(R.string.arrives_at, viewModel.formatJourneyDateShort(ticket.droppingDateTime))
            viewModel.populatePassengerViews(ticket, passengers, this, ArrayList())
            viewModel.updateWhatsAppVisibility(whatsApp, whatsAppText)

            viewModel.setTicketId(StringBuilder(ticket.pnr))
            // The onward fare falls back to 0 when the fare is missing or not a number: "450.5"
            // gives 450.5f, "abc" gives 0f. setFare below runs only when a fare exists.
            viewModel.onwardFare = ticket.fare?.toFloatOrNull() ?: 0f
            ticket.fare?.let { viewModel.setFare(it) }
            // These saves all key on the ticket's PNR, so they must run after the ticket is known
            // to be non-null.
            viewModel.saveTripFromTicket(ticket)
            viewModel.saveContactDetails(ticket, null)
            viewModel.applyTicketNoToFares(response.fareDetails, ticket.pnr)
            viewModel.saveFarePaymentSources(response.paymentSources, ticket.pnr)
            // The darshan slot is saved, and its image view handed over, only when the response
            // carries slot info.
            response.ttdDarshanSlotInfo?.let { viewModel.saveTtdSlotInfo(it, ticket.pnr, darshanTicket) }
            viewModel.submitPassengerRequest(ticket)

            viewModel.sendPurchaseAnalytics()
            viewModel.logPurchaseEvents(this)
            viewModel.shareBooking(this)
            viewModel.trackReturnPurchase()
            viewModel.trackPurchaseAnalytics(this)
            viewModel.sendBranchPurchaseEvent(this)
            viewModel.sendConfirmOnwardAnalytics()
            viewModel.sendEcommerceProduct()
            viewModel.trackReturnConfirm()
            viewModel.trackProductPurchase()

            val onward = viewModel.onwardSearchData
            // Book return is offered only when the onward search is known and had no return date.
            if (onward != null && onward.rdate == null) {
                bookReturn.visibility = View.VISIBLE
                bookReturn.setOnClickListener {
                    viewModel.trackBookReturnClick()
                    // Builds the way back by swapping source and destination. The travel date is
                    // the dropping time's text before its first space: a value with no space is
                    // kept whole, and a null stays null.
                    val back = ABSearchData().apply {
                        sourceId = onward.destinationId; sourceName = onward.destinationName
                        destinationId = onward.sourceId; destinationName = onward.sourceName
                        jDate = ticket.droppingDateTime?.substringBefore(" ")
                    }
                    // Wrapped as "searchBundle" inside a "searchInfo" bundle, the shape
                    // ABSearchBusActivityNew reads.
                    val searchInfo = Bundle().apply { putSerializable("searchBundle", ABSearchBundle().apply { onwardJourneyAbSearchData = back }) }
                    startActivity(Intent(this, ABSearchBusActivityNew::class.java).putExtra("searchInfo", searchInfo))
                }
            }
        }
        // The wait text stays until the observer replaces it with the outcome.
        status.setText(R.string.confirmation_wait)
        viewModel.submitTicketRequest()
    }

    /** An extra as the payment screen hands it: the object itself, or its JSON. */
    private fun <T> extra(key: String, type: Class<T>): T? = when (val value = intent.extras?.get(key)) {
        is String -> Gson().fromJson(value, type)
        else -> type.cast(value)
    }
}
