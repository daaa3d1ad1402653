package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerInfoAdapter
import com.zensavel.mobile.databinding.FragmentPassengerInfoBinding
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.datamodel.TransactionAbortCouponDataModel
import com.zensavel.mobile.extensions.isSameText
import com.zensavel.mobile.extensions.setVisible
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.app.abhibus.R
import com.squareup.picasso.Picasso
import java.util.Calendar
import org.json.JSONObject

// Members used here and declared elsewhere in the class:
//   private fun getJourneyDateFilter(): String
//   private fun validateEmail(): Boolean
//   private fun validateMobile(): Boolean
//   private fun syncIdProofTypes()
//   private fun validateAndProceed(navigateAfterValidation: Boolean): Boolean
//   private fun isGatewayEnabled(gateways: ArrayList<String>): Boolean
//   private fun showLoginRequiredDialog(message: String)
//   private fun updateOffers()
//   private fun updateDiscountBanner()
//   private fun showRemoveCouponDialog()
//   private fun setJsonResponse(response: JSONObject)
//   private val prefs
//   private fun getConcessionInfo(): Pair<ArrayList<ABConcessionDetails>, String>
//   private fun refreshAfterResponse(response: ABPaymentResponse? = null)
//   val viewModel: ABPassengerInfoFragmentViewModel
class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener, HireBusListener, BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener  {

    private var isPrimeUser: Boolean = false
    private var baseFare: Float = 0f

    private var isSendTokenOTPSuccess: Boolean = false
    private var isSimplPayEligible: Boolean = false
    private var isInsuranceSelected: Boolean = false
    private var loginResponse: ABLoginResponse? = null
    private var passengerInfoList: ArrayList<ABPassengerInfo>? = null
    private var isRescheduleBooking: Boolean = false
    private var reScheduleTicketNo: String? = null
    private var reScheduleInformationMsg: String? = null
    private var reScheduleOrderId: String? = null
    private var couponValidateResponse: ABLoginResponse? = null
    private var isCouponPending: Boolean = false
    private var eligibilityReported: Boolean = false
    private var primeAccountAmount = 0.0
    private var isCouponApplied: Boolean = false
    private var couponDiscount = 0f
    private var primeInfoDetails: ABprimeInfoDetails? = null
    private var requestJson: JSONObject? = null
    private var alertDialog: AlertDialog? = null
    private var bookingFlowHelper: BottomSheetHelper? = null
    private var autoFillEnabled = false
    private var discountAmount = 0f
    private var slotInfo: ABTTDDharshanSlotInfo? = null
    private var serviceFee: Float = 0f
    private var convenienceFee: Float = 0f
    private var assuredDetails: ABAssuredDetailsResponse? = null

    private var convenienceFee2: Float = 0f
    private var discountRate: Float = 0f
    private var boardingPoint2: String? = null
    private var contactPhone: String? = null
    private var couponCode2: String? = null
    private var passengerAdapter: PassengerInfoAdapter? = null
    private var offersAdapter: OfferAdapterHost? = null
    lateinit var binding: FragmentPassengerInfoBinding
    private var isFirstLoad = true
    private var calendar: Calendar? = null
    private var fromCode: String? = null
    private var boardingPoint: String? = null
    private var isCouponApplied2: Boolean = false
    private var offers : ArrayList<ABPassengerOffers>? = null
    private var emptyText: String? = null
    private val availableTitles: ArrayList<String>
    private val pendingMessage: String
    private var appliedCouponCode: String? = null
    private var seatNumbers: ArrayList<String>? = null
    private fun validateBeforeBooking(): Boolean {
        // The list is cleared before any check runs, so it is empty even when validation then
        // fails.
        viewModel.getPassengerInfoItems().clear()   // start from an empty passenger list

        // The checks run in a fixed order, email, mobile, then passengers, and stop at the first
        // failure.
        if (!validateEmail()) return false
        if (!validateMobile()) return false
        if (!validatePassengerDetails()) return false

        return true
    }

    private fun onJsonLoaded (response: JSONObject?) {
        // A null response leaves the screen unchanged.
        response ?: return
        setJsonResponse(response)
        refreshAfterResponse()
    }

