package com.zensavel.mobile

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.abhibus.R
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference

class ABMainActivity : BaseActivity() {

    companion object {
        private var current: WeakReference<ABMainActivity>? = null

        @JvmStatic
        fun currentContext(): Context? = current?.get()
    }

    private lateinit var tabs: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        current = WeakReference(this)
        tabs = findViewById<TabLayout>(R.id.main_tabs)!!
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
        showTab(0)
    }

    override fun onDestroy() {
        if (current?.get() === this) current = null
        super.onDestroy()
    }

    fun selectTab(index: Int) {
        tabs.getTabAt(index)?.select()
    }

    private fun showTab(index: Int) {
        val page = TabPageFragment().apply {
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
