/*
 * Runs as the app's Application. onCreate records the instance for the companion's two identical
 * getters, starts Sugar ORM and AnalyticsTracker, and stores CleverTap's default instance. Both
 * getters return null until onCreate has run. The remaining methods pass the journey leg and
 * payment events on to AnalyticsTracker.
 */
package com.zensavel.mobile

import android.app.Application
import com.app.abhibus.R
import com.clevertap.android.sdk.CleverTapAPI
import com.orm.SugarContext
import com.zensavel.mobile.utils.AnalyticsTracker

class AbhiBus : Application() {

    companion object {
        var cleverTapDefaultInstance: CleverTapAPI? = null
        private var application: AbhiBus? = null

        fun instance(): AbhiBus? = application

        fun getInstance(): AbhiBus? = application
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        SugarContext.init(this)
        AnalyticsTracker.init(this)
        cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(this)
    }

    /** The leg (onward or return) whose seats the booking screens show next. */
    fun showOnward() = AnalyticsTracker.getInstance().setJourneyType(getString(R.string.from_onward_journy))

    /**
     * Sets the journey type to the return-leg string, as showOnward does for the onward leg.
     */
    fun showReturn() = AnalyticsTracker.getInstance().setJourneyType(getString(R.string.from_return_journy))

    /** A leg's payment has started. */
    fun onOnwardJourneyPayment() = AnalyticsTracker.getInstance().trackEvent("onward_journey_payment")

    fun onReturnJourneyPayment() = AnalyticsTracker.getInstance().trackEvent("return_journey_payment")
}
