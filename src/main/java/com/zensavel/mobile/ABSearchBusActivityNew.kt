package com.zensavel.mobile

import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABSearchBundle

/** The bus search results for the search bundle in searchInfo. */
open class ABSearchBusActivityNew : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        val search = (intent.getBundleExtra("searchInfo")?.getSerializable("searchBundle") as? ABSearchBundle)
            ?.onwardJourneyAbSearchData
        findViewById<TextView>(R.id.page_title)!!.text = "${search?.sourceName} - ${search?.destinationName}"
        findViewById<TextView>(R.id.page_body)!!.text = search?.jDate
    }
}
