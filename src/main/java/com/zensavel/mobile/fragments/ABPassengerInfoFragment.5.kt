package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerInfoAdapter
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABInsuranceDetailsSugarRecord
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPaymentCardType
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.ABKUtil
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import com.orm.SugarRecord
import com.phonepe.intent.sdk.api.PhonePe
import com.phonepe.intent.sdk.api.PhonePeInitException
import com.phonepe.intent.sdk.api.ShowPhonePeCallback
import java.util.ArrayList
import java.util.HashMap

class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener, HireBusListener, BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {
    private var isPrimeUser: Boolean = false
    private var isSimplPayEligible: Boolean = false
    private var isInsuranceSelected: Boolean = false
    private var isTermsAccepted: Boolean = false
    private var billingRequired: Boolean = false
    private var maxSeatCount: Int = 0
    private var insuranceEnabled: Boolean = false
    private var insuranceCount: Int = 0
    private var flagA: Boolean = false
    private var alertDialog: AlertDialog? = null
    private var alertDialog2: AlertDialog? = null
    private var flagD: Boolean = false
    private var bookingInProgress: Boolean = false
    private var bookingFlowHelper: BottomSheetHelper? = null
    private var autoFillEnabled: Boolean = false
    private var drawerSafe: Boolean = false
    private var billingEnabled: Boolean = false
    private var serviceFee: Float = 0.0f
    private var assuredDetails: ABAssuredDetailsResponse? = null
    private var convenienceFee2: Float = 0.0f
    private var addButtonLayout: LinearLayout? = null
    private var passengerAdapter2: PassengerInfoAdapter? = null
    private var billingBundle: Bundle? = null
    private var isCouponApplied3: Boolean = false
    private var assuredAutoSelected: Boolean = false
    private var errorShown: Boolean = false
    private var isFirstLoad: Boolean = true
    private var fromCode: String? = null
    private var companyName: String? = null
    private var address: String? = null
    private var isCouponApplied: Boolean = false
    private val availableTitles: ArrayList<String> = ArrayList()
    private val pendingMessage: String = ""