    private fun buildSavingsSummary():String
    {
        var data =  ArrayList<String>()

        if (offers != null && offers!!.size> 0)
        {
            data.add("other_coupons")
        }

        // A null or empty operator discount counts as 0. This local shadows the couponDiscount
        // field.
        var couponDiscount: Float= if (viewModel.getOperatorDiscount().isNullOrEmpty()) 0f else viewModel.getOperatorDiscount()!!.toFloat()

        if (couponDiscount >0f)
        { data.add("operator_discount") }

        if (viewModel.getWalletAmount() > 0f) { data.add("wallet") }

        val savedString = data.joinToString(", ")
        // For example, non-empty offers, operator discount "50" and wallet 0 give "other_coupons,
        // operator_discount". With nothing to report, the result is "no_savings".
        val data1 = if (data.size == 0) "no_savings" else savedString
        // The same string is stored under "commaSeparatedString" and also returned.
        prefs.savePreference("commaSeparatedString",data1)

        return data1
    }

    private fun validatePassengerDetails(): Boolean {
        // A null adapter means there is nothing to check, and the result is true.
        passengerAdapter?.apply {
            if (isPassengerDetailsValid().not()) {
                Toast.makeText(this@ABPassengerInfoFragment, "Please Provide Passenger Details", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    private fun applyCouponResponse(abLoginResponse: ABLoginResponse, couponCode: String?) {
        // This is set to true on every call, including failures and the recursive re-entry with
        // the synthetic failure.
        isCouponApplied = true
        if (abLoginResponse.status.equals("Success", ignoreCase = true)) {
            couponValidateResponse = abLoginResponse
            viewModel.setCouponApplied( true)
            // A successful response's gateway list is kept in seatNumbers.
            abLoginResponse.gateways?.let { seatNumbers = it }
            if(binding.innerBinding2.couponCodeEditText.length() > 0)
            {
                if(offers!!.size > 0)
                {
                    for (loop in 0 until offers!!.size)
                    {
                        // Only the offer whose coupon equals the trimmed field text (ignoring
                        // case) stays selected; every other offer is cleared.
                        offers!![loop].offerSelected = binding.innerBinding2.couponCodeEditText.getText().toString()
                            .trim().equals(offers!![loop].coupon, ignoreCase = true)
                    }
                }
                if (offersAdapter != null) offersAdapter?.notifyDataSetChanged()

            }
            binding.textView9.setVisibility(View.VISIBLE)
            binding.cardView16.setVisibility(View.VISIBLE)
            binding.cardView12.setVisibility(View.GONE)
            binding.textView9.setText(abLoginResponse.message)
            if (couponCode != null) {
                binding.innerBinding2.couponCodeEditText.setText(couponCode)
            }

            binding.innerBinding2.couponActionTextView.setText("Remove")
            binding.innerBinding2.couponActionTextView.setTextColor(resources.getColor(R.color.searchBackGround))
            binding.textView9.setTextColor(resources.getColor(R.color.greenColor))
            // The field is locked while the coupon is applied, and the action reads "Remove".
            binding.innerBinding2.couponCodeEditText.setEnabled(false)
            binding.innerBinding2.couponCodeEditText.setClickable(false)
            binding.innerBinding2.couponCodeEditText.setFocusableInTouchMode(false)

            viewModel.getSearchData()?.couponCode = couponCode
            isCouponApplied = true

            binding.textView1.setText("Coupon Applied : $couponCode")

            // If the payment SDK is off and the coupon lists gateways but none of them is enabled,
            // the success is turned into a failure. The recursive call takes the failure branch,
            // which undoes the coupon state set above, so nothing after this check may run for
            // that response.
            if(PaymentSDKUtil.isPaymentSdkEnabled().not() && !abLoginResponse.gateways.isNullOrEmpty() && abLoginResponse.gateways!!.size > 0 &&  !isGatewayEnabled(abLoginResponse.gateways!!))
            {
                val response = ABLoginResponse().apply {
                    status = "fail"
                    message = resources.getString(R.string.invalid_coupon)
                }
                applyCouponResponse(response, couponCode)
                return
            }
            else
            {
                // Discount takes precedence over cashback, so at most one popup is shown per
                // successful response.
                if (abLoginResponse.discount!!.toFloat() > 0f) {

                    viewModel.getSearchData()?.couponDiscount = abLoginResponse.discount.toString()

                    val cashbackDataModel = TransactionAbortCouponDataModel().apply {
                        cashbackAmt = abLoginResponse.discount
                        couponPopupCloseTime = "3"
                        couponTitle = resources.getString(R.string.rupee_string_with_value, abLoginResponse.discount)
                        couponSubtitle = "Total Saving!"
                    }
                    prefs.showCouponPopup(this, cashbackDataModel)

                } else if (abLoginResponse.cashback != null &&abLoginResponse.cashback!!.toFloat() > 0f) {

                    viewModel.getSearchData()?.couponcashback = abLoginResponse.cashback.toString()

                    val cashbackDataModel = TransactionAbortCouponDataModel().apply {
                        cashbackAmt = abLoginResponse.cashback
                        couponPopupCloseTime = "3"
                        couponTitle = resources.getString(R.string.rupee_string_with_value, abLoginResponse.cashback)
                        couponSubtitle = "Instant Cashback!"
                    }

                    prefs.showCouponPopup(this, cashbackDataModel)
                }

                // The fare is recomputed only after the coupon discount or cashback has been
                // written into the search data.
                viewModel.updateFare(baseFare, 0.0, primeAccountAmount)

                abLoginResponse.discount?.apply {
                    // Characters up to and including space are stripped before parsing, so " 50 "
                    // gives 50f.
                    val trim: String = this.trim { it <= ' ' }
                    couponDiscount = trim.toFloat()
                    if (couponDiscount >0f) updateDiscountBanner()
                } ?: run {
                    if (!viewModel.getReturnJourneyInfo().isNullOrEmpty() && viewModel.getEdgeDealInfo().edgeDealType != null &&
                        viewModel.getEdgeDealInfo().edgeDealType!!.isSameText("return_journey")) {
                        updateDiscountBanner()
                    }
                }

            }
        } else {
            viewModel.setCouponApplied( false)
            couponValidateResponse = null

            if (abLoginResponse.message != null) {
                binding.innerBinding2.couponErrorTextView.setVisibility(View.VISIBLE)
                binding.cardView16.setVisibility(View.GONE)

                binding.innerBinding2.couponErrorTextView.setTextColor(resources.getColor(R.color.searchBackGround))
                binding.innerBinding2.couponErrorTextView.setText(abLoginResponse.message)

                binding.innerBinding2.couponActionTextView.setVisibility(View.GONE)
                binding.innerBinding2.couponStatusLayout.setVisibility(View.VISIBLE)
                binding.innerBinding2.couponActionTextView.setText("Remove")
                binding.innerBinding2.couponActionTextView.setTextColor(resources.getColor(R.color.searchBackGround))
                Picasso.get().load(R.drawable.cross_icon).into(binding.innerBinding2.couponStatusImageView)

                if(offers!!.size > 0)
                {
                    for (loop in 0 until offers!!.size)
                    {
                        offers!![loop].offerSelected =false
                    }
                }

                if (offersAdapter != null) offersAdapter?.notifyDataSetChanged()


                // These "" and "0" values survive only when login is required. Otherwise the
                // branch below overwrites both with null.
                viewModel.getSearchData()?.couponCode =""
                viewModel.getSearchData()?.couponDiscount = "0"
                updateOffers()
            }

            // When login is required, the code is kept in emptyText with autoFillEnabled set, so
            // the coupon can be re-applied after login.
            if (abLoginResponse.isLoginRequired != null &&
                abLoginResponse.isLoginRequired.equals("1", ignoreCase = true)) {
                autoFillEnabled = true
                emptyText = couponCode // Store the coupon code
                val loginMessage = abLoginResponse.message ?: "Please login to avail this offer"
                showLoginRequiredDialog(loginMessage)
            } else {
                autoFillEnabled = false
                viewModel.getSearchData()?.couponCode = null
                viewModel.getSearchData()?.couponDiscount =null
            }
        }

        // The listener is reattached on every call, on both the success and the failure path.
        binding.imageView9.setOnClickListener { v: View? ->
            showRemoveCouponDialog()
        }
    }

    private fun toggleAutoFillState() {
        // Each call flips both the stored flag and the tick icon, so the two stay in step.
        if (!viewModel.isAutoFillChecked()) {
            binding.imageView29.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.right_tick))
            viewModel.setAutoFillChecked(true)
        } else {
            binding.imageView29.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.blank_right_tick))
            viewModel.setAutoFillChecked( false)
        }
    }


