package com.zensavel.mobile.fragments

import android.os.Bundle
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity

/** Login with the mobile number; invitedBy is the reference code of a referral link. */
class ABLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page)
        findViewById<TextView>(R.id.page_title)!!.text = "Login"
        findViewById<TextView>(R.id.page_body)!!.text = intent.getStringExtra("invitedBy")
    }
}