    // Returns true when validation fails and the flow has to stop here.
    private fun hasValidationErrors(navigateAfterValidation: Boolean): Boolean {
        dataBinding.linearLayout7.visibility = View.GONE
        // Dismisses alertDialog unless drawerSafe is set while flagD is clear.
        if (!drawerSafe || flagD) {
            if (alertDialog != null) {
                if (alertDialog!!.isShowing) {
                    alertDialog!!.dismiss()
                }
            }
        }
        if (!validatePassengerDetails()) {
            return true
        }
        clearValidationErrors()
        // Without isCouponApplied, the error view is shown and validation stops, even though all
        // fields are valid.
        if (!isCouponApplied) {
            setErrorVisibility(View.VISIBLE)
            return true
        }
        setErrorVisibility(View.GONE)
        setErrorVisibility(View.GONE)
        // Requires the passenger list to be non-empty. The first entry receives the contact fields
        // and is written back at index 0 once the age check passes.
        val info = viewModel.getPassengerInfoList()[0] as ABPassengerInfo
        dataBinding.linearLayout7.visibility = View.GONE
        info.mobilenumber = dataBinding.editText3.text.toString()
        info.email = dataBinding.editText2.text.toString()
        // Falls back to "12" when there is no seat list response or it carries no minAge.
        val minAge: String
        if (viewModel.getSeatListResponse() != null && viewModel.getSeatListResponse()!!.minAge != null) {
            minAge = viewModel.getSeatListResponse()!!.minAge
        } else {
            minAge = "12"
        }
        // The age check runs only when there is one passenger entry per onward seat. Otherwise
        // isInsuranceSelected and isPrimeUser keep their values from the previous call.
        if (viewModel.getPassengerInfoList().size == viewModel.getOnwardSeatList().size) {
            isInsuranceSelected = false
            isPrimeUser = false
            val size = viewModel.getPassengerInfoList().size
            // After this loop, isInsuranceSelected is true if at least one passenger's age is
            // blank or at least minAge. isPrimeUser is true if any passenger is younger than
            // minAge. With minAge 12 and ages 8 and 30, both flags end up true. With ages 8 and
            // 10, only isPrimeUser is set, and validation fails below.
            for (i in 0 until size) {
                val age = (viewModel.getPassengerInfoList()[i] as ABPassengerInfo).age
                if (age != null && age.length != 0) {
                    // Both values are parsed with toInt, so a non-numeric age or minAge throws
                    // NumberFormatException here.
                    if (age.toInt() < minAge.toInt()) {
                        isPrimeUser = true
                        continue
                    }
                }
                isInsuranceSelected = true
            }
        }
        // The message differs for a single passenger and for a group in which nobody meets the
        // minimum age.
        if (!isInsuranceSelected) {
            if (viewModel.getPassengerInfoList().size == 1) {
                dataBinding.linearLayout7.visibility = View.VISIBLE
                dataBinding.textView8.text = getString(R.string.lessAge_validation) + " " + minAge + " years"
            } else {
                dataBinding.linearLayout7.visibility = View.VISIBLE
                dataBinding.textView8.text = getString(R.string.adultage_validatin) + " " + minAge + " years"
            }
            return true
        }
        dataBinding.linearLayout7.visibility = View.GONE
        viewModel.getPassengerInfoList().removeAt(0)
        viewModel.getPassengerInfoList().add(0, info)
        // A CAT card number is demanded only when the service is RTC, CAT is available, and
        // imageView7 is tagged "Selected" (any case).
        if (viewModel.getOnwardServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)
            && viewModel.getOnwardServiceDetails().isCATAvail.equals(getString(R.string.isCATAvail), ignoreCase = true)
            && dataBinding.imageView7.tag.toString().equals("Selected", ignoreCase = true)) {
            if (dataBinding.editText1.text.toString().equals("", ignoreCase = true)) {
                dataBinding.editText1.error = getString(R.string.catcard_validation)
                dataBinding.editText1.requestFocus()
                return true
            }
            dataBinding.editText1.error = null
            dataBinding.editText1.clearFocus()
        }
        // When confirmation is required and no booking is in progress, textView16 is shown and the
        // flow stops. The caller must confirm first.
        if (navigateAfterValidation && viewModel.isConfirmationRequired() && !bookingInProgress) {
            dataBinding.textView16.visibility = View.VISIBLE
            return true
        }
        // With the billing details flag set to "1", proceeding is blocked until billingBundle has
        // been filled.
        if (prefs.getBillingDetailsFlag() != null && prefs.getBillingDetailsFlag() == "1" && navigateAfterValidation && billingBundle == null) {
            Toast.makeText(this, "Please Provide Billing Details", Toast.LENGTH_SHORT).show()
            return true
        }
        if (navigateAfterValidation) {
            // Concession and tax failures are only logged, and booking still proceeds below. Each
            // RTC branch applies the concession with journey code 1. The exception is a prime user
            // whose concession details hold an empty catcardno, where nothing is applied.
            try {
                // Onward journey concession
                if (isPrimeUser && viewModel.getOnwardServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)
                    && viewModel.getConcessionDetails() != null && viewModel.getConcessionDetails()!!.catcardno != null) {
                    if (viewModel.getConcessionDetails()!!.catcardno.length > 0) {
                        viewModel.applyConcession(viewModel.getOnwardSeatList(), 1)
                    }
                } else if (isPrimeUser && viewModel.getOnwardServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)) {
                    viewModel.applyConcession(viewModel.getOnwardSeatList(), 1)
                } else if (viewModel.getOnwardServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)) {
                    viewModel.applyConcession(viewModel.getOnwardSeatList(), 1)
                }
                // Return journey concession
                if (isPrimeUser && viewModel.getReturnServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)
                    && viewModel.getConcessionDetails() != null && viewModel.getConcessionDetails()!!.catcardno != null) {
                    if (viewModel.getConcessionDetails()!!.catcardno.length > 0) {
                        viewModel.applyConcession(viewModel.getReturnSeatList(), 2)
                    }
                } else if (isPrimeUser && viewModel.getReturnServiceDetails().isRTC != null
                    && viewModel.getReturnServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)) {
                    viewModel.applyConcession(viewModel.getReturnSeatList(), 2)
                } else if (viewModel.getReturnServiceDetails().isRTC != null
                    && viewModel.getReturnServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)) {
                    viewModel.applyConcession(viewModel.getReturnSeatList(), 2)
                }
                if (viewModel.getSearchBundle() != null) {
                    viewModel.getSearchBundle()!!.onwardReturnServiceTax = viewModel.getOnwardReturnServiceTax().toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Under the proceed lock, the proceed button, editing, fare refresh and retry are
            // frozen during booking. Setting drawerSafe and flagD makes the next call dismiss
            // alertDialog. hideOptionalViews re-enables linearLayout19.
            if (prefs.isProceedLockEnabled()) {
                drawerSafe = true
                flagD = true
                showLoader()
                dataBinding.linearLayout19.isEnabled = false
                viewModel.setEditingEnabled(false)
                viewModel.setFareRefreshEnabled(false)
                viewModel.setRetryEnabled(false)
            }
            viewModel.setMobileNumber(dataBinding.editText3.text.toString())
            viewModel.setEmail(dataBinding.editText2.text.toString())
            updatePassengerSummary()
            val builder = StringBuilder()
            // Only the first insurance record's type is used. In count-based mode it is added only
            // when insuranceCount is above zero. Otherwise an empty string is stored.
            if ((insuranceEnabled || viewModel.isInsuranceChecked() || prefs.isInsuranceCountBased()) && viewModel.getInsuranceDetailsList().size > 0) {
                if (prefs.isInsuranceCountBased()) {
                    if (insuranceCount > 0) {
                        builder.append((viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).insuranceType)
                    }
                } else {
                    builder.append((viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).insuranceType)
                }
            }
            viewModel.setInsuranceTypes(builder.toString())
            prefs.logDebug(pendingMessage, "STRING BUILDER " + viewModel.getInsuranceTypes())
            viewModel.proceedToBooking(flagA, address, companyName, fromCode, availableTitles)
        }
        // The mobile number is stored on every successful validation, including calls that do not
        // navigate.
        viewModel.setMobileNumber(dataBinding.editText3.text.toString())
        return false
    }

    private fun isPackageInstalled(str: String): Boolean {
        val packageManager = packageManager
        try {
            // A missing package raises NameNotFoundException, which is reported as not installed.
            packageManager.getPackageInfo(str, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Does nothing when there are no insurance records. Text and subtext are replaced only when
     * non-null, so otherwise the earlier text stays visible.
     */
    private fun updateInsuranceViews() {
        if (viewModel.getInsuranceDetailsList().size > 0) {
            if (viewModel.isInsuranceChecked()) {
                dataBinding.imageView18.visibility = View.GONE
                dataBinding.imageView19.visibility = View.GONE
                dataBinding.cardView9.visibility = View.VISIBLE
                dataBinding.linearLayout15.visibility = View.VISIBLE
                if ((viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).text != null) {
                    dataBinding.textView33.text = (viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).text
                }
                if ((viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).subText != null) {
                    dataBinding.textView34.text = (viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).subText
                }
            } else {
                dataBinding.imageView18.visibility = View.VISIBLE
                dataBinding.imageView19.visibility = View.VISIBLE
                dataBinding.cardView9.visibility = View.GONE
                dataBinding.linearLayout15.visibility = View.GONE
                if ((viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).text != null) {
                    dataBinding.textView33.text = (viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).text
                }
                if ((viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).subText != null) {
                    dataBinding.textView34.text = (viewModel.getInsuranceDetailsList()[0] as ABInsuranceDetailsSugarRecord).subText
                }
            }
        }
    }

    private fun getAlternateDateCrossSell(): String? {
        // A missing extra counts as false, so the result is "1" or null, never "0".
        return if (intent.getBooleanExtra("isFromAlternateDateCrossSell", false)) "1" else null
    }

    private fun showEditIdProofForTirupati() {
        dataBinding.textView71.setText(R.string.edit_id_proof_for_tirupati_darshan)
        dataBinding.imageView27.setImageDrawable(getDrawable(2131232020))
    }

    private fun getAlternateRouteCrossSell(): String? {
        return if (intent.getBooleanExtra("isFromAlternateRouteCrossSell", false)) "1" else null
    }

    private fun updateAssuredView() {
        if (viewModel.getAssuredPartnerInfo() != null && viewModel.getAssuredPartnerInfo()!!.isEnable != null && viewModel.getAssuredPartnerInfo()!!.isEnable == "1") {
            dataBinding.cardView2.visibility = View.VISIBLE
            viewModel.setAssuredVisible(true)
            // The assured fare is computed only when an amount is present, and it is stored back
            // on the partner info as a string.
            if (viewModel.getAssuredPartnerInfo()?.amount != null && viewModel.getAssuredPartnerInfo()?.amount!!.length > 0) {
                calculateAssuredFare()
                dataBinding.textView4.text = viewModel.getAssuredFare().toString()
                viewModel.getAssuredPartnerInfo()?.calculatedFare = viewModel.getAssuredFare().toString()
            }
            if (viewModel.getAssuredPartnerInfo() != null && viewModel.getAssuredPartnerInfo()!!.assuredSubTitles != null && !viewModel.getAssuredPartnerInfo()!!.assuredSubTitles.isEmpty()) {
                dataBinding.textView19.text = "• " + viewModel.getAssuredPartnerInfo()!!.assuredSubTitles[0].toString()
                dataBinding.textView67.text = "• " + viewModel.getAssuredPartnerInfo()!!.assuredSubTitles[1].toString()
            }
            // assuredAutoSelected is set before the simulated click, so it is already true while
            // the imageView5 click handler runs. The click has an effect only if a listener was
            // attached first.
            if (viewModel.getAssuredPartnerInfo()!!.autoSelect != null && viewModel.getAssuredPartnerInfo()!!.autoSelect == "1") {
                assuredAutoSelected = true
                dataBinding.imageView5.performClick()
            }

            run {
                dataBinding.imageView3.setOnClickListener {
                    showAssuredDetails()
                }
            }

            if (viewModel.getAssuredPartnerInfo()!!.text != null && viewModel.getAssuredPartnerInfo()!!.text!!.length > 0) {
                dataBinding.textView28.text = viewModel.getAssuredPartnerInfo()?.text + " "
            }
            // Returning here keeps the visibility event from being logged twice.
            viewModel.logEvent("passenger_assured_visibility", "")
            return
        } else if (viewModel.getAssuredPartnerInfo() != null && viewModel.getAssuredPartnerInfo()!!.isEnable != null && viewModel.getAssuredPartnerInfo()!!.isEnable == "0") {
            dataBinding.cardView2.visibility = View.GONE
            viewModel.setAssuredVisible(false)
        }
        viewModel.logEvent("passenger_assured_visibility", "")
    }

    /**
     * The count is reset each call and includes only passengers with a non-empty name, age and
     * gender.
     */
    private fun countValidPassengers() {
        maxSeatCount = 0
        for (i in viewModel.getPassengerDetails().indices) {
            if (viewModel.getPassengerDetails()[i].fullname != null && !TextUtils.isEmpty(viewModel.getPassengerDetails()[i].fullname) && viewModel.getPassengerDetails()[i].age != null && !TextUtils.isEmpty(viewModel.getPassengerDetails()[i].age) && viewModel.getPassengerDetails()[i].gender != null && !TextUtils.isEmpty(viewModel.getPassengerDetails()[i].gender)) {
                maxSeatCount++
            }
        }
    }

    /**
     * Only the first code in the list is checked. The result is false for a null or empty list, a
     * blank first code, unreadable card types, or a code with no matching card type. Known gateway
     * codes map to their eligibility flags. Any other matched code is allowed.
     */
    private fun isGatewayEnabled(str: ArrayList<String>?): Boolean {
        var bool = false
        if (str != null && str!!.size > 0 && str!!.get(0).length > 0) {
            var list: List<ABPaymentCardType>? = null
            try {
                list = SugarRecord.listAll<ABPaymentCardType>(ABPaymentCardType::class.java) as List<ABPaymentCardType>
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (list != null && list.size > 0) {
                val cardType: ABPaymentCardType? = ABKUtil.findCardType(list, str!!.get(0))
                if (cardType != null) {
                    // isCouponApplied3 is filled asynchronously by checkPhonePeUpiRegistration, so
                    // this reads whatever value the callback last wrote.
                    if (cardType.citi_PG_Code.equals("phonepe", ignoreCase = true)) {
                        bool = isCouponApplied3
                    } else if (cardType.citi_PG_Code.equals("tez", ignoreCase = true)) {
                        bool = errorShown
                    } else if (cardType.citi_PG_Code.equals("SIMPL", ignoreCase = true)) {
                        bool = isSimplPayEligible
                    } else if (cardType.citi_PG_Code.equals("ctrsesaypay", ignoreCase = true)) {
                        bool = viewModel.isEasyPayEligible()
                    } else if (cardType.citi_PG_Code.equals("olapostpaid", ignoreCase = true)) {
                        bool = viewModel.isOlaPostpaidEligible()
                    } else if (cardType.citi_PG_Code.equals("twidpay", ignoreCase = true)) {
                        bool = isTermsAccepted
                    } else if (cardType.citi_PG_Code.equals("CRED", ignoreCase = true)) {
                        bool = viewModel.isCredEligible()
                    } else {
                        bool = true
                    }
                }
            }
        }
        return bool
    }

    private fun checkPhonePeUpiRegistration() {
        try {

            // The answer arrives through the callback. Until then, isCouponApplied3 keeps its
            // previous value. An init failure forces it to false.
            PhonePe.isUPIAccountRegistered(object : ShowPhonePeCallback {
                override fun onResponse(isRegistered: Boolean) {
                    isCouponApplied3 = isRegistered
                }
            })
        } catch (e2: PhonePeInitException) {
            e2.printStackTrace()
            isCouponApplied3 = false
        }

    }

    private fun showLoginSheet() {
        try {
            // Source and trigger are stored before the sheet appears. Any failure while showing it
            // is only logged.
            prefs.setLoginSource("passenger_page")
            prefs.setLoginTrigger("auto_expose")
            val abBottomSheetLoginFragment: ABBottomSheetLoginFragment = ABBottomSheetLoginFragment()
            abBottomSheetLoginFragment.show(supportFragmentManager, "Login")

            abBottomSheetLoginFragment.setOnLoginListener { }
            val hashMap: HashMap<String, Any?> = HashMap<String, Any?>()
            AnalyticsTracker.getInstance().trackEvent("login_sheet_exp", hashMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setAssuredClickListener() {
        dataBinding.imageView5.setOnClickListener {
            onAddonClick(this, it)
        }
    }

    private fun clearValidationErrors() {
        dataBinding.editText2.error = null
        dataBinding.editText2.clearFocus()
        dataBinding.editText3.error = null
        dataBinding.editText3.clearFocus()
        dataBinding.editText1.error = null
        dataBinding.editText1.clearFocus()
        // Passenger rows are redrawn only when the concession code starts with "0". The range
        // covers one row per onward seat.
        if (getConcessionData().second.startsWith("0")) {
            if (passengerAdapter2 != null) {
                passengerAdapter2!!.notifyItemRangeChanged(0, viewModel.getOnwardSeatList().size)
            }
        }
        dataBinding.linearLayout7.visibility = View.GONE
        setErrorVisibility(View.GONE)
        dataBinding.textView16.visibility = View.GONE
    }

    private fun showLoginRequiredDialog(str: String?) {
        // The dialog is not built for a finishing activity, whose window can no longer show it.
        if (!isFinishing) {
            alertDialog2 = AlertDialog.Builder(this).create()
            alertDialog2!!.setMessage(getString(R.string.login_signup_message))

            if (alertDialog2 != null) {
                alertDialog2!!.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.alert_ok)
                ) { di, i ->
                    onDialogDismissClick(this, di, i)
                }
            }
            if (alertDialog2 != null) {
                alertDialog2!!.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.alert_cancel)
                ){ di, i ->
                    dismissDialog(di, i)
                }

            }
            if (alertDialog2 != null) {
                // The dialog closes only through one of its buttons.
                alertDialog2!!.setCanceledOnTouchOutside(false)
            }

            if (alertDialog2 != null) {
                alertDialog2!!.show()
            }
        }

    }

    private fun hideOptionalViews() {
        dataBinding.textView6.visibility = View.GONE
        dataBinding.cardView14.visibility = View.GONE
        dataBinding.textView16.visibility = View.GONE
        dataBinding.textView41.visibility = View.GONE
        dataBinding.textView56.visibility = View.GONE
        dataBinding.linearLayout23.visibility = View.GONE
        dataBinding.imageView1.visibility = View.GONE
        dataBinding.textView39.visibility = View.VISIBLE
        dataBinding.textView36.visibility = View.VISIBLE
        dataBinding.textView37.visibility = View.GONE
        dataBinding.textView40.visibility = View.GONE
        // The info banner appears only when the flag equals "1", ignoring case.
        if (prefs.getInfoBannerFlag() != null && prefs.getInfoBannerFlag()!!.equals("1", ignoreCase = true)) {
            dataBinding.linearLayout14.visibility = View.VISIBLE
        } else {
            dataBinding.linearLayout14.visibility = View.GONE
        }
        dataBinding.linearLayout19.setEnabled(true)
        dataBinding.textView2.typeface = prefs.getBoldTypeface()
        dataBinding.textView7.typeface = prefs.getBoldTypeface()
    }

}
