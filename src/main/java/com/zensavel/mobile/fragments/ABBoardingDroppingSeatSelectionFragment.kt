package com.zensavel.mobile.fragments

import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity

/** The seat selection screen (its seats and points come with the passenger screen's start). */
class ABBoardingDroppingSeatSelectionFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        findViewById<TextView>(R.id.page_title)!!.setText(R.string.seat_selection_title)
    }
}
