/*
 * Feeds links to the deep link handler and checks the screen each one starts or the tab it
 * selects. A link reaches the handler in one of two ways. open sends it as an ACTION_VIEW intent
 * when the main activity starts, and handle calls handleDeepLink on an already started main
 * activity, whose boolean result says whether the link was handled. Started intents are read back
 * one at a time from the activity's shadow, so a null means the link started nothing.
 */
package com.zensavel.mobile.utils

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.webkit.WebView
import com.app.abhibus.R
import com.google.android.material.tabs.TabLayout
import com.orm.SugarRecord
import com.zensavel.mobile.ABMainActivity
import com.zensavel.mobile.ABSearchBusActivityNew
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.fragments.ABRouletteFragment
import com.zensavel.mobile.fragments.ABTermsFragment
import com.zensavel.mobile.fragments.ABTrackingActivity
import com.zensavel.mobile.fragments.ABTripFeedbackDeepLinkFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeepLinkHandlerTest {

    private fun open(link: String): ABMainActivity =
        Robolectric.buildActivity(ABMainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    private fun handle(activity: ABMainActivity, link: String) =
        DeepLinkHandler.getInstance()!!.handleDeepLink(Uri.parse(link), link, activity, null, false)

    @Test
    fun landingPageLinkSavesTheSearchAndOpensTheSearchScreen() {
        val activity = open("https://www.busapp.example/landingpage?route_id=hyderabad-3-bangalore-7&jdate=24-12-2026")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ABSearchBusActivityNew::class.java.name, started.component!!.className)
        val bundle = started.getBundleExtra("searchInfo")!!.getSerializable("searchBundle") as ABSearchBundle
        // The day-first date from the link is stored year first. Exactly one search record is
        // saved, holding both city names from the route id.
        assertEquals("2026-12-24", bundle.onwardJourneyAbSearchData!!.getJDate())
        val saved = SugarRecord.listAll(ABSearchData::class.java).single()
        assertEquals("Hyderabad" to "Bangalore", saved.sourceName to saved.destinationName)
    }

    @Test
    fun shareLinkNeedsFiveFieldsAndAKnownRoute() {
        val activity = Robolectric.buildActivity(ABMainActivity::class.java).setup().get()
        // The share value is Base64 without line breaks, then URL-encoded. Its decoded text has
        // five ampersand-separated fields: the route id, the date, then three more, the last two
        // going out as the boarding and dropping extras.
        fun share(text: String) = "https://www.busapp.example/share?share=" +
            Uri.encode(Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))

        assertTrue(handle(activity, share("hyderabad-3-bangalore-7&2026-12-24&SK1&B1&D1")))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("B1" to "D1", started.getStringExtra("appIndexBoarding") to started.getStringExtra("appIndexDropping"))

        // A link with only four fields, or with a route whose cities are unknown, makes the
        // handler return false. Neither link starts anything.
        assertFalse(handle(activity, share("hyderabad-3-bangalore-7&2026-12-24&SK1&B1")))
        assertFalse(handle(activity, share("hyderabad-3-nowhere-99&2026-12-24&SK1&B1&D1")))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun routesOpenTheirScreens() {
        val activity = Robolectric.buildActivity(ABMainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.main_tabs)!!

        // The help path selects tab 3, which takes effect once the looper is drained.
        assertTrue(handle(activity, "https://www.busapp.example/help"))
        ShadowLooper.idleMainLooper()
        assertEquals(3, tabs.selectedTabPosition)

        // A redirectUrl on the site's own host opens the web page screen with the decoded URL and
        // the given title.
        assertTrue(handle(activity, "https://www.busapp.example/x?redirectUrl=https%3A%2F%2Fwww.busapp.example%2Fsale&title=Sale"))
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(ABRouletteFragment::class.java.name, web.component!!.className)
        assertEquals("https://www.busapp.example/sale" to "Sale", web.getStringExtra("url") to web.getStringExtra("title"))

        // A push link with action terms opens the terms screen; the handler's return value is not
        // checked here.
        handle(activity, "https://www.busapp.example/push?activity=0&action=terms")
        assertEquals(ABTermsFragment::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A feedback link is passed on whole, unchanged, as the deep_link_url extra.
        assertTrue(handle(activity, "https://www.busapp.example/feedback?token=abc"))
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(ABTripFeedbackDeepLinkFragment::class.java.name, feedback.component!!.className)
        assertEquals("https://www.busapp.example/feedback?token=abc", feedback.getStringExtra("deep_link_url"))

        // An unknown path is not handled and starts nothing.
        assertFalse(handle(activity, "https://www.busapp.example/nothing-here"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun onlyTheSitesPagesOpenInTheWebPage() {
        val activity = Robolectric.buildActivity(ABMainActivity::class.java).setup().get()
        // Calls handle and ignores its boolean. It returns the next started intent, or null if the
        // link started none.
        fun web(link: String): Intent? = handle(activity, link).let { shadowOf(activity).nextStartedActivity }

        // A redirect to another host starts nothing. So does a tracking link whose service URL is
        // on another host, while one on the tracking host opens with that URL.
        assertNull(web("https://www.busapp.example/x?redirectUrl=https%3A%2F%2Fother.example%2Fpage&loginReq=true"))
        assertNull(web("https://track.busapp.example/t?service=https%3A%2F%2Fother.example%2Ftrack"))
        assertEquals("https://track.busapp.example/bus/7",
            web("https://track.busapp.example/t?service=https%3A%2F%2Ftrack.busapp.example%2Fbus%2F7")!!.getStringExtra("url"))
        // A same-site redirect without a title gets a default title. A type pwa link opens a fixed
        // flights page on the site.
        val tracked = web("https://www.busapp.example/x?redirectUrl=https%3A%2F%2Fwww.busapp.example%2Flive%3FfTrack%3D1")!!
        assertEquals("https://www.busapp.example/live?fTrack=1" to "BusApp", tracked.getStringExtra("url") to tracked.getStringExtra("title"))
        assertEquals("https://www.busapp.example/flights", web("https://www.busapp.example/x?type=pwa")!!.getStringExtra("url"))
        // A tracking push link to another host still starts the tracking screen, but that screen's
        // WebView loads no page.
        val track = web("https://www.busapp.example/push?activity=0&action=track&trackingURL=https%3A%2F%2Fother.example%2Fbus")
        val tracking = Robolectric.buildActivity(ABTrackingActivity::class.java, track).setup().get()
        assertNull(shadowOf(tracking.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun startFromTheWelcomeScreenSelectsTheAccountTab() {
        val activity = Robolectric.buildActivity(ABMainActivity::class.java).setup().get()
        // With no URI and no link, the welcomeScreen source alone is handled and selects tab 4.
        assertTrue(DeepLinkHandler.getInstance()!!.handleDeepLink(null, null, activity, "welcomeScreen", false))
        ShadowLooper.idleMainLooper()
        assertEquals(4, activity.findViewById<TabLayout>(R.id.main_tabs)!!.selectedTabPosition)
    }

    @Test
    fun linkDatesAreReadInBothOrdersElseTheFallbackIsUsed() {
        // convertDate reads day-first or year-first input and writes it in the target pattern.
        // Text in neither form gives back the fallback argument unchanged.
        assertEquals("2026-12-24", ABKUtil.convertDate("24-12-2026", "today", "yyyy-MM-dd"))
        assertEquals("24-12-2026", ABKUtil.convertDate("2026-12-24", "today", "dd-MM-yyyy"))
        assertEquals("today", ABKUtil.convertDate("tomorrow", "today", "yyyy-MM-dd"))
    }
}
