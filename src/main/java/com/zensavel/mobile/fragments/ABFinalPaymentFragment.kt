package com.zensavel.mobile.fragments

import android.os.Bundle
import com.zensavel.mobile.PaymentScreenActivity
import com.zensavel.mobile.datamodel.ABPaymentResponse

/** The payment screen: the booking's details in "searchInfo", its order ("orderIdAtSeatBlock", "api") and amount. */
class ABFinalPaymentFragment : PaymentScreenActivity() {

    override fun details(): Bundle? = intent.getBundleExtra("searchInfo")

    override fun seatBlock() = ABPaymentResponse().apply {
        order_id = intent.getStringExtra("orderIdAtSeatBlock")
        api = intent.getStringExtra("api")
        finalPaymentAmount = intent.getStringExtra("finalPaymentAmount")
    }
}
