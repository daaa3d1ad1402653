package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerOffersAdapter
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABCustomerPGWalletsResponse
import com.zensavel.mobile.datamodel.ABFastFilmz
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABSimplEligibilityResponse
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.AssuredBenefits
import com.zensavel.mobile.datamodel.PassengerRequestModel
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.CustomDialogBackToSeat
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel
import com.app.abhibus.R
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import org.json.JSONObject

/**
 * An activity despite its name. It implements the offer, hire-bus and async-load callbacks itself.
 */
class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener,
    HireBusListener, BusSelectionListener, HireBusCallback,OfferAdapterHost.OnOfferSelectedListener {
    lateinit var dataBinding: PassengerInfoBinding
    lateinit var viewModel: ABPassengerInfoFragmentViewModel
    private var customerWallets: ABCustomerPGWalletsResponse? = null
    private var savedCards: ArrayList<ABSavedCardType>? = null
    private var simplEligibilityResponse: ABSimplEligibilityResponse? = null
    private var alertDialog: AlertDialog? = null
    private var alertDialog2: AlertDialog? = null
    private var loginResponse: ABLoginResponse? = null
    private var passengerInfoList: ArrayList<ABPassengerInfo>? = null
    private var passengerRequests: ArrayList<PassengerRequestModel>? = null

    private var isBackAllowed: Boolean = false

    private var emailInput: String? = null
    private var boardingPoint: String? = null
    private var dropPoint: String? = null
    private var seatDetails: String? = null
    private var journeyDetails: String? = null
    private var fareDetails: String? = null
    private var boardingDate: Calendar? = null
    private var isFirstLoadFlag: Boolean = true
    private var isInsuranceAdded = false
    private var isInsuranceSelected = false
    private var isAssuredBooking = false
    private var requestJson: JSONObject? = null

    private var fromCode: String? = null
    private var companyName: String? = null
    private var address: String? = null
    private var couponStatusText: String?  = null
    private var isFirstLoad: Boolean = false
    private var isBookingInProgress: Boolean = false
    private var bookingFlowHelper: BottomSheetHelper? = null
    private var errorShown = false
    private var reScheduleTicketNo: String?=null
    private var reScheduleOrderId: String?=null
    private var rescheduleToken: String? = null
    private var selectedFlags: BooleanArray = BooleanArray(0)
    private var boolArrayB: BooleanArray = BooleanArray(0)
    private var isCouponApplied: Boolean = false
    private var couponDiscount: Float = 0f
    private var baseFare: Float = 0f
    private var discountAmount: Float = 0f
    private var serviceFee = 0f
    private var convenienceFee = 0f
    private var selectedPosition = 0
    private var expanded = false
    private val prefs: AnalyticsTracker by lazy { AnalyticsTracker.getInstance() }
    private var passengerAdapter: PassengerOffersAdapter? = null
    private var fastFilmz: ABFastFilmz? = null
    private var assuredDetails: ABAssuredDetailsResponse? = null

    private var slotInfo: ABTTDDharshanSlotInfo? = null

    private var couponApplied: Boolean = false

    private var rescheduleTokenFlag: Boolean = false

    private var backImageView: ImageView? = null
    private var addButtonLayout: LinearLayout? = null
    private var alertLayout: LinearLayout? = null
    private var alertImageView: ImageView? = null
    private var cancellationTextView: ABCustomTextView? = null
    private var passengerListView: ListView? = null
    private var billingBundle: Bundle? = null

    /**
     * registerForActivityResult must be called before the activity is started. A property
     * initializer satisfies this because it runs during construction.
     */
    private val billingLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onBillingAddressResult(result)
        }

    private var convenienceFee2 = 0f
    private val pendingMessage = ""
    companion object {


        /**
         * which is ignored; both dialog buttons that use this only dismiss.
         */
        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()

        }

    }

    private fun setUpListeners() {

        dataBinding.couponLayout.applyCouponTextView.setOnClickListener {
            viewModel.applyCoupon(true)
        }
        dataBinding.couponLayout.removeCouponImageView.setOnClickListener {
            showRemoveCouponDialog()
        }
        dataBinding.couponLayout.couponEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // More than two characters shows Apply and resets couponApplied. Editing after a
                // coupon was applied therefore needs a fresh apply. Two characters or fewer hides
                // Apply and the coupon message and restores the promo icon.
                if (s.length > 2) {
                    dataBinding.couponLayout.removeCouponImageView.visibility = View.GONE
                    dataBinding.couponLayout.applyCouponTextView.text = getString(R.string.apply)
                    dataBinding.couponLayout.applyCouponTextView.visibility = View.VISIBLE
                    dataBinding.couponLayout.applyCouponTextView.setTextColor(resources.getColor(R.color.greenColor))
                    couponApplied = false
                } else {
                    dataBinding.couponLayout.applyCouponTextView.visibility = View.GONE
                    dataBinding.couponLayout.couponMessageTextView.visibility = View.GONE
                    Picasso.get().load(R.drawable.ic_promo)
                        .into(dataBinding.couponLayout.couponIconImageView)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        dataBinding.billingAddressLayout.setOnClickListener {
            val intent = Intent(this, ABBillingAddressActivity::class.java)
            val bundle = billingBundle
            if (null != bundle) {
                intent.putExtra("billingAddressDetailsBundle", bundle)
            }
            // Boarding details from the search are sent only when no billing address has been
            // saved yet. Once billingBundle exists, the saved address is sent instead.
            if (null == billingBundle) {
                intent.putExtra("boardingPostalCode", viewModel.getBoardingPostalCode())
                viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.stateName?.let {
                    intent.putExtra("boardingStateName", it)
                }
                viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.stateCode?.let {
                    intent.putExtra("boardingStateCode", it)
                }
                viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.sourceName?.let {
                    intent.putExtra("boardingCity", it)
                }
                viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.boardingLandmark?.let {
                    intent.putExtra("boardingLandmark", it)
                }
            }
            // Sent in both cases so the billing screen can tell which screen opened it.
            intent.putExtra("isFrom", "Passenger details")
            billingLauncher.launch(intent)
        }

        dataBinding.headerBackImageView.setOnClickListener {
            // The view model is told that back navigation is not allowed before onBackPressed
            // runs.
            if (!isBackAllowed) {
                viewModel.setBackNavigationState(false)
            }
            prefs.hideKeyboard(this)
            onBackPressed()
        }



        dataBinding.insuranceToggleLayout.setOnClickListener {
            // This and the text toggle flip the same flag, so either one opens or closes the
            // insurance section.
            expanded = !expanded
            updateInsuranceSection()
        }

        dataBinding.backToSeatLayout.setOnClickListener {
            CustomDialogBackToSeat.showDialog(this, boardingPoint, dropPoint, seatDetails, fareDetails)
        }

        // backImageView and addButtonLayout are set by bindViews(). bindViews() must run before
        // setUpListeners() or these lines throw.
        backImageView!!.setOnClickListener {
            // Both flag arrays are reset before the drawer closes, so reopening it starts with
            // nothing selected.
            Arrays.fill(selectedFlags, false)
            Arrays.fill(boolArrayB, false)
            dataBinding.drawerLayout.closeDrawer(Gravity.END)
        }

        addButtonLayout!!.setOnClickListener {
            checkInsuranceSelection(addButtonLayout!!)
        }

        dataBinding.cabDiscountInfoImageView.setOnClickListener {
            prefs.showInfoPopup(this@ABPassengerInfoFragment, resources.getString(R.string.cab_discount_available_info))
        }

        dataBinding.assuredInfoTextView.setOnClickListener {
            showBenefitsDialog(
                assuredProtectionCall(),
                true
            )
        }

        dataBinding.insuranceToggleTextView.setOnClickListener {
            expanded = !expanded
            updateInsuranceSection()
        }



        dataBinding.emailEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    dataBinding.emailEditText.error = null
                }
            }

            // An invalid or empty address is reported as false with an empty string, so the view
            // model never keeps a stale address.
            override fun afterTextChanged(s: Editable) {
                if (s.length != 0 && !s.toString().equals(
                        "",
                        ignoreCase = true
                    ) && AnalyticsTracker.getInstance().isValidEmail(dataBinding.emailEditText.text.toString())
                )
                    viewModel.onEmailChanged(true, dataBinding.emailEditText.text.toString())
                else
                    viewModel.onEmailChanged(false, "")
            }
        })

        // The character filter runs before LengthFilter, and the field never holds more than 15
        // characters.
        dataBinding.contactEditText.filters = arrayOf<InputFilter>(
            InputFilter { cs, start, end, spanned, dStart, dEnd ->
                for (k in start until end) {
                    // Returning "" discards the whole inserted chunk if any one character is not a
                    // letter, digit, '+', '-' or whitespace. Pasting "98-76@12" inserts nothing at
                    // all. Returning null keeps the input as typed.
                    if (!Character.isLetterOrDigit(cs[k]) && cs[k].toString() != "+" && cs[k].toString() != "-" && !cs[k].isWhitespace()) return@InputFilter ""
                }
                null
            }, InputFilter.LengthFilter(15)
        )

        dataBinding.contactEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                try {
                    // Rebuilt on every edit, so contactBuilder always holds the whole current
                    // text, not the last change.
                    contactBuilder = StringBuilder()
                    contactBuilder.append(s.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        dataBinding.addPassengerButton.setOnClickListener {
            addPassengers()
        }
        dataBinding.removePassengerButton.setOnClickListener {
            removePassenger()
        }
        dataBinding.slotInstructionsTextView.setOnClickListener {
            // Same dialog as slotInfoTextView, differing only in the final flag. Nothing opens
            // while slotInfo is null.
            slotInfo?.let { it1 -> CustomSlotInstructionsDialog(it1,dataBinding.emailEditText.text.toString(),boardingDate,false).show(supportFragmentManager, "") }
        }
        dataBinding.promoCodesLayout.setOnClickListener {
            AnalyticsTracker.getInstance()
                .logScreenEvent("PASSENGERPROMOCODE_SCREEN", "PASSENGERPROMOCODE_SCREEN", "Click")
            prefs.showPromoCodes(this@ABPassengerInfoFragment, dataBinding.couponLayout.couponEditText.text.toString())
        }

        dataBinding.freeCancellationTextView.setOnClickListener {
            startActivity(
                Intent(this, ABMainActivity::class.java)
                    .putExtra("ab_redirect", "freeCancellation")
            )
        }

        dataBinding.collapseImageView.setOnClickListener {
            bookingFlowHelper?.collapse()
        }

        dataBinding.freeCancellationDetailsTextView.setOnClickListener {
            bookingFlowHelper?.showFreeCancelDetails(
                this@ABPassengerInfoFragment)
        }

        dataBinding.changeDetailsTextView.setOnClickListener {
            viewModel.changeDetails()
        }

        // The saved-contact view is used only when the logged-in user has both an email and a
        // mobile number. Otherwise the editable contact fields are shown.
        if (prefs.getLoginDetails() != null && !prefs.getLoginDetails().email.isNullOrEmpty()
            && !prefs.getLoginDetails().mobileNumber.isNullOrEmpty()
        ) {
            dataBinding.contactInputLayout.visibility = View.GONE
            dataBinding.mobileNumberTextView.setText(prefs.getLoginDetails().mobileNumber.toString())
            dataBinding.emailTextView.setText(prefs.getLoginDetails().email.toString())
        } else {
            dataBinding.savedContactLayout.visibility = View.GONE
        }

        dataBinding.slotInfoTextView.setOnClickListener {
            slotInfo?.let { it1 -> CustomSlotInstructionsDialog(it1,dataBinding.emailEditText.text.toString(),boardingDate,true).show(supportFragmentManager, "") }
        }

        dataBinding.mobileEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    dataBinding.mobileEditText.error = null
                }
            }

            // Each setText below fires this watcher again, so the clean-up runs in passes. Spaces
            // go first, then leading zeros, then the extra length. The number is reported valid
            // only on a pass that changes nothing.
            override fun afterTextChanged(s: Editable) {
                if (s.contains(" ")) {
                    val setPhoneNum = s.replace(" ".toRegex(), "")
                    dataBinding.mobileEditText.setText(setPhoneNum)
                    dataBinding.mobileEditText.setSelection(dataBinding.mobileEditText.text.length)
                } else if (s.toString().startsWith("0")) {
                    // Strips every leading zero, not just one. "009876543210" becomes
                    // "9876543210".
                    val phone = s.toString().replaceFirst("^0+()".toRegex(), "")
                    dataBinding.mobileEditText.setText(phone)
                } else if (s.length > 10) {
                    // A leading "91" is dropped only once, and only when the text is over 10
                    // characters. "919876543210" (12 characters) becomes "9876543210". Any other
                    // over-long input is cut to its first 10 characters.
                    if (dataBinding.mobileEditText.text.toString().startsWith("91")) {
                        val substr = dataBinding.mobileEditText.text.toString().substring(2)
                        dataBinding.mobileEditText.setText(substr)
                    } else {
                        dataBinding.mobileEditText.setText(s.subSequence(0, 10).toString())
                        dataBinding.mobileEditText.setSelection(10)
                    }
                } else if (s.toString().length > 0 && s.toString().length == 10 &&
                    (dataBinding.mobileEditText.text.toString().startsWith("6") ||
                        dataBinding.mobileEditText.text.toString().startsWith("7") ||
                        dataBinding.mobileEditText.text.toString().startsWith("8") ||
                        dataBinding.mobileEditText.text.toString().startsWith("9"))
                ) {
                    viewModel.onMobileNumberChanged(true, dataBinding.mobileEditText.text.toString())
                } else
                    viewModel.onMobileNumberChanged(false, "")
            }
        })

        dataBinding.proceedButton.setOnClickListener {
            onProceedClicked()
        }

        dataBinding.fastFilmzLayout.setOnClickListener {
            onFastFilmzClicked()
        }

        dataBinding.extraOptionsLayout.setOnClickListener {
            onExtraOptionsClicked()
        }

        dataBinding.skipButton.setOnClickListener {
            // Clears the assured choice before proceeding, so skipping never books with assured
            // protection.
            isAssuredBooking = false
            handleProceedButtonClick(false)

        }
    }

    private fun updateCouponCard() {
        // The card is highlighted only when payment is ready, unless the highlight flag is "1" and
        // no card is selected. With flag "1" and no card selected, the colour is reset even if
        // payment is ready.
        if (!(prefs.getCardHighlightFlag() != null && prefs.getCardHighlightFlag().equals("1") && viewModel.getCardSelected().value != true) && isPaymentReady()
        ) {
            highlightCouponCard()
        } else {
            resetCardColor()
        }
    }

    private fun showRemoveCouponDialog() {
        // No dialog is shown while the activity is finishing, since its window may already be
        // gone.
        if (!isFinishing) {

            AlertDialog.Builder(this).create().apply {
                setMessage("Do you really want to remove the coupon?")
                setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.alert_no),
                    { dialog, which -> dismissDialog(dialog, which) })
                setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.alert_ok),
                    { dialog, which ->
                        removeCoupon()
                        dialog.dismiss()
                    }
                )
                // The user must pick a button. Tapping outside does not dismiss the dialog, so the
                // coupon is removed only on the positive button.
                setCanceledOnTouchOutside(false)
                show()
            }
        }
    }

    private fun highlightCouponCard() {
        dataBinding.couponCardView.setCardBackgroundColor(
            ContextCompat.getColor(
                this@ABPassengerInfoFragment,
                R.color.status_color_new
            )
        )
    }

    /**
     * The request is stored before ready is set, so anything reacting to ready already finds
     * requestJson filled.
     */
    private fun setJsonResponse(jsonObject: JSONObject) {
        requestJson = jsonObject
        viewModel.setRequestReady(true)
    }

    private fun bindViews() {
        // Bind Views
        val passengerButton = findViewById<View>(R.id.passengerButton)
        val textViewButton = passengerButton.findViewById<ABCustomTextView>(R.id.mainButtonTextView)
        textViewButton.text = "Add"

        backImageView = findViewById(R.id.passengerListBackImageView)
        addButtonLayout = findViewById(R.id.addButton)
        alertLayout = findViewById(R.id.alertLayout)
        alertImageView = findViewById(R.id.passengeralertImageView)
        cancellationTextView = findViewById(R.id.passengerErrorTextView)
        passengerListView = findViewById(R.id.passengerListView)
    }

    /**
     * Flips free cancellation: a selected one is cleared, otherwise it is applied.
     */
    private fun updateAddressState() {
        if (viewModel.isFreeCancellationSelected()) {
            clearFreeCancellation()
        } else {
            applyFreeCancellation()
        }
    }

    private fun updateFareLabels() {
        dataBinding.fareTitleTextView.text = prefs.getDisplayText(1)
        val spannable = SpannableString(prefs.getDisplayText(2))
        spannable.setSpan(ForegroundColorSpan(
            ResourcesCompat.getColor(resources, R.color.textcolor, null)), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // concat keeps the colour span, string concatenation would drop it
        dataBinding.fareNoteTextView.text = TextUtils.concat(spannable, " ")

    }

    private fun onPassengerToggleClicked() {
        prefs.trackEvent("bus_passenger_toggle")
        // A guest is marked as mid-booking and sent to login instead of getting prime applied
        // directly.
        if (!viewModel.isPrimeSelected()) {
            if (prefs.getLoginDetails() == null) {
                isBookingInProgress = true
                showLoginSheet()
            } else {
                applyPrimeAccount()
            }
        } else {
            removePrimeAccount()
        }
    }

    private fun showBenefitsDialog(assuredBenefits: ArrayList<AssuredBenefits>, isTravelAssured: Boolean) {
        // For the free-cancellation branch, getFreeCancellation() must not be null, or this
        // throws. The assured branch falls back to an empty terms link when assuredDetails is
        // null.
        val customDialog = if (isTravelAssured) BenefitsDialog(assuredBenefits,
            viewModel.getAssuredAmount().toString(), isAssuredBooking, assuredDetails?.temsUrl ?: "", "assured",viewModel.isRoundTrip())
        else BenefitsDialog(assuredBenefits,
            viewModel.getFreeCancellationAmount().toString(),
            viewModel.isFreeCancellationSelected(),
            viewModel.getFreeCancellation()!!.termsLink,
            "fc",
            viewModel.isRoundTrip())
        customDialog.show(supportFragmentManager, "")
        // The listener is attached right after show(), so callbacks reach this activity.
        customDialog.setListener(this@ABPassengerInfoFragment)
    }

}
