/*
 * Six one-method handlers in three Success/Error pairs, each holding its LoginViewModel and
 * writing a Result into one of its LiveData through the view model's static accessors: the login
 * and OTP-login pairs cross over as noted below, and the update-mobile pair writes to the
 * update-mobile result. Because postValue hands the value to the main thread, a caller on any
 * thread can use them, and two posts before delivery leave only the later one seen.
 */
package com.zensavel.mobile.viewmodels

import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.utils.sealedutil.Result

// The login callbacks: each posts its result to the LiveData where its call posted Loading
// (callLogin to loginWithOtpResult, callLoginWithOtp to loginResponse). They run off the main thread.

class LoginSuccessHandler(private val viewModel: LoginViewModel) {
    fun onSuccess(response: ABLoginResponse) = LoginViewModel.getLoginWithOtpResultData(viewModel).postValue(Result.Success(response))
}

class LoginErrorHandler(private val viewModel: LoginViewModel) {
    fun onError(message: String) = LoginViewModel.getLoginWithOtpResultData(viewModel).postValue(Result.Failure(message))
}

class LoginWithOtpSuccessHandler(private val viewModel: LoginViewModel) {
    fun onSuccess(response: ABLoginResponse) = LoginViewModel.getLoginResponseData(viewModel).postValue(Result.Success(response))
}

class LoginWithOtpErrorHandler(private val viewModel: LoginViewModel) {
    fun onError(message: String) = LoginViewModel.getLoginResponseData(viewModel).postValue(Result.Failure(message))
}

class UpdateMobileSuccessHandler(private val viewModel: LoginViewModel) {
    fun onSuccess(response: ABLoginResponse) = LoginViewModel.getUpdateMobileResultData(viewModel).postValue(Result.Success(response))
}

class UpdateMobileErrorHandler(private val viewModel: LoginViewModel) {
    fun onError(message: String) = LoginViewModel.getUpdateMobileResultData(viewModel).postValue(Result.Failure(message))
}
