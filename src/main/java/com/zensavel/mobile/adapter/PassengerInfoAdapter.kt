/*
 * Edits the shared passengers list in place. Each bound row's watchers and gender taps write
 * straight into its ABPassengerDetail, and every change recomputes row completeness for the
 * BusSelectionListener. Watchers are detached on each rebind, so a recycled view never writes into
 * another passenger. Validation runs separately: it stops at the first faulty row, and only a full
 * pass rebuilds passengerInfoItems and notifies the listener. The concession that sets the minimum
 * age comes from either the common list or the single concession.
 */
package com.zensavel.mobile.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABConcessionDetails
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.AnalyticsTracker

/**
 * The passenger form: one row per seat with name, age and gender. Rows report their taps to the
 * HireBusListener and the entered details to the BusSelectionListener; validatePassengers checks
 * them (a name, an age the concession allows, a gender the seat allows) and collects the passengers
 * to save into passengerInfoItems.
 */
class PassengerInfoAdapter(
    private val boardingPointNames: List<String>?,
    val passengers: ArrayList<ABPassengerDetail>,
    private val savedPassengers: ArrayList<ABPassengerInfo>?,
    private val passengerInfoItems: ArrayList<ABPassengerInfo>,
    private val concessionDetails: ABConcessionDetails?,
    private val rowListener: HireBusListener,
    private val multiConcessions: Pair<ArrayList<ABConcessionDetails>?, String?>,
    private val childFareInfo: String?,
    journeyDate: String?
) : RecyclerView.Adapter<PassengerInfoAdapter.PassengerViewHolder>() {

    /**
     * Optional; while unset, completeness and validation results are not reported.
     */
    private var listener: BusSelectionListener? = null
    /**
     * Set true by every edit and delete, and otherwise only through setDataChanged.
     */
    private var dataChanged = false

    class PassengerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val seat: TextView = view.findViewById(R.id.passengerSeatTextView)!!
        val name: EditText = view.findViewById(R.id.passengerNameEditText)!!
        val age: EditText = view.findViewById(R.id.passengerAgeEditText)!!
        val male: TextView = view.findViewById(R.id.passengerMaleTextView)!!
        val female: TextView = view.findViewById(R.id.passengerFemaleTextView)!!
        val delete: View = view.findViewById(R.id.deleteImageView)!!
        val note: TextView = view.findViewById(R.id.passengerNoteTextView)!!
        /**
         * Records this holder's watchers so the next bind can remove them first.
         */
        val watchers = ArrayList<Pair<EditText, TextWatcher>>()
    }

    fun setListener(listener: BusSelectionListener) {
        this.listener = listener
    }

    fun getPassengerList(): ArrayList<ABPassengerDetail> = passengers

    fun setDataChanged(changed: Boolean) {
        dataChanged = changed
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder =
        PassengerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_passenger_detail, parent, false))

    override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
        val detail = passengers[position]
        val context = holder.itemView.context
        // Removing the old watchers before setText keeps the new values from firing them. The new
        // watchers are added only after the text is set.
        holder.watchers.forEach { (field, watcher) -> field.removeTextChangedListener(watcher) }
        holder.watchers.clear()
        // Rows are numbered from 1; a missing seat number shows as empty.
        holder.seat.text = context.getString(R.string.passenger_seat_title, position + 1, detail.seatNo ?: "")
        holder.name.setText(detail.fullname)
        holder.age.setText(detail.age)
        showGender(holder, detail.gender)
        // The child fare note and the boarding point show on the first row only.
        val note = listOfNotNull(childFareInfo, boardingPointNames?.firstOrNull()).joinToString("\n")
        holder.note.text = note
        holder.note.visibility = if (position == 0 && note.isNotEmpty()) View.VISIBLE else View.GONE
        watch(holder, holder.name) { detail.fullname = it }
        watch(holder, holder.age) { detail.age = it }
        // The tapped view picks the code. An empty mandatoryGender allows either choice; otherwise
        // it must match ignoring case, or the row's error is shown with kind 3.
        val genderClick = View.OnClickListener { v ->
            val code = context.getString(if (v === holder.male) R.string.malecode else R.string.femalecode)
            if (detail.mandatoryGender.isNullOrEmpty() || detail.mandatoryGender.equals(code, ignoreCase = true)) {
                detail.gender = code
                showGender(holder, code)
                onDetailsChanged()
            } else {
                rowListener.showErrorOverlay(true, 3, context.getString(R.string.passenger_gender_validation, (holder.adapterPosition + 1).toString()))
            }
        }
        holder.male.setOnClickListener(genderClick)
        holder.female.setOnClickListener(genderClick)
        holder.seat.setOnClickListener { rowListener.onPassengerSeatClick(it, holder.adapterPosition, "seat", passengers) }
        // Clears the row's entries, rebinds it, tells the row listener and recomputes
        // completeness.
        holder.delete.setOnClickListener {
            detail.fullname = ""
            detail.age = ""
            detail.gender = null
            notifyItemChanged(holder.adapterPosition)
            rowListener.handleViewAction(it, "deleteImageView", passengers)
            onDetailsChanged()
        }
    }

    override fun getItemCount(): Int = passengers.size

    private fun watch(holder: PassengerViewHolder, field: EditText, update: (String) -> Unit) {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                update(s.toString())
                onDetailsChanged()
            }
        }
        field.addTextChangedListener(watcher)
        holder.watchers.add(field to watcher)
    }

    private fun showGender(holder: PassengerViewHolder, gender: String?) {
        val context = holder.itemView.context
        holder.male.isSelected = context.getString(R.string.malecode).equals(gender, ignoreCase = true)
        holder.female.isSelected = context.getString(R.string.femalecode).equals(gender, ignoreCase = true)
    }

    private fun onDetailsChanged() {
        dataChanged = true
        // Reports true when there are no rows or any row is incomplete. For two rows where one
        // lacks an age, it reports true.
        listener?.onSubmitEnabledChanged(passengers.isEmpty() || !passengers.all { isComplete(it) })
    }

    /**
     * Blank and null values both count as missing.
     */
    private fun isComplete(detail: ABPassengerDetail) =
        !detail.fullname.isNullOrBlank() && !detail.age.isNullOrBlank() && !detail.gender.isNullOrBlank()

    /** The youngest age the booking's concession allows (the common one of both legs first); 1 without one. */
    private fun minimumAge(): Int {
        // The common concession is used only when the flag is "1" and its list has an entry;
        // otherwise the single concession is used.
        val concession = multiConcessions.first?.firstOrNull()?.takeIf { multiConcessions.second == "1" } ?: concessionDetails
        // A concession without a name is ignored. A minimum age of 0 is raised to 1, while 5 stays
        // 5.
        return if (concession != null && !concession.concessionName.isNullOrBlank()) maxOf(concession.minimumAge, 1) else 1
    }

    /** Checks every row; showErrors reports the first fault to the rows' listener. */
    fun validatePassengers(showErrors: Boolean): Boolean {
        val minAge = minimumAge()
        // Within a row, the name is checked first, then age, then gender. An age of "abc" or "121"
        // fails with kind 4.
        for ((index, detail) in passengers.withIndex()) {
            val age = detail.age?.trim()?.toIntOrNull()
            val fault = when {
                detail.fullname.isNullOrBlank() -> 3 to R.string.passenger_name_validation
                age == null || age < minAge || age > 120 -> 4 to R.string.passenger_age_validation
                detail.gender.isNullOrBlank() -> 3 to R.string.passenger_gender_validation
                else -> null
            }
            if (fault != null) {
                if (showErrors) {
                    val context = AnalyticsTracker.getInstance().getContext()
                    rowListener.showErrorOverlay(true, fault.first, context.getString(fault.second, (index + 1).toString()))
                }
                return false
            }
        }
        // Clears any earlier error overlay once every row passes.
        rowListener.showErrorOverlay(false, 3, "")
        // Rebuilt from scratch on each successful check. A saved passenger whose name matches the
        // trimmed name (ignoring case) is reused and updated in place. Two rows with the same name
        // therefore share one object, which ends with the later row's age and gender.
        passengerInfoItems.clear()
        passengers.forEach { detail ->
            val saved = savedPassengers?.firstOrNull { it.fullname.equals(detail.fullname?.trim(), ignoreCase = true) }
            passengerInfoItems.add((saved ?: ABPassengerInfo()).apply {
                fullname = detail.fullname?.trim()
                age = detail.age?.trim()
                gender = detail.gender
            })
        }
        // The listener hears only after every row passes.
        listener?.onPassengerDetailsValidated(passengers)
        return true
    }

    /**
     * Always shows the first fault.
     */
    fun isPassengerDetailsValid(): Boolean = validatePassengers(true)
}
