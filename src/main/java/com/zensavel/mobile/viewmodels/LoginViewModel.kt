/*
 * Backs a login screen: it holds two-way bound inputs (mobile number, OTP, reference code) and UI
 * flags as LiveData, and exposes request results as Result LiveData. submitLogin checks the inputs
 * before it sends an OTP login request, onGoogleSignIn turns a Google account into a "google"
 * LoginRequest, and requestUpdateMobileNumber sends an update request. Each call first checks the
 * network, then posts Result.Loading and starts an ABLoginInteractor call on the IO dispatcher.
 * Outcomes come back through success and error handler objects given this view model, which reach
 * the private result holders through the companion accessors.
 */
package com.zensavel.mobile.viewmodels

import android.app.Application
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.LoginRequest
import com.zensavel.mobile.datamodel.User
import com.zensavel.mobile.interactors.ABLoginInteractor
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.sealedutil.Result
import com.app.abhibus.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel : AndroidViewModel(Application()),
    Observable {


    /**
     * Resolved on first use, which is the network check at the start of each request method.
     */
    val networkHelper:AnalyticsTracker by lazy {
        AnalyticsTracker.getInstance()
    }

    @field:Bindable
    val mobileNumber = MutableLiveData<String>()
    @field:Bindable
   /* Login with OTP*/
   val loginTitle:MutableLiveData<String> = MutableLiveData("Login/Sign Up with OTP")

    /**
     * Carries either a string resource id (Int) or a literal String, so observers must handle both
     * types.
     */
    val messageEvent=MutableLiveData<Any>()

    private val loginResponseData = MutableLiveData<Result<ABLoginResponse>>()
    val loginResponse: LiveData<Result<ABLoginResponse>> = loginResponseData

   private val loginWithOtpResultData = MutableLiveData<Result<ABLoginResponse>>()
    val loginWithOtpResult: LiveData<Result<ABLoginResponse>> = loginWithOtpResultData


    // Give the login callbacks access to the private result holders.
    companion object {
        @JvmStatic
        fun getLoginResponseData(model:LoginViewModel):MutableLiveData<Result<ABLoginResponse>>
        {
            return model.loginResponseData
        }

        @JvmStatic
        fun getLoginWithOtpResultData(model:LoginViewModel):MutableLiveData<Result<ABLoginResponse>>
        {
            return model.loginWithOtpResultData
        }

        /**
         * Returns the holder behind updateMobileResult, not mobileUpdateData.
         */
        @JvmStatic
        fun getUpdateMobileResultData(model: LoginViewModel): MutableLiveData<Result<ABLoginResponse>> {
            return model.updateMobileData
        }
    }



    private val mobileUpdateData = MutableLiveData<Result<ABLoginResponse>>()
    private val mobileUpdateResult: LiveData<Result<ABLoginResponse>> = mobileUpdateData

    private val updateMobileData = MutableLiveData<Result<ABLoginResponse>>()
    val updateMobileResult: LiveData<Result<ABLoginResponse>> = updateMobileData

    val progressVisible = MutableLiveData<Boolean>()
    @field:Bindable
    private val otpVisible = MutableLiveData<Boolean>()
    /**
     * Hands out the private holder itself, so callers can write to it as well as observe it.
     */
    val otpVisibleLiveData :MutableLiveData<Boolean>
        get() = otpVisible

    @field:Bindable
    val buttonEnabled = MutableLiveData<Boolean>()
    @field:Bindable
    val otpText = MutableLiveData<String>()
    @field:Bindable
    val referenceCodeRequired= MutableLiveData<Boolean>()
    @field:Bindable
    val referenceCode= MutableLiveData<String>()

    val toastVisible = MutableLiveData<Boolean>()
    val loadingVisible = MutableLiveData<Boolean>()

    val signInEnabled = MutableLiveData<Boolean>()
    val dialogVisible = MutableLiveData<Boolean>()

    /**
     * The outcome is not returned. The interactor reports to the handler objects, which are built
     * around this view model.
     */
    private fun callLogin(loginRequest: LoginRequest) {

        if (networkHelper.isNetworkAvailable()) {
            // postValue is used because it works from any thread, while setValue is only used for
            // the offline message.
            loginWithOtpResultData.postValue(Result.Loading)
            viewModelScope.launch(Dispatchers.IO) {
                val service = ABLoginInteractor()
                service.login(loginRequest, LoginSuccessHandler(viewModel = this@LoginViewModel), LoginErrorHandler(viewModel = this@LoginViewModel))
            }
        }
        else {
            // setValue runs on the caller's thread, so this method must be called from the main
            // thread.
            messageEvent.setValue(R.string.no_internet_connection_refresh)
        }
    }

    /**
     * Posts Loading to loginResponseData, while callLogin posts it to loginWithOtpResultData.
     */
    private fun callLoginWithOtp(loginRequest: LoginRequest) {

        if (networkHelper.isNetworkAvailable()) {
            loginResponseData.postValue(Result.Loading)
            viewModelScope.launch(Dispatchers.IO) {
                val service = ABLoginInteractor()
                service.loginWithOtp(loginRequest, LoginWithOtpSuccessHandler(viewModel = this@LoginViewModel), LoginWithOtpErrorHandler(viewModel = this@LoginViewModel))
            }
            }
        else {
            messageEvent.setValue(R.string.no_internet_connection_refresh)
        }
    }



    /**
     * Checks run in order and the first failure posts one message and returns: blank number,
     * length not 10, then a missing or empty reference code when one is required.
     */
    fun submitLogin() {
        progressVisible.postValue(false)
        if (mobileNumber.value.isNullOrBlank()) {
            messageEvent.setValue("Enter Mobile Number")
            return
        } else if (mobileNumber.value.toString().length != 10) {
            messageEvent.setValue(R.string.validmobile_validation)
            return
        } else if (referenceCodeRequired.value == true && referenceCode.value == null) {
            messageEvent.setValue(R.string._please_reference_code)
            return
        } else if (referenceCodeRequired.value == true && referenceCode.value != null) {
            if (referenceCode.value?.isEmpty() == true) {
                messageEvent.setValue(R.string._please_reference_code)
                return
            }
        }
        if (mobileNumber.value.toString().length == 10) {
            // Only numbers starting with 6 to 9 pass. For example, "9876543210" is sent, while
            // "5123456789" gets the validation message.
            if (!(mobileNumber.value.toString().startsWith("6") || mobileNumber.value.toString().startsWith("7") || mobileNumber.value.toString().startsWith("8") || mobileNumber.value.toString().startsWith("9"))) {
                messageEvent.setValue(R.string.validmobile_validation)
                return
            } else {
                // The reference code goes into the request only when the flag is exactly true. If
                // the flag is null or false, only the number is sent.
                if (referenceCodeRequired.value == true) {
                    val request = LoginRequest(mobileNumber.value.toString(), referenceCode.value.toString())
                    callLoginWithOtp(request)
                } else {
                    val request = LoginRequest(mobileNumber.value.toString())
                    callLoginWithOtp(request)
                }
            }
        }
    }

    /**
     * Uses the same network check, Loading post and IO launch as the login calls, with results
     * going to updateMobileResult.
     */
    fun requestUpdateMobileNumber(updateMobileRequest: ABRequest) {

        if (networkHelper.isNetworkAvailable()) {
            updateMobileData.postValue(Result.Loading)
            viewModelScope.launch(Dispatchers.IO) {
                val service = ABLoginInteractor()
                service.updateMobileNumber(updateMobileRequest, UpdateMobileSuccessHandler(viewModel = this@LoginViewModel), UpdateMobileErrorHandler(viewModel = this@LoginViewModel))
            }
        }
        else {
            messageEvent.setValue(R.string.no_internet_connection_refresh)
        }
    }

    /**
     * Callbacks are not stored, so no change notice is sent through this interface.
     */
    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {

    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {

    }

    /**
     * A null account still makes a request with every profile field null and no idToken, only the
     * "google" login type.
     */
    fun onGoogleSignIn(acct: GoogleSignInAccount?) {
        // The image URL stays null when the account or its photo is missing.
        val personPhotoUrl = acct?.photoUrl?.toString()
        val user = User()
         user.profileId = acct?.id
        user.name = acct?.displayName
        user.displayImgeURL = personPhotoUrl
        user.email = acct?.email
        user.firstName = acct?.givenName
        user.lastName = acct?.familyName
        // The gender is always set to "m", whatever the account holds.
        user.gender = "m"
        var userLogin= LoginRequest()
        userLogin.profileEmail = user.email
        userLogin.profileFirstName = user.firstName
        userLogin.profileLastName = user.lastName
        // dob is never set here, so the request gets whatever a new User holds.
        userLogin.profileDOB = user.dob
        userLogin.profileID = user.profileId
        userLogin.profilGender = user.gender
        if (acct != null && acct.idToken != null) {
            userLogin.idToken=acct.idToken
        }
        userLogin.loginType="google"
        callLogin(userLogin)
    }
}
