package com.zensavel.mobile

import android.os.Bundle
import com.zensavel.mobile.datamodel.ABPaymentRequest
import com.zensavel.mobile.datamodel.ABPaymentResponse

/** The wallet payment screen: the booking's details, seat block answer and payment request in "paymentInfo". */
class ABPaymentActivity : PaymentScreenActivity() {

    override fun details(): Bundle? = intent.getBundleExtra("paymentInfo")

    override fun seatBlock() = details()!!.getSerializable("ABPaymentResponse") as ABPaymentResponse

    override fun paymentRequest() = details()?.getSerializable("ABPaymentRequest") as ABPaymentRequest?
}
