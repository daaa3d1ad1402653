/*
 * Builds the darshan slot instructions as one message of paragraphs separated by blank lines and
 * shows it in an alert dialog with an OK button.
 */
package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The darshan slot's instructions: the slot, the boarding date, where the ticket is sent (the
 * email) and, with withChildNote, the note for children travelling.
 */
class CustomSlotInstructionsDialog(
    private val slotInfo: ABTTDDharshanSlotInfo,
    private val email: String,
    private val boardingDate: Calendar?,
    private val withChildNote: Boolean
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val lines = ArrayList<String>()
        lines.add(getString(R.string.slot_info_detail, slotInfo.slotDate ?: "", slotInfo.slotTime ?: ""))
        // Added only with a boarding date, written as day, short English month name and four-digit
        // year, whatever the device's language.
        boardingDate?.let { lines.add(getString(R.string.slot_boarding, SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(it.time))) }
        if (email.isNotBlank()) lines.add(getString(R.string.slot_ticket_mail, email))
        // The child note needs both the flag and a non-empty message; if either is missing, the
        // message ends with whatever date and email lines were added.
        if (withChildNote && !slotInfo.ttdChildTravelerMsg.isNullOrEmpty()) lines.add(slotInfo.ttdChildTravelerMsg)
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.slot_instructions_title)
            .setMessage(lines.joinToString("\n\n"))
            .setPositiveButton(R.string.alert_ok, null)
            .create()
    }
}
