/*
 * Takes the "token" query parameter from the URL in the "deep_link_url" extra and shows it in the
 * feedback text under a feedback title.
 */
package com.zensavel.mobile.fragments

import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity

/** The feedback of the trip that a feedback link's token names. */
class ABTripFeedbackDeepLinkFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        // A missing extra, or a URL without a token parameter, gives null, which the format then
        // shows as the text "null".
        val token = intent.getStringExtra("deep_link_url")?.let { Uri.parse(it).getQueryParameter("token") }
        findViewById<TextView>(R.id.page_title)!!.setText(R.string.trip_feedback_title)
        findViewById<TextView>(R.id.page_body)!!.text = getString(R.string.trip_feedback_token, token)
    }
}
