/*
 * Posts each login request through ABNetworkClient on the calling thread. On success it stores the
 * returned user and token in the AnalyticsTracker session, then hands the response to the success
 * handler. The three public calls differ only in path and handler types.
 */
package com.zensavel.mobile.interactors

import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.LoginRequest
import com.zensavel.mobile.utils.ABNetworkClient
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.viewmodels.LoginErrorHandler
import com.zensavel.mobile.viewmodels.LoginSuccessHandler
import com.zensavel.mobile.viewmodels.LoginWithOtpErrorHandler
import com.zensavel.mobile.viewmodels.LoginWithOtpSuccessHandler
import com.zensavel.mobile.viewmodels.UpdateMobileErrorHandler
import com.zensavel.mobile.viewmodels.UpdateMobileSuccessHandler
import java.io.IOException

/** Sends the login requests to the backend (on the caller's thread) and keeps the logged-in user and token. */
class ABLoginInteractor {

    fun login(request: LoginRequest, success: LoginSuccessHandler, error: LoginErrorHandler) =
        send("login", request, success::onSuccess, error::onError)

    fun loginWithOtp(request: LoginRequest, success: LoginWithOtpSuccessHandler, error: LoginWithOtpErrorHandler) =
        send("login/otp", request, success::onSuccess, error::onError)

    fun updateMobileNumber(request: ABRequest, success: UpdateMobileSuccessHandler, error: UpdateMobileErrorHandler) =
        send("user/mobile", request, success::onSuccess, error::onError)

    private fun send(path: String, body: Any, onSuccess: (ABLoginResponse) -> Unit, onError: (String) -> Unit) {
        val response = try {
            ABNetworkClient.post(path, body, ABLoginResponse::class.java)
        } catch (e: IOException) {
            // An I/O failure reports the server's message or, without one, the fixed text; the
            // return keeps the session writes and the success handler from running.
            onError(e.message ?: "Something went wrong, please try again")
            return
        }
        val session = AnalyticsTracker.getInstance()
        // A missing user or token leaves the stored one untouched; the token stored here is the
        // one ABNetworkClient sends on later requests.
        response.user?.let { session.setUser(it) }
        response.token?.let { session.setAccessToken(it) }
        onSuccess(response)
    }
}
