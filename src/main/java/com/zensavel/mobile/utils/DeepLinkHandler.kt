/*
 * Routes an incoming deep link to an in-app screen, a system intent or a bus search.
 * DeepLinkHandler is a lazily created singleton, and handleDeepLink is its entry point. It stores
 * the context and analytics tracker, then tests the link text against a fixed sequence of
 * substring and suffix checks; most of these open their screen through the main activity's view
 * model and return at once. Links that match none of those reach query-parameter handling: store
 * redirects, on-site web pages, route landing pages, shared trips, tracking pages, personalized
 * push actions and feedback tokens. Route and share searches read stations from the local Sugar
 * ORM tables, may save the search, clear saved filters and start a search screen, keeping the
 * search bundle, data and extras in fields that outlive the call.
 */
package com.zensavel.mobile.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.zensavel.mobile.ABMainActivity
import com.zensavel.mobile.ABSearchBusActivityNew
import com.zensavel.mobile.ABSearchBusViewKt
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.datamodel.ABSearchFilter
import com.zensavel.mobile.datamodel.ABStation
import com.zensavel.mobile.datamodel.AbRoutesResponse
import com.zensavel.mobile.fragments.ABLoginActivity
import com.zensavel.mobile.fragments.ABRouletteFragment
import com.zensavel.mobile.fragments.ABTermsFragment
import com.zensavel.mobile.fragments.ABTrackingActivity
import com.zensavel.mobile.fragments.ABTripFeedbackDeepLinkFragment
import com.zensavel.mobile.fragments.ABTripsFeedbackActivity
import com.zensavel.mobile.viewmodels.MainViewModel
import com.app.abhibus.R
import com.google.gson.Gson
import com.orm.SugarRecord

import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.Locale

/**
 * The private constructor means instances come only from getInstance in the companion, so the
 * state fields below are shared by every caller of that one instance.
 */
class DeepLinkHandler private constructor() {

