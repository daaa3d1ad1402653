/*
 * Starts the main activity through Robolectric with no intent and checks its tab bar. The activity
 * registers itself as the current context and shows five tabs in a fixed order. It opens on the
 * first tab, and selectTab moves both the selected tab and the visible tab title.
 */
package com.zensavel.mobile

import android.widget.TextView
import com.app.abhibus.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ABMainActivityTest {

    @Test
    fun launcherShowsItsTabsAndSelectingOneShowsIt() {
        val activity = Robolectric.buildActivity(ABMainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.main_tabs)!!
        assertSame(activity, ABMainActivity.currentContext())
        assertEquals(listOf("Home", "My Trips", "Offers", "Help", "Account"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Home", activity.findViewById<TextView>(R.id.tab_title)!!.text.toString())

        activity.selectTab(4)
        // The tab switch is posted to the main looper, so the looper must be drained before the
        // selected position and the title are read.
        ShadowLooper.idleMainLooper()
        assertEquals(4, tabs.selectedTabPosition)
        assertEquals("Account", activity.findViewById<TextView>(R.id.tab_title)!!.text.toString())
    }
}
