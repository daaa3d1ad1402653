/*
 * Collects one ID proof number per passenger in a dialog, using the first of idProofTypes as every
 * passenger's proof kind. OK checks all fields and marks the first bad one. Otherwise it stores a
 * fresh proof on each passenger in list order, reports the list through the callback set by
 * setCallback, and closes. collapse and showFreeCancelDetails close and reopen the same fragment.
 */
package com.zensavel.mobile.fragments

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.TTDIdProofType
import com.zensavel.mobile.hireBus.BusSelectionListener

/**
 * The darshan booking's ID proofs: one number per passenger, of the first accepted proof kind,
 * checked against its pattern. Saving puts them on the passengers and answers
 * onPassengerDetailsValidated; collapse hides the sheet and showFreeCancelDetails shows it again.
 */
class BottomSheetHelper(
    private val host: Activity,
    private val passengers: ArrayList<ABPassengerDetail>,
    private val idProofTypes: ArrayList<TTDIdProofType>,
    private val boardingPoint: String?,
    private val idProofNumbers: ArrayList<String>
) : DialogFragment() {
    private var callback: BusSelectionListener? = null

    fun setCallback(callback: BusSelectionListener) {
        this.callback = callback
    }

    fun collapse() {
        if (isAdded) dismiss()
    }

    fun showFreeCancelDetails(activity: Activity) {
        // Shows only when the fragment is not already added, so a second call while it is open
        // adds nothing; a host that is not a FragmentActivity gets no sheet.
        if (!isAdded && activity is FragmentActivity) show(activity.supportFragmentManager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val kind = idProofTypes.firstOrNull()
        val fields = LinearLayout(host).apply { orientation = LinearLayout.VERTICAL }
        val inputs = passengers.mapIndexed { index, passenger ->
            EditText(host).apply {
                hint = host.getString(R.string.id_proof_hint, passenger.fullname ?: "", kind?.categoryValue ?: "")
                // A number already on the passenger wins over the list entry at the same index;
                // when both are missing the field starts empty.
                setText(passenger.idProofTTD?.idProofNo ?: idProofNumbers.getOrNull(index))
                fields.addView(this)
            }
        }
        val dialog = AlertDialog.Builder(host)
            .setTitle(host.getString(R.string.id_proof_title, boardingPoint ?: ""))
            .setView(fields)
            .setPositiveButton(R.string.alert_ok, null)
            .create()
        // The OK click is hooked after the dialog shows, in place of the builder's listener, so
        // that a failed check leaves the dialog open; a builder listener would close it on every
        // press.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // A null or empty pattern gives no regex, so any non-blank number passes;
                // Regex.matches needs the whole trimmed text to fit.
                val regex = kind?.regex?.takeIf { it.isNotEmpty() }?.toRegex()
                val wrong = inputs.firstOrNull { input ->
                    val number = input.text.toString().trim()
                    number.isEmpty() || (regex != null && !regex.matches(number))
                }
                if (wrong != null) {
                    wrong.error = host.getString(R.string.id_proof_invalid)
                } else {
                    // inputs was built from passengers in the same order, so index i pairs
                    // passenger i with field i; the list must keep its size while the sheet is
                    // open.
                    passengers.forEachIndexed { index, passenger ->
                        passenger.idProofTTD = TTDIdProofType(kind?.categoryCode, kind?.categoryValue, kind?.regex)
                            .apply { idProofNo = inputs[index].text.toString().trim() }
                    }
                    callback?.onPassengerDetailsValidated(passengers)
                    dismiss()
                }
            }
        }
        return dialog
    }

    companion object {
        const val TAG = "ABAddIDProofTTDBottomSheetFragment"
    }
}
