package com.zensavel.mobile

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABPaymentCardResponse
import com.zensavel.mobile.datamodel.ABPaymentRequest
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.fragments.ABPassengerInfoFragment
import payments.PaymentGateway

/**
 * What the payment screens share: the amount to pay ("finalPaymentAmount") and a button for each of the
 * booking's gateways (its "abPaymentCardResponse"). The gateway picked takes the payment: a paid booking
 * goes on to the booking confirmation with its search bundle, payment request and response, the gateway's name
 * ("paymentModeName") and the amount paid ("paidAmount"); an unpaid
 * one goes back to the passenger screen with the gateway's message ("paymentFailureMessage").
 */
abstract class PaymentScreenActivity : BaseActivity() {
    /** The passenger screen's bundle of the booking's details. */
    protected abstract fun details(): Bundle?

    /** The seat block's answer: the order to pay. */
    protected abstract fun seatBlock(): ABPaymentResponse

    protected open fun paymentRequest(): ABPaymentRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        val amount = intent.getStringExtra("finalPaymentAmount") ?: seatBlock().finalPaymentAmount ?: ""
        findViewById<TextView>(R.id.payment_amount)!!.text = getString(R.string.rupee_string_with_value, amount)
        val gateways = findViewById<LinearLayout>(R.id.payment_gateways)!!
        val options = details()?.getSerializable("abPaymentCardResponse") as ABPaymentCardResponse?
        for (gateway in options?.gateways.orEmpty()) {
            gateways.addView(Button(this).apply {
                text = gateway.name
                setOnClickListener { pay(gateway.citi_PG_Code, gateway.name, amount) }
            })
        }
    }

    private fun pay(gateway: String, name: String, amount: String) {
        val response = seatBlock()
        PaymentGateway.get().pay(gateway, response.order_id, amount) { paid, message ->
            if (paid) {
                response.paymentStatus = "paid"
                startActivity(Intent(this, ABConfirmationActivity::class.java)
                    .putExtra("searchBundle", details()?.getSerializable("searchBundle"))
                    .putExtra("ABPaymentRequest", paymentRequest())
                    .putExtra("ABPaymentResponse", response)
                    .putExtra("paymentModeName", name).putExtra("paidAmount", amount))
            } else {
                startActivity(Intent(this, ABPassengerInfoFragment::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("paymentFailureMessage", message))
            }
            finish()
        }
    }
}
