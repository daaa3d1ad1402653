/*
 * Shows the offer's message from the "fastfilmz" extra under a fixed title. When the extra is
 * missing or its message is null, the body shows the not-available text.
 */
package com.zensavel.mobile.fragments

import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.datamodel.ABFastFilmz

/** The film offer sold with the ticket ("fastfilmz", when the passenger screen has it). */
class ABFastFilmzFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        // Casting to the nullable type lets a missing extra give null instead of throwing; an
        // extra of another type would still throw ClassCastException.
        val fastFilmz = intent.getSerializableExtra("fastfilmz") as ABFastFilmz?
        findViewById<TextView>(R.id.page_title)!!.setText(R.string.fast_filmz_title)
        findViewById<TextView>(R.id.page_body)!!.text = fastFilmz?.message ?: getString(R.string.not_available)
    }
}