    private fun setupPassengerList() {
        if (viewModel.isIdProofRequired()) {
            binding.linearLayout2.setVisibility(View.VISIBLE)
            binding.view2.setVisibility(View.GONE)

            binding.linearLayout2.setOnClickListener {
                // The ID proof sheet opens only when validation fails. The stored "ttd_id_proof"
                // is reset first.
                val isValid = validateAndProceed(false)
                if (!isValid) {
                    viewModel.saveValue("ttd_id_proof", "")
                    syncIdProofTypes()

                    bookingFlowHelper = BottomSheetHelper(
                        this,
                        viewModel.getPassengerDetails(),
                        viewModel.getIdProofDetails(),
                        boardingPoint,
                        availableTitles
                    ).apply {
                        show(supportFragmentManager, "ABAddIDProofTTDBottomSheetFragment")
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.TTDBottomSheetDialogTheme)
                        // Results from the sheet come back to this screen through the callback.
                        setCallback(this@ABPassengerInfoFragment)
                    }
                }
            }

        } else {
            binding.view2.setVisibility(View.VISIBLE)
            binding.linearLayout2.setVisibility(View.GONE)
        }

        // The adapter is rebuilt on each call and shares the view model's passenger info items
        // list.
        passengerAdapter = viewModel.getBoardingPoints().let { boardingPointList ->
            PassengerInfoAdapter(
                viewModel.getBoardingPointNames( boardingPointList),
                viewModel.getPassengerDetails(),
                passengerInfoList,
                viewModel.getPassengerInfoItems(),
                viewModel.getConcessionDetails(),
                this,
                getConcessionInfo(),
                viewModel.getSearchBundle()?.onwardAbSeatListResponse?.childFareInfo,
                getJourneyDateFilter()
            )
        }


