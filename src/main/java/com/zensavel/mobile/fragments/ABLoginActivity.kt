/*
 * Connects the login layout to LoginViewModel. Buttons copy the fields into the model's LiveData
 * and call its login, Google and mobile-update actions, and observers write the model's messages
 * and results back to the screen. A referral code from the intent is shown and marks the code as
 * required. When loginWithOtpResult succeeds, the update-mobile button appears. When the screen
 * was started for a result, a successful login returns the user with RESULT_OK and closes the
 * screen.
 */
package com.zensavel.mobile.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LiveData
import com.app.abhibus.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.utils.sealedutil.Result
import com.zensavel.mobile.viewmodels.LoginViewModel

/** Login or sign-up with the mobile number or the phone's Google account, then the mobile-number update; invitedBy is the reference code of a referral link, which the login then needs. */
class ABLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // LoginViewModel has no (Application) constructor, so the plain factory creates it.
        val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModel::class.java)
        val mobile = findViewById<EditText>(R.id.login_mobile)!!
        val referenceCode = findViewById<EditText>(R.id.login_reference_code)!!
        val submit = findViewById<Button>(R.id.login_submit)!!
        val message = findViewById<TextView>(R.id.login_message)!!
        val result = findViewById<TextView>(R.id.login_result)!!
        val google = findViewById<Button>(R.id.login_google)!!
        val updateMobile = findViewById<Button>(R.id.login_update_mobile)!!

        val invitedBy = intent.getStringExtra("invitedBy")
        // Tells the model whether a reference code must go with the login; it is true only when
        // the intent carried invitedBy.
        viewModel.referenceCodeRequired.value = invitedBy != null
        if (invitedBy != null) {
            referenceCode.visibility = View.VISIBLE
            referenceCode.setText(invitedBy)
        }
        viewModel.loginTitle.observe(this) { submit.text = it }
        submit.setOnClickListener {
            message.text = ""
            // The field values are pushed into the model right before submitLogin, so the model
            // works with what is on screen at the moment of the tap.
            viewModel.mobileNumber.value = mobile.text.toString()
            viewModel.referenceCode.value = referenceCode.text.toString()
            viewModel.submitLogin()
        }
        // A message can arrive as a string resource id or as text: an Int is resolved through
        // getString, and anything else is shown with toString.
        viewModel.messageEvent.observe(this) { message.text = if (it is Int) getString(it) else it.toString() }
        google.setOnClickListener {
            message.text = ""
            // getLastSignedInAccount returns null when no Google account has signed in to the app
            // on this device, and that null is passed on to the model.
            viewModel.onGoogleSignIn(GoogleSignIn.getLastSignedInAccount(this))
        }
        // A Google account has no mobile number: once signed in, the number field updates it.
        updateMobile.setOnClickListener {
            message.text = ""
            viewModel.requestUpdateMobileNumber(ABRequest().also { it.mobile = mobile.text.toString() })
        }
        // All three results write to the same result view, so the text shown is that of whichever
        // result changed last.
        fun show(data: LiveData<Result<ABLoginResponse>>, text: (ABLoginResponse) -> String) = data.observe(this) {
            result.text = when (it) {
                is Result.Loading -> getString(R.string.login_wait)
                is Result.Success -> text(it.data)
                is Result.Failure -> it.message
            }
        }
        show(viewModel.loginResponse) { it.message }
        // A successful OTP login adds the user's name on a second line.
        show(viewModel.loginWithOtpResult) { it.message + "\n" + it.user.name }
        show(viewModel.updateMobileResult) { it.message }
        viewModel.loginWithOtpResult.observe(this) {
            if (it is Result.Success) updateMobile.visibility = View.VISIBLE
        }
        // Started for a result (the passenger screen's login prompt): a login answers the user.
        for (login in listOf(viewModel.loginResponse, viewModel.loginWithOtpResult)) login.observe(this) {
            if (it is Result.Success && callingActivity != null) {
                setResult(RESULT_OK, Intent().putExtra("user", it.data.user))
                finish()
            }
        }
    }
}
