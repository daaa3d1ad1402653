package com.zensavel.mobile

import android.app.Application
import com.clevertap.android.sdk.CleverTapAPI
import com.orm.SugarContext
import com.zensavel.mobile.utils.AnalyticsTracker

class AbhiBus : Application() {

    companion object {
        var cleverTapDefaultInstance: CleverTapAPI? = null
    }

    override fun onCreate() {
        super.onCreate()
        SugarContext.init(this)
        AnalyticsTracker.init(this)
        cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(this)
    }
}
