package com.zensavel.mobile.fragments

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity

/** Tracks a bus: the tracking page of trackingURL. */
class ABTrackingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        setTitle(R.string.track_bus_title)
        val webView = findViewById<WebView>(R.id.web_view)!!
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        intent.getStringExtra("trackingURL")?.let { webView.loadUrl(it) }
    }
}
