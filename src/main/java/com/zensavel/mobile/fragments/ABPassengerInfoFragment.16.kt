package com.zensavel.mobile.fragments

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerOffersAdapter
import com.zensavel.mobile.databinding.FragmentPassengerInfoBinding
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABFareObjResponse
import com.zensavel.mobile.datamodel.ABInfoOverlayResponse
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.ABUpiRedirection
import com.zensavel.mobile.datamodel.PassengerRequestModel
import com.zensavel.mobile.datamodel.User
import com.zensavel.mobile.extensions.isEqualTo
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel
import com.app.abhibus.R
import kotlin.f_2
import org.json.JSONObject

class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener, HireBusListener, BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {

    private var totalFare: Float = 0f
    private var simplPayEligible: Boolean = false
    private var twidPayEligible: Boolean = false
    private var isBackPressedByUser: Boolean = false
    private var appliedCoupon: String? = null
    var fromCode: String? = null
    var passengerInfoList: ArrayList<ABPassengerInfo>? = null
    private var isCancelTimeValid: Boolean = false
    private var isLoginPending: Boolean = false
    private var isEmailVerified: Boolean = false
    var fareList: ArrayList<ABFareObjResponse>? = null
    private var billingRequired: Boolean = false
    var returnFareList: ArrayList<ABFareObjResponse>? = null
    var isOfferEligible: Boolean = false
    var passengerAdapter: PassengerOffersAdapter? = null
    private var savedCards: ArrayList<ABSavedCardType>? = null
    var maxSeatCount: Int = 0
    var selectedSeatCount: Int = 0
    private var simplPayChecked: Boolean = false
    private var twidPayChecked: Boolean = false
    var passengerRequests: ArrayList<PassengerRequestModel>? = null
    var bookingId: String? = null
    private var eligibilityReported: Boolean = false
    private var primeAccountAmount: Double = 0.0
    var orderIdAtSeatBlock: String? = null
    private var isPromoApplied: Boolean = false
    var emailInput: String? = null
    private var currentUser: User? = null
    var autoSavePassengerDetails: String? = null
    var isTermsAccepted: Boolean = false
    private var requestJson: JSONObject? = null
    var finalPaymentAmount: String? = null
    var couponCode: String? = null
    var errorShown: Boolean = false
    private var bookingInProgress: Boolean = false
    private var isBackAllowed: Boolean = false
    private var bookingFlowHelper: PassengerDetailsBottomSheet? = null
    private var isFirstLoad: Boolean = false
    private var drawerSafe: Boolean = false
    private var baseFare: Float = 0f
    private var isPaymentStarted: Boolean = false
    var slotInfo: ABTTDDharshanSlotInfo? = null
    private var discountAmount: Float = 0f
    var darshanDate: String? = null
    var assuredDetails: ABAssuredDetailsResponse? = null
    var isAssuredBooking: Boolean = false
    var passengerListView: ListView? = null
    private var offersAdapter: OfferAdapterHost? = null
    lateinit var viewModel: ABPassengerInfoFragmentViewModel
    lateinit var binding: FragmentPassengerInfoBinding
    var upiRedirections: Map<String, ABUpiRedirection>? = null
    var autoFillEnabled: Boolean = false
    private var amountPaid: Double = 0.0
    private var isEmailValid: Boolean = false
    var checkedStates: BooleanArray = BooleanArray(0)
    var passengerDetails = ArrayList<ABPassengerDetail>()
    var contactBuilder = StringBuilder()
    var contactEmail: String? = null
    var contactName: String? = null
    var offers: ArrayList<ABPassengerOffers> = ArrayList()
    private var maxPassengers: Int = 0
    private var emptyText: String? = null
    private val pendingMessage: String
    private val lazyViewModelOwner: f_2
    private var selectedPaymentMode: String? = null
    private var appliedCouponCode: String? = null

    // Get the Context
    override fun getContext(): Context {
        // The activity itself serves as the context for tasks and toasts.
        return this
    }
    override fun onNetworkStateChanged(isConnected: Boolean) {
        // The continue action follows connectivity, so it is disabled while offline.
        updateContinueState(isConnected)
    }

