/*
 * Shows a feedback title and a body formatted from the "refNo" and "ratings" extras. Both are
 * passed as read, so a missing one appears as "null" in the text.
 */
package com.zensavel.mobile.fragments

import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity

/** Rates a booked trip: the booking refNo with the ratings asked for. */
class ABTripsFeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        findViewById<TextView>(R.id.page_title)!!.setText(R.string.trip_feedback_title)
        findViewById<TextView>(R.id.page_body)!!.text =
            getString(R.string.trip_feedback_booking, intent.getStringExtra("refNo"), intent.getStringExtra("ratings"))
    }
}
