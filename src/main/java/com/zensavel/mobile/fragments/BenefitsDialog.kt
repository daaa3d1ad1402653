/*
 * Builds a dialog from its constructor values: a bulleted list of the benefits, then the price,
 * with a per-journey note on round trips. The main button reports the opposite of selected to the
 * listener, so the same button adds or removes the add-on. The terms button opens the policy page
 * with termsLink.
 */
package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.AssuredBenefits
import com.zensavel.mobile.hireBus.HireBusCallback

/**
 * A cancellation add-on's benefits ("assured" or "fc" for free cancellation) with its price per
 * journey; adding or removing it answers onCancellationToggled, the terms open on the policy page.
 */
class BenefitsDialog(
    private val benefits: ArrayList<AssuredBenefits>,
    private val amount: String,
    private val selected: Boolean,
    private val termsLink: String,
    private val type: String,
    private val isRoundTrip: Boolean
) : DialogFragment() {
    /**
     * Set through setListener after construction; if it is never set, the add or remove tap only
     * closes the dialog.
     */
    private var listener: HireBusCallback? = null

    fun setListener(listener: HireBusCallback) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = StringBuilder()
        benefits.forEach { benefit ->
            text.append("• ").append(benefit.title ?: "")
            if (!benefit.description.isNullOrEmpty()) text.append("\n  ").append(benefit.description)
            text.append("\n")
        }
        // The blank line appended here separates the list from the price; the trim below removes
        // only whitespace at the start and end of the whole text.
        text.append("\n").append(getString(R.string.rupee_string_with_value, amount))
        if (isRoundTrip) text.append(" ").append(getString(R.string.per_journey))
        // Any type other than "assured" gets the free-cancellation title.
        return AlertDialog.Builder(requireActivity())
            .setTitle(if (type == "assured") R.string.assured_title else R.string.free_cancellation_title)
            .setMessage(text.toString().trim())
            .setPositiveButton(if (selected) R.string.remove else R.string.add) { _, _ -> listener?.onCancellationToggled(!selected) }
            .setNeutralButton(R.string.tncs) { _, _ ->
                startActivity(Intent(requireActivity(), ABPrivacyPolicyFragment::class.java).putExtra("termsLink", termsLink))
            }
            .create()
    }
}