    override fun onEligibilityResult(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            getPrefs().setUserLoggedIn(true)
            fillContactFields()
            syncUserFromProfile()
            AsyncLoadTask(this, getContext(), pendingMessage).execute(*arrayOf<String>())
            if (PaymentSDKUtil.isPaymentSdkEnabled()) {
                viewModel.refreshFareDetails(baseFare, discountAmount, isPromoApplied, appliedCoupon, amountPaid)
            }
            if (!PaymentSDKUtil.isPaymentSdkEnabled()) {
                viewModel.loadUserDetails()
                updatePrimeInfo()
                refreshLoggedInViews()
                // Offer eligibility is checked only while it is false; once true, it is never
                // rechecked or reset here.
                if (!isOfferEligible) {
                    isOfferEligible = viewModel.checkOfferEligibility(baseFare)
                }
            }
            // A pending coupon is reapplied after login and its matching offer is marked selected.
            if (!emptyText.equals("", ignoreCase = true)) {
                validateCoupon(emptyText, viewModel.getSearchBundle()?.getOnwardSelectedArray())
                for (j2 in 0 until offers.size) {
                    // An offer with a null or blank coupon is always deselected. Any other offer
                    // is selected only when its coupon equals the pending one, ignoring case. trim
                    // { it <= ' ' } strips spaces and control characters as well.
                    if (offers[j2].getCoupon() == null || offers[j2].getCoupon().trim() { it <= ' ' } == "") {
                        offers[j2].setOfferSelected(false)
                    } else {
                        offers[j2].setOfferSelected(offers[j2].getCoupon().equals(emptyText, ignoreCase = true))
                    }
                }

                // The coupon field is locked so the applied coupon cannot be edited by hand; the
                // same four steps run wherever a coupon is applied.
                binding.innerBinding2.couponEditText.setEnabled(false)
                binding.innerBinding2.couponEditText.setClickable(false)
                binding.innerBinding2.couponEditText.setFocusableInTouchMode(false)
                binding.innerBinding2.couponEditText.setText(emptyText)

                updateOffers()
            }
            // Prime and its add-ons exclude each other: an existing prime user never gets the
            // prime card, and a pending prime purchase takes precedence over a pending free
            // cancellation.
            if (getPrefs().isPrimeUser()) {
                isCancelTimeValid = false
                binding.primeCardLayout.setVisibility(View.GONE)
                Toast.makeText(this, getString(R.string.already_prime_user), Toast.LENGTH_LONG).show()
                if (billingRequired || isLoginPending) {
                    binding.primeOfferLayout.setVisibility(View.GONE)
                }
            } else if (billingRequired) {
                applyPrimeAccount()
            } else if (isLoginPending) {
                isLoginPending = false
                applyFreeCancellation()
                // This returns early, so the email replay and seat check below are skipped when
                // free cancellation is applied after login.
                return
            }
            // isEmailVerified is consumed here so the deferred click on imageView5 is replayed
            // only once.
            if (isEmailVerified) {
                isEmailVerified = false
                binding.imageView5.performClick()
            } else {
                checkSourceAndLoadSeats()
            }
        } else {
            if (getPrefs().getLoggedInUser() == null) {
                // A coupon applied on first load is dropped when the user turns out not to be
                // logged in and no stored user exists.
                if (isFirstLoad) {
                    resetCoupon()
                }
            }
        }
    }
    override fun onPaymentCallback(success: Boolean?, message: String?) {
        handleResult(success!!, message!!)
    }
    override fun handleResult(success: Boolean, message: String) {
        // The progress dialog is dismissed for both outcomes, but offers reload only on success.
        dismissProgressDialog()
        if (success) {
            viewModel.reloadOffers()
        }
    }

    override fun onPassengerSeatClick(
        view: View,
        seatIndex: Int,
        type: String,
        passengerDetailsList: ArrayList<ABPassengerDetail>
    ) {
        if (!viewModel.canEditPassengers()) {
            return
        }
        // Any open passenger sheet is dismissed before the ID proof editor is shown, so the two
        // never overlap.
        if (this.bookingFlowHelper != null) {
            this.bookingFlowHelper!!.dismiss()
            this.showEditIdProofForTirupati()
            this.refreshIdProofs()
        }
        // These two flags are cleared again only by a "deleteImageView" action in
        // handleViewAction.
        bookingInProgress = true
        viewModel.setPassengerDetailsChanged(true)


    }
    override fun handleViewAction(
        v: View,
        type: String,
        unvalidatedPassengerDetailArrayList: ArrayList<ABPassengerDetail>
    ) {
        if (type.isEqualTo("deleteImageView")) {
            bookingInProgress = false
            viewModel.setPassengerDetailsChanged(false)
        }

    }
    override fun onOfferApplied(offer: ABPassengerOffers?, position: Int) {
        showOfferDialog(offer, position)

    }
    /**
     * List types 3 and 4 share one overlay, and other types are ignored. An empty message keeps
     * the previously shown text.
     */
    override fun showErrorOverlay(shouldShow: Boolean, listType: Int, errorMsg: String) {
        when (listType) {
            3 -> {
                if (shouldShow) {
                    binding.linearLayout7.setVisibility(View.VISIBLE)
                    if (errorMsg.length > 0) {
                        binding.textView7.setText(errorMsg)
                    }
                } else {
                    binding.linearLayout7.setVisibility(View.GONE)
                }
            }
            4 -> {
                if (shouldShow) {
                    binding.linearLayout7.setVisibility(View.VISIBLE)
                    if (errorMsg.length > 0) {
                        binding.textView7.setText(errorMsg)
                    }
                } else {
                    binding.linearLayout7.setVisibility(View.GONE)
                }
            }
        }

    }

    fun navigateToSeatSelection(response: ABInfoOverlayResponse?) {
        val intent = Intent(this, ABBoardingDroppingSeatSelectionFragment::class.java)
        // "refreshLayout" is always sent; "seatBlockingObj" only when a response exists.
        response?.let {
            intent.putExtra("seatBlockingObj", it)
            intent.putExtra("refreshLayout", true)
        } ?: intent.putExtra("refreshLayout", true)
        // CLEAR_TOP with SINGLE_TOP brings an existing seat selection screen forward and removes
        // the screens above it, rather than stacking a new one; finish() then closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    // Reports payment eligibility once both the Simpl and Twid checks have answered
    fun trackPaymentEligibility(eventName: String, isSimplPayEligible: Boolean, isTwidPayPointEligible: Boolean) {
        if (isSimplPayEligible) {
            simplPayChecked = true
        }
        if (isTwidPayPointEligible) {
            twidPayChecked = true
        }
        if (eventName.equals("eligibility_call", ignoreCase = true) && simplPayChecked && twidPayChecked && !eligibilityReported) {
            eligibilityReported = true
            val map = buildAnalyticsParams(HashMap())
            map["ola_eligible"] = viewModel.isOlaEligible()
            map["lazypay_eligible"] = viewModel.isLazyPayEligible()
            map["simplPay_eligible"] = simplPayEligible
            map["credpay_eligible"] = viewModel.isCredPayEligible()
            map["twidpay_eligible"] = twidPayEligible
            AnalyticsTracker.getInstance().trackEvent(eventName, map)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == maxPassengers) {
            if (data != null) {
                if (data.getStringExtra("key") == "selected" && !viewModel.isPrimeSelected() && AnalyticsTracker.getInstance().getInauguralStringFromIndex(3) != null) {
                    val sequence: CharSequence = AnalyticsTracker.getInstance().getInauguralStringFromIndex(3)
                    if (sequence.length > 0) {
                        primeAccountAmount = getPrefs().getInauguralStringFromIndex(3).toDouble()
                        if (viewModel.getSearchData() != null) {
                            viewModel.getSearchData()!!.setPrime_account_amount(primeAccountAmount.toString() + "")
                        }
                        viewModel.updatePrimeFare(totalFare, amountPaid, primeAccountAmount)
                        binding.imageView24.setImageDrawable(ContextCompat.getDrawable(this, 2131232048))
                        viewModel.setPrimeSelected(true)
                        // Choosing prime clears any free cancellation, so both are never on the
                        // fare together.
                        clearFreeCancellation()
                    }
                }
                updateInsuranceViews()
            }
        } else if (requestCode == 1001) {
            // The current coupon is saved before the result is read, so it is kept even when no
            // data comes back.
            getPrefs().saveString("offerCouponText", appliedCoupon)
            if (data != null) {
                val extras = data.extras
                if (extras != null) {
                    // The user is replaced whenever extras exist, even if they carry no "user"
                    // entry.
                    currentUser = extras["user"] as User?
                    if (extras.getString("offerCouponText") != null) {
                        appliedCoupon = extras.getString("offerCouponText")
                    }
                    if (extras.getString("offerCouponText") != null) {
                        val coupon = extras.getString("offerCouponText")
                        validateCoupon(coupon, viewModel.getSearchBundle()?.getOnwardSelectedArray())
                        for (j2 in 0 until offers.size) {
                            if (offers[j2].getCoupon() == null || offers[j2].getCoupon().trim() { it <= ' ' } == "") {
                                offers[j2].setOfferSelected(false)
                            } else {
                                offers[j2].setOfferSelected(offers[j2].getCoupon().equals(coupon, ignoreCase = true))
                            }
                        }

                        binding.innerBinding2.couponEditText.setEnabled(false)
                        binding.innerBinding2.couponEditText.setClickable(false)
                        binding.innerBinding2.couponEditText.setFocusableInTouchMode(false)
                        binding.innerBinding2.couponEditText.setText(coupon)

                        updateOffers()
                    }
                }
                getPrefs().setUser(currentUser)
                getPrefs().setUserLoggedIn(true)
                viewModel.loadUserDetails()
                fillContactFields()
                syncUserFromProfile()
                updatePrimeInfo()
                refreshLoggedInViews()
                AsyncLoadTask(this, getContext(), pendingMessage).execute(*arrayOf<String>())
                if (getPrefs().isPrimeUser()) {
                    isCancelTimeValid = false
                    binding.primeCardLayout.setVisibility(View.GONE)
                    Toast.makeText(this, getString(R.string.already_prime_user), Toast.LENGTH_LONG).show()
                    if (billingRequired || isLoginPending) {
                        binding.primeOfferLayout.setVisibility(View.GONE)
                    }
                } else {
                    // Unlike onEligibilityResult, this path continues after applying free
                    // cancellation and never replays the email click or seat check.
                    if (billingRequired) {
                        applyPrimeAccount()
                    } else if (isLoginPending) {
                        isLoginPending = false
                        applyFreeCancellation()
                    }
                }
            }
        }
    }




    override fun onOfferSelected(offer: ABPassengerOffers?, position: Int) {
        if (isOfferSelectionAllowed()) {
            if (getPrefs().isNetworkAvailable()) {
                // The position is stored with a leading colon, e.g. position 2 is saved as ":2".
                getPrefs().saveString("selectedOfferPosition", ":$position")
                // appliedCouponCode holds the selected position as text, so tapping the already
                // applied offer does nothing. Any other tap clears every offer first, which leaves
                // exactly one selected.
                if (!appliedCouponCode.equals(position.toString(), ignoreCase = true)) {
                    for (i2 in offers.indices) {
                        offers[i2].setOfferSelected(false)
                    }
                    offers[position].setOfferSelected(true)
                    offersAdapter?.notifyDataSetChanged()
                    appliedCouponCode = position.toString() + ""
                    binding.innerBinding2.couponEditText.setEnabled(false)
                    binding.innerBinding2.couponEditText.setClickable(false)
                    binding.innerBinding2.couponEditText.setFocusableInTouchMode(false)
                    binding.innerBinding2.couponEditText.setText(offer?.getCoupon())
                    appliedCoupon = offer?.getCoupon()
                    val selectedCoupon = offer?.getCoupon()
                    validateCoupon(selectedCoupon, viewModel.getSearchBundle()?.getOnwardSelectedArray())
                }
            } else {
                val alertMsg = getString(R.string.no_internet_connection)
                showAlertDialog(alertMsg)
            }
        }
    }
    override fun onBackPressed() {
        // While drawerSafe is set, back is swallowed entirely.
        if (drawerSafe) {
            return
        }
        // An open end drawer is closed first, and the screen stays open.
        if (binding.drawerLayout1.isDrawerOpen(GravityCompat.END)) {
            binding.drawerLayout1.closeDrawer(GravityCompat.END)
        } else {
            // The seat hold is released on leaving unless isBackAllowed is set.
            if (!isBackAllowed) {
                viewModel.updateSeatHold(false)
            }
            isBackPressedByUser = true
            val intent = Intent().apply { putExtra("fromPassengeerScreen", "fromPassengeerScreen") }
            // Result code 301 with this extra lets the caller tell a return from this screen apart
            // from other results.
            setResult(301, intent)
            finish()
        }
    }
}
