package com.zensavel.mobile.fragments

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.viewmodels.MainViewModel

/** Tracks a bus: the tracking page of trackingURL, when it is a page of the site. */
class ABTrackingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        setTitle(R.string.track_bus_title)
        val webView = findViewById<WebView>(R.id.web_view)!!
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        intent.getStringExtra("trackingURL")?.takeIf { MainViewModel.isOnSite(it) }?.let { webView.loadUrl(it) }
    }
}