    /**
     * Looks up a station row by its station_id column, passing the id as a bound argument rather
     * than building it into the where clause. It returns the first match, or null when there is
     * none or when the query throws; the exception's stack trace is printed and otherwise
     * swallowed.
     */
    private fun findStationById(stationId: String): ABStation? {
        return try {
            val stations = com.orm.SugarRecord.find(
                ABStation::class.java,
                "station_id = ?",
                stationId
            )
            // The safe call covers a null list and firstOrNull covers an empty one, so callers
            // need only one null check.
            stations?.firstOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Reads the bundled route list from assets; returns null if it cannot be read.
    fun loadRoutes(): AbRoutesResponse? {
        return try {
            // The asset manager comes from the current main activity, so this cast throws when the
            // current context is null or another type; the generic catch below turns that into a
            // null result.
            val currentActivity = ABMainActivity.currentContext() as ABMainActivity
            val inputStream = currentActivity.applicationContext.assets.open("routes.json")
            // The buffer is sized from available() and filled by a single read call before the
            // stream is closed.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            // The bytes are decoded as UTF-8 and Gson maps the JSON onto AbRoutesResponse;
            // malformed JSON throws and also ends in null.
            val json = String(buffer, StandardCharsets.UTF_8)
            Gson().fromJson(json, AbRoutesResponse::class.java)
        } catch (ooms: OutOfMemoryError) {
            ooms.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Replaced with a new bundle on every call that gets past the early exit; the route and share
     * searches put their onward search data in it before adding it to the extras.
     */
    private var searchBundle: ABSearchBundle? = null
    /**
     * Set from AnalyticsTracker.getInstance() at the start of every handleDeepLink call.
     */
    private var appSession: AnalyticsTracker? = null
    /**
     * Context from the most recent call, kept on the shared instance between calls.
     */
    private var context: Context? = null
    /**
     * Search data built by the route or share search; the hotels, rentals and service-tab actions
     * pass whatever value it holds, which is null until one of those searches has run.
     */
    private var searchData: ABSearchData? = null
    /**
     * Created fresh by the route and share searches; it stays null until one of them runs and
     * afterwards keeps its last value across calls.
     */
    private var searchExtras: Bundle? = null


    /**
     * Handles one link and returns true when it opened a destination, false when nothing handled
     * it or a branch chose to report false. data supplies the query parameters, deeplinkData is
     * the text matched by the routing checks, welcomeScreen is only consulted in the early exit,
     * and isFromWeb skips the initial switch to tab 0. Checks run in source order and the first
     * match wins, so a link containing both /buses/ and /flights goes to the bus route.
     */
    fun handleDeepLink(
        data: Uri?,
        deeplinkData: String?,
        context: Context,
        welcomeScreen: String?,
        isFromWeb: Boolean
    ): Boolean {
        // Stored before any check, so the fields reflect this call even when it exits early.
        this.context = context
        this.appSession = AnalyticsTracker.getInstance()

        // Nothing below can run without a parsed URI and a live main activity, because every
        // branch casts the current context and many read query parameters from data.
        if (data == null || ABMainActivity.currentContext() == null) {
            return if (deeplinkData == null) {
                // equals on a nullable String receiver returns false for null, so a missing
                // welcomeScreen falls through to false; the marker is compared ignoring case.
                if (welcomeScreen.equals("welcomeScreen", true)) {
                    // Rechecked because the outer condition may hold only through data being null
                    // while the activity still exists; with no activity the call returns false.
                    if (ABMainActivity.currentContext() != null) {
                        (ABMainActivity.currentContext() as ABMainActivity).selectTab(4)
                        return true
                    }
                }
                // Every other case in this early exit, including link text without a parsed URI,
                // reports not handled.
                false
            } else false
        }

        // Unless the link came from the web, every branch below starts from tab 0.
        if (!isFromWeb) {
            (ABMainActivity.currentContext() as ABMainActivity).selectTab(0)
        }

        searchBundle = ABSearchBundle()

        // An exact, case-insensitive match on the site root selects tab 0 but does not return, so
        // that link still runs through the checks below.
        deeplinkData?.takeIf { it.equals("https://www.busapp.example/", true) }?.let {
            (ABMainActivity.currentContext() as ABMainActivity).selectTab(0)
        }

        // An exact match on the mobile root is reported as handled without any navigation.
        deeplinkData?.takeIf { it.equals("https://www.busapp.example/mobile/", true) }?.let {
            return true
        }

        // The raw link text is logged under the appIndexData key before routing.
        deeplinkData?.let { AnalyticsTracker.getInstance().logDebug("appIndexData", it) }

        // Links containing refId are offered to the view model first; only a true result ends
        // handling here. A null view model makes the == true comparison false, so the later checks
        // still run.
        deeplinkData?.takeIf { it.contains("refId") }?.let {
            val mainViewModel = (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()
            if (mainViewModel?.handleRefIdLink(data) == true) return true
        }

        deeplinkData?.let {
            // Substring tests like this one match anywhere in the text, query string included. The
            // whole link text and the activity's UI model go to openBusRoute, and true is returned
            // even when the view model is null and the safe call skips.
            if (it.contains("/buses/")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openBusRoute(
                    ABMainActivity.currentContext() as ABMainActivity,
                    it,
                    (ABMainActivity.currentContext() as ABMainActivity).getUiModel()
                )
                return true
            }
        }

        deeplinkData?.let {
            // Opens flights with an empty redirect and the deeplink label. Because this test runs
            // first, a type=pwa link whose text contains /flights is handled here rather than in
            // the pwa branch further down.
            if (it.contains("/flights")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openFlights(
                    ABMainActivity.currentContext() as ABMainActivity,
                    "",
                    "deeplink"
                )
                return true
            }
        }

        deeplinkData?.let {
            // The full link text is passed on, so the view model reads its own parameters from it.
            if (it.contains("/bus_search")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openBusSearch(
                    it,
                    (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                    ABMainActivity.currentContext() as ABMainActivity
                )
                return true
            }
        }

        deeplinkData?.let {
            // Opens the service tab with code "1" and the current searchData, which may be null.
            if (it.contains("/hotels")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openServiceTab(
                    searchData,
                    "1",
                    ABMainActivity.currentContext() as ABMainActivity,
                    (ABMainActivity.currentContext() as ABMainActivity).getUiModel()
                )
                return true
            }
        }

        deeplinkData?.let {
            // Rentals use code "2"; the activity=0 actions use the same codes: "0" for bus, "1"
            // for hotel and "2" for rental.
            if (it.contains("/rentals")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openServiceTab(
                    searchData,
                    "2",
                    ABMainActivity.currentContext() as ABMainActivity,
                    (ABMainActivity.currentContext() as ABMainActivity).getUiModel()
                )
                return true
            }
        }
        deeplinkData?.let {
            // The link text is passed to openBoardingBharosa with the activity.
            if (it.contains("/boarding_bharosa")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()
                    ?.openBoardingBharosa(it, ABMainActivity.currentContext() as ABMainActivity)
                return true
            }
        }

        deeplinkData?.let {

            // Both offer path spellings get the same handling.
            if (it.contains("/bus-ticket-offers") || it.contains("/bus-offers")) {

                // The link is reparsed from its text, so offerId comes from deeplinkData, and
                // orEmpty turns a missing parameter into "". For example offerId=42 opens the
                // details of offer 42, while no offerId opens the offer list.
                val deepLinkUri = Uri.parse(deeplinkData)
                val offerId = deepLinkUri.getQueryParameter("offerId").orEmpty()

                if (offerId.isNotEmpty()) {

                    (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openOfferDetails(
                        (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                        ABMainActivity.currentContext() as ABMainActivity,
                        offerId
                    )

                } else {

                    (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openOffers(
                        (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                        ABMainActivity.currentContext() as ABMainActivity
                    )

                }

                return true
            }

        }

        // Opens the same refer-and-earn screen as the invitereferrals check further down.
        deeplinkData?.takeIf { it.contains("/refer-a-friend") }?.let {
            (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openReferAndEarn(
                (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                ABMainActivity.currentContext() as ABMainActivity
            )
            return true
        }

        // Suffix test: a link ending in /airportbus opens the transit home, while one with
        // /airportbus/trips fails it and is picked up by the trips checks below.
        deeplinkData?.takeIf { it.endsWith("/airportbus") }?.let {
            (ABMainActivity.currentContext() as ABMainActivity).openTransitScreen("home", "")
            return true
        }

        // Needs both the travel site host text and the /plan suffix; the full link text goes to
        // the trip planner.
        if (deeplinkData != null
            && deeplinkData.contains("www.travelapp.example")
            && deeplinkData.endsWith("/plan")
        ) {
            (ABMainActivity.currentContext() as ABMainActivity)
                .openTripPlanner(deeplinkData)
            return true
        }

        // The same host test with the /payments/cbcc suffix opens the payment page with the link
        // text.
        if (deeplinkData != null
            && deeplinkData.contains("www.travelapp.example")
            && deeplinkData.endsWith("/payments/cbcc")
        ) {
            (ABMainActivity.currentContext() as ABMainActivity)
                .openPaymentPage(deeplinkData)
            return true
        }

        // Runs before the airportbus/trips test, so a link containing both markers opens My Trips;
        // empty strings fill the refNo and action slots.
        deeplinkData?.takeIf { it.contains("/account/trips") }?.let {
            (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()
                ?.openMyTrips("", "", (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                    ABMainActivity.currentContext() as ABMainActivity)
            return true
        }

        // Transit trips screen for links containing airportbus/trips but not /account/trips.
        deeplinkData?.takeIf { it.contains("airportbus/trips") }?.let {
            (ABMainActivity.currentContext() as ABMainActivity).openTransitScreen("trip", "")
            return true
        }

        // The QR screen needs the tt parameter from data. A missing or empty value returns false
        // at once, so no later check is tried for such a link.
        deeplinkData?.takeIf { it.contains("/viewqr") }?.let {
            val ticketToken = data.getQueryParameter("tt")
            return if (ticketToken?.isNotEmpty() == true) {
                (ABMainActivity.currentContext() as ABMainActivity).openTransitScreen("QR", ticketToken)
                true
            } else false
        }

        // Suffix test like /airportbus, opening the transit screen in metro mode.
        deeplinkData?.takeIf { it.endsWith("/metroticket") }?.let {
            (ABMainActivity.currentContext() as ABMainActivity).openTransitScreen("metro", "")
            return true
        }

        deeplinkData?.let {
            // Matches the text anywhere, host included, and opens the same screen as
            // /refer-a-friend.
            if (it.contains("invitereferrals")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openReferAndEarn(
                    (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                    ABMainActivity.currentContext() as ABMainActivity)
                return true
            }
        }

        deeplinkData?.let {
            // The link text is passed for the view model to parse.
            if (it.contains("/trains")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openTrains(
                    it,
                    (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                    ABMainActivity.currentContext() as ABMainActivity
                )
                return true
            }
        }

        deeplinkData?.let {
            // The cancellation screen needs only the activity.
            if (it.contains("/cancellation")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openCancellation(
                    ABMainActivity.currentContext() as ABMainActivity
                )
                return true
            }
        }

        deeplinkData?.let {
            // Opens the wallet with an empty action; the activity=2 push branch passes the action
            // parameter instead.
            if (it.contains("/account/abhicash")) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openWallet(
                    "",
                    (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                    ABMainActivity.currentContext() as ABMainActivity
                )
                return true
            }
        }

        // Suffix /help selects tab 3, the same tab the chat action selects.
        deeplinkData?.takeIf { it.endsWith("/help") }?.let {
            (ABMainActivity.currentContext() as ABMainActivity).selectTab(3)
            return true
        }

        deeplinkData?.let {
            // Tracking links without redirectUrl, or any link containing track_service. The
            // service and track_service parameters from data each open as a web page titled
            // Tracking when non-empty: if both are present both open in turn, and if neither is
            // the call still returns true.
            if ((it.contains("track.busapp.example") && !it.contains("redirectUrl"))
                || it.contains("track_service")) {

                val uriService = data.getQueryParameter("service")
                val uriTrackService = data.getQueryParameter("track_service")

                // equals against an empty string with ignoreCase is just an emptiness test.
                if (uriService != null && !uriService.equals("", true)) {
                    (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openWebPage(
                        ABMainActivity.currentContext() as ABMainActivity,
                        uriService,
                        "Tracking"
                    )
                }

                if (uriTrackService != null && !uriTrackService.equals("", true)) {
                    (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openWebPage(
                        ABMainActivity.currentContext() as ABMainActivity,
                        uriTrackService,
                        "Tracking"
                    )
                }

                return true
            }
        }

        deeplinkData?.let {
            // Tracking links with redirectUrl: the redirect value is parsed as its own URI, and
            // its service and title parameters are used. For example a redirect whose query holds
            // service=S and title=T opens S titled T.
            if (it.contains("track.busapp.example") && it.contains("redirectUrl")) {
                val redirectUri = Uri.parse(data.getQueryParameter("redirectUrl"))
                val uriService = redirectUri.getQueryParameter("service")
                val title = redirectUri.getQueryParameter("title")

                if (uriService != null && !uriService.equals("", true)) {
                    (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openWebPage(
                        ABMainActivity.currentContext() as ABMainActivity,
                        uriService,
                        title
                    )
                }
                // Returns true even when service is missing and nothing opens.
                return true
            }
        }

        deeplinkData?.let {
            // Lowercased with the default locale so that TYPE=PWA matches as well.
            if (it.lowercase(Locale.getDefault()).contains("type=pwa")) {

                // e_name becomes the source label for openFlights, falling back to deeplink when
                // it is missing or empty.
                val eName = data.getQueryParameter("e_name")
                // Splitting the raw text on redirectUrl= keeps everything after the first
                // occurrence, still URL-encoded and including any later parameters. For example
                // a?type=pwa&redirectUrl=X gives [a?type=pwa&, X], and X is passed. getOrElse
                // supplies an empty redirect when the marker is absent.
                val redirectUrlParts = it.split("redirectUrl=")
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openFlights(
                    ABMainActivity.currentContext() as ABMainActivity,
                    redirectUrlParts.getOrElse(1) { "" },
                    if (eName.isNullOrEmpty()) "deeplink" else eName
                )

                return true
            }
        }

        // The link matched none of the path checks. Every parameter is read up front and most are
        // used by only one branch below; a missing parameter is null, except the two boolean
        // reads, which default to false.
        val token = data.getQueryParameter("token")
        val share = data.getQueryParameter("share")
        val routeId = data.getQueryParameter("route_id")
        val serviceKey = data.getQueryParameter("service_key")
        val jDate = data.getQueryParameter("jdate")
        val filterId = data.getQueryParameter("filterId")
        var operatorId = data.getQueryParameter("operator_id")
        val refineId = data.getQueryParameter("refineid")
        // getBooleanQueryParameter treats false or 0 (case-insensitive) as false and any other
        // present value as true, so isRefine=1 gives true.
        val isRefine = data.getBooleanQueryParameter("isRefine", false)
        val activity = data.getQueryParameter("activity")
        val offerId = data.getQueryParameter("offerId")
        val refCode = data.getQueryParameter("refCode")
        val invitedBy = data.getQueryParameter("invitedBy")
        val cache = data.getQueryParameter("cache")
        val canGoBack = data.getQueryParameter("cangoback")
        val action = data.getQueryParameter("action")
        val trackingURL = data.getQueryParameter("trackingURL")
        val refNo = data.getQueryParameter("refNo")
        val ratingIds = data.getQueryParameter("ratingIds")
        var title = data.getQueryParameter("title")
        val partnerId = data.getQueryParameter("partnerId")
        var redirectUrl = data.getQueryParameter("redirectUrl")
        // Only the exact value 1 counts; fromResumeBooking=true gives false.
        val fromResumeBooking = data.getQueryParameter("fromResumeBooking") == "1"
        data.getQueryParameter("fApp")
        // Sent to the web page screen as the isPostData extra, as the string "1" or "0".
        val isPostData = data.getBooleanQueryParameter("loginReq", false)

        searchExtras?.putSerializable(
            "clevertapHashmap",
            AnalyticsTracker.getInstance().getClevertapHashmap(data.toString())
        )

        // Marks the activity as opened from a deep link; a failed cast is printed and routing
        // continues.
        try {
            ABMainActivity.currentContext() as ABMainActivity
            if (ABMainActivity.currentContext() is ABMainActivity) {
                (ABMainActivity.currentContext() as ABMainActivity).setFromDeepLink(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The redirect's scheme decides the first branch: a market scheme, or any scheme with the
        // Play Store web host, is handed to the system as a view intent.
        val scheme = if (redirectUrl != null) {
            val uri = Uri.parse(redirectUrl)
            uri.scheme
        } else
            null
        // A null scheme skips this branch even when redirectUrl is set, so a relative redirect can
        // still reach the on-site check.
        if (scheme != null && (scheme == "market" || Uri.parse(redirectUrl).host == "play.google.com")) {
            // Returns false only when no installed app handles the view intent; the
            // ActivityNotFoundException is printed and swallowed.
            return try {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse(redirectUrl)
                context.startActivity(marketIntent)
                true
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                false
            }
        } else if (redirectUrl != null && !TextUtils.isEmpty(redirectUrl) && MainViewModel.isOnSite(redirectUrl)) {
            val intent = Intent(context, ABRouletteFragment::class.java)
            intent.putExtra("url", redirectUrl)
            val screenTitle = if (title == null || TextUtils.isEmpty(title)) "BusApp" else title
            if (isPostData) {
                intent.putExtra("isPostData", "1")
            } else {
                intent.putExtra("isPostData", "0")
            }
            intent.putExtra("title", screenTitle)

            // The redirect is parsed again to read fTrack, which decides below between the
            // view-model web page and this intent.
            val fTrackUri = Uri.parse(redirectUrl)
            val fTrack = fTrackUri.getQueryParameter("fTrack")

            // A partnerId appends a hash fragment carrying lang and the partner id, so partnerId=7
            // adds #/?lang=en&partnerId=7. The url extra is replaced, and the fTrack path also
            // uses the extended URL; the toast shows the final value.
            if (partnerId != null && !TextUtils.isEmpty(partnerId)) {
                redirectUrl = "$redirectUrl#/?lang=en&partnerId=$partnerId"
                Toast.makeText(context, redirectUrl, Toast.LENGTH_LONG).show()
                intent.putExtra("url", redirectUrl)
            }

            // cache becomes true only for the value 1, and this extra is written on every on-site
            // redirect, while cangoback is written only, as false, when its value is 0.
            val keepInCache = cache != null && !TextUtils.isEmpty(cache) && cache.equals("1", ignoreCase = true)
            intent.putExtra("cache", keepInCache)
            if (canGoBack != null && !TextUtils.isEmpty(canGoBack) && canGoBack.equals("0", ignoreCase = true)) {
                intent.putExtra("cangoback", false)
            }

            // A blank link title is replaced by the redirect's own title parameter. This affects
            // only the fTrack path, because the intent's title extra was already set from
            // screenTitle.
            if (title == null || TextUtils.isEmpty(title)) {
                title = fTrackUri.getQueryParameter("title")
            }

            // With fTrack present, the page opens through the view model and the intent built
            // above is not started; otherwise that intent is started.
            if (fTrack != null && !TextUtils.isEmpty(fTrack)) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openWebPage(
                    ABMainActivity.currentContext() as ABMainActivity,
                    redirectUrl,
                    title
                )
            } else {
                context.startActivity(intent)
            }
            return true

        } else if (routeId != null && deeplinkData?.contains("landingpage") == true) {

            // Landing-page links need route_id and the landingpage text. jdate is converted by
            // ABKUtil.convertDate with today's date and the yyyy-MM-dd pattern as the other
            // arguments, and a missing jdate means today's date is used.
            val journeyDate = if (jDate == null) {
                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.getTodayDate()
            } else {
                ABKUtil.convertDate(
                    jDate,
                    (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()!!.getTodayDate(),
                    "yyyy-MM-dd"
                )
            }

            (ABMainActivity.currentContext() as ABMainActivity).selectTab(0)

            // route_id holds source name, source id, destination name and destination id
            val result = routeId.split("-")

            // The id must split on hyphens into exactly four parts: a-1-b-2 gives source name a,
            // source id 1, destination name b and destination id 2. A station name that itself
            // contains a hyphen yields more parts, and the method returns false.
            if (result.size == 4) {
                AnalyticsTracker.getInstance().formatStationName(result[0])
                AnalyticsTracker.getInstance().formatStationName(result[2])

                // Only a successful asset load lets the search go ahead; otherwise the method
                // returns false below.
                val routesResponse = loadRoutes()
                if (routesResponse != null) {
                    routesResponse.routesList
                    try {
                        // Any exception from here until the search screen starts is printed, and
                        // the method then returns false below.
                        AnalyticsTracker.getInstance().setJourneyType(context.resources.getString(R.string.from_onward_journy))
                        (ABMainActivity.currentContext() as ABMainActivity).setDeepLinkSearch(true)
                        // New extras and search data replace the instance fields, so later calls,
                        // such as the hotels tab, see this search.
                        searchExtras = Bundle()
                        searchData = ABSearchData()
                        // The tracker formats the names first; the stored station names replace
                        // them below when the ids are found.
                        searchData!!.sourceName =
                            AnalyticsTracker.getInstance().formatStationName(result[0])
                        searchData!!.sourceId = result[1]
                        searchData!!.destinationName =
                            AnalyticsTracker.getInstance().formatStationName(result[2])
                        searchData!!.destinationId = result[3]
                        searchData!!.jDate = journeyDate
                        searchData!!.rdate = null
                        // An explicit isRefine is kept as it is; otherwise a refineid turns
                        // refinement on and becomes the operator id.
                        searchData!!.setRefine(isRefine)
                        if (!isRefine && refineId != null) {
                            searchData!!.setRefine(true)
                            operatorId = refineId
                        }
                        searchBundle!!.onwardJourneyAbSearchData =
                            searchData
                        searchExtras!!.putSerializable("searchBundle", searchBundle)
                        if (searchExtras != null) {
                            searchExtras!!.putSerializable(
                                "clevertapHashmap",
                                AnalyticsTracker.getInstance().getClevertapHashmap(data.toString())
                            )
                        }
                        // Existence is checked with the formatted names, before the station lookup
                        // below can replace them with the stored names.
                        val exists = SugarRecord.find(
                            ABSearchData::class.java, "sourcename = ? and destinationname = ?",
                            searchData!!.sourceName, searchData!!.destinationName
                        )

                        // Use helper to find station safely
                        val sourcestation = findStationById(searchData!!.sourceId)
                        if (sourcestation != null) {
                            searchData!!.sourceName=sourcestation.stationName
                            searchData!!.stateName = sourcestation.stateName
                            searchData!!.stateCode = sourcestation.stateCode
                        }
                        val destStation = findStationById(searchData!!.destinationId)
                        if (destStation != null) {
                            searchData!!.destinationName=destStation.stationName
                            searchData!!.stateDestinationName=destStation.stateName
                            searchData!!.stateDestinationCode=destStation.stateCode
                        }
                        // Saved only when no row with the same source and destination names
                        // exists, so repeated links add no duplicate rows.
                        if (exists == null || exists.size <= 0) searchData!!.save()
                        AnalyticsTracker.getInstance().setLastSearchTime(
                            AnalyticsTracker.getInstance().getCurrentTime()
                        )
                        // All saved search filters are deleted before the new search starts.
                        SugarRecord.deleteAll(
                            ABSearchFilter::class.java
                        )
                        val intent: Intent
                        // A search screen version of exactly "0" (ignoring case) picks
                        // ABSearchBusViewKt; null or any other value picks ABSearchBusActivityNew.
                        intent =
                            if (AnalyticsTracker.getInstance().getSearchScreenVersion() != null
                                && AnalyticsTracker.getInstance().getSearchScreenVersion().equals("0", ignoreCase = true)
                            ) {
                                Intent(context, ABSearchBusViewKt::class.java)
                            } else {
                                Intent(context, ABSearchBusActivityNew::class.java)
                            }
                        // The main activity's app index is passed under the App_Index key.
                        intent.putExtra(
                            "App_Index",
                            (ABMainActivity.currentContext() as ABMainActivity).getAppIndex()
                        )
                        if (filterId != null && !TextUtils.isEmpty(filterId)) {
                            intent.putExtra("filterId", filterId)
                        }
                        // Checked again after the refine step, so refineid also fills a missing
                        // operator_id when isRefine was true: operator_id absent with refineid=9
                        // sends operatorId 9.
                        if (operatorId == null && refineId != null) {
                            operatorId = refineId
                        }
                        if (operatorId != null && !TextUtils.isEmpty(operatorId)) {
                            intent.putExtra("operatorId", operatorId)
                        }
                        // Fixed source and origin labels go with every landing-page search,
                        // together with the raw service_key, which may be null.
                        intent.putExtra("deepLinkSource", "FB Dynamic Adds")
                        intent.putExtra("origin", "booking_failure")
                        intent.putExtra("serviceKey", serviceKey)
                        intent.putExtra("fromResumeBooking", fromResumeBooking)
                        intent.putExtra("searchInfo", searchExtras)
                        // Started straight from the stored context, while the share path goes
                        // through the view model's startSearchActivity.
                        context.startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Reached when the id lacks four parts, the asset fails to load or the search setup
            // throws.
            return false
        } else if (share != null && deeplinkData?.contains("share") == true) {

            // share is base64 text; its decoded value must split on & into exactly five fields in
            // the order noted below, otherwise false is returned.
            val decodeValue = AnalyticsTracker.getInstance().convertBase64ToString(share)
            // share holds route id, journey date, service key, boarding point and dropping point
            val result = decodeValue.split("&")

            if (result.size == 5) {
                val sharedRouteId = result[0]
                var sourceDate: String? = result[1]
                val serviceKeyValue = result[2]
                val boardingId = result[3]
                val droppingId = result[4]

                // split never yields null elements, so only an empty date field falls back to
                // today's date.
                if (sourceDate == null || TextUtils.isEmpty(sourceDate)) {
                    sourceDate = (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.getTodayDate()
                }

                (ABMainActivity.currentContext() as ABMainActivity).selectTab(0)

                // The route id inside the share value uses the same four-part form as route_id.
                val routeIdResult = sharedRouteId.split("-")
                if (routeIdResult.size == 4) {
                    // Ids and formatted names are joined with hyphens to compare against the route
                    // list; a-1-b-2 gives ids 1-2 and the formatted a and b names joined by a
                    // hyphen.
                    val routeStationIds = routeIdResult[1] + "-" + routeIdResult[3]
                    val routeName =
                        AnalyticsTracker.getInstance()
                            .formatStationName(routeIdResult[0]) + "-" + AnalyticsTracker.getInstance()
                            .formatStationName(routeIdResult[2])
                    AnalyticsTracker.getInstance().logDebug(TAG, "ROUTENAME:$routeName")
                    // Unlike the landing-page path, the search starts only when the bundled list
                    // has a route whose rv and rn equal these values, ignoring case.
                    val routesResponse = loadRoutes()
                    if (routesResponse != null) {
                        val routesList = routesResponse.routesList

                            // Returns from inside the loop at the first matching route, so later
                            // entries are never visited; a list with no match ends in false.
                            for (route in routesList) {
                                // Routes with a null entry, rv or rn are skipped instead of
                                // failing the comparison.
                                if  (route != null
                                    && route.rv != null
                                    && route.rn != null
                                    && route.rv.equals(routeStationIds, ignoreCase = true)
                                    && route.rn.equals(routeName, ignoreCase = true)
                                ) {

                                    try {
                                        AnalyticsTracker.getInstance().setJourneyType(
                                            context.resources.getString(R.string.from_onward_journy)
                                        )
                                        (ABMainActivity.currentContext() as ABMainActivity).setDeepLinkSearch(true)
                                        // New extras and search data replace the instance fields,
                                        // as in the landing-page path.
                                        searchExtras = Bundle()
                                        searchData = ABSearchData()
                                        searchData!!.sourceName =
                                            AnalyticsTracker.getInstance().formatStationName(routeIdResult[0])
                                        searchData!!.sourceId = routeIdResult[1]
                                        searchData!!.destinationName =
                                            AnalyticsTracker.getInstance().formatStationName(routeIdResult[2])
                                        searchData!!.destinationId = routeIdResult[3]
                                        searchData!!.jDate = sourceDate
                                        searchData!!.rdate = null
                                        searchBundle!!.onwardJourneyAbSearchData =
                                            searchData
                                        searchExtras!!.putSerializable("searchBundle", searchBundle)
                                        if (searchExtras != null) {
                                            searchExtras!!.putSerializable(
                                                "clevertapHashmap",
                                                AnalyticsTracker.getInstance().getClevertapHashmap(data.toString())
                                            )
                                        }


                                        // Existence is checked with the formatted names before
                                        // saving.
                                        val exists = SugarRecord.find(
                                            ABSearchData::class.java,
                                            "sourcename = ? and destinationname = ?",
                                            searchData!!.sourceName,
                                            searchData!!.destinationName
                                        )
                                        // Only the state fields come from the stored stations
                                        // here; the formatted names are kept, unlike the
                                        // landing-page path, which replaces them.
                                        val stateInfo = findStationById(searchData!!.sourceId)
                                        if (stateInfo != null) {

                                            searchData!!.stateName =
                                                stateInfo.stateName
                                            searchData!!.stateCode =
                                                stateInfo.stateCode
                                        }


                                        val stateInfoDestination =
                                            findStationById(searchData!!.destinationId)
                                        if (stateInfoDestination != null) {

                                            searchData!!.stateDestinationName =
                                                stateInfoDestination.stateName
                                            searchData!!.stateDestinationCode =
                                                stateInfoDestination.stateCode
                                        }


                                        // Saved only when no row with the same names exists, then
                                        // saved filters are cleared as in the landing-page path.
                                        if (exists == null || exists.size <= 0) searchData!!.save()
                                        AnalyticsTracker.getInstance().setLastSearchTime(
                                            AnalyticsTracker.getInstance().getCurrentTime()
                                        )
                                        SugarRecord.deleteAll(ABSearchFilter::class.java)
                                        val intent: Intent
                                        intent = if (AnalyticsTracker.getInstance().getSearchScreenVersion() != null
                                            && AnalyticsTracker.getInstance().getSearchScreenVersion().equals("0", ignoreCase = true)
                                        ) {
                                            Intent(context, ABSearchBusViewKt::class.java)
                                        } else {
                                            Intent(context, ABSearchBusActivityNew::class.java)
                                        }

                                        intent.putExtra("App_Index", (ABMainActivity.currentContext() as ABMainActivity).getAppIndex())
                                        intent.putExtra("deepLinkSource", "FB Dynamic Adds")
                                        // The boarding id, dropping id and service key decoded
                                        // from the share value go to the search screen.
                                        intent.putExtra("appIndexBoarding", boardingId)
                                        intent.putExtra("appIndexDropping", droppingId)
                                        intent.putExtra("serviceKey", serviceKeyValue)
                                        intent.putExtra("fromResumeBooking", fromResumeBooking)
                                        intent.putExtra("searchInfo", searchExtras)

                                        (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.startSearchActivity(ABMainActivity.currentContext() as ABMainActivity,
                                            intent)
                                        return true
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    // Reached only when the search setup threw, leaving the loop
                                    // with false at the first matching route.
                                    return false

                            }
                        }

                    }

                }
            }

            return false
        } else if (deeplinkData?.contains("fTrack=1") == true) {

            // fTrack=1 links open only the path part of the link, parsed with java.net.URI; an
            // unparsable link leaves path null and returns false. With fTrack set and a path
            // present, true is returned even when title is missing and nothing opens.
            title = data.getQueryParameter("title")
            val fTrack = data.getQueryParameter("fTrack")
            var linkUri: URI? = null
            try {
                linkUri = URI(deeplinkData)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
            val path = linkUri?.path

            return if (fTrack != null && !TextUtils.isEmpty(fTrack) && path != null) {
                if (title != null) {
                   (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openWebPage(
                    ABMainActivity.currentContext() as ABMainActivity,
                    path,
                    title
                )
                }
                true
            } else false

        } else if (deeplinkData?.contains("service=") == true) {

         // service= links take the same steps as the fTrack=1 branch, so they also need a
         // non-empty fTrack parameter to report true.
         title = data.getQueryParameter("title")
            val fTrack = data.getQueryParameter("fTrack")
            var linkUri: URI? = null
            try {
                linkUri = URI(deeplinkData)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
            val path = linkUri?.path

            return if (fTrack != null && !TextUtils.isEmpty(fTrack) && path != null) {
                if (title != null) {
                    (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openWebPage(
                        ABMainActivity.currentContext() as ABMainActivity,
                        path,
                        title
                    )
                }
                true
            } else false

        } else if (activity != null) {
            // Personalized push links log their activity value as an event before dispatching on
            // it.
            val params = HashMap<String, String>()
            params["activity"] = activity
            AnalyticsTracker.getInstance().trackEvent("Personalized Push Opened", params)
            // activity chooses a screen group: 0 dispatches on action, 1 opens home, 2 the wallet
            // with the action and 3 My Trips with refNo and action; any other value lands on tab
            // 0.
            when (activity) {
                "0" -> {
                    // Each action here ends in false except chat, which returns true; offers and
                    // unknown actions reach the false after this when.
                    when (action) {
                        "profile" -> {
                            // With invitedBy set, profile does nothing. Without it, no refCode
                            // opens the profile, while a refCode opens refer-and-earn for a
                            // logged-in user with referral enabled or the login screen for a user
                            // who is not logged in.
                            if (invitedBy == null) {
                                if (refCode == null) {
                                   (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openProfile(
                                        (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                        ABMainActivity.currentContext() as ABMainActivity
                                    )
                                } else {
                                    // intent stays null for a logged-in user, so the bundle below
                                    // is built only for the login screen and carries the current
                                    // user value and refCode under invitedBy.
                                    var intent: Intent? = null
                                    if (AnalyticsTracker.getInstance().getUser() != null) {
                                        val referralEnabled = AnalyticsTracker.getInstance().getReferralEnabled()
                                        if (referralEnabled != null &&
                                            referralEnabled.equals("1", ignoreCase = true)
                                        ) {
                                            (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openReferAndEarn(
                                                (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                                ABMainActivity.currentContext() as ABMainActivity
                                            )
                                        }
                                    } else {
                                        intent = Intent(context, ABLoginActivity::class.java)
                                    }
                                    if (intent != null) {
                                        val bundle = Bundle()
                                        bundle.putSerializable(
                                            "user",
                                            AnalyticsTracker.getInstance().getUser()
                                        )
                                        bundle.putString("invitedBy", refCode)
                                        intent.putExtras(bundle)
                                        context.startActivity(intent)
                                    }
                                }
                            }
                            return false
                        }
                        "feedback" -> {
                            // feedback and cancellationFeedback build the same intent with refNo,
                            // ratingIds and the deepLinkFeedback flag.
                            val intent = Intent(
                                ABMainActivity.currentContext() as ABMainActivity,
                                ABTripsFeedbackActivity::class.java
                            )
                            intent.putExtra("refNo", refNo)
                            intent.putExtra("ratings", ratingIds)
                            intent.putExtra("deepLinkFeedback", true)
                            (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.launchScreen(
                                intent,
                                (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                ABMainActivity.currentContext() as ABMainActivity
                            )
                            return false
                        }
                        "prime" -> {
                           (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openPrime(
                               (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                ABMainActivity.currentContext() as ABMainActivity
                            )
                            return false
                        }
                        "upi" -> {
                           (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openUpi(
                                ABMainActivity.currentContext() as ABMainActivity,
                               (ABMainActivity.currentContext() as ABMainActivity).getUiModel()
                            )
                            return false
                        }
                        "bus" -> {
                           (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openServiceTab(
                                searchData,
                                "0",
                                ABMainActivity.currentContext() as ABMainActivity,
                               (ABMainActivity.currentContext() as ABMainActivity).getUiModel()
                            )
                            return false
                        }
                        "hotel" -> {
                           (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openServiceTab(
                                searchData,
                                "1",
                                ABMainActivity.currentContext() as ABMainActivity,
                               (ABMainActivity.currentContext() as ABMainActivity).getUiModel()
                            )
                            return false
                        }
                        "rental" -> {
                          (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openServiceTab(
                                searchData,
                                "2",
                                ABMainActivity.currentContext() as ABMainActivity,
                               (ABMainActivity.currentContext() as ABMainActivity).getUiModel()
                            )
                            return false
                        }
                        "flights" -> {
                            (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openFlights(
                                ABMainActivity.currentContext() as ABMainActivity,
                                "",
                                "deeplink"
                            )
                            return false
                        }
                        "track" -> {
                            // trackingURL is passed as read and may be null when the link has
                            // none.
                            val intent = Intent(
                                (ABMainActivity.currentContext() as ABMainActivity),
                                ABTrackingActivity::class.java
                            )
                            intent.putExtra("trackingURL", trackingURL)
                            intent.putExtra("origin", "Deep Link")
                          (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.launchScreen(
                                intent,
                                (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                ABMainActivity.currentContext() as ABMainActivity
                            )
                            return false
                        }
                        "terms" -> {
                            val intent = Intent(
                               (ABMainActivity.currentContext() as ABMainActivity),
                                ABTermsFragment::class.java
                            )
                          (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.launchScreen(
                                intent,
                                (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                ABMainActivity.currentContext() as ABMainActivity
                            )
                            return false
                        }
                        "chat" -> {
                           (ABMainActivity.currentContext() as ABMainActivity).selectTab(3)
                            return true
                        }
                        "cancellationFeedback" -> {
                            val intent = Intent(
                               (ABMainActivity.currentContext() as ABMainActivity),
                                ABTripsFeedbackActivity::class.java
                            )
                            intent.putExtra("refNo", refNo)
                            intent.putExtra("ratings", ratingIds)
                            intent.putExtra("deepLinkFeedback", true)
                            (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.launchScreen(
                                intent,
                                (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                ABMainActivity.currentContext() as ABMainActivity
                            )
                            return false
                        }
                        "cancellation" -> {
                            (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openCancellation(
                                ABMainActivity.currentContext() as ABMainActivity
                            )
                            return false
                        }
                        "offers" -> {
                            // Same offer choice as the path check near the top, but offerId comes
                            // from data here.
                            if (offerId?.isNotEmpty() == true) {
                                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openOfferDetails(
                                    (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                    ABMainActivity.currentContext() as ABMainActivity,
                                    offerId
                                )
                            } else {
                                (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openOffers(
                                   (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                                    ABMainActivity.currentContext() as ABMainActivity
                                )
                            }
                        }
                    }
                    return false
                }
                "1" -> {
                   (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openHomeScreen(
                        ABMainActivity.currentContext() as ABMainActivity,
                       (ABMainActivity.currentContext() as ABMainActivity).getUiModel()
                    )
                    return false
                }
                "2" -> {
                   (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openWallet(
                        action,
                       (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                        ABMainActivity.currentContext() as ABMainActivity
                    )
                    return false
                }
                "3" -> {
                   (ABMainActivity.currentContext() as ABMainActivity).getMainViewModel()?.openMyTrips(
                        refNo,
                        action,
                       (ABMainActivity.currentContext() as ABMainActivity).getUiModel(),
                        ABMainActivity.currentContext() as ABMainActivity
                    )
                    return false
                }
            }
            (ABMainActivity.currentContext() as ABMainActivity).selectTab(0)
            return false
        } else if (token != null) {
            // A token parameter alone sends the whole link to the feedback screen as
            // deep_link_url.
            context.startActivity(
                Intent(
                    context,
                    ABTripFeedbackDeepLinkFragment::class.java
                ).apply { putExtra("deep_link_url", data.toString()) })
            return true
        }

        // No branch applied to this link.
        return false
    }

    companion object {

        /**
         * Single instance shared by every caller once created.
         */
        private var instance: DeepLinkHandler? = null

        /**
         * Log tag used by the share path.
         */
        private val TAG = DeepLinkHandler::class.java.simpleName

        @JvmStatic
        fun getInstance(): DeepLinkHandler? {
            if (instance == null) {
                instance = DeepLinkHandler()
            }
            return instance
        }
    }
}
