package com.zensavel.mobile

import android.os.Bundle
import com.zensavel.mobile.datamodel.ABPaymentRequest
import com.zensavel.mobile.datamodel.ABPaymentResponse

/** The payments SDK's checkout screen: the booking's details in "searchInfo", the seat block's answer and request. */
class PSDKPaymentActivity : PaymentScreenActivity() {

    override fun details(): Bundle? = intent.getBundleExtra("searchInfo")

    override fun seatBlock() = intent.getSerializableExtra("seatBlockResponse") as ABPaymentResponse

    override fun paymentRequest() = intent.getSerializableExtra("seatBlockRequestGlobalForPaymentSDK") as ABPaymentRequest?
}
