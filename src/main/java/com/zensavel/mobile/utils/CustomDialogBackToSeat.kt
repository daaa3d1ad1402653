/*
 * Shows a confirmation dialog that lists the journey details that would be chosen again. Cancel
 * only dismisses it, while OK starts the seat selection with the clear-top and single-top flags
 * and then finishes the calling activity.
 */
package com.zensavel.mobile.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import com.app.abhibus.R
import com.zensavel.mobile.fragments.ABBoardingDroppingSeatSelectionFragment

/** Asks before going back to the seat selection, showing the choice that would be redone. */
object CustomDialogBackToSeat {
    fun showDialog(activity: Activity, boardingPoint: String?, droppingPoint: String?, seats: String?, fare: String?) {
        // Null and blank parts are dropped before joining, so boarding "A", dropping null, seats
        // "" and fare "500" give the two lines "A" and "500".
        val summary = listOfNotNull(boardingPoint, droppingPoint, seats, fare).filter { it.isNotBlank() }.joinToString("\n")
        AlertDialog.Builder(activity)
            .setTitle(R.string.back_to_seat_title)
            .setMessage(summary)
            .setPositiveButton(R.string.alert_ok) { dialog, _ ->
                dialog.dismiss()
                activity.startActivity(
                    Intent(activity, ABBoardingDroppingSeatSelectionFragment::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                activity.finish()
            }
            .setNegativeButton(R.string.alert_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
