/*
 * Builds an alert dialog from the details passed to the constructor: a fixed title, the details'
 * message, and an OK button that only dismisses. A terms button opens ABPrivacyPolicyFragment with
 * temsUrl under "termsLink".
 */
package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse

/** The assured-cancellation partner's message, with its terms page. */
class ABAssuredInfoBottomSheetFragment(private val details: ABAssuredDetailsResponse) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(R.string.assured_title)
            .setMessage(details.message)
            .setPositiveButton(R.string.alert_ok, null)
        // The terms button is left out when there is no link, because an empty link would make the
        // policy page load the site's own cancellation policy instead of these terms.
        if (!details.temsUrl.isNullOrEmpty()) {
            builder.setNeutralButton(R.string.tncs) { _, _ ->
                startActivity(Intent(requireActivity(), ABPrivacyPolicyFragment::class.java).putExtra("termsLink", details.temsUrl))
            }
        }
        return builder.create()
    }
}
