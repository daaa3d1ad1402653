/*
 * Opens the main activity's help tab against the local backend and checks which chat page its
 * WebView loads. It also checks the cookies set for that page, both of which depend on the user
 * and token in the shared tracker. openHelp selects tab 3 and polls up to 100 rounds of 20 ms for
 * the WebView's last loaded URL. It returns null if no page loads in time.
 */
package com.zensavel.mobile.fragments

import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import backend.BackendServer
import com.app.abhibus.R
import com.zensavel.mobile.ABMainActivity
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.LoginRequest
import com.zensavel.mobile.datamodel.User
import com.zensavel.mobile.utils.ABNetworkClient
import com.zensavel.mobile.utils.AnalyticsTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ABTaraChatFragmentTest {

    @Before
    fun startBackend() = BackendServer.start()

    /** The help tab's WebView and the page it loaded, once one loads or the wait ends. */
    private fun openHelp(): String? {
        val main = Robolectric.buildActivity(ABMainActivity::class.java).setup().get()
        main.selectTab(3)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            main.findViewById<WebView>(R.id.webView)?.let { web -> shadowOf(web).lastLoadedUrl?.let { return it } }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun aKnownAccountLoadsTheChatWithItsCookies() {
        // A user that already has an account id puts that id into the chat URL, and the token goes
        // into the cookies set for that URL.
        AnalyticsTracker.getInstance().setUser(User().apply { accountId = "ACC-9" })
        AnalyticsTracker.getInstance().setAccessToken("token-9")
        val url = openHelp()
        assertEquals("https://www.busbooking.example/tara/chat?lang=en&account_id=ACC-9", url)
        assertEquals("token=token-9; clientId=busapp-android; apiKey=YOUR_API_KEY", CookieManager.getInstance().getCookie(url))
    }

    @Test
    fun withoutAnAccountIdTheProfileGivesIt_andARefusedProfileLoadsNoPage() {
        // A user from the OTP login has no account id set. The help tab gets it from the profile,
        // and the URL carries an id built from the profile id.
        val login = ABNetworkClient.post("login/otp", LoginRequest("9876500077"), ABLoginResponse::class.java)
        AnalyticsTracker.getInstance().setUser(login.user)
        AnalyticsTracker.getInstance().setAccessToken(login.token)
        assertEquals("https://www.busbooking.example/tara/chat?lang=en&account_id=ACC-" + login.user.profileId, openHelp())

        // With no user and no token the profile is refused, no page loads, and openHelp runs out
        // and returns null.
        AnalyticsTracker.getInstance().setUser(null)
        AnalyticsTracker.getInstance().setAccessToken(null)
        assertNull(openHelp())
    }
}
