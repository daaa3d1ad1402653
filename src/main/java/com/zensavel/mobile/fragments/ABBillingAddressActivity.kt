/*
 * Fills six text fields either from a saved UserBillingAddressDetails or from the boarding point's
 * extras. On save it checks the required fields and returns a new UserBillingAddressDetails to the
 * caller. stateCode has no field on screen: it starts as the boarding point's value, is replaced
 * by the saved one when there is one, and goes into the result unchanged.
 */
package com.zensavel.mobile.fragments

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.app.abhibus.R
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.datamodel.UserBillingAddressDetails

/**
 * The invoice's billing address and GST number. It opens with the saved address
 * ("billingAddressDetailsBundle") or the boarding point's city, state and postal code, and answers
 * result 111 with the address in "billingAddressDetailsBundle" / "billingAddressDetails".
 */
class ABBillingAddressActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_address)
        val name = findViewById<EditText>(R.id.billing_name)!!
        val gstin = findViewById<EditText>(R.id.billing_gstin)!!
        val address = findViewById<EditText>(R.id.billing_address)!!
        val city = findViewById<EditText>(R.id.billing_city)!!
        val state = findViewById<EditText>(R.id.billing_state)!!
        val postalCode = findViewById<EditText>(R.id.billing_postal_code)!!
        var stateCode = intent.getStringExtra("boardingStateCode")
        // The saved address arrives wrapped in a Bundle. A missing Bundle or a missing key gives
        // null, and then the boarding-point branch runs.
        val saved = intent.getBundleExtra("billingAddressDetailsBundle")?.getSerializable("billingAddressDetails") as UserBillingAddressDetails?
        if (saved != null) {
            name.setText(saved.name)
            gstin.setText(saved.gstin)
            address.setText(saved.postalAddress)
            city.setText(saved.city)
            state.setText(saved.state)
            postalCode.setText(saved.postalCode)
            stateCode = saved.stateCode
        } else {
            // In this branch the name and GSTIN fields start empty, and the boarding landmark
            // fills the street-address field.
            address.setText(intent.getStringExtra("boardingLandmark"))
            city.setText(intent.getStringExtra("boardingCity"))
            state.setText(intent.getStringExtra("boardingStateName"))
            postalCode.setText(intent.getStringExtra("boardingPostalCode"))
        }
        findViewById<Button>(R.id.billing_save)!!.setOnClickListener {
            // Address and GSTIN are optional; only these four fields block saving.
            val required = listOf(name, city, state, postalCode)
            // Only the first blank field, in this list's order, gets the error. For example, with
            // both name and city blank, only name is marked until it is filled.
            val empty = required.firstOrNull { it.text.isNullOrBlank() }
            if (empty != null) {
                empty.error = getString(R.string.billing_required)
                return@setOnClickListener
            }
            // The constructor order is name, postalAddress, postalCode, city, state, stateCode,
            // gstin, which differs from the on-screen order, so the arguments must follow the
            // constructor.
            val details = UserBillingAddressDetails(
                name.text.toString().trim(), address.text.toString().trim(), postalCode.text.toString().trim(),
                city.text.toString().trim(), state.text.toString().trim(), stateCode, gstin.text.toString().trim()
            )
            val bundle = Bundle().apply { putSerializable("billingAddressDetails", details) }
            // The caller matches on result code 111 and on the nested Bundle under
            // "billingAddressDetailsBundle".
            setResult(111, Intent().putExtra("billingAddressDetailsBundle", bundle))
            finish()
        }
    }
}