        binding.recyclerView1.setAdapter(passengerAdapter)
        passengerAdapter?.setListener(this)
    }


    private fun updateRescheduleInfo() {

        if(isRescheduleBooking)
        {
            binding.innerBinding3.rescheduleCardLayout.setVisible(true)

            // Old rows are removed first so repeated calls don't stack duplicate terms.
            binding.innerBinding3.rescheduleTermsContainer.removeAllViews()

            reScheduleInformationMsg?.let {    rList ->
                val lin = rList.split("\n")
                val inflater = LayoutInflater.from(this)
                val layout = R.layout.include_reschedule_terms_across

                for (index in lin.indices) {

                    var line = lin[index]
                    val view = inflater.inflate(
                        layout,
                        null
                    ) as View
                    var infoTextView = view.findViewById<TextView>(R.id.rescheduleInfoAcrossTextView)

                    try {
                        // the amount between the braces is shown in bold with the rupee sign
                        if (line.contains("{") && line.contains("}")) {
                            // For example, "Fee {12.5} per seat" becomes "Fee " + rupee string +
                            // "12.50" + " per seat". Only the rupee string and amount are bold.
                            var convetedCharge = String.format("%.2f", line.substringAfter("{").substringBefore("}").toFloat())
                            var convenienceCharge = getString(R.string.rupee_string) + convetedCharge
                            // Only the first brace pair is formatted. Any later braces are simply
                            // removed.
                            var termsString = line.substringBefore("{").replace("{","").replace("}","")
                            line = termsString + convenienceCharge +
                                    line.substringAfter("}").replace("{", "").replace("}", "");
                            var spanStr = SpannableString(line)
                            // The bold range starts right after the text before "{" and covers
                            // exactly the rupee string plus the formatted amount.
                            spanStr.setSpan(
                                StyleSpan(Typeface.BOLD),
                                termsString.length,
                                termsString.length + convenienceCharge.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            infoTextView.text = spanStr
                        } else {
                            // Lines without both braces are trimmed, while lines in the braced
                            // branch are not.
                            line = line.trim()
                            line = line.replace("{", getString(R.string.rupee_string))
                            line = line.replace("}", "")
                            infoTextView.text = line
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        line = line.trim()
                        line = line.replace("{", getString(R.string.rupee_string))
                        line = line.replace("}", "")
                        infoTextView.text = line
                    }
                    binding.innerBinding3.rescheduleTermsContainer.addView(view)
                }
            } ?: run {   binding.innerBinding3.rescheduleCardLayout.setVisible(false)
            }
        }
        else
        {
            binding.innerBinding3.rescheduleCardLayout.setVisible(false)
        }
    }



}
