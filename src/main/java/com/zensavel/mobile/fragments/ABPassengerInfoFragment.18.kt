package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.zensavel.mobile.Async.AsyncLoadTask.AsyncLoadListener
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost.OnOfferSelectedListener
import com.zensavel.mobile.databinding.FragmentPassengerInfoBinding
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.ABKUtil
import org.json.JSONObject

class ABPassengerInfoFragment : BaseActivity(), AsyncLoadListener,
    OfferActionListener, HireBusListener, BusSelectionListener, HireBusCallback, OnOfferSelectedListener {
    private var passengerInfoList: ArrayList<ABPassengerInfo>? = null
    private var checkedCount = 0
    private var selectedRoute: String? = null
    private var primeInfoDetails: ABprimeInfoDetails? = null
    private var abRequest: JSONObject? = null
    private var alertDialog: AlertDialog? = null
    private var alertDialog2: AlertDialog? = null
    var isLoaded = false
        private set
    private var isBackAllowed: Boolean = false
    private var billingEnabled: Boolean = false
    private var isShowCouponCard: Boolean = false
    private var assuredDetails: ABAssuredDetailsResponse? = null
    private var addButtonLayout: LinearLayout? = null
    lateinit var dataBinding: FragmentPassengerInfoBinding
    private var passengerLogBuilder: StringBuilder? = null
    private var amountPaid = 0.0
    var selectedFlags: BooleanArray = booleanArrayOf()
        private set
    private var boolArrayB: BooleanArray = booleanArrayOf()
    private var fromCode: String = ""
    private var companyName: String = ""
    private var address: String = ""
    private var isInsuranceAdded = false
    private val availableTitles = ArrayList<String>()

    override fun onDestroy() {
        super.onDestroy()
        dataBinding.shimmerView1.d()
        // Dialogs still showing are dismissed so they do not outlive the destroyed activity's
        // window.
        if (this.alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
        if (this.alertDialog2 != null && alertDialog2!!.isShowing) {
            alertDialog2!!.dismiss()
        }
        this.releaseResources()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (!isBackAllowed) {
                    // The back-navigation state is cleared only when back is not allowed, before
                    // navigating back.
                    viewModel.updateBackNavigationState(false)
                }
                prefs.onNavigateBack(this)
                super.onBackPressed()
            }
        }
        // Home still falls through to the superclass after the back press has run.
        return super.onOptionsItemSelected(item)
    }

    public override fun onResume() {
        super.onResume()

        // Billing is reset on every resume; the insurance log is only re-sent once insurance was
        // added.
        billingEnabled = false
        if (isInsuranceAdded) {
            viewModel.updatePassengerLog(passengerLogBuilder)
        }
    }

    fun getPassengerCount(): Int {
        return checkedCount
    }

    override fun onPassengerDetailsValidated(unvalidatedPassengerDetailArrayList: ArrayList<ABPassengerDetail>) {
        if (this.passengerInfoList != null && passengerInfoList!!.size > 0) {
            val passengerList = passengerInfoList!!
            val abpInfoSize = passengerList.size
            for (i in 0 until abpInfoSize) {
                val info = ABKUtil.updatePassengerInfo(i, passengerList[i], unvalidatedPassengerDetailArrayList)

                // Without a name, take the details of a matching saved passenger
                if (info.fullname == "") {
                    // The first saved passenger that matches on name, age and gender supplies the
                    // details; a null or empty saved list leaves info as updatePassengerInfo
                    // returned it.
                    val list = viewModel.getSavedPassengers().value?.filterTo(
                        ArrayList<ABPassengerInfo>()
                    ) { it ->
                        it.fullname == info.fullname &&
                                it.age == info.age && it.gender == info.gender
                    }
                    if (!list.isNullOrEmpty()) {
                        info.fullname = list[0].fullname
                        info.age = list[0].age
                        info.gender = list[0].gender
                        info.passengerid = list[0].passengerid
                    }
                }

                // Entries are replaced by index, so the list keeps its size and order.
                passengerList[i] = info
            }

            // Runs once after the loop, and only when the list was non-null and non-empty.
            refreshPassengerList()

        }
    }

    /**
     * Returns the company name set by showContactDetails.
     */
    val mobile: String
        get() = companyName

    fun showContactDetails(fromcode: String?, companyname: String?, address: String?) {
        // A null argument throws here; all three fields are stored even when some are empty and
        // the card then stays hidden.
        fromCode = fromcode!!
        companyName = companyname!!
        this.address = address!!

        // The card is shown only when all three values are non-empty; otherwise the views keep
        // whatever visibility they already had.
        if (address.isNotEmpty() && companyName.isNotEmpty() && fromCode.isNotEmpty()) {
            dataBinding.cardView8.visibility = View.VISIBLE
            dataBinding.linearLayout14.visibility = View.GONE
            dataBinding.textView3.text = this.address
            dataBinding.textView8.text = companyName
            dataBinding.textView49.text = fromCode
        }
    }

    /**
     * Returns the selected route value.
     */
    val travelDate: String?
        get() = selectedRoute

    override fun onSubmitEnabledChanged(enabled: Boolean) {
        if (enabled) {
            dataBinding.linearLayout25.isClickable = true
            dataBinding.textView59.setTextColor(
                ResourcesCompat.getColor(
                    resources, com.app.abhibus.R.color.traveller_btn_color, null
                )
            )
            dataBinding.imageView25.setImageDrawable(
                ContextCompat.getDrawable(
                    this@ABPassengerInfoFragment, com.app.abhibus.R.drawable.ab_ic_arrow_forward_white
                )
            )

        } else {
            // Only this branch changes the drawer lock; enabling submit leaves the drawer locked
            // closed.
            dataBinding.drawerLayout1.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            dataBinding.linearLayout25.isClickable = false
            dataBinding.textView59.setTextColor(
                ResourcesCompat.getColor(
                    resources, com.app.abhibus.R.color.loginEditTextColor, null
                )
            )
            dataBinding.imageView25.setImageDrawable(
                ContextCompat.getDrawable(
                    this@ABPassengerInfoFragment, com.app.abhibus.R.drawable.ab_ic_arrow_forward
                )
            )

        }
        // Runs for both states, after the button styling has been applied.
        countValidPassengers()
    }

    val validFlags: BooleanArray
        get() = boolArrayB

    val totalFare: Double
        get() = amountPaid

    val errorList: ArrayList<String>
        get() = availableTitles

    fun setPrimeInfoDetails(primeInfoDetails: ABprimeInfoDetails?) {
        this.primeInfoDetails = primeInfoDetails
    }
}
