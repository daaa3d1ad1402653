/*
 * Loads a single URL into the web view: the "termsLink" extra when it is neither null nor empty,
 * otherwise the site root with "/cancellation-policy" appended.
 */
package com.zensavel.mobile.fragments

import android.os.Bundle
import android.webkit.WebView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.viewmodels.MainViewModel

/** A policy page: the terms link passed ("termsLink"), else the site's cancellation policy. */
class ABPrivacyPolicyFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        setTitle(R.string.tncs)
        val link = intent.getStringExtra("termsLink")
        findViewById<WebView>(R.id.web_view)!!.loadUrl(if (link.isNullOrEmpty()) MainViewModel.SITE + "/cancellation-policy" else link)
    }
}
