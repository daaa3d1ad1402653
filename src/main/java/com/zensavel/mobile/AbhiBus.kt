package com.zensavel.mobile

import android.app.Application
import com.orm.SugarContext
import com.zensavel.mobile.utils.AnalyticsTracker

class AbhiBus : Application() {

    override fun onCreate() {
        super.onCreate()
        SugarContext.init(this)
        AnalyticsTracker.init(this)
    }
}
