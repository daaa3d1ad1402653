package com.zensavel.mobile.fragments

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerInfoAdapter
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.TTDIdProofType
import com.zensavel.mobile.extensions.isSameText
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener, HireBusListener, BusSelectionListener,
    HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {

    private var bookingFlowHelper: BottomSheetHelper? = null
    /**
     * ID proof numbers by passenger position, refilled from the view model passengers in
     * refreshIdProofs.
     */
    private val availableTitles = ArrayList<String>()
    private var isRescheduleBooking: Boolean = false
    private var isInsuranceChecked: Boolean = false
    private var primeAccountAmount: Double = 0.0
    private var amountPaid: Double = 0.0
    private var baseFare: Float = 0.0f
    private val pendingMessage: String = ""
    private var passengerAdapter2: PassengerInfoAdapter? = null
    private var assuredDetails: ABAssuredDetailsResponse? = null
    private var alertLayout: LinearLayout? = null
    private var AddButtonLayout: LinearLayout? = null
    private var journeyCalendar: Calendar = Calendar.getInstance()

    // ─── Toolbar ─────────────────────────────────────────────────────────────

    private fun updateJourneyHeader() {
        // The header date prefers the onward boarding date-time, cut down to its date, and falls
        // back to the seat list's journey date. Any parse or format failure below is caught, and
        // the header keeps its previous text.
        val inputDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        try {
            val dateValue = if (passengerInfoViewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney != null) {
                AnalyticsTracker.getInstance()
                    .convertDate("yyyy-MM-dd HH:mm", "yyyy-MM-dd", passengerInfoViewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney)
            } else null

            journeyCalendar.setTime(
                inputDateFormat.parse(
                    dateValue ?: passengerInfoViewModel.getSeatListResponse()!!.journeyDate
                )
            )
            val dateTxtFormat = SimpleDateFormat("yyyy-MMM-dd", Locale.US)
            val cal: Calendar = if (prefs.getLastJourneyDate() != null) {
                prefs.parseCalendar(prefs.getLastJourneyDate(), "yyyy-MM-dd")
            } else {
                Calendar.getInstance()
            }
            // This replaces whatever date came from prefs, so the day name always follows
            // journeyCalendar and not the stored last journey date.
            cal.time = journeyCalendar.time
            val response = dateTxtFormat.format(cal.time)
            val dtConverted = dateTxtFormat.parse(response)
            val DepartDate = dateTxtFormat.format(journeyCalendar.time)

            val simpleformat = SimpleDateFormat("EEE", Locale.US)
            val strDayName = simpleformat.format(dtConverted)

            // The bus start time arrives in 12-hour form and is shown in 24-hour form, for example
            // "09:15 PM" becomes "21:15".
            val st1 = SimpleDateFormat("HH:mm")  //Time
            val f1 = SimpleDateFormat("hh:mm a")  //Time
            var d1: Date? = null
            if (passengerInfoViewModel.getSelectedBus().startTime != null && passengerInfoViewModel.getSelectedBus().startTime.isNotEmpty()) { // Time
                d1 = f1.parse(passengerInfoViewModel.getSelectedBus().startTime)
            }
            // A "yyyy-MMM-dd" string splits into [year, month abbreviation, day]. The header
            // prints it reversed, as "EEE dd MMM yyyy".
            val dateArrDep: Array<String?> =
                DepartDate!!.split("-").toTypedArray()
            val txtbustype: String
            txtbustype =
                if (passengerInfoViewModel.getSelectedBus().travelerAgentName == null) passengerInfoViewModel.getSelectedBus().busTypeName else passengerInfoViewModel.getSelectedBus().travelerAgentName
            dataBinding.textView61.text =
                if (!passengerInfoViewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime.isNullOrBlank()) {
                    strDayName + " " + dateArrDep[2] + " " + dateArrDep[1] + " " + dateArrDep[0] + ", " + passengerInfoViewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime + " | " + txtbustype
                } else {
                    strDayName + " " + dateArrDep[2] + " " + dateArrDep[1] + " " + dateArrDep[0] + ", " + st1.format(d1) + " | " + txtbustype
                }
            // The options menu is rebuilt so it reflects the updated journey header.
            invalidateOptionsMenu()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // Route title "source → destination"; a round-trip arrow is used when the selection came from the return journey
    private fun buildRouteTitle(source: String, destination: String): SpannableStringBuilder {
        val boldSpan = StyleSpan(Typeface.BOLD)
        val sourceText = SpannableString(source)
        val arrowText = if (AnalyticsTracker.getInstance().sourceOfSelection != null &&
            AnalyticsTracker.getInstance().sourceOfSelection.equals(
                resources.getString(com.app.abhibus.R.string.from_return_journy),
                true
            )
        ) {
            SpannableString(" \u21cc ")
        } else {
            SpannableString(" \u2192 ")
        }
        val destinationText = SpannableString(destination)
        val builder = SpannableStringBuilder()
        // Source and destination are drawn at 80% size, and the arrow at full size in white. The
        // bold span then covers the whole title.
        sourceText.setSpan(RelativeSizeSpan(0.8f), 0, sourceText.length, 0)
        destinationText.setSpan(RelativeSizeSpan(0.8f), 0, destinationText.length, 0)
        arrowText.setSpan(RelativeSizeSpan(1.0f), 0, arrowText.length, 0)
        arrowText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, com.app.abhibus.R.color.white)),
            0,
            arrowText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val title = SpannableStringBuilder(builder.append(sourceText).append(arrowText).append(destinationText))
        title.setSpan(boldSpan, 0, title.length, 0)
        return title
    }

    // ─── Fill Static Fields ──────────────────────────────────────────────────


    private fun fillContactFields() {
        try {
            // The profile values win over the separately stored email and mobile. Each field has
            // its own try, so a failure on the email still lets the mobile be filled.
            if (prefs.getUserProfile() != null && prefs.getUserProfile().email != null) {
                dataBinding.editText2.setText(prefs.getUserProfile().email)
            } else if (prefs.getUserEmail() != null) {
                dataBinding.editText2.setText(prefs.getUserEmail())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (prefs.getUserProfile() != null && prefs.getUserProfile().mobileNumber != null) {
                dataBinding.editText3.setText(prefs.getUserProfile().mobileNumber)
            } else if (prefs.getUserMobile() != null) {
                dataBinding.editText3.setText(prefs.getUserMobile())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateWhatsAppVisibility() {
        if (prefs.getPrefString() == null) {
            dataBinding.imageView29.visibility = View.GONE
            dataBinding.textView73.visibility = View.GONE
        } else {
            if (prefs.getPrefFlag(0) != null && !TextUtils.isEmpty(prefs.getPrefFlag(0))) {
                // Pref flag 0 decides whether the WhatsApp option is offered at all. Flag 2
                // decides whether it starts checked.
                if (prefs.getPrefFlag(0) == "1") {
                    dataBinding.imageView29.visibility = View.VISIBLE
                    if (AnalyticsTracker.getInstance().getPrefFlag(2) != null && !TextUtils.isEmpty(
                            prefs.getPrefFlag(2)
                        )
                    ) {
                        val whatsAppFlag = prefs.getPrefFlag(2)
                        if (whatsAppFlag != null && whatsAppFlag == "1") {
                            dataBinding.imageView29.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@ABPassengerInfoFragment,
                                    R.drawable.ic_checkbox_green_checked
                                )
                            )
                            passengerInfoViewModel.setWhatsAppEnabled(true)
                        } else {
                            dataBinding.imageView29.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@ABPassengerInfoFragment,
                                    R.drawable.ic_checkbox_whatsapp
                                )
                            )
                            passengerInfoViewModel.setWhatsAppEnabled(false)
                        }
                    }
                } else {
                    dataBinding.imageView29.visibility = View.GONE
                    dataBinding.textView73.visibility = View.GONE
                }
            }
        }

        if (passengerInfoViewModel.getSearchBundle() != null) {
            val noWhatsAppInResponse =
                passengerInfoViewModel.getSearchBundle()!!.enableWhatsApp.isNullOrEmpty()

            // An explicit "0" from the search response hides the WhatsApp option and turns it off,
            // overriding the pref flags above. A null or empty value leaves the pref-based state
            // unchanged.
            if (!noWhatsAppInResponse && passengerInfoViewModel.getSearchBundle()!!.enableWhatsApp == "0") {
                dataBinding.imageView29.visibility = View.GONE
                dataBinding.textView73.visibility = View.GONE
                passengerInfoViewModel.setWhatsAppEnabled(false)
            }
        }
    }

    private fun setBottomPanelHeight(height: Int) {
        if (height == 0) {
            dataBinding.linearLayout1.visibility = View.VISIBLE
            val params: ViewGroup.LayoutParams = dataBinding.view3.layoutParams
            // This height is in raw pixels, since LayoutParams.height is in px.
            params.height = 150
            dataBinding.view3.layoutParams = params
        } else {
            val params: ViewGroup.LayoutParams = dataBinding.view3.layoutParams
            params.height = 0
            dataBinding.view3.layoutParams = params
            // INVISIBLE rather than GONE keeps the panel's space in the layout.
            dataBinding.linearLayout1.visibility =View.INVISIBLE
        }
    }

    private fun syncIdProofTypes() {
        // availableTitles is indexed by passenger position. Passengers beyond its size, or without
        // an idProofTTD, keep their current proof.
        for (i in 0 until availableTitles.size) {
            if (passengerInfoViewModel.getPassengers().size > i && passengerInfoViewModel.getPassengers()[i].idProofTTD != null) {
                val idProofTTD = TTDIdProofType(
                    passengerInfoViewModel.getPassengers()[i].idProofTTD.categoryCode,
                    passengerInfoViewModel.getPassengers()[i].idProofTTD.categoryValue,
                    passengerInfoViewModel.getPassengers()[i].idProofTTD.regex
                )
                // A fresh TTDIdProofType keeps the category, value and regex and takes only the
                // number from availableTitles.
                idProofTTD.setIdProofNo(availableTitles.get(i))
                passengerInfoViewModel.getPassengers()[i].idProofTTD = idProofTTD
            }
        }
    }


    private fun applyPassengerSelection(){
        passengerInfoViewModel.applySelection(passengerInfoViewModel.getSelectedPassengers())
    }


    private fun checkSourceAndLoadSeats() {
        val isFromPlaceAutoModifyEnab = AnalyticsTracker.getInstance().getSourceOfSelection()
        val isSecondActivityReq = getString(com.app.abhibus.R.string.from_return_journy)
        // A selection coming from the return journey only clears both selection markers. Seats are
        // not reloaded and resume data is not saved.
        if (isFromPlaceAutoModifyEnab.isSameText(isSecondActivityReq)) {
            AnalyticsTracker.getInstance().setSourceOfSelection(null)
            AnalyticsTracker.getInstance().setSourceOfSelectionTwo(null)
        } else {
            // Reschedule bookings skip the seat reload and resume-data save.
            if (!isRescheduleBooking) {
               loadSeats()
                saveResumeBookingData()
            }
        }
    }

    private fun updateCalculatedFare() {
            // The free cancellation block carries its own copy of the fare as a string and is kept
            // in step with the fare amount.
            passengerInfoViewModel.setFareAmount(passengerInfoViewModel.getCalculatedFare())
            if ((passengerInfoViewModel.getFreeCancellation() != null)) {
                passengerInfoViewModel.getFreeCancellation()?.calculatedFare =
                    (passengerInfoViewModel.getCalculatedFare()).toString()
            }
    }

    private fun showPaymentSection(){
        // The progress layout replaces the content card while the payment section loads.
        dataBinding.textView69.visibility = View.VISIBLE
        dataBinding.includeLayout.progressLayout.visibility = View.VISIBLE
        dataBinding.cardView11.visibility = View.GONE
        dataBinding.includeLayout.contentLayout.visibility = View.GONE
    }

    private fun setAssuredChecked(checked: Boolean) {
        if (checked) {
            passengerInfoViewModel.setAssuredCharges(true)
            // The assured choice is mirrored into the onward search data so later steps see the
            // same state as the view model.
            if (passengerInfoViewModel.getSearchBundle() != null) passengerInfoViewModel.getSearchBundle()!!.onwardJourneyAbSearchData.assuredChargesChecked = true
            dataBinding.imageView5.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_light_red_checked)
            )
            applyAssuredCancellation()
        } else {
            passengerInfoViewModel.setAssuredCharges(false)
            if (passengerInfoViewModel.getSearchBundle() != null) passengerInfoViewModel.getSearchBundle()!!.onwardJourneyAbSearchData.assuredChargesChecked = false
            dataBinding.imageView5.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
            )
            clearAssuredCancellation()
        }
    }


    private fun openInsuranceScreen(){
        val intent = Intent(this@ABPassengerInfoFragment, ABInsuranceFragment::class.java)
        // A single plan is passed directly. Several plans are passed as a list with position 0
        // preselected.
        if (passengerInfoViewModel.getInsuranceList().size == 1) {
            val selectedInsurance = passengerInfoViewModel.getInsuranceList()[0]
            intent.putExtra("insurance", selectedInsurance)
        } else {
            intent.putExtra("insuranceList", passengerInfoViewModel.getInsuranceList())
            intent.putExtra("insurancePosition", 0)
        }
        startActivity(intent)
    }

    private fun refreshIdProofs(){
        // This is rebuilt from the view model. It only holds ID numbers of passengers that have an
        // idProofTTD.
        availableTitles.clear()
        for (i in passengerInfoViewModel.getPassengers().indices) {
            val idProofTTD = passengerInfoViewModel.getPassengers()[i].idProofTTD
            if (idProofTTD != null) {
                availableTitles.add(idProofTTD.getIdProofNo())
            }
        }
        if (passengerAdapter2 != null && passengerAdapter2!!.passengers != null) {
            var i = 0
            for (passengerDetail in passengerAdapter2!!.passengers) {
                val idProofTTD = TTDIdProofType(
                    passengerInfoViewModel.getPassengers()[i].idProofTTD.categoryCode,
                    passengerInfoViewModel.getPassengers()[i].idProofTTD.categoryValue,
                    passengerInfoViewModel.getPassengers()[i].idProofTTD.regex
                )
                // The index i walks the adapter's passengers, so it relies on the adapter list
                // lining up one-to-one with the view model passengers and availableTitles. Each of
                // those passengers must have an idProofTTD.
                idProofTTD.setIdProofNo(availableTitles.get(i))
                passengerAdapter2!!.passengers[i].idProofTTD = idProofTTD
                i++
            }
        }
        if (passengerAdapter2!=null){
            // The refreshed row count is taken from the seat count, one passenger row per seat.
            passengerAdapter2!!.notifyItemRangeChanged(0, passengerInfoViewModel.getSeats().size)
        }
    }

    private fun updateInsuranceSelection(){
        if (isInsuranceChecked) {
            dataBinding.imageView19.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_light_red_checked)
            )
            if (passengerInfoViewModel.getInsuranceList().size > 0) {
                // The insurance total is the first plan's per-seat amount times the seat count.
                // For example, 25 per seat with 3 seats gives 75.
                baseFare = passengerInfoViewModel.getInsuranceList()[0].amount
                    .toFloat() * passengerInfoViewModel.getSeats().size
            }
        } else {
            dataBinding.imageView19.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
            )
            baseFare = 0.0f
        }
        if (passengerInfoViewModel.getSearchData() != null) {
            // The search data keeps the insurance total as a string. Unchecking resets it to
            // "0.0".
            passengerInfoViewModel.getSearchData()!!.insuranceAmount = baseFare.toString()
        }
        if (passengerInfoViewModel.getInsuranceList().size > 0 && passengerInfoViewModel.getInsuranceList()[0].isPrimeInsurance != null) {
            passengerInfoViewModel.getSearchData()!!.isPrimeInsurance =
                passengerInfoViewModel.getInsuranceList()[0].isPrimeInsurance
        }
        // The totals are recalculated after every toggle, so unchecking removes the insurance
        // amount.
        passengerInfoViewModel.updateAmounts(baseFare, amountPaid, primeAccountAmount)
    }

}
