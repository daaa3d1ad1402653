/*
 * Hosts the home screen. A TabLayout built from two parallel resource arrays (titles and view ids)
 * swaps a fragment into main_container on each selection. Index 3 is the chat; every other tab
 * shows a TabPageFragment with its title. Incoming links, both at creation and on later intents,
 * are recorded in the shared ABMainUiModel and passed to DeepLinkHandler. The companion keeps a
 * weak reference to the latest instance, so other code can reach a Context. The open* methods
 * build web-page URLs and hand them to MainViewModel.
 */
package com.zensavel.mobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.app.abhibus.R
import com.google.android.material.tabs.TabLayout
import com.zensavel.mobile.datamodel.ABMainUiModel
import com.zensavel.mobile.fragments.ABTaraChatFragment
import com.zensavel.mobile.utils.DeepLinkHandler
import com.zensavel.mobile.viewmodels.MainViewModel
import java.lang.ref.WeakReference

class ABMainActivity : BaseActivity() {

    companion object {
        /**
         * Held weakly so the static field does not keep a destroyed activity alive.
         */
        private var current: WeakReference<ABMainActivity>? = null

        /**
         * Returns null once the activity has been destroyed or collected, or before any instance
         * was created.
         */
        @JvmStatic
        fun currentContext(): Context? = current?.get()
    }

    private lateinit var tabs: TabLayout
    private var mainViewModel: MainViewModel? = null
    private val uiModel = ABMainUiModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        current = WeakReference(this)
        tabs = findViewById<TabLayout>(R.id.main_tabs)!!
        // Tab ids pair with titles by index; a title beyond the id array gets View.NO_ID. The
        // typed array is recycled after the loop.
        val ids = resources.obtainTypedArray(R.array.main_tab_ids)
        resources.getStringArray(R.array.main_tabs).forEachIndexed { i, title ->
            val tab = tabs.newTab().setText(title)
            tab.view.id = ids.getResourceId(i, View.NO_ID)
            tabs.addTab(tab)
        }
        ids.recycle()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The tabs are added before the listener is attached, so the first page is placed here
        // explicitly.
        showTab(0)
        // The view model is set after the first page is shown; until this line, getMainViewModel
        // returns null and the open* methods do nothing.
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        handleLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes later getIntent calls see the new link rather than the one
        // that created the activity.
        setIntent(intent)
        handleLink(intent)
    }

    /** Every link opened on the phone goes to the deep-link handler. */
    private fun handleLink(intent: Intent) {
        uiModel.appIndex = intent.dataString
        DeepLinkHandler.getInstance()?.handleDeepLink(intent.data, intent.dataString, this, intent.getStringExtra("welcomeScreen"), false)
    }

    override fun onDestroy() {
        // Clears the reference only when it still points at this instance, so a newer activity's
        // registration survives.
        if (current?.get() === this) current = null
        super.onDestroy()
    }

    fun selectTab(index: Int) {
        // An index with no tab is ignored.
        tabs.getTabAt(index)?.select()
    }

    fun getMainViewModel(): MainViewModel? = mainViewModel

    fun getUiModel(): ABMainUiModel = uiModel

    fun getAppIndex(): String? = uiModel.appIndex

    fun setFromDeepLink(fromDeepLink: Boolean) {
        uiModel.fromDeepLink = fromDeepLink
    }

    fun setDeepLinkSearch(deepLinkSearch: Boolean) {
        uiModel.deepLinkSearch = deepLinkSearch
    }

    /** The airport-bus and metro pages: "home", "trip", "QR" (a ticket's code) and "metro". */
    fun openTransitScreen(screen: String, ticketToken: String?) {
        // Any unrecognised screen name opens the airport-bus home. For "QR" with token "abc", the
        // page is SITE + "/viewqr?tt=abc".
        val path = when (screen) {
            "trip" -> "/airportbus/trips"
            "QR" -> "/viewqr?tt=$ticketToken"
            "metro" -> "/metroticket"
            else -> "/airportbus"
        }
        mainViewModel?.openWebPage(this, MainViewModel.SITE + path, null)
    }

    fun openTripPlanner(url: String) {
        mainViewModel?.openWebPage(this, url, null)
    }

    fun openPaymentPage(url: String) {
        mainViewModel?.openWebPage(this, url, null)
    }

    private fun showTab(index: Int) {
        // The help tab is the chat; the other tabs show their title.
        val page = if (index == 3) ABTaraChatFragment() else TabPageFragment().apply {
            arguments = Bundle().apply { putString("title", tabs.getTabAt(index)?.text?.toString()) }
        }
        supportFragmentManager.beginTransaction().replace(R.id.main_container, page).commit()
    }

    /** The page of a tab that has no screen of its own: its title. */
    class TabPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                id = R.id.tab_title
                gravity = Gravity.CENTER
                textSize = 22f
                text = arguments?.getString("title")
            }
    }
}
