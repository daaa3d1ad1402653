package com.zensavel.mobile.prime

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity

/** The prime membership offer; taking it answers "key" = "selected" to the screen that opened it. */
class ABPrimeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prime)
        findViewById<TextView>(R.id.prime_title)!!.setText(R.string.prime_title)
        findViewById<Button>(R.id.prime_select)!!.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("key", "selected"))
            finish()
        }
    }
}
