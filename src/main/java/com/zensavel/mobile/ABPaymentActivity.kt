package com.zensavel.mobile

import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R

/** The wallet payment screen, with the amount to pay ("finalPaymentAmount"); the payment itself comes later. */
class ABPaymentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        findViewById<TextView>(R.id.page_title)!!.setText(R.string.payment_title)
        findViewById<TextView>(R.id.page_body)!!.text =
            getString(R.string.rupee_string_with_value, intent.getStringExtra("finalPaymentAmount") ?: "")
    }
}
