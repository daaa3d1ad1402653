/*
 * Loads the site's terms page, the site root plus "/terms", into the web view under the terms
 * title. No extras are read, so every launch shows the same page.
 */
package com.zensavel.mobile.fragments

import android.os.Bundle
import android.webkit.WebView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.viewmodels.MainViewModel

/** The terms and conditions: the site's terms page. */
class ABTermsFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        setTitle(R.string.terms_title)
        findViewById<WebView>(R.id.web_view)!!.loadUrl(MainViewModel.SITE + "/terms")
    }
}
