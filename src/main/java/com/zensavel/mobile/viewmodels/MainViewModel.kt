package com.zensavel.mobile.viewmodels

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.zensavel.mobile.ABMainActivity
import com.zensavel.mobile.datamodel.ABMainUiModel
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.fragments.ABRouletteFragment
import com.zensavel.mobile.utils.AnalyticsTracker

/**
 * Opens the screens the main activity leads to: a tab of the launcher where it has one, else the
 * site's page in the in-app web page.
 */
class MainViewModel : ViewModel() {

    companion object {
        const val SITE = "https://www.busapp.example"
        private const val DOMAIN = "busapp.example"
        const val TAB_HOME = 0
        const val TAB_TRIPS = 1
        const val TAB_OFFERS = 2
        const val TAB_ACCOUNT = 4

        /** Whether url is a page of the site (its host or a subdomain); the in-app web page opens no other. */
        fun isOnSite(url: String?) = Uri.parse(url.orEmpty()).host?.let { it == DOMAIN || it.endsWith(".$DOMAIN") } == true
    }

    /** A link with a booking reference (refId) opens the trips. */
    fun handleRefIdLink(data: Uri): Boolean {
        val refId = data.getQueryParameter("refId")
        if (refId.isNullOrEmpty()) return false
        (ABMainActivity.currentContext() as? ABMainActivity)?.selectTab(TAB_TRIPS) ?: return false
        return true
    }

    fun openBusRoute(activity: ABMainActivity, url: String, ui: ABMainUiModel) = openWebPage(activity, url, null)

    fun openFlights(activity: ABMainActivity, url: String, source: String) =
        openWebPage(activity, url.ifEmpty { "$SITE/flights" }, "Flights")

    fun openBusSearch(url: String, ui: ABMainUiModel, activity: ABMainActivity) = activity.selectTab(TAB_HOME)

    /** Tab "0" is the bus search on the home tab; "1" hotels and "2" rentals are the site's pages. */
    fun openServiceTab(searchData: ABSearchData?, tab: String, activity: ABMainActivity, ui: ABMainUiModel) {
        when (tab) {
            "1" -> openWebPage(activity, "$SITE/hotels", "Hotels")
            "2" -> openWebPage(activity, "$SITE/rentals", "Rentals")
            else -> activity.selectTab(TAB_HOME)
        }
    }

    fun openBoardingBharosa(url: String, activity: ABMainActivity) = openWebPage(activity, url, null)

    fun openOfferDetails(ui: ABMainUiModel, activity: ABMainActivity, offerId: String?) =
        openWebPage(activity, "$SITE/bus-offers?offerId=$offerId", "Offers")

    fun openOffers(ui: ABMainUiModel, activity: ABMainActivity) = activity.selectTab(TAB_OFFERS)

    fun openReferAndEarn(ui: ABMainUiModel, activity: ABMainActivity) =
        openWebPage(activity, "$SITE/refer-a-friend", "Refer a friend")

    fun openMyTrips(refNo: String?, action: String?, ui: ABMainUiModel, activity: ABMainActivity) =
        activity.selectTab(TAB_TRIPS)

    fun openTrains(url: String, ui: ABMainUiModel, activity: ABMainActivity) = openWebPage(activity, url, "Trains")

    fun openCancellation(activity: ABMainActivity) = openWebPage(activity, "$SITE/cancellation", "Cancellation")

    fun openWallet(action: String?, ui: ABMainUiModel, activity: ABMainActivity) =
        openWebPage(activity, "$SITE/account/abhicash", "Wallet")

    fun openProfile(ui: ABMainUiModel, activity: ABMainActivity) = activity.selectTab(TAB_ACCOUNT)

    fun openPrime(ui: ABMainUiModel, activity: ABMainActivity) = openWebPage(activity, "$SITE/prime", "Prime")

    fun openUpi(activity: ABMainActivity, ui: ABMainUiModel) = openWebPage(activity, "$SITE/upi", "UPI")

    fun openHomeScreen(activity: ABMainActivity, ui: ABMainUiModel) = activity.selectTab(TAB_HOME)

    /** A bare path (no host) is a page of the site; a page of another site is not opened. */
    fun openWebPage(activity: ABMainActivity, url: String, title: String?) {
        val page = if (Uri.parse(url).host == null) SITE + (if (url.startsWith("/")) url else "/$url") else url
        if (!isOnSite(page)) return
        activity.startActivity(Intent(activity, ABRouletteFragment::class.java)
            .putExtra("url", page)
            .putExtra("title", title ?: "BusApp"))
    }

    fun getTodayDate(): String = AnalyticsTracker.getInstance().getCurrentDate()

    fun startSearchActivity(activity: ABMainActivity, intent: Intent) = activity.startActivity(intent)

    fun launchScreen(intent: Intent, ui: ABMainUiModel, activity: ABMainActivity) = activity.startActivity(intent)
}
