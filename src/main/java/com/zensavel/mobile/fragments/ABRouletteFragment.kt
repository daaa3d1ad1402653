/*
 * Opens a URL from the intent in a web view with JavaScript enabled, either by GET or by a POST
 * that carries the stored access token. Back moves through the page's history when the caller
 * allows it.
 */
package com.zensavel.mobile.fragments

import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.utils.AnalyticsTracker

/** The in-app web page: loads url under title; cache, cangoback and isPostData (posts the session token) as given. */
class ABRouletteFragment : BaseActivity() {

    private lateinit var webView: WebView
    /**
     * Defaults to true, so Back steps through page history unless the caller passes cangoback as
     * false.
     */
    private var canGoBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        title = intent.getStringExtra("title")
        canGoBack = intent.getBooleanExtra("cangoback", true)
        webView = findViewById<WebView>(R.id.web_view)!!
        // A plain WebViewClient keeps link taps inside this view instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode =
            if (intent.getBooleanExtra("cache", false)) WebSettings.LOAD_CACHE_ELSE_NETWORK else WebSettings.LOAD_DEFAULT
        // With no url the screen stays open and blank.
        val url = intent.getStringExtra("url") ?: return
        if (intent.getStringExtra("isPostData") == "1") {
            val token = AnalyticsTracker.getInstance().getAccessToken().orEmpty()
            // The token is URL-encoded into a form body, so characters such as + and = are sent as
            // %2B and %3D.
            webView.postUrl(url, "token=${Uri.encode(token)}".toByteArray())
        } else {
            webView.loadUrl(url)
        }
    }

    /**
     * With cangoback false, Back always leaves the screen, even when the page has history.
     */
    override fun onBackPressed() {
        if (canGoBack && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
