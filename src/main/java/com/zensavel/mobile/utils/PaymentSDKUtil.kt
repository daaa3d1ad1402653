package com.zensavel.mobile.utils

/**
 * The payments SDK's switches. The SDK (a payment gateway's hosted checkout) is billing and is not
 * had here, so it is off: the passenger screen pays through its own payment screen.
 */
object PaymentSDKUtil {
    val isPaymentsSDKEnabled: Boolean = false

    fun isSdkEnabled(): Boolean = isPaymentsSDKEnabled

    fun isPaymentSdkEnabled(): Boolean = isPaymentsSDKEnabled

    /** Whether an SDK payment is under way. */
    fun isSdkPaymentActive(): Boolean = false

    /** Whether the SDK's payment safety check ran for the booking. */
    fun getPaymentSafetyFlag(): Boolean = false
}
