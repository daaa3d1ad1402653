package com.zensavel.mobile

import android.app.Application
import com.zensavel.mobile.utils.AnalyticsTracker

class AbhiBus : Application() {

    override fun onCreate() {
        super.onCreate()
        AnalyticsTracker.init(this)
    }
}
