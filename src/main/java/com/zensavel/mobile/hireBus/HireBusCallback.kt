package com.zensavel.mobile.hireBus

/** Answers to a booking screen from its sheets and dialogs: login, add-on choice, payment, network. */
interface HireBusCallback {
    fun onEligibilityResult(isLoggedIn: Boolean)

    fun onCancellationToggled(checked: Boolean)

    fun onPaymentCallback(success: Boolean?, message: String?)

    fun onNetworkStateChanged(isConnected: Boolean)
}
