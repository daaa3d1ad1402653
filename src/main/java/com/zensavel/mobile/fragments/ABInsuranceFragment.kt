/*
 * Picks one insurance plan to show. The single "insurance" extra wins; otherwise the
 * "insuranceList" extra is indexed by "insurancePosition", which defaults to 0. A missing list or
 * an out-of-range position gives no plan, so the title shows the not-available text and the body
 * is empty.
 */
package com.zensavel.mobile.fragments

import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.datamodel.ABInsuranceDetailsSugarRecord

/** A travel insurance plan: the one passed ("insurance"), or the chosen one of a list ("insuranceList", "insurancePosition"). */
class ABInsuranceFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        @Suppress("UNCHECKED_CAST")
        val plan = intent.getSerializableExtra("insurance") as ABInsuranceDetailsSugarRecord?
            ?: (intent.getSerializableExtra("insuranceList") as ArrayList<ABInsuranceDetailsSugarRecord>?)
                ?.getOrNull(intent.getIntExtra("insurancePosition", 0))
        findViewById<TextView>(R.id.page_title)!!.text = plan?.text ?: getString(R.string.not_available)
        findViewById<TextView>(R.id.page_body)!!.text = plan?.subText
    }
}
