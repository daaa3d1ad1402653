package com.zensavel.mobile.fragments

import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity

/** The payment screen, with the amount to pay ("finalPaymentAmount"); the payment itself comes later. */
class ABFinalPaymentFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        findViewById<TextView>(R.id.page_title)!!.setText(R.string.payment_title)
        findViewById<TextView>(R.id.page_body)!!.text =
            getString(R.string.rupee_string_with_value, intent.getStringExtra("finalPaymentAmount") ?: "")
    }
}
