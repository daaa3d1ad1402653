/*
 * Checks login against the local backend that is started before each test: OTP sign-up from the
 * login screen, the checks that stop a submission before any request, a reference code the server
 * refuses, and Google sign-in followed by mobile-number updates. Screen tests build
 * ABLoginActivity with Robolectric and click its buttons. Model tests set LoginViewModel's
 * LiveData fields and call submitLogin. The outcome comes later in both cases, so settle() runs
 * the main looper until a condition holds, and the session is read back from AnalyticsTracker's
 * singleton.
 */
package com.zensavel.mobile.viewmodels

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import backend.BackendServer
import com.app.abhibus.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.fragments.ABLoginActivity
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.sealedutil.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    @Before
    fun startBackend() = BackendServer.start()

    /**
     * This runs at most 250 rounds of idling plus a 20 ms sleep, about five seconds. When time
     * runs out it returns without failing, and the assertion that follows reports the problem.
     */
    private fun settle(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun result(data: LiveData<Result<ABLoginResponse>>): Result<ABLoginResponse> {
        // The wait ends on any value that is not Loading, including null, in which case the !!
        // below throws.
        settle { data.value !is Result.Loading }
        return data.value!!
    }

    @Test
    fun otpLoginFromTheScreenSignsUpAndKeepsTheSession() {
        val screen = Robolectric.buildActivity(ABLoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.login_mobile)!!.setText("9876500001")
        screen.findViewById<Button>(R.id.login_submit)!!.performClick()
        val shown = screen.findViewById<TextView>(R.id.login_result)!!
        // Waits for the result text, which is expected to start with "Account".
        settle { shown.text.startsWith("Account") }
        assertEquals("Account created for 9876500001", shown.text.toString())
        assertEquals("9876500001", AnalyticsTracker.getInstance().getUser().mobile)
        assertNotNull(AnalyticsTracker.getInstance().getAccessToken())
    }

    @Test
    fun numberChecksStopBeforeAnyRequest() {
        val model = LoginViewModel()
        fun submit(number: String?, code: String? = null, codeRequired: Boolean = false): Any? {
            // The message is cleared before each submit so that one left from the last call isn't
            // taken for this one's; a null return means that no message was set.
            model.messageEvent.value = null
            model.mobileNumber.value = number
            model.referenceCodeRequired.value = codeRequired
            model.referenceCode.value = code
            model.submitLogin()
            return model.messageEvent.value
        }
        // An empty number gives a plain string, while the other refusals give string resource ids.
        assertEquals("Enter Mobile Number", submit(""))
        assertEquals(R.string.validmobile_validation, submit("987654321"))
        assertEquals(R.string.validmobile_validation, submit("98765432101"))
        // Nine digits, eleven digits and a ten-digit number starting with 5 are all refused.
        assertEquals(R.string.validmobile_validation, submit("5876543210"))
        assertEquals(R.string._please_reference_code, submit("9876543210", null, true))
        // When a reference code is required, null and empty are both refused.
        assertEquals(R.string._please_reference_code, submit("9876543210", "", true))
        // None of these submissions is expected to reach the server, so no response is set.
        assertNull(model.loginResponse.value)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // A valid number with no active network gets the no-internet message and still no
        // response.
        assertEquals(R.string.no_internet_connection_refresh, submit("9876543210"))
        assertNull(model.loginResponse.value)
    }

    @Test
    fun wrongReferenceCodeIsRefusedByTheServer() {
        val model = LoginViewModel()
        model.mobileNumber.value = "9876500002"
        model.referenceCodeRequired.value = true
        model.referenceCode.value = "NOSUCHCODE"
        model.submitLogin()
        // The number and code pass the local checks, so the refusal comes back from the backend as
        // a Failure carrying its message.
        assertEquals(Result.Failure("Invalid reference code"), result(model.loginResponse))
    }

    @Test
    fun googleSignInFromTheScreenThenTheMobileNumberIsUpdated() {
        // The account the sign-in will return, given as id, token, email, given name and family
        // name.
        GoogleSignIn.setPhoneAccount(GoogleSignInAccount("g-77", "id-token", "ravi@example.com", "Ravi", "Kumar", null))
        val screen = Robolectric.buildActivity(ABLoginActivity::class.java).setup().get()
        val shown = screen.findViewById<TextView>(R.id.login_result)!!
        // Clicks the button, then waits until the result text contains the given word.
        fun tap(button: Int, until: String) {
            screen.findViewById<Button>(button)!!.performClick()
            settle { shown.text.contains(until) }
        }
        tap(R.id.login_google, "Ravi")
        // The result is expected to show the email, then the given and family names on the next
        // line.
        assertEquals("Account created for ravi@example.com\nRavi Kumar", shown.text.toString())

        screen.findViewById<EditText>(R.id.login_mobile)!!.setText("9876500003")
        tap(R.id.login_update_mobile, "updated")
        assertEquals("Mobile number updated to 9876500003", shown.text.toString())
        assertEquals("9876500003", AnalyticsTracker.getInstance().getUser().mobile)

        screen.findViewById<EditText>(R.id.login_mobile)!!.setText("9000000001")
        tap(R.id.login_update_mobile, "another")
        // This number is expected to be registered to another account on the backend, so the
        // update is refused.
        assertEquals("This mobile number is registered to another account", shown.text.toString())
    }
}
