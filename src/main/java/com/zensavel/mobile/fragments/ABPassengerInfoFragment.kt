package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.app.abhibus.R
import com.google.gson.Gson
import com.orm.SugarRecord
import com.phonepe.intent.sdk.api.PhonePe
import com.phonepe.intent.sdk.api.PhonePeInitException
import com.phonepe.intent.sdk.api.ShowPhonePeCallback
import com.squareup.picasso.Picasso
import com.zensavel.mobile.ABMainActivity
import com.zensavel.mobile.ABPaymentActivity
import com.zensavel.mobile.AbhiBus
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.PSDKPaymentActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerInfoAdapter
import com.zensavel.mobile.adapter.PassengerOffersAdapter
import com.zensavel.mobile.databinding.FragmentPassengerInfoBinding
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABConcessionDetails
import com.zensavel.mobile.datamodel.ABCustomerPGWalletsResponse
import com.zensavel.mobile.datamodel.ABDiscountTagModel
import com.zensavel.mobile.datamodel.ABFareObjResponse
import com.zensavel.mobile.datamodel.ABFastFilmz
import com.zensavel.mobile.datamodel.ABInfoOverlayResponse
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABPaymentCardType
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.datamodel.ABQuickBooking
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABResumeBookingData
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSimplEligibilityObj
import com.zensavel.mobile.datamodel.ABSimplEligibilityResponse
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.ABTwidPayResponse
import com.zensavel.mobile.datamodel.ABUpiRedirection
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.datamodel.AssuredBenefits
import com.zensavel.mobile.datamodel.PassengerRequestModel
import com.zensavel.mobile.datamodel.RescheduleBookingPaymentModel
import com.zensavel.mobile.datamodel.TTDIdProofType
import com.zensavel.mobile.datamodel.TransactionAbortCouponDataModel
import com.zensavel.mobile.datamodel.User
import com.zensavel.mobile.datamodel.UserBillingAddressDetails
import com.zensavel.mobile.extensions.hasValue
import com.zensavel.mobile.extensions.isEqualTo
import com.zensavel.mobile.extensions.isSameAs
import com.zensavel.mobile.extensions.isSameText
import com.zensavel.mobile.extensions.isSameValue
import com.zensavel.mobile.extensions.matchesIgnoreCase
import com.zensavel.mobile.extensions.matchesText
import com.zensavel.mobile.extensions.setVisible
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.prime.ABPrimeActivity
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.ABKUtil
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.CustomDialogBackToSeat
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.zensavel.mobile.utils.sealedutil.Result
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel
import `in`.juspay.services.HyperServices
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * This is an activity despite its name, since it extends BaseActivity, so it serves as the Context
 * for intents and resources.
 *
 * Screen for passenger entry, wallet, coupons and payment eligibility. It also receives offer,
 * hire-bus and bus-selection callbacks.
 *
 * Screen showing the journey summary. It also acts as the listener for async loads, offers,
 * hire-bus flows and bus selection.
 *
 * An activity despite its name. It implements the offer, hire-bus and async-load callbacks itself.
 *
 * Activity that implements the async load, offer, hire bus, bus selection and offer selection
 * callbacks. The members here drive the prime info views, offer dialogs, savings summary and
 * contact input filtering.
 *
 * Passenger details screen; it is an activity, since it extends BaseActivity. It applies offers
 * and coupons, takes the billing address, prepares payment gateways and stores a quick booking
 * snapshot.
 *
 * Passenger details screen built on BaseActivity. The class itself is the listener for async
 * loads, offers, bus selection and hire-bus callbacks.
 */
class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener,
    HireBusListener, BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {
    private var hasUnderAgePassenger: Boolean = false
    private var fareAmount: Float = 0f
    private var isSimplPayEligible: Boolean = false
    private var hasPassengerOfMinAge: Boolean = false
    private var isTwidPayEligible: Boolean = false
    private var pgWalletsResponse: ABCustomerPGWalletsResponse? = null
    private var isBackPressedByUser: Boolean = false
    private var twidPayResponse: ABTwidPayResponse? = null
    private var requestKey: String? = null
    private var simplEligibilityResponse: ABSimplEligibilityResponse? = null
    private var finalPaymentAmount: String? = null
    private var appliedOfferPosition: String? = null
    private var fromResumeBooking: Boolean = false
    private var loginResponse: ABLoginResponse? = null
    private var fromPriceInsight: Boolean = false
    private var passengerInfoList: ArrayList<ABPassengerInfo>? = null
    private var isCancelTimeValid: Boolean = false
    private var isRescheduleBooking: Boolean = false
    private var isLoginPending: Boolean = false
    private var reScheduleTicketNo: String? = null
    private var isEmailVerified: Boolean = false
    private var fareList: ArrayList<ABFareObjResponse>? = null
    private var billingRequired: Boolean = false
    private var reScheduleInformationMsg: String? = null
    private var returnFareList: ArrayList<ABFareObjResponse>? = null
    private var isAssuredBookingEnabled: Boolean = false
    private var fastFilmz: ABFastFilmz? = null
    private var passengerOffersAdapter: PassengerOffersAdapter? = null
    private var reScheduleOrderId: String? = null
    private var savedCards: ArrayList<ABSavedCardType>? = null
    private var couponValidateResponse: ABLoginResponse? = null
    private var rescheduleToken: String? = null
    private var completePassengerCount: Int = 0
    private var rsOldDoj: String? = null
    private var checkedCount: Int = 0
    private var isSubmitted: Boolean = false
    private var isPromoApplied: Boolean = false
    private var addonSelected: Boolean = false
    private var pendingCount: Int = 0
    private var isPaymentStarted: Boolean = false
    private var passengerRequests: ArrayList<PassengerRequestModel>? = null
    private var rsOldPaxCount: String? = null
    private var isPaymentReady: Boolean = false
    private var primeAccountAmount: Double = 0.0
    private var selectedSeatsText: String? = null
    private var boardingPointName: String? = null
    private var isCouponApplied: Boolean = false
    private var droppingPointName: String? = null
    private var returnTravelPartnerId: String? = null
    private var totalWalletBalance: Float = 0f
    private var nonPromoTitle: String? = null
    private var insuranceCount: Int = 0
    private var primeInfoDetails: ABprimeInfoDetails? = null
    private var isBackAllowed: Boolean = false
    private var requestJson: JSONObject? = null
    private var alertDialog: AlertDialog? = null
    private var onwardTicketKey: String? = null
    private var secondaryAlertDialog: AlertDialog? = null
    private var returnTicketKey: String? = null
    private var autoFillEnabled: Boolean = false
    private var isDrawerOpen: Boolean = false
    private var isFirstLoad: Boolean = false
    private var bookingFlowHelper: BottomSheetHelper? = null
    private var isBookingInProgress: Boolean = false
    private var isAbhicashChecked: Boolean = false
    private var serviceFee: Float = 0f
    private var isErrorShown: Boolean = false
    private var slotInfo: ABTTDDharshanSlotInfo? = null
    private var convenienceFee: Float = 0f
    private var darshanDate: String? = null
    private var returnConvenienceFee: Float = 0f
    private var assuredDetails: ABAssuredDetailsResponse? = null
    private var discountRate: Float = 0f
    private var isAssuredSelected: Boolean = false
    private var passengerErrorTextView: ABCustomTextView? = null
    private var isInsuranceOpted: Boolean = false
    private var backImageView: ImageView? = null
    private var gstAmount: Float = 0f
    private var alertImageView: ImageView? = null
    private var displayedTotalFare: Float = 0f
    private var alertLayout: LinearLayout? = null
    private var boardingPoint: String? = null
    private var addButtonLayout: LinearLayout? = null
    private var travelPartnerId: String? = null
    private var passengerListView: ListView? = null
    private var destinationCity: String? = null
    private var passengerAdapter: PassengerInfoAdapter? = null
    private var passengerLimitMessage: String? = null
    private var offersAdapter: OfferAdapterHost? = null
    private var agentLoginResponse: ABLoginResponse? = null
    private var isWalletSelected: Boolean = false
    lateinit var viewModel: ABPassengerInfoFragmentViewModel
    private var payableFare: Float = 0f
    lateinit var dataBinding: FragmentPassengerInfoBinding
    private var originalFare: Float = 0f
    private var billingBundle: Bundle? = null
    private var upiRedirections: Map<String, ABUpiRedirection>? = null
    private var isUpiSelected: Boolean = false
    private var extrasBundle: Bundle? = null
    private var isPassengerValidated: Boolean = false
    private var passengerLogBuilder: StringBuilder? = null
    private var isReturnJourney: Boolean = false
    private var fastFilmzAmount: Double = 0.0
    private var isOfferApplied: Boolean = false
    /**
     * This starts true, unlike the other flags, which start false.
     */
    private var isFirstResume: Boolean = true
    /**
     * These start empty and must be replaced with sized arrays before any index is read.
     */
    var selectedFlags: BooleanArray = booleanArrayOf()
        private set
    private var checkedFlags: BooleanArray = BooleanArray(0)
    private var passengerDetails: ArrayList<ABPassengerDetail> = ArrayList()
    private var contactBuilder: StringBuilder = StringBuilder()
    private var contactDetailsBuilder: StringBuilder = StringBuilder()
    private var calendar: Calendar = Calendar.getInstance()
    private var companyName: String = ""
    private var address: String = ""
    private var nonPromoTitleMessage: String = ""
    private var dropPoint: String = ""
    private var selectedItems: ArrayList<String> = ArrayList()
    // GSTIN format
    private var gstPattern: String = "^([0-9]{2}[A-Z]{4}([A-Z]{1}|[0-9]{1})[0-9]{4}[A-Z]{1}([A-Z]|[0-9]){3}){0,15}$"
    private var isGstValid: Boolean = true
    private var selectedIndex: Int = -1
    private var previousIndex: Int = -1
    private var offers: ArrayList<ABPassengerOffers> = ArrayList()
    private var isOfferSelectable: Boolean = true
    private var requestCode: Int = 1000
    private var selectedTitle: String = ""
    /**
     * ID proof numbers by passenger position, refilled from the view model passengers in
     * refreshIdProofs.
     */
    private val idProofNumbers: ArrayList<String> = ArrayList()
    private val logTag: String = ABPassengerInfoFragment::class.java.simpleName
    private val prefs: AnalyticsTracker by lazy { AnalyticsTracker.getInstance() }
    private var walletBalance: String = "0"
    private var selectedOfferPosition: String = ""
    private var couponGateways: ArrayList<String> = ArrayList()
    private var couponMessage: String? = null
    private var bookingSource: String? = null
    private var selectedSeatCount = 0
    private var retryCount = 0
    private var isPrimeSelected = false
    private var insuranceTotal = 0f
    private var passengerInfoHelper: PassengerInfoHelper? = null
    private var insuranceAmount = 0f
    private var primeAmount = 0f
    private var operatorId: String? = null
    private val screenName: String
    private var isSendTokenOTPSuccess: Boolean = false
    private var isCouponPending: Boolean = false
    private var eligibilityReported: Boolean = false
    private var appliedCouponDiscount = 0f
    private var eligibleWalletBalance = 0f
    private var convenienceFee2: Float = 0f
    private var boardingPoint2: String? = null
    private var couponCode2: String? = null
    private var gstRegistrationNumber: String = ""
    private var isCouponApplied2: Boolean = false
    private var pendingCouponCode: String? = null
    private val pendingMessage: String = ""
    private var isInsuranceChecked: Boolean = false
    private var selectedFastFilmzAmount: Double = 0.0
    private var journeyCalendar: Calendar = Calendar.getInstance()
    private var insuranceEnabled: Boolean = false
    private var hasGstDetails: Boolean = false
    private var alertDialog2: AlertDialog? = null
    private var dismissAlertWhileLocked: Boolean = false
    private var bookingInProgress: Boolean = false
    private var isProceedLocked: Boolean = false
    private var billingEnabled: Boolean = false
    private var isPhonePeUpiRegistered: Boolean = false
    private var isTezAppInstalled: Boolean = false
    private var isTermsConditionsChecked: Boolean = false
    private var currentUser: User? = null
    private var payableAmount: Float = 0f
    private var skipAddonClickEvent: Boolean = false
    private var isProcessing: Boolean = false
    private val pendingCompletionMessage: String = ""
    private var totalFare = 0f
    private var reScheduleTicketAmount: String? = null
    private var pickupLng = 0f
    private var abhicashBalance = 0f
    private var abhicashUsableAmount = 0f
    private var abhicashTitle: String? = null
    private var abhicashMessage: String? = null
    private var abhicashSubMessage: String? = null
    private var abhicashNote: String? = null
    private var searchInfo: Bundle? = null
    private var isInsuranceAdded = false
    private var isRecalculating = false
    private val pageTag: String
    private var autoSavePassengerDetails: String? = null
    private var ttdChildTravelerMessage: String = ""
    private var amountValue = 0f
    private var infoText: String? = null
    private var customerWallets: ABCustomerPGWalletsResponse? = null
    private var seatDetails: String? = null
    private var journeyDetails: String? = null
    private var fareDetails: String? = null
    private var boardingDate: Calendar? = null
    private var isFirstLoadFlag: Boolean = true
    private var isAssuredBooking = false
    private var unconsumedSelectedFlags: BooleanArray = BooleanArray(0)
    private var selectedPosition = 0
    private var expanded = false
    private var rescheduleTokenFlag: Boolean = false
    /**
     * registerForActivityResult must be called before the activity is started. A property
     * initializer satisfies this because it runs during construction.
     */
    private val billingLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onBillingAddressResult(result)
        }
    private var flagR = false
    private var isHomePickUpEnabled: Boolean = false
    private var insuranceSelected: Boolean = false
    private var insuranceCheck: Boolean = false
    private var orderIdAtSeatBlock: String? = null
    private var encryptionKey: String? = null
    private var apiKey: String? = null
    private var isAlertFetched: Boolean = false
    private var isPaymentPending: Boolean = false
    private var discountAmt: Float = 0f
    private var insurancePartnerName: String? = null
    private var arguments: Bundle? = null
    private var isPaymentLaunched: Boolean = false
    private val stateList = ArrayList<String>()
    private var isComingFromHDFC: Boolean = false
    private var eventTosource: String? = null
    private var isShowPopupDialog: Boolean = false
    private var containerLayout: LinearLayout? = null
    private var refreshAfterBack: Boolean = false
    var appliedCoupon: String? = null
    private var fieldValue = 0f
    var offerDescription: String? = null
    private var isFareUpdated = false
    private var isOfferSelected = false
    private var bookingSummaryHelper: BookingSummaryHelper? = null
    private var offerImage: ImageView? = null
    private var offerLayout: LinearLayout? = null
    private val cancellationPolicyTag: String
    var isOfferEligible: Boolean = false
    private var simplPayChecked: Boolean = false
    private var twidPayChecked: Boolean = false
    private var isEmailValid: Boolean = false
    var checkedStates: BooleanArray = BooleanArray(0)
    var contactName: String? = null
    private var primeRequestCode: Int = 0
    private val lazyViewModelOwner: Lazy<ABPassengerInfoFragmentViewModel> = lazy { viewModel }
    private var selectedPaymentMode: String? = null
    private val messageArr = ArrayList<String>()
    private val message = ""
    private var isConfirmScreen = false
    private var session = 0
    private var isAltDialogShowing = true
    private lateinit var dialogBuilder: AlertDialog
    private lateinit var dialogBuilder1: AlertDialog
    private var rescheduleFlag = false
    private lateinit var gstRegex: String
    private var contactDetails: ABAssuredDetailsResponse? = null
    private var assuredTicketPrice = 0f
    private var abRequest: JSONObject? = null
    var isLoaded = false
        private set
    private var isShowCouponCard: Boolean = false
    /**
     * Returns the company name set by showGstDetails.
     */
    val gstCompanyName: String
        get() = companyName
    /**
     * Returns the passenger limit message, such as "Please select only 2 passengers", or "".
     */
    val passengerLimitHint: String?
        get() = passengerLimitMessage
    val unconsumedSelections: BooleanArray
        get() = unconsumedSelectedFlags
    val totalAmountPaid: Double
        get() = selectedFastFilmzAmount
    val idProofNumberList: ArrayList<String>
        get() = idProofNumbers

    private fun onFastFilmzClick(view: View) {
        // This is marked as viewed before checking connectivity, so it is recorded even when
        // offline.
        viewModel.setFastFilmzViewed(true)
        val intent = Intent(this, ABFastFilmzFragment::class.java)
        if (prefs.isInternetAvailable()) {
            val filmz = fastFilmz
            // The extra is attached only when online and the popup image is non-empty. The screen
            // is started either way.
            if (filmz != null && filmz.getPopup_img() != null && !TextUtils.isEmpty(filmz.getPopup_img())) {
                intent.putExtra("fastfilmz", fastFilmz)
            }
        }
        startActivity(intent)
    }

    // Skips the adapter check when the passenger details are already known to be valid
    private fun refreshPassengerValidation(isValid: Boolean) {
        // When the caller already reports the details as valid, the adapter is not consulted. A
        // missing adapter counts as invalid.
        if (!isValid) {
            val adapter = passengerAdapter
            if (adapter == null || !adapter.validatePassengers(true)) {
                showPassengerError(true)
                viewModel.setProceedEnabled(false)
                return
            }
        }
        // This is reached either when the caller says the details are valid or when the adapter
        // accepts them.
        viewModel.setProceedEnabled(true)
        showPassengerError(false)
    }

    private fun onFastFilmzCheckClick(view: View) {
        if (viewModel.isFastFilmzSelected()) {
            viewModel.setFastFilmzSelected(false)
            dataBinding.fastFilmzCheckImageView.setImageDrawable(ContextCompat.getDrawable(this, 2131231528))
            // On deselect, the amount is zeroed before recalculating, so the total drops the
            // add-on.
            fastFilmzAmount = 0.0
            selectedFastFilmzAmount = fastFilmzAmount
            viewModel.calculateTotalFare(insuranceTotal, 0.0, primeAccountAmount)
        } else {
            viewModel.setFastFilmzSelected(true)
            dataBinding.fastFilmzCheckImageView.setImageDrawable(ContextCompat.getDrawable(this, 2131231537))
            // When the amount is null, nothing is recalculated and fastFilmzAmount keeps its
            // previous value, which is 0.0 after a deselect.
            val filmz = fastFilmz
            if (filmz != null && filmz.getAmount() != null) {
                fastFilmzAmount = filmz.getAmount().toDouble()
                selectedFastFilmzAmount = fastFilmzAmount
                viewModel.calculateTotalFare(insuranceTotal, fastFilmzAmount, primeAccountAmount)
            }
        }
    }

    private fun getSingleLadyVisibility(): String? {
        val journeyType = prefs.getJourneyType()
        // For a return journey, the onward value is returned only when both the onward and the
        // return value are non-empty. Otherwise control falls through to the next block, which
        // excludes return journeys, so the result is null.
        if (journeyType != null && prefs.getJourneyType().equals(resources.getString(R.string.from_return_journy), ignoreCase = true)
            && viewModel.getOnwardSearchData() != null
        ) {
            val onwardData = viewModel.getOnwardSearchData()!!
            val onwardSingleLadyVisible: CharSequence? = onwardData.getOnwardSingleLadyVisible()
            if (!onwardSingleLadyVisible.isNullOrEmpty() && viewModel.getReturnSearchData() != null) {
                val returnData = viewModel.getReturnSearchData()!!
                val returnSingleLadyVisible: CharSequence? = returnData.getReturnSingleLadyVisible()
                if (!returnSingleLadyVisible.isNullOrEmpty()) {
                    return viewModel.getOnwardSearchData()!!.getOnwardSingleLadyVisible()
                }
            }
        }
        // For any other non-null journey type, the onward value alone decides. A null journey type
        // always yields null.
        if (prefs.getJourneyType() != null
            && !prefs.getJourneyType().equals(resources.getString(R.string.from_return_journy), ignoreCase = true)
            && viewModel.getOnwardSearchData() != null
        ) {
            val onwardData = viewModel.getOnwardSearchData()!!
            val onwardSingleLadyVisible: CharSequence? = onwardData.getOnwardSingleLadyVisible()
            if (!onwardSingleLadyVisible.isNullOrEmpty()) {
                return viewModel.getOnwardSearchData()!!.getOnwardSingleLadyVisible()
            }
        }
        return null
    }

    // Shows the original fare struck through when it differs from the payable fare
    private fun updateStrikeThroughFare(fare: Double?) {
        // This is reset first so that a null or non-positive fare leaves no value from an earlier
        // call.
        originalFare = 0.0f
        if (fare != null && fare > 0.0) {
            originalFare = fare.toFloat()
            // This is an exact float comparison. For example, a fare of 1250.0 against a payable
            // fare of 1100.0 shows the view, while equal values hide it.
            if (originalFare != payableFare) {
                dataBinding.strikeThroughFareTextView.visibility = View.VISIBLE
            } else {
                dataBinding.strikeThroughFareTextView.visibility = View.GONE
            }
            // This assigns the whole flags value, so any paint flags the view had before are
            // replaced rather than combined.
            dataBinding.strikeThroughFareTextView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            // String.format uses the default locale, so the decimal separator follows the device,
            // as in "1250.00" or "1250,00".
            val formattedFare = String.format("%.2f", fare.toFloat())
            dataBinding.strikeThroughFareTextView.text = getString(R.string.rupee_string_with_value, formattedFare)
        } else {
            dataBinding.strikeThroughFareTextView.visibility = View.GONE
        }
    }

    private fun onProceedClick(view: View) {
        // The contact details are checked first, then the passengers.
        if (!validateBeforeBooking()) return
        hasValidationErrors(true)
    }

    private fun loadUser() {
        // A null result keeps whatever user was already held instead of clearing it.
        if (prefs.getUser() != null) {
            currentUser = prefs.getUser()
        }
    }

    private fun validateEmail(): Boolean {
        // The empty check comes first so that a blank field gets its own message rather than the
        // invalid-format one.
        if (dataBinding.emailEditText.text.toString().equals("", ignoreCase = true)) {
            dataBinding.emailEditText.error = getString(R.string.email_validation)
            dataBinding.emailEditText.requestFocus()
            return false
        }
        if (!prefs.isValidEmail(dataBinding.emailEditText.text.toString())) {
            dataBinding.emailEditText.error = getString(R.string.validemail_validation)
            dataBinding.emailEditText.requestFocus()
            return false
        }
        // On success, the error is cleared and focus is released so the next invalid field can
        // take it.
        dataBinding.emailEditText.error = null
        dataBinding.emailEditText.clearFocus()
        return true
    }

    // Applies the entered coupon, or removes it when one is already applied
    private fun onApplyCouponClick(view: View) {
        if (prefs.isInternetAvailable()) {
            // An empty field makes the click do nothing, even when a coupon is marked as applied.
            if (dataBinding.couponLayout.couponCodeEditText.text.toString().isNotEmpty()) {
                // The same button toggles. When applied, it clears the field, resets the stored
                // coupon to "" with a discount of "0", unselects every offer and recomputes the
                // fare.
                if (isCouponApplied) {
                    viewModel.trackCouponEvent("coupon_removed", dataBinding.couponLayout.couponCodeEditText.text.toString(), "", null, "", null)
                    selectedOfferPosition = ""
                    dataBinding.couponLayout.couponCodeEditText.setText("")
                    viewModel.getOnwardSearchData()?.setCouponCode("")
                    viewModel.getOnwardSearchData()?.setCouponDiscount("0")
                    dataBinding.couponLayout.couponCodeEditText.isClickable = true
                    dataBinding.couponLayout.couponCodeEditText.isEnabled = true
                    dataBinding.couponLayout.couponCodeEditText.isFocusableInTouchMode = true
                    val size = offers.size
                    for (index in 0 until size) {
                        offers[index].setOfferSelected(false)
                    }
                    offersAdapter?.notifyDataSetChanged()
                    refreshFareSummary()
                } else {
                    // The field is locked before the coupon request starts, so the code being
                    // validated cannot be edited while it is pending.
                    dataBinding.couponLayout.couponCodeEditText.isClickable = false
                    dataBinding.couponLayout.couponCodeEditText.isEnabled = false
                    dataBinding.couponLayout.couponCodeEditText.isFocusableInTouchMode = false
                    val enteredCoupon = dataBinding.couponLayout.couponCodeEditText.text.toString()
                    val searchBundle = viewModel.getSearchBundle()
                    validateCoupon(enteredCoupon, searchBundle?.getOnwardSelectedArray())
                }
            }
        } else {
            // When offline, only an error is shown and the coupon state is left untouched.
            showErrorMessage(getString(R.string.no_internet_connection))
        }
    }

    // Mobile number must have 10 digits and start with 6, 7, 8 or 9
    private fun validateMobileNumber(): Boolean {
        if (dataBinding.mobileEditText.text.toString().equals("", ignoreCase = true)) {
            dataBinding.mobileEditText.error = getString(R.string.enter_mobile_validation)
            dataBinding.mobileEditText.requestFocus()
            return false
        }
        // Checks run in order: empty, then first digit, then length. For example, "9876543210"
        // passes, "5876543210" fails on the first digit, and "987654321" fails on the length.
        if (!dataBinding.mobileEditText.text.toString().startsWith("6")
            && !dataBinding.mobileEditText.text.toString().startsWith("7")
            && !dataBinding.mobileEditText.text.toString().startsWith("8")
            && !dataBinding.mobileEditText.text.toString().startsWith("9")
        ) {
            dataBinding.mobileEditText.error = getString(R.string.validmobile_validation)
            dataBinding.mobileEditText.requestFocus()
            return false
        }
        // Only the length is tested here, so the error message is the same for 9 or 11 characters.
        if (dataBinding.mobileEditText.text.toString().length == 10) {
            dataBinding.mobileEditText.error = null
            dataBinding.mobileEditText.clearFocus()
            return true
        }
        dataBinding.mobileEditText.error = getString(R.string.validmobile_validation)
        dataBinding.mobileEditText.requestFocus()
        return false
    }

    private fun onEditCouponClick(view: View) {
        dataBinding.couponLayout.couponStatusLayout.visibility = View.GONE
        dataBinding.couponLayout.couponCodeEditText.isClickable = true
        dataBinding.couponLayout.couponCodeEditText.isEnabled = true
        dataBinding.couponLayout.couponCodeEditText.isFocusableInTouchMode = true
        if (dataBinding.couponLayout.couponCodeEditText.text.toString().length > 0) {
            // The click goes through onApplyCouponClick. If a coupon is currently applied, that
            // handler removes it instead of re-applying it.
            dataBinding.couponLayout.couponActionTextView.performClick()
        }
    }

    private fun createRequest(): ABRequest {
        return viewModel.buildRequest(requestKey)
    }

    private fun isPassengerFormValid(): Boolean {
        val optionalSectionShown = viewModel.isOptionalSectionShown()
        var isValid = false
        // The optional section only blocks the form when it is shown, and only when its value is
        // exactly false, so a null value there passes. The other three sections must be exactly
        // true, so a null value fails.
        if (!(optionalSectionShown && viewModel.getOptionalSectionValid().value == false)) {
            if (viewModel.getPassengerSectionValid().value == true
                && viewModel.getContactSectionValid().value == true
                && viewModel.getPaymentSectionValid().value == true
            ) {
                isValid = true
            }
        }
        return isValid
    }

    // Attaches the screen's observers to the view model's live data.
    private fun observeViewModel() {
        viewModel.getPageStatus().observe(this) { }

        viewModel.getWalletDetails().observe(this) { result ->
            when (result) {
                is Result.Success -> {
                    if (result.data != null) {
                        val response = result.data
                        loginResponse = response
                        if (response != null && response.status != null && response.status.equals("Success", ignoreCase = true)) {
                            if (response.wallet_balance != null) {
                                // When wallet_balance is present but eligible_balance is missing,
                                // totalWalletBalance still takes the wallet balance while the eligible
                                // amount falls to 0.
                                totalWalletBalance = response.wallet_balance.toFloat()
                                if (response.eligible_balance != null) {
                                    eligibleWalletBalance = response.eligible_balance.toFloat()
                                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(response.eligible_balance.toFloat())
                                } else {
                                    eligibleWalletBalance = 0f
                                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                                }
                            } else {
                                eligibleWalletBalance = 0f
                                this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                                totalWalletBalance = 0f
                            }
                            // A pending payment re-checks the wallet box and reapplies the
                            // balance, so the refreshed wallet figures take effect immediately.
                            if (isPaymentPending) {
                                dataBinding.commonAbhicash.abhicashCheckBox.isChecked = true
                                applyWalletBalance()
                            } else {
                                dataBinding.commonAbhicash.abhicashCheckBox.isChecked = false
                            }
                            if (response.promo_enabled != null && response.promo_enabled.equals(getString(R.string.promo_enabled), ignoreCase = true)) {
                                dataBinding.commonAbhicash.promoLayout.visibility = View.VISIBLE
                                walletOnly = true
                            } else {
                                dataBinding.commonAbhicash.promoLayout.visibility = View.GONE
                                walletOnly = false
                            }
                            if (PaymentSDKUtil.isSdkEnabled()) {
                                // With the SDK enabled, the wallet container shows only for a
                                // positive balance. While loading, that balance is eligibleWalletBalance;
                                // otherwise it is the view model's display balance.
                                if (isLoading) {
                                    if (eligibleWalletBalance > 0f) dataBinding.commonAbhicash.root.visibility = View.VISIBLE else dataBinding.commonAbhicash.root.visibility = View.GONE
                                } else {
                                    if (this@ABPassengerInfoFragment.viewModel.getDisplayWalletBalance() > 0f) dataBinding.commonAbhicash.root.visibility = View.VISIBLE else dataBinding.commonAbhicash.root.visibility = View.GONE
                                }
                            }
                            if (response.promo_title != null && !response.promo_title.equals("", ignoreCase = true)) {
                                // A title made only of whitespace or control characters (all chars
                                // <= ' ') counts as absent.
                                if (response.promo_title.trim { it <= ' ' }.length > 0) promoTitle = response.getPromo_title() else promoTitle = null
                            } else {
                                promoTitle = null
                            }
                            // promo_balance is taken only while promo is enabled. Otherwise
                            // promoBalance keeps its previous value.
                            if (response.promo_balance != null && response.promo_enabled.isSameValue(getString(R.string.promo_enabled))) {
                                promoBalance = response.promo_balance.toFloat()
                            }
                            if (response.promo_title_message != null && !TextUtils.isEmpty(response.promo_title_message)) {
                                promoTitleMessage = response.getPromo_title_message()
                            } else {
                                promoTitleMessage = "-"
                            }
                            if (response.nonpromo_title_message != null && !TextUtils.isEmpty(response.nonpromo_title_message)) {
                                nonPromoTitleMessage = response.getNonpromo_title_message()
                            } else {
                                nonPromoTitleMessage = "-"
                            }
                            // A missing nonpromo_balance leaves walletAmount unchanged on the
                            // success path.
                            if (response.nonpromo_balance != null) {
                                walletAmount = response.nonpromo_balance.toFloat()
                            }
                            if (response.nonpromo_title != null && !response.nonpromo_title.equals("", ignoreCase = true)) {
                                // nonPromoTitle is replaced only by a non-blank title. A blank
                                // title keeps the earlier value.
                                if (response.nonpromo_title.trim { it <= ' ' }.length > 0) nonPromoTitle = response.nonpromo_title
                            }
                            if (prefs.getWalletCheckPreference() != null && prefs.getWalletCheckPreference().length > 0 && (prefs.getWalletCheckPreference().equals("1", ignoreCase = true) || prefs.getWalletCheckPreference().equals("0", ignoreCase = true))) {
                                response.setWallet_check(prefs.getWalletCheckPreference())
                            }
                            walletCheckFlag = (response.wallet_check != null) && response.getWallet_check().equals(getString(R.string.wallet_check), ignoreCase = true)
                            if (response.promo_message != null && !response.promo_message.equals("", ignoreCase = true)) {
                                dataBinding.commonAbhicash.promoMessageLayout.visibility = View.VISIBLE
                            } else {
                                dataBinding.commonAbhicash.promoMessageLayout.visibility = View.GONE
                            }
                            // The text is set even when the layout is hidden, and may be null.
                            dataBinding.commonAbhicash.promoMessageText.text = response.getPromo_message()
                            val walletAmountText = getString(R.string.rupee_string) + String.format("%.2f", eligibleWalletBalance)
                            var totalAmount: String? = walletAmountText
                            // While loading, the text shows the view model's display balance
                            // instead of eligibleWalletBalance. For example, 150.5 is rendered as the
                            // rupee string followed by "150.50".
                            if (isLoading) {
                                totalAmount = getString(R.string.rupee_string) + String.format("%.2f", this@ABPassengerInfoFragment.viewModel.getDisplayWalletBalance())
                            }
                            dataBinding.commonAbhicash.abhicashAmountText.text = totalAmount
                        } else {
                            // A non-success status falls back to the same defaults as a null
                            // payload. walletCheckFlag becomes true and wallet-only mode is turned
                            // off.
                            eligibleWalletBalance = 0f
                            this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                            totalWalletBalance = 0f
                            walletCheckFlag = true
                            walletOnly = false
                            promoTitle = null
                            nonPromoTitle = null
                            walletAmount = 0f
                        }
                    } else {
                        eligibleWalletBalance = 0f
                        this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                        totalWalletBalance = 0f
                        walletCheckFlag = true
                        walletOnly = false
                        promoTitle = null
                        nonPromoTitle = null
                        walletAmount = 0f
                    }
                    // Progress is hidden only on success. The failure branch leaves it as it is.
                    hideProgress()
                }

                is Result.Failure -> {
                    // Failure also hides the passenger list and resets the wallet values.
                    passengerListVisible = false
                    eligibleWalletBalance = 0f
                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                    totalWalletBalance = 0f
                    walletCheckFlag = true
                    walletOnly = false
                    promoTitle  = null
                    walletAmount = 0f
                    nonPromoTitle = null
                }

                else -> {}
            }

            // The screen refreshes after every emission, including results that are neither
            // success nor failure.
            refreshFragment(this)
        }

        // Every fare-affecting change re-runs the same Simpl handling, so its result follows the
        // latest fare.
        viewModel.getSeatFareChanged().observe(this) { onFareChanged() }
        viewModel.getInsuranceChanged().observe(this) { onFareChanged() }
        viewModel.getAddOnChanged().observe(this) { onFareChanged() }
        viewModel.getMembershipChanged().observe(this) { onFareChanged() }
        viewModel.getDiscountChanged().observe(this) { onFareChanged() }

        viewModel.getBookingEvent().observe(this) {obj ->
            handleViewModelObject(obj)
        }


        // A new HyperServices instance is created for each payload. A null payload throws at the
        // !!.
        viewModel.getJuspayPayload().observe(this) { json ->
            viewModel.setHyperServices(HyperServices(this))
            viewModel.initiateJuspay(json!!)
        }

        // Only a true value resets the view; false is ignored.
        viewModel.getResetEvent().observe(this) { shouldReset ->
            if(shouldReset){
                resetViewState()
            }
        }

        // Payment loading is cleared for every message, including blank ones. A blank message
        // stops the loader without showing an error.
        viewModel.getErrorMessage().observe(this) { message ->
            setPaymentLoading(false)
            if(message.trim { it <= ' ' }.isNotEmpty()) {
                showErrorMessage(message)
            }
        }

        // Only true re-enables proceeding; a null value throws.
        viewModel.getProceedEnabled().observe(this) { isProceedEnabled ->
            if(isProceedEnabled!!) {
                passengerListVisible = false
                setBookingInProgress(false)
                dataBinding.proceedButton.isEnabled = true
            }
        }


        // Progress is hidden before branching. On success, nothing is tracked unless both response
        // data and an applied coupon exist.
        viewModel.getCouponResult().observe(this) { result ->
            hideProgress()
            when(result) {
                is Result.Success -> {
                    result.data?.let { response ->
                        appliedCoupon?.let { coupon ->
                            val message = if (response.getMessage() != null) response.getMessage() else ""
                            val gateway = if (response.getGateways() != null) response.getGateways() else null
                            val status = response.getStatus()
                            // The same payload is tracked under two event names.
                            viewModel.trackCouponEvent("coupon_applied", coupon, message, gateway, status, offers)
                            viewModel.trackCouponEvent("coupon_applied_from", coupon, message, gateway, status, offers)

                            applyCouponResponse(response, coupon)
                        }
                    }
                }
                is Result.Failure -> {
                    // A failure is tracked with an empty message and status and no gateway or
                    // offers.
                    appliedCoupon?.let { viewModel.trackCouponEvent("coupon_applied", it, "", null, "", null) }
                }
                else -> {}
            }
        }

        viewModel.getBookingTrigger().observe(this) { result ->
            var rescheduleBookingPaymentModel: RescheduleBookingPaymentModel? = null
            // A reschedule model is built only while isBusy. Otherwise null is passed and the
            // booking is submitted without reschedule data.
            if (isRescheduleBooking) {
                rescheduleBookingPaymentModel = RescheduleBookingPaymentModel()
                rescheduleBookingPaymentModel.orderId = this.reScheduleOrderId
                rescheduleBookingPaymentModel.ticketNo = this.reScheduleTicketNo
                rescheduleBookingPaymentModel.resecheduleEligibleAmount = this.reScheduleTicketAmount
                rescheduleBookingPaymentModel.rescheduleToken = this.rescheduleToken

            }
            viewModel.submitBooking(
                getLastOrderId(),
                gstCompanyName,
                getJourneyKey(),
                idProofNumberList,
                rescheduleBookingPaymentModel
            )
        }

        viewModel.getLoading().observe(this) { isLoading ->
            if (isLoading) showProgress()
            else hideProgress()
        }

        viewModel.getPaymentMessage().observe(this){ message ->
            if (message == null)
                return@observe

            if (message.trim { it <= ' ' }.isNotEmpty()) {
                showPaymentMessage(message)
            }
        }

        viewModel.getSeatBlockRequest().observe(this) { seatBlockRequest ->
            seatBlockRequest.getTtdDharshanSlotInfo()?.let { slotInfo = it }
            seatBlockRequest.getDarshanDate()?.let { setDarshanDate(it) }
            seatBlockRequest.getPassengers()?.let { list ->
                if (list.isNotEmpty()) passengerRequests = seatBlockRequest.getPassengers()
            }
        }
        viewModel.getPgWalletsResult().observe(this) { result ->
            if (result is Result.Success) {
                pgWalletsResponse = result.data
                if (pgWalletsResponse != null) {
                    val list = pgWalletsResponse!!.list
                    if (list != null) {
                        list.isEmpty()
                    }
                }
            } else pgWalletsResponse = null
            // The wallets fetched again for a payment that failed: the payment starts again.
            if (result !is Result.Loading && isPaymentLaunched) retryPayment()
        }

        // Each outcome, including an exception, reports onEligibilityChecked with (false, true).
        // The same call is made whether the Twid check succeeds or fails.
        viewModel.getTwidPayResult().observe(this) { result ->
            if (result is Result.Success) {
                try {
                    val twidResponse = result.data
                    // The previous Twid response is cleared before validation. A response without
                    // status, data or methods therefore cannot leave a stale one in place.
                    setTwidPayResponse(this, null)

                    if (twidResponse != null && twidResponse.status != null && twidResponse.getData() != null && twidResponse.getData().getMethods() != null) {
                        setTwidPayResponse(this, twidResponse)

                        prefs.printLog(BaseActivity.TAG, "TWID RESPONSE")

                        isTwidPayEligible = true
                    } else isTwidPayEligible = false

                    var type: String = "eligibility_call"
                    trackPaymentEligibility(type, false, true)
                } catch (twidException: Exception) {
                    twidException.printStackTrace()
                    setTwidPayResponse(this, null)
                    isTwidPayEligible = false

                    var type: String = "eligibility_call"
                    trackPaymentEligibility(type, false, true)
                }
            } else if (result is Result.Failure) {
                setTwidPayResponse(this, null)
                isTwidPayEligible = false

                var type: String = "eligibility_call"
                trackPaymentEligibility(type, false, true)
            }
        }

        // Each outcome reports onEligibilityChecked with (true, false). This is the Simpl
        // counterpart of the Twid flags.
        viewModel.getSimplEligibilityResult().observe(this) { result ->
            if (result is Result.Success) {
                try {
                    val simplEligibilityResponse = result.data
                    var eligibility: ABSimplEligibilityObj? = null
                    // Only the first eligibility entry is considered, and its status must equal
                    // "SUCCESS", ignoring case. Any other shape, including an empty list, marks
                    // Simpl as not eligible.
                    if (simplEligibilityResponse != null && simplEligibilityResponse.getPayment_methods_eligibility() != null && !simplEligibilityResponse.getPayment_methods_eligibility().isEmpty() && simplEligibilityResponse.getPayment_methods_eligibility().size > 0 && simplEligibilityResponse.getPayment_methods_eligibility().get(0).status != null &&
                        simplEligibilityResponse.getPayment_methods_eligibility().get(0).status.equals("SUCCESS", ignoreCase = true)
                    ) {
                        setSimplEligibilityResponse(this, simplEligibilityResponse)
                        eligibility = simplEligibilityResponse.getPayment_methods_eligibility().get(0)

                        isSimplPayEligible = eligibility.isIs_eligible
                        setSimplEligibilityResponse(this, null)
                    } else {
                        isSimplPayEligible = false
                    }
                    // The stored Simpl response is cleared on every path once eligibility has been
                    // read. Only the boolean outcome is kept.
                    setSimplEligibilityResponse(this, null)
                    var type: String = "eligibility_call"
                    trackPaymentEligibility(type, true, false)
                } catch (simplException: Exception) {
                    simplException.printStackTrace()
                    isSimplPayEligible = false
                    setSimplEligibilityResponse(this, null)
                    var type: String = "eligibility_call"
                    trackPaymentEligibility(type, true, false)
                }
            } else if (result is Result.Failure) {
                isSimplPayEligible = false
                setSimplEligibilityResponse(this, null)
                var type: String = "eligibility_call"
                trackPaymentEligibility(type, true, false)
            }
        }

        viewModel.getPaymentResult().observe(this) { result ->
            if (result is Result.Success) {
                // A success result must carry data; null throws here.
                val paymentResponse = result.data!!
                orderIdAtSeatBlock = paymentResponse.getOrder_id()
                onwardTicketKey = paymentResponse.getOnwardTicketKey()
                returnTicketKey = paymentResponse.getReturnTicketKey()
                finalPaymentAmount = paymentResponse.getFinalPaymentAmount()
                returnTravelPartnerId = paymentResponse.getRtnTravelPartnerId()
                travelPartnerId = paymentResponse.getTravelPartnerId()
                apiKey = paymentResponse.getApi()
                encryptionKey = paymentResponse.getEncryptionKey()
                // Empty fare lists do not overwrite fare lists already set.
                if (paymentResponse.getFareDetails() != null) {
                    if (paymentResponse.getFareDetails().size > 0) {
                        fareList = paymentResponse.getFareDetails()
                    }
                }
                if (paymentResponse.getRtnfareDetails() != null) {
                    if (paymentResponse.getRtnfareDetails().size > 0) {
                        returnFareList = paymentResponse.getRtnfareDetails()
                    }
                }

                // The view model receives the response before handlePaymentResponse runs.
                viewModel.setPaymentResponse(paymentResponse)
                handlePaymentResponse(paymentResponse)
            } else if (result is Result.Failure) {
            }
        }

        // The journey type is compared to the return-journey string ignoring case. Any other
        // value, including null, shows onward.
        viewModel.getInfoOverlay().observe(this) { response ->
            if (AnalyticsTracker.getInstance().getJourneyType() != null && AnalyticsTracker.getInstance().getJourneyType().equals(resources.getString(R.string.from_return_journy), ignoreCase = true)) AbhiBus.instance()?.showReturn()
            else AbhiBus.instance()?.showOnward()

            navigateToSeatSelection(response)
        }

        viewModel.getPrimeInfoResult().observe(this) { result ->
            if (result is Result.Success) {
                primeInfoDetails = result.data
                populateJourneyDetails()
            } else if (result is Result.Failure) {
            }
        }
        viewModel.getAssuredDetailsResult().observe(this) { result ->
            if (result is Result.Success) {
                assuredDetails = result.data

                // Assured is switched on only for a "Success" status. This observer never switches
                // it off, so an earlier true stays.
                if (assuredDetails != null && assuredDetails!!.status != null && assuredDetails!!.status.equals("Success", ignoreCase = true)) isAssuredBookingEnabled = true
            } else if (result is Result.Failure) {
            }
        }

        viewModel.getPaymentCardsResult().observe(this){ result ->
            if (result is Result.Success) {
                // On success, the passenger list is hidden only while no payment option is
                // selected.
                if (viewModel.getSelectedPaymentOption() == null) {
                    passengerListVisible = false
                }
            } else if (result is Result.Failure) {
                // On failure, payment options are marked not ready so proceeding does not rely on
                // them.
                passengerListVisible = false
                isPaymentReady = false
            }
        }

        viewModel.getPaymentCardResponseData().observe(this){ result ->
            if (AnalyticsTracker.getInstance().isCardSyncEnabled()) lifecycleScope.launch(Dispatchers.IO) { syncPaymentCards() }

            // Only the first UPI entry's redirection is used. When the UPI list is empty or
            // absent, upiRedirections keeps its previous value.
            if (result.getUPI() != null && result.getUPI().size > 0 && result.getUPI().get(0).redirection != null) {
                upiRedirections = result.getUPI().get(0).redirection
            }
            setPaymentLoading(false)
            isPaymentReady = true
            // Once payment options are ready and isLoaded is set, the proceed action is triggered
            // programmatically so the flow continues without another tap.
            if (isLoaded) {
                dataBinding.proceedButton.performClick()
            }
        }

        viewModel.getFareAmounts().observe(this) { result ->
            if (PaymentSDKUtil.isSdkEnabled()) onEligibilityResult()

            // The first value becomes serviceFee and the second becomes couponDiscountValue.
            serviceFee = result.first.toFloat()
            couponDiscountValue = result.second.toFloat()

            updateFareBreakup(this@ABPassengerInfoFragment.screenDensity)

            // Wallet details are re-fetched with the new fare only for a user with stored details.
            if (prefs.getUserDetails() != null) {
                viewModel.fetchWalletDetails(this@ABPassengerInfoFragment.screenDensity, this@ABPassengerInfoFragment.fareAmount, selectedPaymentMode, appliedCoupon, bookingKey)
            }
        }

        viewModel.getTotalAmount().observe(this) { total ->
            updateTotalAmount(total)
        }

        // The error is shown through the same overlay path as the info overlay, with the message
        // as its only subtitle line.
        viewModel.getErrorPopupMessage().observe(this) { errorMessage ->
            val response = ABInfoOverlayResponse()
            response.setDesignType("0")
            response.setMessageType("1")
            response.setMessageTitle("Opps !!!")
            response.setMessageSubTitle(listOf(errorMessage))
            navigateToSeatSelection(response)
        }

        viewModel.getInsuranceDetailsData().observe(this) {
            refreshPassengerFares()
        }

        viewModel.getPassengerDetailsData().observe(this) { list ->
            passengerDetails = list!!

            // The list is replaced by the view model's processed copy before any refresh.
            passengerDetails = viewModel.updatePassengerDetails(passengerDetails)
            // The seats' passenger rows are built from the details.
            setupPassengerList()

            // The list refreshes only when no coupon code is selected, meaning the code is an
            // empty string.
            if (this@ABPassengerInfoFragment.selectedCouponCode.equals("", ignoreCase = true))
                refreshPassengerList()
        }

        viewModel.getJourneyRefresh().observe(this) {
            populateJourneyDetails()
            refreshPassengerFares()
        }

        viewModel.getSavedPassengers().observe(this) { list ->
            var infoList = list
            if (infoList != null && infoList.size > 0) {
                // At most 20 saved passengers are kept. A null or empty list leaves the previous
                // passengerInfoList in place.
                if (infoList.size > 20) infoList = infoList.take(20) as ArrayList<ABPassengerInfo>
                passengerInfoList = infoList
            }

            // This checks the field, so a previously stored list is refreshed even when this
            // emission was empty.
            if (passengerInfoList != null && passengerInfoList!!.size > 0) {
                refreshPassengerInfo()
            }

            // Saved passengers show only when the preference is "1" and the list is non-empty.
            if (prefs.getShowSavedPassengers() == "1" && passengerInfoList != null && passengerInfoList!!.size > 0) {
                dataBinding.selectFromListLayout.visibility = View.VISIBLE
            } else {
                dataBinding.selectFromListLayout.visibility = View.GONE
            }
        }

        viewModel.getPassengerOffers().observe(this){ value ->
            offers = value!!
            updateOffers()
        }
    }

    private fun validateBeforeBooking(): Boolean {
        // The list is cleared before any check runs, so it is empty even when validation then
        // fails.
        viewModel.getPassengerInfoItems().clear()   // start from an empty passenger list

        // The checks run in a fixed order, email, mobile, then passengers, and stop at the first
        // failure.
        if (!validateEmail()) return false
        if (!validateMobileNumber()) return false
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

        // A null or empty operator discount counts as 0. This local shadows the operatorDiscount
        // field.
        var operatorDiscount: Float= if (viewModel.getOperatorDiscount().isNullOrEmpty()) 0f else viewModel.getOperatorDiscount()!!.toFloat()

        if (operatorDiscount >0f)
        { data.add("operator_discount") }

        if (viewModel.getWalletAmount() > 0f) { data.add("wallet") }

        val savedString = data.joinToString(", ")
        // For example, non-empty offers, operator discount "50" and wallet 0 give "other_coupons,
        // operator_discount". With nothing to report, the result is "no_savings".
        val savingsSummary = if (data.size == 0) "no_savings" else savedString
        // The same string is stored under "commaSeparatedString" and also returned.
        prefs.savePreference("commaSeparatedString",savingsSummary)

        return savingsSummary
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
            // A successful response's gateway list is kept in couponGateways.
            abLoginResponse.gateways?.let { couponGateways = it }
            if(dataBinding.couponLayout.couponCodeEditText.length() > 0)
            {
                if(offers!!.size > 0)
                {
                    for (loop in 0 until offers!!.size)
                    {
                        // Only the offer whose coupon equals the trimmed field text (ignoring
                        // case) stays selected; every other offer is cleared.
                        offers!![loop].offerSelected = dataBinding.couponLayout.couponCodeEditText.getText().toString()
                            .trim().equals(offers!![loop].coupon, ignoreCase = true)
                    }
                }
                if (offersAdapter != null) offersAdapter?.notifyDataSetChanged()

            }
            dataBinding.couponCodeStatusText.setVisibility(View.VISIBLE)
            dataBinding.selectedOffersCardView.setVisibility(View.VISIBLE)
            dataBinding.cardView12.setVisibility(View.GONE)
            dataBinding.couponCodeStatusText.setText(abLoginResponse.message)
            if (couponCode != null) {
                dataBinding.couponLayout.couponCodeEditText.setText(couponCode)
            }

            dataBinding.couponLayout.couponActionTextView.setText("Remove")
            dataBinding.couponLayout.couponActionTextView.setTextColor(resources.getColor(R.color.searchBackGround))
            dataBinding.couponCodeStatusText.setTextColor(resources.getColor(R.color.greenColor))
            // The field is locked while the coupon is applied, and the action reads "Remove".
            dataBinding.couponLayout.couponCodeEditText.setEnabled(false)
            dataBinding.couponLayout.couponCodeEditText.setClickable(false)
            dataBinding.couponLayout.couponCodeEditText.setFocusableInTouchMode(false)

            viewModel.getSearchData()?.couponCode = couponCode
            isCouponApplied = true

            dataBinding.aapliedCouponTextView.setText("Coupon Applied : $couponCode")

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
                viewModel.updateFare(insuranceTotal, 0.0, primeAccountAmount)

                abLoginResponse.discount?.apply {
                    // Characters up to and including space are stripped before parsing, so " 50 "
                    // gives 50f.
                    appliedCouponDiscount = this.trim { it <= ' ' }.toFloat()
                    if (appliedCouponDiscount >0f) updateDiscountBanner()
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
                dataBinding.couponLayout.couponErrorTextView.setVisibility(View.VISIBLE)
                dataBinding.selectedOffersCardView.setVisibility(View.GONE)

                dataBinding.couponLayout.couponErrorTextView.setTextColor(resources.getColor(R.color.searchBackGround))
                dataBinding.couponLayout.couponErrorTextView.setText(abLoginResponse.message)

                dataBinding.couponLayout.couponActionTextView.setVisibility(View.GONE)
                dataBinding.couponLayout.couponStatusLayout.setVisibility(View.VISIBLE)
                dataBinding.couponLayout.couponActionTextView.setText("Remove")
                dataBinding.couponLayout.couponActionTextView.setTextColor(resources.getColor(R.color.searchBackGround))
                Picasso.get().load(R.drawable.cross_icon).into(dataBinding.couponLayout.couponStatusImageView)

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

            // When login is required, the code is kept in pendingCouponCode with autoFillEnabled set, so
            // the coupon can be re-applied after login.
            if (abLoginResponse.isLoginRequired != null &&
                abLoginResponse.isLoginRequired.equals("1", ignoreCase = true)) {
                autoFillEnabled = true
                pendingCouponCode = couponCode // Store the coupon code
                val loginMessage = abLoginResponse.message ?: "Please login to avail this offer"
                showLoginRequiredDialog(loginMessage)
            } else {
                autoFillEnabled = false
                viewModel.getSearchData()?.couponCode = null
                viewModel.getSearchData()?.couponDiscount =null
            }
        }

        // The listener is reattached on every call, on both the success and the failure path.
        dataBinding.clearCouponCodeImageView.setOnClickListener { v: View? ->
            showRemoveCouponDialog()
        }
    }

    private fun toggleAutoFillState() {
        // Each call flips both the stored flag and the tick icon, so the two stay in step.
        if (!viewModel.isAutoFillChecked()) {
            dataBinding.whatsappImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.right_tick))
            viewModel.setAutoFillChecked(true)
        } else {
            dataBinding.whatsappImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.blank_right_tick))
            viewModel.setAutoFillChecked( false)
        }
    }

    private fun setupPassengerList() {
        if (viewModel.isIdProofRequired()) {
            dataBinding.addIdProofForTTDLayout.setVisibility(View.VISIBLE)
            dataBinding.passengerDetailsPaddingDummyView.setVisibility(View.GONE)

            dataBinding.addIdProofForTTDLayout.setOnClickListener {
                // The ID proof sheet opens only when validation passes. The stored "ttd_id_proof"
                // is reset first.
                val hasErrors = hasValidationErrors(false)
                if (!hasErrors) {
                    viewModel.saveValue("ttd_id_proof", "")
                    syncIdProofTypes()

                    bookingFlowHelper = BottomSheetHelper(
                        this,
                        viewModel.getPassengerDetails(),
                        viewModel.getIdProofDetails(),
                        boardingPoint,
                        idProofNumbers
                    ).apply {
                        show(supportFragmentManager, "ABAddIDProofTTDBottomSheetFragment")
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.TTDBottomSheetDialogTheme)
                        // Results from the sheet come back to this screen through the callback.
                        setCallback(this@ABPassengerInfoFragment)
                    }
                }
            }

        } else {
            dataBinding.passengerDetailsPaddingDummyView.setVisibility(View.VISIBLE)
            dataBinding.addIdProofForTTDLayout.setVisibility(View.GONE)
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
                getMultiConcessionDetails(),
                viewModel.getSearchBundle()?.onwardAbSeatListResponse?.childFareInfo,
                getJourneyDateFilter()
            )
        }


        dataBinding.passengerLayoutRecyclerView.setAdapter(passengerAdapter)
        passengerAdapter?.setListener(this)
    }

    private fun updateRescheduleInfo() {

        if(isRescheduleBooking)
        {
            dataBinding.innerBinding3.rescheduleCardLayout.setVisible(true)

            // Old rows are removed first so repeated calls don't stack duplicate terms.
            dataBinding.innerBinding3.rescheduleTermsContainer.removeAllViews()

            reScheduleInformationMsg?.let {    rescheduleMessage ->
                val termLines = rescheduleMessage.split("\n")
                val inflater = LayoutInflater.from(this)
                val layout = R.layout.include_reschedule_terms_across

                for (index in termLines.indices) {

                    var line = termLines[index]
                    val view = inflater.inflate(
                        layout,
                        null
                    )
                    var infoTextView = view.findViewById<TextView>(R.id.rescheduleInfoAcrossTextView)

                    try {
                        // the amount between the braces is shown in bold with the rupee sign
                        if (line.contains("{") && line.contains("}")) {
                            // For example, "Fee {12.5} per seat" becomes "Fee " + rupee string +
                            // "12.50" + " per seat". Only the rupee string and amount are bold.
                            var formattedCharge = String.format("%.2f", line.substringAfter("{").substringBefore("}").toFloat())
                            var convenienceCharge = getString(R.string.rupee_string) + formattedCharge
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
                    dataBinding.innerBinding3.rescheduleTermsContainer.addView(view)
                }
            } ?: run {   dataBinding.innerBinding3.rescheduleCardLayout.setVisible(false)
            }
        }
        else
        {
            dataBinding.innerBinding3.rescheduleCardLayout.setVisible(false)
        }
    }

    // ─── Toolbar ─────────────────────────────────────────────────────────────

    private fun updateJourneyHeader() {
        // The header date prefers the onward boarding date-time, cut down to its date, and falls
        // back to the seat list's journey date. Any parse or format failure below is caught, and
        // the header keeps its previous text.
        val inputDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        try {
            val dateValue = if (viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney != null) {
                AnalyticsTracker.getInstance()
                    .convertDate("yyyy-MM-dd HH:mm", "yyyy-MM-dd", viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney)
            } else null

            journeyCalendar.setTime(
                inputDateFormat.parse(
                    dateValue ?: viewModel.getSeatListResponse()!!.journeyDate
                )
            )
            val dateTxtFormat = SimpleDateFormat("yyyy-MMM-dd", Locale.US)
            val cal: Calendar = if (prefs.getLastJourneyDate() != null) {
                prefs.parseCalendar(prefs.getLastJourneyDate(), "yyyy-MM-dd")
            } else {
                Calendar.getInstance()
            }
            // This replaces whatever date came from prefs, so the day name always follows
            // journeyCalendar and not the stored last journey date.
            cal.time = journeyCalendar.time
            val dtConverted = dateTxtFormat.parse(dateTxtFormat.format(cal.time))
            val departDate = dateTxtFormat.format(journeyCalendar.time)

            val simpleformat = SimpleDateFormat("EEE", Locale.US)
            val strDayName = simpleformat.format(dtConverted)

            // The bus start time arrives in 12-hour form and is shown in 24-hour form, for example
            // "09:15 PM" becomes "21:15".
            val time24Format = SimpleDateFormat("HH:mm")  //Time
            val time12Format = SimpleDateFormat("hh:mm a")  //Time
            var busStartTime: Date? = null
            if (viewModel.getSelectedBus().startTime != null && viewModel.getSelectedBus().startTime.isNotEmpty()) { // Time
                busStartTime = time12Format.parse(viewModel.getSelectedBus().startTime)
            }
            // A "yyyy-MMM-dd" string splits into [year, month abbreviation, day]. The header
            // prints it reversed, as "EEE dd MMM yyyy".
            val dateArrDep: Array<String?> =
                departDate!!.split("-").toTypedArray()
            val txtbustype: String
            txtbustype =
                if (viewModel.getSelectedBus().travelerAgentName == null) viewModel.getSelectedBus().busTypeName else viewModel.getSelectedBus().travelerAgentName
            dataBinding.serviceProviderDateTextView.text =
                if (!viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime.isNullOrBlank()) {
                    strDayName + " " + dateArrDep[2] + " " + dateArrDep[1] + " " + dateArrDep[0] + ", " + viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime + " | " + txtbustype
                } else {
                    strDayName + " " + dateArrDep[2] + " " + dateArrDep[1] + " " + dateArrDep[0] + ", " + time24Format.format(busStartTime) + " | " + txtbustype
                }
            // The options menu is rebuilt so it reflects the updated journey header.
            invalidateOptionsMenu()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // Route title "source → destination"; a round-trip arrow is used when the selection came from the return journey
    private fun buildRouteTitle(source: String?, destination: String?): SpannableStringBuilder {
        val boldSpan = StyleSpan(Typeface.BOLD)
        val sourceText = SpannableString(source)
        val arrowText = if (AnalyticsTracker.getInstance().sourceOfSelection != null &&
            AnalyticsTracker.getInstance().sourceOfSelection.equals(
                resources.getString(com.app.abhibus.R.string.from_return_journy),
                true
            )
        ) {
            SpannableString(" \u21cc ")
        } else {
            SpannableString(" \u2192 ")
        }
        val destinationText = SpannableString(destination)
        val builder = SpannableStringBuilder()
        // Source and destination are drawn at 80% size, and the arrow at full size in white. The
        // bold span then covers the whole title.
        sourceText.setSpan(RelativeSizeSpan(0.8f), 0, sourceText.length, 0)
        destinationText.setSpan(RelativeSizeSpan(0.8f), 0, destinationText.length, 0)
        arrowText.setSpan(RelativeSizeSpan(1.0f), 0, arrowText.length, 0)
        arrowText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, com.app.abhibus.R.color.white)),
            0,
            arrowText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val title = SpannableStringBuilder(builder.append(sourceText).append(arrowText).append(destinationText))
        title.setSpan(boldSpan, 0, title.length, 0)
        return title
    }

    // ─── Fill Static Fields ──────────────────────────────────────────────────


    private fun fillContactFields() {
        try {
            // The profile values win over the separately stored email and mobile. Each field has
            // its own try, so a failure on the email still lets the mobile be filled.
            if (prefs.getUserProfile() != null && prefs.getUserProfile().email != null) {
                dataBinding.emailEditText.setText(prefs.getUserProfile().email)
            } else if (prefs.getUserEmail() != null) {
                dataBinding.emailEditText.setText(prefs.getUserEmail())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (prefs.getUserProfile() != null && prefs.getUserProfile().mobileNumber != null) {
                dataBinding.mobileEditText.setText(prefs.getUserProfile().mobileNumber)
            } else if (prefs.getUserMobile() != null) {
                dataBinding.mobileEditText.setText(prefs.getUserMobile())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateWhatsAppVisibility() {
        if (prefs.getPrefString() == null) {
            dataBinding.whatsappImageView.visibility = View.GONE
            dataBinding.whatsAppTextView.visibility = View.GONE
        } else {
            if (prefs.getPrefFlag(0) != null && !TextUtils.isEmpty(prefs.getPrefFlag(0))) {
                // Pref flag 0 decides whether the WhatsApp option is offered at all. Flag 2
                // decides whether it starts checked.
                if (prefs.getPrefFlag(0) == "1") {
                    dataBinding.whatsappImageView.visibility = View.VISIBLE
                    if (AnalyticsTracker.getInstance().getPrefFlag(2) != null && !TextUtils.isEmpty(
                            prefs.getPrefFlag(2)
                        )
                    ) {
                        val whatsAppFlag = prefs.getPrefFlag(2)
                        if (whatsAppFlag != null && whatsAppFlag == "1") {
                            dataBinding.whatsappImageView.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@ABPassengerInfoFragment,
                                    R.drawable.ic_checkbox_green_checked
                                )
                            )
                            viewModel.setWhatsAppEnabled(true)
                        } else {
                            dataBinding.whatsappImageView.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@ABPassengerInfoFragment,
                                    R.drawable.ic_checkbox_whatsapp
                                )
                            )
                            viewModel.setWhatsAppEnabled(false)
                        }
                    }
                } else {
                    dataBinding.whatsappImageView.visibility = View.GONE
                    dataBinding.whatsAppTextView.visibility = View.GONE
                }
            }
        }

        if (viewModel.getSearchBundle() != null) {
            val noWhatsAppInResponse =
                viewModel.getSearchBundle()!!.enableWhatsApp.isNullOrEmpty()

            // An explicit "0" from the search response hides the WhatsApp option and turns it off,
            // overriding the pref flags above. A null or empty value leaves the pref-based state
            // unchanged.
            if (!noWhatsAppInResponse && viewModel.getSearchBundle()!!.enableWhatsApp == "0") {
                dataBinding.whatsappImageView.visibility = View.GONE
                dataBinding.whatsAppTextView.visibility = View.GONE
                viewModel.setWhatsAppEnabled(false)
            }
        }
    }

    private fun setBottomPanelHeight(height: Int) {
        if (height == 0) {
            dataBinding.acceptErrorLayout.visibility = View.VISIBLE
            val params: ViewGroup.LayoutParams = dataBinding.scrollEmptyView.layoutParams
            // This height is in raw pixels, since LayoutParams.height is in px.
            params.height = 150
            dataBinding.scrollEmptyView.layoutParams = params
        } else {
            val params: ViewGroup.LayoutParams = dataBinding.scrollEmptyView.layoutParams
            params.height = 0
            dataBinding.scrollEmptyView.layoutParams = params
            // INVISIBLE rather than GONE keeps the panel's space in the layout.
            dataBinding.acceptErrorLayout.visibility =View.INVISIBLE
        }
    }

    private fun syncIdProofTypes() {
        // idProofNumbers is indexed by passenger position. Passengers beyond its size, or without
        // an idProofTTD, keep their current proof.
        for (i in 0 until idProofNumbers.size) {
            if (viewModel.getPassengers().size > i && viewModel.getPassengers()[i].idProofTTD != null) {
                val idProofTTD = TTDIdProofType(
                    viewModel.getPassengers()[i].idProofTTD.categoryCode,
                    viewModel.getPassengers()[i].idProofTTD.categoryValue,
                    viewModel.getPassengers()[i].idProofTTD.regex
                )
                // A fresh TTDIdProofType keeps the category, value and regex and takes only the
                // number from idProofNumbers.
                idProofTTD.setIdProofNo(idProofNumbers.get(i))
                viewModel.getPassengers()[i].idProofTTD = idProofTTD
            }
        }
    }

    private fun applyPassengerSelection(){
        viewModel.applySelection(viewModel.getSelectedPassengers())
    }

    private fun checkSourceAndLoadSeats() {
        val sourceOfSelection = AnalyticsTracker.getInstance().getSourceOfSelection()
        val returnJourneyLabel = getString(com.app.abhibus.R.string.from_return_journy)
        // A selection coming from the return journey only clears both selection markers. Seats are
        // not reloaded and resume data is not saved.
        if (sourceOfSelection.isSameText(returnJourneyLabel)) {
            AnalyticsTracker.getInstance().setSourceOfSelection(null)
            AnalyticsTracker.getInstance().setSourceOfSelectionTwo(null)
        } else {
            // Reschedule bookings skip the seat reload and resume-data save.
            if (!isRescheduleBooking) {
               loadSeats()
                saveResumeBookingData()
            }
        }
    }

    private fun updateCalculatedFare() {
            // The free cancellation block carries its own copy of the fare as a string and is kept
            // in step with the fare amount.
            viewModel.setFareAmount(viewModel.getCalculatedFare())
            if ((viewModel.getFreeCancellation() != null)) {
                viewModel.getFreeCancellation()?.calculatedFare =
                    (viewModel.getCalculatedFare()).toString()
            }
    }

    private fun showPaymentSection(){
        // The progress layout replaces the content card while the payment section loads.
        dataBinding.totalPriceTextView.visibility = View.VISIBLE
        dataBinding.couponLayout.progressLayout.visibility = View.VISIBLE
        dataBinding.nameMobileShortCardView.visibility = View.GONE
        dataBinding.couponLayout.contentLayout.visibility = View.GONE
    }

    private fun setAssuredChecked(checked: Boolean) {
        if (checked) {
            viewModel.setAssuredCharges(true)
            // The assured choice is mirrored into the onward search data so later steps see the
            // same state as the view model.
            if (viewModel.getSearchBundle() != null) viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.assuredChargesChecked = true
            dataBinding.assuredSwitchImageView.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_light_red_checked)
            )
            applyAssuredCancellation()
        } else {
            viewModel.setAssuredCharges(false)
            if (viewModel.getSearchBundle() != null) viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.assuredChargesChecked = false
            dataBinding.assuredSwitchImageView.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
            )
            clearAssuredCancellation()
        }
    }

    private fun openInsuranceScreen(){
        val intent = Intent(this@ABPassengerInfoFragment, ABInsuranceFragment::class.java)
        // A single plan is passed directly. Several plans are passed as a list with position 0
        // preselected.
        if (viewModel.getInsuranceList().size == 1) {
            val selectedInsurance = viewModel.getInsuranceList()[0]
            intent.putExtra("insurance", selectedInsurance)
        } else {
            intent.putExtra("insuranceList", viewModel.getInsuranceList())
            intent.putExtra("insurancePosition", 0)
        }
        startActivity(intent)
    }

    private fun refreshIdProofs(){
        // This is rebuilt from the view model. It only holds ID numbers of passengers that have an
        // idProofTTD.
        idProofNumbers.clear()
        for (i in viewModel.getPassengers().indices) {
            val idProofTTD = viewModel.getPassengers()[i].idProofTTD
            if (idProofTTD != null) {
                idProofNumbers.add(idProofTTD.getIdProofNo())
            }
        }
        if (passengerAdapter != null && passengerAdapter!!.passengers != null) {
            var i = 0
            for (passengerDetail in passengerAdapter!!.passengers) {
                val idProofTTD = TTDIdProofType(
                    viewModel.getPassengers()[i].idProofTTD.categoryCode,
                    viewModel.getPassengers()[i].idProofTTD.categoryValue,
                    viewModel.getPassengers()[i].idProofTTD.regex
                )
                // The index i walks the adapter's passengers, so it relies on the adapter list
                // lining up one-to-one with the view model passengers and idProofNumbers. Each of
                // those passengers must have an idProofTTD.
                idProofTTD.setIdProofNo(idProofNumbers.get(i))
                passengerAdapter!!.passengers[i].idProofTTD = idProofTTD
                i++
            }
        }
        if (passengerAdapter!=null){
            // The refreshed row count is taken from the seat count, one passenger row per seat.
            passengerAdapter!!.notifyItemRangeChanged(0, viewModel.getSeats().size)
        }
    }

    private fun updateInsuranceSelection(){
        if (isInsuranceChecked) {
            dataBinding.insuranceCheckImageView.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_light_red_checked)
            )
            if (viewModel.getInsuranceList().size > 0) {
                // The insurance total is the first plan's per-seat amount times the seat count.
                // For example, 25 per seat with 3 seats gives 75.
                insuranceTotal = viewModel.getInsuranceList()[0].amount
                    .toFloat() * viewModel.getSeats().size
            }
        } else {
            dataBinding.insuranceCheckImageView.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
            )
            insuranceTotal = 0.0f
        }
        if (viewModel.getSearchData() != null) {
            // The search data keeps the insurance total as a string. Unchecking resets it to
            // "0.0".
            viewModel.getSearchData()!!.insuranceAmount = insuranceTotal.toString()
        }
        if (viewModel.getInsuranceList().size > 0 && viewModel.getInsuranceList()[0].isPrimeInsurance != null) {
            viewModel.getSearchData()!!.isPrimeInsurance =
                viewModel.getInsuranceList()[0].isPrimeInsurance
        }
        // The totals are recalculated after every toggle, so unchecking removes the insurance
        // amount.
        viewModel.updateAmounts(insuranceTotal, selectedFastFilmzAmount, primeAccountAmount)
    }

    // Returns true when validation fails and the flow has to stop here.
    private fun hasValidationErrors(navigateAfterValidation: Boolean): Boolean {
        dataBinding.commonErrorLayout.visibility = View.GONE
        // Dismisses alertDialog unless isProceedLocked is set while dismissAlertWhileLocked is clear.
        if (!isProceedLocked || dismissAlertWhileLocked) {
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
        // Without isTermsConditionsChecked, the error view is shown and validation stops, even
        // though all fields are valid.
        if (!isTermsConditionsChecked) {
            setErrorVisibility(View.VISIBLE)
            return true
        }
        setErrorVisibility(View.GONE)
        setErrorVisibility(View.GONE)
        // Requires the passenger list to be non-empty. The first entry receives the contact fields
        // and is written back at index 0 once the age check passes.
        val info = viewModel.getPassengerInfoList()[0]
        dataBinding.commonErrorLayout.visibility = View.GONE
        info.mobilenumber = dataBinding.mobileEditText.text.toString()
        info.email = dataBinding.emailEditText.text.toString()
        // Falls back to "12" when there is no seat list response or it carries no minAge.
        val minAge: String
        if (viewModel.getSeatListResponse() != null && viewModel.getSeatListResponse()!!.minAge != null) {
            minAge = viewModel.getSeatListResponse()!!.minAge
        } else {
            minAge = "12"
        }
        // The age check runs only when there is one passenger entry per onward seat. Otherwise
        // hasPassengerOfMinAge and hasUnderAgePassenger keep their values from the previous call.
        if (viewModel.getPassengerInfoList().size == viewModel.getOnwardSeatList().size) {
            hasPassengerOfMinAge = false
            hasUnderAgePassenger = false
            val size = viewModel.getPassengerInfoList().size
            // After this loop, hasPassengerOfMinAge is true if at least one passenger's age is
            // blank or at least minAge. hasUnderAgePassenger is true if any passenger is younger than
            // minAge. With minAge 12 and ages 8 and 30, both flags end up true. With ages 8 and
            // 10, only hasUnderAgePassenger is set, and validation fails below.
            for (i in 0 until size) {
                val age = viewModel.getPassengerInfoList()[i].age
                if (age != null && age.length != 0) {
                    // Both values are parsed with toInt, so a non-numeric age or minAge throws
                    // NumberFormatException here.
                    if (age.toInt() < minAge.toInt()) {
                        hasUnderAgePassenger = true
                        continue
                    }
                }
                hasPassengerOfMinAge = true
            }
        }
        // The message differs for a single passenger and for a group in which nobody meets the
        // minimum age.
        if (!hasPassengerOfMinAge) {
            if (viewModel.getPassengerInfoList().size == 1) {
                dataBinding.commonErrorLayout.visibility = View.VISIBLE
                dataBinding.commonErrorTextView.text = getString(R.string.lessAge_validation) + " " + minAge + " years"
            } else {
                dataBinding.commonErrorLayout.visibility = View.VISIBLE
                dataBinding.commonErrorTextView.text = getString(R.string.adultage_validatin) + " " + minAge + " years"
            }
            return true
        }
        dataBinding.commonErrorLayout.visibility = View.GONE
        viewModel.getPassengerInfoList().removeAt(0)
        viewModel.getPassengerInfoList().add(0, info)
        // A CAT card number is demanded only when the service is RTC, CAT is available, and
        // billingAddressImage is tagged "Selected" (any case).
        if (viewModel.getOnwardServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)
            && viewModel.getOnwardServiceDetails().isCATAvail.equals(getString(R.string.isCATAvail), ignoreCase = true)
            && dataBinding.billingAddressImage.tag.toString().equals("Selected", ignoreCase = true)) {
            if (dataBinding.catCardTextView.text.toString().equals("", ignoreCase = true)) {
                dataBinding.catCardTextView.error = getString(R.string.catcard_validation)
                dataBinding.catCardTextView.requestFocus()
                return true
            }
            dataBinding.catCardTextView.error = null
            dataBinding.catCardTextView.clearFocus()
        }
        // When confirmation is required and no booking is in progress, enterIdProofErrorTextView is shown and the
        // flow stops. The caller must confirm first.
        if (navigateAfterValidation && viewModel.isConfirmationRequired() && !bookingInProgress) {
            dataBinding.enterIdProofErrorTextView.visibility = View.VISIBLE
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
                if (hasUnderAgePassenger && viewModel.getOnwardServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)
                    && viewModel.getConcessionDetails() != null && viewModel.getConcessionDetails()!!.catcardno != null) {
                    if (viewModel.getConcessionDetails()!!.catcardno.length > 0) {
                        viewModel.applyConcession(viewModel.getOnwardSeatList(), 1)
                    }
                } else if (hasUnderAgePassenger && viewModel.getOnwardServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)) {
                    viewModel.applyConcession(viewModel.getOnwardSeatList(), 1)
                } else if (viewModel.getOnwardServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)) {
                    viewModel.applyConcession(viewModel.getOnwardSeatList(), 1)
                }
                // Return journey concession
                if (hasUnderAgePassenger && viewModel.getReturnServiceDetails().isRTC.equals(getString(R.string.isRTC), ignoreCase = true)
                    && viewModel.getConcessionDetails() != null && viewModel.getConcessionDetails()!!.catcardno != null) {
                    if (viewModel.getConcessionDetails()!!.catcardno.length > 0) {
                        viewModel.applyConcession(viewModel.getReturnSeatList(), 2)
                    }
                } else if (hasUnderAgePassenger && viewModel.getReturnServiceDetails().isRTC != null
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
            // frozen during booking. Setting isProceedLocked and dismissAlertWhileLocked makes the next call dismiss
            // alertDialog. hideOptionalViews re-enables passengerInfoButton.
            if (prefs.isProceedLockEnabled()) {
                isProceedLocked = true
                dismissAlertWhileLocked = true
                showLoader()
                dataBinding.passengerInfoButton.isEnabled = false
                viewModel.setEditingEnabled(false)
                viewModel.setFareRefreshEnabled(false)
                viewModel.setRetryEnabled(false)
            }
            viewModel.setMobileNumber(dataBinding.mobileEditText.text.toString())
            viewModel.setEmail(dataBinding.emailEditText.text.toString())
            updatePassengerSummary()
            val builder = StringBuilder()
            // Only the first insurance record's type is used. In count-based mode it is added only
            // when insuranceCount is above zero. Otherwise an empty string is stored.
            if ((insuranceEnabled || viewModel.isInsuranceChecked() || prefs.isInsuranceCountBased()) && viewModel.getInsuranceDetailsList().size > 0) {
                if (prefs.isInsuranceCountBased()) {
                    if (insuranceCount > 0) {
                        builder.append(viewModel.getInsuranceDetailsList()[0].insuranceType)
                    }
                } else {
                    builder.append(viewModel.getInsuranceDetailsList()[0].insuranceType)
                }
            }
            viewModel.setInsuranceTypes(builder.toString())
            prefs.logDebug(pendingMessage, "STRING BUILDER " + viewModel.getInsuranceTypes())
            viewModel.proceedToBooking(hasGstDetails, address, companyName, gstRegistrationNumber, idProofNumbers)
        }
        // The mobile number is stored on every successful validation, including calls that do not
        // navigate.
        viewModel.setMobileNumber(dataBinding.mobileEditText.text.toString())
        return false
    }

    private fun isPackageInstalled(appPackageName: String): Boolean {
        try {
            // A missing package raises NameNotFoundException, which is reported as not installed.
            packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES)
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
                dataBinding.freeCancellationSwitchImageView.visibility = View.GONE
                dataBinding.insuranceCheckImageView.visibility = View.GONE
                dataBinding.insuranceOverallLayout.visibility = View.VISIBLE
                dataBinding.insuranceIncludeLayout.visibility = View.VISIBLE
                if (viewModel.getInsuranceDetailsList()[0].text != null) {
                    dataBinding.insuranceTypeTextView.text = viewModel.getInsuranceDetailsList()[0].text
                }
                if (viewModel.getInsuranceDetailsList()[0].subText != null) {
                    dataBinding.insurnaceMainTitleTextView.text = viewModel.getInsuranceDetailsList()[0].subText
                }
            } else {
                dataBinding.freeCancellationSwitchImageView.visibility = View.VISIBLE
                dataBinding.insuranceCheckImageView.visibility = View.VISIBLE
                dataBinding.insuranceOverallLayout.visibility = View.GONE
                dataBinding.insuranceIncludeLayout.visibility = View.GONE
                if (viewModel.getInsuranceDetailsList()[0].text != null) {
                    dataBinding.insuranceTypeTextView.text = viewModel.getInsuranceDetailsList()[0].text
                }
                if (viewModel.getInsuranceDetailsList()[0].subText != null) {
                    dataBinding.insurnaceMainTitleTextView.text = viewModel.getInsuranceDetailsList()[0].subText
                }
            }
        }
    }

    private fun getAlternateDateCrossSell(): String? {
        // A missing extra counts as false, so the result is "1" or null, never "0".
        return if (intent.getBooleanExtra("isFromAlternateDateCrossSell", false)) "1" else null
    }

    private fun showEditIdProofForTirupati() {
        dataBinding.ttdLayoutTextView.setText(R.string.edit_id_proof_for_tirupati_darshan)
        dataBinding.ttdLayoutImageView.setImageDrawable(getDrawable(2131232020))
    }

    private fun getAlternateRouteCrossSell(): String? {
        return if (intent.getBooleanExtra("isFromAlternateRouteCrossSell", false)) "1" else null
    }

    private fun updateAssuredView() {
        if (viewModel.getAssuredPartnerInfo() != null && viewModel.getAssuredPartnerInfo()!!.isEnable != null && viewModel.getAssuredPartnerInfo()!!.isEnable == "1") {
            dataBinding.assuredOverallLayout.visibility = View.VISIBLE
            viewModel.setAssuredVisible(true)
            // The assured fare is computed only when an amount is present, and it is stored back
            // on the partner info as a string.
            if (viewModel.getAssuredPartnerInfo()?.amount != null && viewModel.getAssuredPartnerInfo()?.amount!!.length > 0) {
                calculateAssuredFare()
                dataBinding.assuredAmountTextView.text = viewModel.getAssuredFare().toString()
                viewModel.getAssuredPartnerInfo()?.calculatedFare = viewModel.getAssuredFare().toString()
            }
            if (viewModel.getAssuredPartnerInfo() != null && viewModel.getAssuredPartnerInfo()!!.assuredSubTitles != null && !viewModel.getAssuredPartnerInfo()!!.assuredSubTitles.isEmpty()) {
                dataBinding.firstSubtitle.text = "• " + viewModel.getAssuredPartnerInfo()!!.assuredSubTitles[0].toString()
                dataBinding.thirdSubtitle.text = "• " + viewModel.getAssuredPartnerInfo()!!.assuredSubTitles[1].toString()
            }
            // assuredAutoSelected is set before the simulated click, so it is already true while
            // the assuredSwitchImageView click handler runs. The click has an effect only if a listener was
            // attached first.
            if (viewModel.getAssuredPartnerInfo()!!.autoSelect != null && viewModel.getAssuredPartnerInfo()!!.autoSelect == "1") {
                skipAddonClickEvent = true
                dataBinding.assuredSwitchImageView.performClick()
            }

            run {
                dataBinding.assuredInfoIcon.setOnClickListener {
                    showAssuredInfo()
                }
            }

            if (viewModel.getAssuredPartnerInfo()!!.text != null && viewModel.getAssuredPartnerInfo()!!.text!!.length > 0) {
                dataBinding.getAssuredBenefitsInTextView.text = viewModel.getAssuredPartnerInfo()?.text + " "
            }
            // Returning here keeps the visibility event from being logged twice.
            viewModel.logEvent("passenger_assured_visibility", "")
            return
        } else if (viewModel.getAssuredPartnerInfo() != null && viewModel.getAssuredPartnerInfo()!!.isEnable != null && viewModel.getAssuredPartnerInfo()!!.isEnable == "0") {
            dataBinding.assuredOverallLayout.visibility = View.GONE
            viewModel.setAssuredVisible(false)
        }
        viewModel.logEvent("passenger_assured_visibility", "")
    }

    /**
     * The count is reset each call and includes only passengers with a non-empty name, age and
     * gender.
     */
    private fun countValidPassengers() {
        completePassengerCount = 0
        for (i in viewModel.getPassengerDetails().indices) {
            if (viewModel.getPassengerDetails()[i].fullname != null && !TextUtils.isEmpty(viewModel.getPassengerDetails()[i].fullname) && viewModel.getPassengerDetails()[i].age != null && !TextUtils.isEmpty(viewModel.getPassengerDetails()[i].age) && viewModel.getPassengerDetails()[i].gender != null && !TextUtils.isEmpty(viewModel.getPassengerDetails()[i].gender)) {
                completePassengerCount++
            }
        }
    }

    /**
     * Only the first code in the list is checked. The result is false for a null or empty list, a
     * blank first code, unreadable card types, or a code with no matching card type. Known gateway
     * codes map to their eligibility flags. Any other matched code is allowed.
     */
    private fun isGatewayEnabled(gateways: ArrayList<String>?): Boolean {
        var isEnabled = false
        if (gateways != null && gateways!!.size > 0 && gateways!!.get(0).length > 0) {
            var list: List<ABPaymentCardType>? = null
            try {
                list = SugarRecord.listAll<ABPaymentCardType>(ABPaymentCardType::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (list != null && list.size > 0) {
                val cardType: ABPaymentCardType? = ABKUtil.findCardType(list, gateways!!.get(0))
                if (cardType != null) {
                    // isPhonePeUpiRegistered is filled asynchronously by checkPhonePeUpiRegistration, so
                    // this reads whatever value the callback last wrote.
                    if (cardType.citi_PG_Code.equals("phonepe", ignoreCase = true)) {
                        isEnabled = isPhonePeUpiRegistered
                    } else if (cardType.citi_PG_Code.equals("tez", ignoreCase = true)) {
                        isEnabled = isTezAppInstalled
                    } else if (cardType.citi_PG_Code.equals("SIMPL", ignoreCase = true)) {
                        isEnabled = isSimplPayEligible
                    } else if (cardType.citi_PG_Code.equals("ctrsesaypay", ignoreCase = true)) {
                        isEnabled = viewModel.isEasyPayEligible()
                    } else if (cardType.citi_PG_Code.equals("olapostpaid", ignoreCase = true)) {
                        isEnabled = viewModel.isOlaPostpaidEligible()
                    } else if (cardType.citi_PG_Code.equals("twidpay", ignoreCase = true)) {
                        isEnabled = isTwidPayEligible
                    } else if (cardType.citi_PG_Code.equals("CRED", ignoreCase = true)) {
                        isEnabled = viewModel.isCredEligible()
                    } else {
                        isEnabled = true
                    }
                }
            }
        }
        return isEnabled
    }

    private fun checkPhonePeUpiRegistration() {
        try {

            // The answer arrives through the callback. Until then, isPhonePeUpiRegistered keeps its
            // previous value. An init failure forces it to false.
            PhonePe.isUPIAccountRegistered(object : ShowPhonePeCallback {
                override fun onResponse(isRegistered: Boolean) {
                    isPhonePeUpiRegistered = isRegistered
                }
            })
        } catch (e: PhonePeInitException) {
            e.printStackTrace()
            isPhonePeUpiRegistered = false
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
            AnalyticsTracker.getInstance().trackEvent("login_sheet_exp", HashMap<String, Any?>())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setAssuredClickListener() {
        dataBinding.assuredSwitchImageView.setOnClickListener {
            onAssuredClick(it)
        }
    }

    private fun clearValidationErrors() {
        dataBinding.emailEditText.error = null
        dataBinding.emailEditText.clearFocus()
        dataBinding.mobileEditText.error = null
        dataBinding.mobileEditText.clearFocus()
        dataBinding.catCardTextView.error = null
        dataBinding.catCardTextView.clearFocus()
        // Passenger rows are redrawn only when the concession code starts with "0". The range
        // covers one row per onward seat.
        if (getMultiConcessionDetails().second?.startsWith("0") == true) {
            if (passengerAdapter != null) {
                passengerAdapter!!.notifyItemRangeChanged(0, viewModel.getOnwardSeatList().size)
            }
        }
        dataBinding.commonErrorLayout.visibility = View.GONE
        setErrorVisibility(View.GONE)
        dataBinding.enterIdProofErrorTextView.visibility = View.GONE
    }

    private fun showLoginRequiredDialog(loginMessage: String?) {
        // The dialog is not built for a finishing activity, whose window can no longer show it.
        if (!isFinishing) {
            alertDialog2 = AlertDialog.Builder(this).create()
            alertDialog2!!.setMessage(getString(R.string.login_signup_message))

            if (alertDialog2 != null) {
                alertDialog2!!.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.alert_ok)
                ) { dialog, which ->
                    onLoginDialogClick(dialog, which)
                }
            }
            if (alertDialog2 != null) {
                alertDialog2!!.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.alert_cancel)
                ){ dialog, which ->
                    dismissDialog(dialog, which)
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
        dataBinding.catCardNotificationTextView.visibility = View.GONE
        dataBinding.primeLayout.visibility = View.GONE
        dataBinding.enterIdProofErrorTextView.visibility = View.GONE
        dataBinding.onwardTitleTextView.visibility = View.GONE
        dataBinding.returnTitleTextView.visibility = View.GONE
        dataBinding.returnLayout.visibility = View.GONE
        dataBinding.arrow1ImageView.visibility = View.GONE
        dataBinding.onwardSourceReturnText.visibility = View.VISIBLE
        dataBinding.onwardDestinationReturnText.visibility = View.VISIBLE
        dataBinding.onwardDestinationText.visibility = View.GONE
        dataBinding.onwardSourceText.visibility = View.GONE
        // The info banner appears only when the flag equals "1", ignoring case.
        if (prefs.getInfoBannerFlag() != null && prefs.getInfoBannerFlag()!!.equals("1", ignoreCase = true)) {
            dataBinding.gstLayout.visibility = View.VISIBLE
        } else {
            dataBinding.gstLayout.visibility = View.GONE
        }
        dataBinding.passengerInfoButton.setEnabled(true)
        dataBinding.acceptTermsErrorTextView.typeface = prefs.getBoldTypeface()
        dataBinding.commonErrorTextView.typeface = prefs.getBoldTypeface()
    }

    // Passenger info screen: analytics parameter building, the assured add-on click
    // handler and the login dialog handler.
    /**
     * Tapping the add-on while it is already selected shows its benefits and returns early, so the
     * add_on click is not tracked again.
     */
    private fun onAssuredClick(view: View) {
        if (isAssuredSelected && viewModel.assuredPartnerInfo() != null &&
            viewModel.assuredPartnerInfo()?.benefits != null
        ) {
            showBenefitsDialog(viewModel.assuredPartnerInfo()!!.benefits, true)
            return
        }
        // Assured add-on needs a logged-in user when the partner asks for it
        if (viewModel.assuredPartnerInfo() != null &&
            viewModel.assuredPartnerInfo()?.isLoginRequired != null &&
            viewModel.assuredPartnerInfo()?.isLoginRequired.equals("1", ignoreCase = true) &&
            prefs.loggedInUser() == null
        ) {
            // Records that this login was asked for by the assured add-on. The add-on stays
            // unselected until a later tap once a user is logged in.
            isEmailVerified = true
            showLoginSheet()
            return
        }
        isAssuredSelected = true
        setAssuredChecked(true)
        // skipAddonClickEvent suppresses a single tracking event and is then cleared, so the next
        // tap is tracked again.
        if (!skipAddonClickEvent) {
            viewModel.trackEvent("addon_click", null)
        } else {
            skipAddonClickEvent = false
        }
    }

    /**
     * Fills the caller's map in place and returns that same map. Keys written later overwrite
     * earlier ones, so the order of the blocks below decides the final values.
     */
    private fun buildAnalyticsParams(
        analyticsParams: HashMap<String, Any?>
    ): HashMap<String, Any?> {
        if (viewModel.travelInsurance() != null && viewModel.travelInsurance()?.isNotEmpty() == true) {
            analyticsParams["travel_insurance"] = viewModel.travelInsurance()
        }
        if (viewModel.couponSource() != null) analyticsParams["coupon_source"] = viewModel.couponSource()
        analyticsParams["isFreecancellation"] = viewModel.isFreeCancellation()
        if (viewModel.isAssuredChargesChecked()) {
            analyticsParams["isAssuredChargesChecked"] = viewModel.isAssuredChargesChecked()
        }
        if (viewModel.searchData() != null) {
            if (viewModel.searchData()?.sourceName != null) {
                analyticsParams["source"] = viewModel.searchData()?.sourceName
            }
            if (viewModel.searchData()?.destinationName != null) {
                analyticsParams["destination"] = viewModel.searchData()?.destinationName
            }
            if (viewModel.searchData()?.sourceId != null) {
                analyticsParams["source_id"] = viewModel.searchData()?.sourceId
            }
            if (viewModel.searchData()?.destinationId != null) {
                analyticsParams["destination_id"] = viewModel.searchData()?.destinationId
            }
            if (viewModel.searchData()?.jDate != null) {
                analyticsParams["departure_date"] = viewModel.searchData()?.jDate
            }
            if (viewModel.searchData()?.deckName != null) {
                analyticsParams["onward_bus_deck"] = viewModel.searchData()?.deckName
            }
            if (viewModel.searchData()?.boardingTime != null) {
                analyticsParams["boarding_time"] = viewModel.searchData()?.boardingTime
            }
            if (viewModel.searchData()?.couponCode != null) {
                analyticsParams["coupon_used"] = viewModel.searchData()?.couponCode
            }
            if (viewModel.onwardSeats() != null) {
                // This is written again after the journey blocks with the same size, so the value
                // is the same either way.
                analyticsParams["onward_seat_count"] = viewModel.onwardSeats()?.size ?: 0
            }
            if (viewModel.onwardService() != null) {
                // Recommendation keys are written only when reco is enabled in prefs. Otherwise
                // reco_shown, reco_selected and reco_selected_position are left absent.
                if (prefs != null && prefs.isRecoEnabled) {
                    if (viewModel.searchBundle() != null &&
                        viewModel.searchBundle()?.isOnwardRecoShown == true
                    ) {
                        analyticsParams["reco_shown"] = "YES"
                    } else {
                        analyticsParams["reco_shown"] = "NO"
                    }
                    // reco_type is added only when the onward recommendation was shown and its
                    // rec_type is non-empty.
                    if (viewModel.searchBundle() != null &&
                        viewModel.searchBundle()?.onwardTopOperatorResponse != null &&
                        viewModel.searchBundle()?.onwardTopOperatorResponse?.rec_type != null &&
                        viewModel.searchBundle()?.onwardTopOperatorResponse?.rec_type!!
                            .isNotEmpty() &&
                        viewModel.searchBundle()?.isOnwardRecoShown == true
                    ) {
                        analyticsParams["reco_type"] =
                            viewModel.searchBundle()?.onwardTopOperatorResponse?.rec_type
                    }
                    if (viewModel.onwardService()?.isRecommendedBindStatus == true) {
                        analyticsParams["reco_selected"] = "YES"
                    } else {
                        analyticsParams["reco_selected"] = "NO"
                    }
                    analyticsParams["reco_selected_position"] =
                        viewModel.onwardService()?.recommendedBindPosition
                }
                if (viewModel.onwardService()?.startTimeTwfFormat != null) {
                    analyticsParams["departure_time"] = viewModel.onwardService()?.startTimeTwfFormat
                }
                if (viewModel.onwardService()?.travelerAgentName != null) {
                    analyticsParams["onward_operator"] =
                        viewModel.onwardService()?.travelerAgentName
                }
                // True only when isRTC is non-null and matches the R.string.isRTC text ignoring
                // case; null counts as false.
                analyticsParams["is_rtc"] = viewModel.onwardService()?.isRTC != null &&
                    viewModel.onwardService()?.isRTC
                        .equals(getString(R.string.isRTC), ignoreCase = true)
                if (viewModel.onwardService()?.fare != null) {
                    analyticsParams["onward_fare"] = viewModel.onwardService()?.fare
                }
                if (viewModel.onwardService()?.busType != null) {
                    analyticsParams["onward_bus_type"] = viewModel.onwardService()?.busType
                }
                if (viewModel.onwardService()?.busTypeName != null) {
                    analyticsParams["onward_bus_make"] = viewModel.onwardService()?.busTypeName
                }
            }
        }
        if (viewModel.searchBundle() != null) {
            if (viewModel.searchBundle()?.onWardSeatType != null) {
                analyticsParams["onward_seat_type"] =
                    viewModel.searchBundle()?.onWardSeatType
            }
            if (viewModel.searchBundle()?.onWardSeaterCount != null) {
                analyticsParams["onward_seater_count"] =
                    viewModel.searchBundle()?.onWardSeaterCount
            }
            if (viewModel.searchBundle()?.onWardSleeperCount != null) {
                analyticsParams["onward_sleeper_count"] =
                    viewModel.searchBundle()?.onWardSleeperCount
            }
            if (viewModel.searchBundle()?.onWardSemiSeaterCount != null) {
                analyticsParams["onward_semi_seater_count"] =
                    viewModel.searchBundle()?.onWardSemiSeaterCount
            }
            if (viewModel.searchBundle()?.onwardConcessionDetails != null &&
                viewModel.searchBundle()?.onwardConcessionDetails?.concessionName != null
            ) {
                analyticsParams["onward_concession_name"] =
                    viewModel.searchBundle()?.onwardConcessionDetails?.concessionName
            }
            // True whenever the field is non-null, whatever its value.
            analyticsParams["onward_is_single_lady"] =
                viewModel.searchBundle()?.onwardIsSingleLady != null
        }
        val isReturn = prefs.journeyType() != null &&
            prefs.journeyType()
                .equals(getString(R.string.from_return_journy), ignoreCase = true)
        // Always written, so the event carries true or false even for one-way trips.
        analyticsParams["isreturn"] = isReturn
        if (viewModel.searchBundle() != null &&
            viewModel.searchBundle()?.returnJourneyAbSearchData != null
        ) {
            if (viewModel.searchBundle()?.returnJourneyAbSearchData?.rdate != null) {
                analyticsParams["return_date"] =
                    viewModel.searchBundle()?.returnJourneyAbSearchData?.rdate
                // return_time is first taken from the search data only when a return date exists.
                // The return service's start time below overwrites it when present.
                if (viewModel.searchBundle()?.returnJourneyAbSearchData?.boardingTime != null) {
                    analyticsParams["return_time"] =
                        viewModel.searchBundle()?.returnJourneyAbSearchData?.boardingTime
                }
            }
            if (viewModel.searchBundle()?.returnJourneyAbSearchData?.deckName != null) {
                analyticsParams["return_bus_deck"] =
                    viewModel.searchBundle()?.returnJourneyAbSearchData?.deckName
            }
            if (viewModel.searchBundle()?.returnSelectedArray != null) {
                analyticsParams["return_seat_count"] =
                    viewModel.searchBundle()?.returnSelectedArray?.size
            }
            if (viewModel.searchBundle() != null &&
                viewModel.searchBundle()?.returnAbServiceDetails != null
            ) {
                // On a return booking these shared keys (reco_shown, reco_selected,
                // reco_selected_position) overwrite the onward values, so they describe the return
                // leg. Only the return reco type gets its own key, rtn_reco_type.
                if (prefs != null && prefs.isRecoEnabled) {
                    if (viewModel.searchBundle()?.isReturnRecoShown == true) {
                        analyticsParams["reco_shown"] = "YES"
                    } else {
                        analyticsParams["reco_shown"] = "NO"
                    }
                    if (viewModel.searchBundle()?.returnAbServiceDetails?.isRecommendedBindStatus == true) {
                        analyticsParams["reco_selected"] = "YES"
                    } else {
                        analyticsParams["reco_selected"] = "NO"
                    }
                    if (viewModel.searchBundle()?.returnTopOperatorResponse != null &&
                        viewModel.searchBundle()?.returnTopOperatorResponse?.rec_type != null &&
                        viewModel.searchBundle()?.returnTopOperatorResponse?.rec_type!!
                            .isNotEmpty() &&
                        viewModel.searchBundle()?.isReturnRecoShown == true
                    ) {
                        analyticsParams["rtn_reco_type"] =
                            viewModel.searchBundle()?.returnTopOperatorResponse?.rec_type
                    }
                    analyticsParams["reco_selected_position"] =
                        viewModel.searchBundle()?.returnAbServiceDetails?.recommendedBindPosition
                }
                if (viewModel.searchBundle()?.returnAbServiceDetails?.startTimeTwfFormat != null) {
                    analyticsParams["return_time"] =
                        viewModel.searchBundle()?.returnAbServiceDetails?.startTimeTwfFormat
                }
                if (viewModel.searchBundle()?.returnAbServiceDetails?.travelerAgentName != null) {
                    analyticsParams["return_operator"] =
                        viewModel.searchBundle()?.returnAbServiceDetails?.travelerAgentName
                }
                analyticsParams["return_is_rtc"] =
                    viewModel.searchBundle()?.returnAbServiceDetails?.isRTC != null &&
                        viewModel.searchBundle()?.returnAbServiceDetails?.isRTC
                            .equals(getString(R.string.isRTC), ignoreCase = true)
                if (viewModel.searchBundle()?.returnAbServiceDetails?.fare != null) {
                    analyticsParams["return_fare"] =
                        viewModel.searchBundle()?.returnAbServiceDetails?.fare
                }
                if (viewModel.searchBundle()?.returnAbServiceDetails?.busType != null) {
                    analyticsParams["return_bus_type"] =
                        viewModel.searchBundle()?.returnAbServiceDetails?.busType
                }
                if (viewModel.searchBundle()?.returnAbServiceDetails?.busTypeName != null) {
                    analyticsParams["return_bus_make"] =
                        viewModel.searchBundle()?.returnAbServiceDetails?.busTypeName
                }
            }
            if (viewModel.searchBundle() != null) {
                if (viewModel.searchBundle()?.returnSeatType != null) {
                    analyticsParams["return_seat_type"] =
                        viewModel.searchBundle()?.returnSeatType
                }
                if (viewModel.searchBundle()?.returnSeaterCount != null) {
                    analyticsParams["return_seater_count"] =
                        viewModel.searchBundle()?.returnSeaterCount
                }
                if (viewModel.searchBundle()?.returnSleeperCount != null) {
                    analyticsParams["return_sleeper_count"] =
                        viewModel.searchBundle()?.returnSleeperCount
                }
                if (viewModel.searchBundle()?.returnSemiSeaterCount != null) {
                    analyticsParams["return_semi_seater_count"] =
                        viewModel.searchBundle()?.returnSemiSeaterCount
                }
                if (viewModel.searchBundle()?.returnConcessionDetails != null &&
                    viewModel.searchBundle()?.returnConcessionDetails?.concessionName != null
                ) {
                    analyticsParams["return_concession_name"] =
                        viewModel.searchBundle()?.returnConcessionDetails?.concessionName
                }
                analyticsParams["return_is_single_lady"] =
                    viewModel.searchBundle()?.returnIsSingleLady != null
            }
        }
        if (viewModel.onwardSeats() != null) {
            analyticsParams["onward_seat_count"] = viewModel.onwardSeats()?.size
        }
        // Return seats are counted only when the list has at least one entry; for example, 2
        // onward plus 1 return gives total_seats 3.
        if (viewModel.returnSeats() != null && viewModel.returnSeats()?.size!! > 0) {
            analyticsParams["total_seats"] =
                viewModel.onwardSeats()?.size!! + viewModel.returnSeats()!!.size
        } else {
            analyticsParams["total_seats"] = viewModel.onwardSeats()?.size!!
        }
        analyticsParams["whatsapp_booking_details"] =
            viewModel.whatsappBookingDetails()
        analyticsParams["prime_selected"] = viewModel.primeSelected()
        analyticsParams["prime_type_selected"] = "Prime"
        analyticsParams["booking_detail_viewed"] = false
        if (dataBinding.emailEditText.text != null) {
            analyticsParams["contact_email"] = dataBinding.emailEditText.text.toString()
        }
        if (dataBinding.mobileEditText.text != null) {
            // The number is sent with a +91 prefix. The change checks below compare the raw field
            // text, without the prefix.
            analyticsParams["contact_number"] = "+91" + dataBinding.mobileEditText.text
        }
        // Both change flags default to false and turn true only when a stored value exists and
        // differs from the field, ignoring case.
        analyticsParams["contact_email_changed"] = false
        analyticsParams["contact_number_change"] = false
        // A logged-in user's profile is the reference; without one, the saved email and mobile
        // from prefs are used instead.
        if (currentUser != null) {
            if (currentUser?.mobileNumber != null &&
                !currentUser?.mobileNumber
                    .equals(dataBinding.mobileEditText.text.toString(), ignoreCase = true)
            ) {
                analyticsParams["contact_number_change"] = true
            }
            if (currentUser?.email != null &&
                !currentUser?.email.equals(
                    dataBinding.emailEditText.text.toString(),
                    ignoreCase = true
                )
            ) {
                analyticsParams["contact_email_changed"] = true
            }
        } else {
            if (prefs.savedEmail() != null) {
                if (!prefs.savedEmail()
                        .equals(dataBinding.emailEditText.text.toString(), ignoreCase = true)
                ) {
                    analyticsParams["contact_email_changed"] = true
                }
            }
            if (prefs.savedMobile() != null) {
                if (!prefs.savedMobile()
                        .equals(dataBinding.mobileEditText.text.toString(), ignoreCase = true)
                ) {
                    analyticsParams["contact_number_change"] = true
                }
            }
        }
        if (viewModel.passengers() != null && viewModel.passengers()?.isNotEmpty() == true) {
            // Passengers are numbered from 1 in list order, giving keys such as name1, age1,
            // gender1, then name2 and so on.
            var i = 1
            for (info in viewModel.passengers()!!) {
                analyticsParams["name$i"] = info.fullname
                analyticsParams["age$i"] = info.age
                // Only "F" in any case maps to Female; null or any other value is reported as
                // Male.
                if (info.gender != null && info.gender.equals("F", ignoreCase = true)) {
                    analyticsParams["gender$i"] = "Female"
                } else {
                    analyticsParams["gender$i"] = "Male"
                }
                i++
            }
        }
        // A zero discount amount is treated as not set, and total_fare is then omitted.
        if (payableAmount != 0f) {
            analyticsParams["total_fare"] = payableAmount
        }
        return analyticsParams
    }

    /**
     * The login sheet is shown for either button, because which is not read; the dialog is
     * dismissed afterwards.
     */
    private fun onLoginDialogClick(dialog: DialogInterface, which: Int) {
        showLoginSheet()
        dialog.dismiss()
    }

    // Shows the onward journey places and times and, for return bookings, the return journey ones too.
    private fun populateJourneyDetails() {
        // Without onward search data nothing is updated, and the views keep their previous
        // contents.
        if (viewModel.getOnwardSearchData() == null) return

        dataBinding.sourceTitleTextView.text =
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingName
        dataBinding.destinationTitleTextView.text =
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.droppingName

        val jDate = viewModel.getOnwardSearchData()!!.jDate
        Calendar.getInstance()
        var boardCal: Calendar? = null
        var dropCal: Calendar? = null

        boardCal = Calendar.getInstance()
        dropCal = Calendar.getInstance()
        var computedDropDate = viewModel.getOnwardSearchData()!!.jDate

        // The arrival date is the departure date plus travelTime. For example, a 22:30 start with
        // travelTime "10:15" ends at 08:45, so computedDropDate moves one day forward.
        if (viewModel.getOnwardService().travelTime != null) {
            try {
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                val cal = Calendar.getInstance()
                // Holds the calendar of the latest arrival computed. The return branch later
                // overwrites it.
                calendar = cal
                cal.time = formatter.parse(
                    jDate + " " + viewModel.getOnwardService().startTimeTwfFormat
                )

                // finding the journey arrival date and time
                val travelTimeParts = viewModel.getOnwardService().travelTime.split(":").toTypedArray()
                // travelTime may have one, two or three colon-separated parts, read as hours,
                // minutes and seconds. Hours above 23 roll the date through Calendar.add. Any
                // other count adds nothing.
                if (travelTimeParts.size == 3) {
                    cal.add(Calendar.HOUR, travelTimeParts[0].toInt())
                    cal.add(Calendar.MINUTE, travelTimeParts[1].toInt())
                    cal.add(Calendar.SECOND, travelTimeParts[2].toInt())
                } else if (travelTimeParts.size == 2) {
                    cal.add(Calendar.HOUR, travelTimeParts[0].toInt())
                    cal.add(Calendar.MINUTE, travelTimeParts[1].toInt())
                } else if (travelTimeParts.size == 1) {
                    cal.add(Calendar.HOUR, travelTimeParts[0].toInt())
                }
                val outputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                computedDropDate = outputFormatter.format(cal.time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        try {

            // Two sources can supply the boarding time. The search-bundle date-time is applied
            // second, so it wins when both are present.
            if ((viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime != null) || viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney != null) {
                var boardingTimeText = ""
                if (viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime != null) {
                    boardingTimeText =
                        prefs.convertDateFormat(
                            "yyyy-MM-dd HH:mm", "HH:mm, dd MMM yyyy",
                            jDate + " " + viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime
                        )
                }
                if (viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney != null) {
                    boardingTimeText = prefs.convertDateFormat(
                        "yyyy-MM-dd HH:mm",
                        "HH:mm - EEE, dd MMM yyyy",
                        viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney
                    )
                }
                dataBinding.tvOnwardBoardingTime.text = boardingTimeText
            } else {
                val boardFormatter = SimpleDateFormat("yyyy-MM-dd ", Locale.US)
                if (boardCal == null) boardCal = Calendar.getInstance()
                boardCal.time = boardFormatter.parse(jDate)
                // With no time known, only the day and short month name are shown.
                val displayDate = SimpleDateFormat("ddMMM", Locale.US).format(boardCal.time)
                dataBinding.tvOnwardBoardingTime.text = displayDate
            }

            if ((viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.endTime != null) || viewModel.getSearchBundle()!!.droppingPointDateTimeOnwardJourney != null) {
                var droppingTimeText = ""
                if (viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.endTime != null) {

                    // The arrival date is used here instead of jDate, so an overnight trip shows
                    // the next day next to endTime.
                    droppingTimeText =
                        prefs.convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm - EEE, dd MMM yyyy",
                            computedDropDate + " " + viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.endTime
                        )
                }
                if (viewModel.getSearchBundle()!!.droppingPointDateTimeOnwardJourney != null) {
                    droppingTimeText = prefs.convertDateFormat(
                        "yyyy-MM-dd HH:mm",
                        "HH:mm - EEE, dd MMM yyyy",
                        viewModel.getSearchBundle()!!.droppingPointDateTimeOnwardJourney
                    )
                }
                dataBinding.tvOnwardDroppingTime.text = droppingTimeText
            } else {
                val dropFormatter = SimpleDateFormat("yyyy-MM-dd ", Locale.US)
                if (dropCal == null) dropCal = Calendar.getInstance()
                dropCal.time = dropFormatter.parse(computedDropDate)
                val displayDate = SimpleDateFormat("ddMMM", Locale.US).format(dropCal.time)
                dataBinding.tvOnwardDroppingTime.text = displayDate
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Resets to the onward-only layout before the booking-type check. A repeated call
        // therefore never leaves return views visible from an earlier return booking.
        dataBinding.onwardLayout.visibility = View.VISIBLE
        dataBinding.viewBtwRoute.visibility = View.VISIBLE

        dataBinding.returnLayout.visibility = View.GONE
        dataBinding.returnJourneyDivider.visibility = View.GONE
        dataBinding.returnBoardingLayout.visibility = View.GONE
        dataBinding.returnJourneyHeader.visibility = View.GONE
        dataBinding.returnDroppingLayout.visibility = View.GONE
        dataBinding.returnTimingLayout.visibility = View.GONE

        val bookingtype = prefs.getBookingType()
        // Return mode applies when the stored booking type contains this string, ignoring case.
        if (bookingtype != null && bookingtype.contains(
                resources.getString(R.string.from_return_journy), true
            )
        ) {
            viewModel.logBookingEvent(
                "booking_details_return",
                viewModel.getOnwardService().travelerAgentName ?: ""
            )
            // In return mode the onward block is hidden. Its boarding and dropping names move into
            // the round-trip fields below.
            dataBinding.onwardLayout.visibility = View.GONE
            dataBinding.viewBtwRoute.visibility = View.GONE
            dataBinding.returnLayout.visibility = View.VISIBLE
            dataBinding.returnJourneyDivider.visibility = View.VISIBLE
            dataBinding.returnBoardingLayout.visibility = View.VISIBLE
            dataBinding.returnJourneyHeader.visibility = View.VISIBLE
            dataBinding.returnDroppingLayout.visibility = View.VISIBLE
            dataBinding.returnTimingLayout.visibility = View.VISIBLE
            dataBinding.returnTitleTextView.visibility = View.VISIBLE

            viewModel.getReturnSelections()
            passengerLogBuilder = StringBuilder()
            viewModel.getReturnSelections()
            if (viewModel.getReturnSelections().isNotEmpty()) {
                // Builds a comma-separated list of the first field of each split selection. Three
                // selections give "a,b,c" with no trailing comma.
                for (index in viewModel.getReturnSelections().indices) {
                    selectedItems = viewModel.splitSelection(viewModel.getReturnSelections()[index]) as ArrayList<String>
                    passengerLogBuilder!!.append(selectedItems!![0])
                    if (index != viewModel.getReturnSelections().size - 1) passengerLogBuilder!!.append(
                        ","
                    )
                }
            }


            dataBinding.retrunSourceTitleTextView.text = viewModel.getSearchBundle()!!.returnJourneyAbSearchData.boardingName
            dataBinding.returnDestinationTitleTextView.text = viewModel.getSearchBundle()!!.returnJourneyAbSearchData.droppingName
            dataBinding.sourceTitleTextView.visibility = View.GONE
            dataBinding.destinationTitleTextView.visibility = View.GONE
            dataBinding.sourceTitleTextViewForReturn.visibility = View.VISIBLE
            dataBinding.destinationTitleTextViewForReturn.visibility = View.VISIBLE


            dataBinding.sourceTitleTextViewForReturn.text = viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingName
            // The round-trip dropping field uses the search destination name, not the dropping
            // point name.
            dataBinding.destinationTitleTextViewForReturn.text = viewModel.getOnwardSearchData()!!.destinationName

            // In return mode the onward times are shown in bold.
            dataBinding.tvOnwardBoardingTime.typeface = AnalyticsTracker.getInstance().getBoldTypeface()
            dataBinding.tvOnwardDroppingTime.typeface = AnalyticsTracker.getInstance().getBoldTypeface()

            val rDate = viewModel.getReturnSearchData()!!.rdate
            Calendar.getInstance()
            var rboardCal: Calendar? = null
            var rdropCal: Calendar? = null

            rboardCal = Calendar.getInstance()
            rdropCal = Calendar.getInstance()
            var computedDropDateR = viewModel.getReturnSearchData()!!.rdate
            viewModel.getReturnService()
            // Same arrival-date calculation as the onward leg, based on the return date and the
            // return service's start time.
            if (viewModel.getReturnService().travelTime != null) {
                try {
                    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    val returnArrivalCal = Calendar.getInstance()
                    calendar = returnArrivalCal
                    returnArrivalCal.time = formatter.parse(
                        rDate + " " + viewModel.getReturnService().startTimeTwfFormat
                    )

                    // finding the journey arrival date and time
                    val returnTravelTimeParts = viewModel.getReturnService().travelTime.split(":").toTypedArray()
                    if (returnTravelTimeParts.size == 3) {
                        returnArrivalCal.add(Calendar.HOUR, returnTravelTimeParts[0].toInt())
                        returnArrivalCal.add(Calendar.MINUTE, returnTravelTimeParts[1].toInt())
                        returnArrivalCal.add(Calendar.SECOND, returnTravelTimeParts[2].toInt())
                    } else if (returnTravelTimeParts.size == 2) {
                        returnArrivalCal.add(Calendar.HOUR, returnTravelTimeParts[0].toInt())
                        returnArrivalCal.add(Calendar.MINUTE, returnTravelTimeParts[1].toInt())
                    } else if (returnTravelTimeParts.size == 1) {
                        returnArrivalCal.add(Calendar.HOUR, returnTravelTimeParts[0].toInt())
                    }
                    val outputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    computedDropDateR = outputFormatter.format(returnArrivalCal.time)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            try {
                var returnTimeText = ""
                // As with the onward leg, the search-bundle date-time is applied after the
                // per-journey time, so it takes precedence.
                if ((viewModel.getSearchBundle()!!.returnJourneyAbSearchData.boardingTime != null) || viewModel.getSearchBundle()!!.boardingPointDateTimeReturnJourney != null) {
                    returnTimeText = ""
                    if (viewModel.getSearchBundle()!!.returnJourneyAbSearchData.boardingTime != null) {

                        returnTimeText = AnalyticsTracker.getInstance().convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm, dd MMM yyyy",
                            rDate + " " + viewModel.getSearchBundle()!!.returnJourneyAbSearchData.boardingTime
                        )
                    }
                    if (viewModel.getSearchBundle()!!.boardingPointDateTimeReturnJourney != null) {
                        returnTimeText = AnalyticsTracker.getInstance().convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm - EEE, dd MMM yyyy",
                            viewModel.getSearchBundle()!!.boardingPointDateTimeReturnJourney
                        )
                    }

                    dataBinding.returnSourceTimeTextView.text = returnTimeText
                } else {
                    val boardFormatter = SimpleDateFormat("yyyy-MM-dd ", Locale.US)
                    if (rboardCal == null) rboardCal = Calendar.getInstance()
                    rboardCal.time = boardFormatter.parse(rDate)
                    val s2 = SimpleDateFormat("ddMMM", Locale.US).format(rboardCal.time)
                    dataBinding.returnSourceTimeTextView.text = s2
                }

                if ((viewModel.getSearchBundle()!!.returnJourneyAbSearchData.endTime != null) || viewModel.getSearchBundle()!!.droppingPointDateTimeReturnJourney != null) {
                    returnTimeText = ""
                    if (viewModel.getSearchBundle()!!.returnJourneyAbSearchData.endTime != null) {

                        // Built from computedDropDateR, so a return leg that crosses midnight
                        // shows its arrival day.
                        returnTimeText = AnalyticsTracker.getInstance().convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm, dd MMM yyyy",
                            computedDropDateR + " " + viewModel.getSearchBundle()!!.returnJourneyAbSearchData.endTime
                        )
                    }
                    if (viewModel.getSearchBundle()!!.droppingPointDateTimeReturnJourney != null) {
                        returnTimeText = AnalyticsTracker.getInstance().convertDateFormat(
                            "yyyy-MM-dd HH:mm",
                            "HH:mm, dd MMM yyyy",
                            viewModel.getSearchBundle()!!.droppingPointDateTimeReturnJourney
                        )
                    }

                    dataBinding.returnDestinationTimeTextView.text = returnTimeText
                } else {
                    val dropFormatter = SimpleDateFormat("yyyy-MM-dd ", Locale.US)
                    if (rdropCal == null) rdropCal = Calendar.getInstance()
                    rdropCal.time = dropFormatter.parse(computedDropDateR)
                    val s2 =
                        SimpleDateFormat("ddMMM", Locale.US).format(rdropCal.time)
                    dataBinding.returnDestinationTimeTextView.text = s2
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Rebuilt from the onward selections on every call, after the return branch has run. An
        // empty selection list leaves the builder empty.
        passengerLogBuilder = StringBuilder()
        viewModel.getOnwardSelections()
        // Each selection is split and only element 0 is kept. This requires every split result to
        // have at least one element.
        if (viewModel.getOnwardSelections().isNotEmpty()) {
            for (index in viewModel.getOnwardSelections().indices) {
                selectedItems = viewModel.splitSelection(viewModel.getOnwardSelections()[index]) as ArrayList<String>
                passengerLogBuilder!!.append(selectedItems!![0])
                if (index != viewModel.getOnwardSelections().size - 1) {
                    passengerLogBuilder!!.append(",")
                }
            }
        }

        viewModel.getOnwardService()
    }

    private fun readIntentExtras() {
        searchInfo = intent.getBundleExtra("searchInfo")
        fromPriceInsight = intent.getBooleanExtra("fromPriceInsight", false)
        autoSavePassengerDetails = intent.getStringExtra("autoSavePassengerDetails").toString()
        fromResumeBooking = intent.getBooleanExtra("fromResumeBooking", false)
        isRescheduleBooking = intent.getBooleanExtra("isRescheduleBooking", false)
        reScheduleTicketNo = intent.getStringExtra("reScheduleTicketNo")
        reScheduleTicketAmount = intent.getStringExtra("reScheduleTicketAmount")
        reScheduleInformationMsg = intent.getStringExtra("reScheduleInformationMsg")
        reScheduleOrderId = intent.getStringExtra("reScheduleOrderId")
        rescheduleToken = intent.getStringExtra("rescheduleToken")
        rsOldDoj = intent.getStringExtra("rsOldDoj")
        rsOldPaxCount = intent.getStringExtra("rsOldPaxCount")
        // Reschedule details reach the view model before the event is logged and tracked.
        if (isRescheduleBooking) {
            viewModel.setRescheduleDetails(true, rsOldDoj, rsOldPaxCount)
        }
        if (isRescheduleBooking) {
            AnalyticsTracker.getInstance().log(
                "reschedule",
                "ticket no : " + reScheduleTicketNo + " ---> amount : " + reScheduleTicketAmount
            )
            trackReschedule()
        }
        viewModel.setAlternateDateCrossSell(getAlternateDateCrossSell())
        viewModel.setAlternateRouteCrossSell(getAlternateRouteCrossSell())
        // The extra is only cast when present; its element type is not checked at runtime.
        if (intent.getSerializableExtra("blockOffers") != null) {
            @Suppress("UNCHECKED_CAST")
            viewModel.setBlockOffers(intent.getSerializableExtra("blockOffers") as ArrayList<ABDiscountTagModel>)
        }
        if (searchInfo != null) {
            viewModel.setServiceKey(searchInfo!!.getString("serviceKey"))
            viewModel.searchBundle = searchInfo!!.getSerializable("searchBundle") as ABSearchBundle?
            if (viewModel.searchBundle != null) {
                if (viewModel.searchBundle?.selectedFiltersList != null) {
                    // Filters are only saved when the list is non-empty, stamped with today's date
                    // as yyyy-MM-dd.
                    if (viewModel.searchBundle?.selectedFiltersList!!.size > 0) {
                        prefs.setSelectedFilters(viewModel.searchBundle?.selectedFiltersList)
                        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                        prefs.setFilterAppliedDate(today)
                    }
                }
            }
            if (viewModel.searchBundle != null) {
                if (viewModel.searchBundle!!.onwardBaseFare != null) {
                    viewModel.setOnwardBaseFare(viewModel.searchBundle!!.onwardBaseFare.toFloat())
                }
            }
            if (viewModel.searchBundle != null) {
                if (viewModel.searchBundle!!.returnBaseFare != null) {
                    viewModel.setReturnBaseFare(viewModel.searchBundle!!.returnBaseFare.toFloat())
                }
            }
            // Both totals start equal to the onward plus return fare, for example 450 + 380 = 830.
            viewModel.setTotalFare(viewModel.onwardFare.toDouble() + viewModel.returnFare.toDouble())
            viewModel.setOriginalTotalFare(viewModel.onwardFare.toDouble() + viewModel.returnFare.toDouble())
            viewModel.setPassengerLogBuilder(passengerLogBuilder)
            isRecalculating = false
            // Each listener removes itself after the first layout pass
            if (dataBinding.freeCancellationLayout.visibility == View.VISIBLE) {
                dataBinding.freeCancellationSwitchImageView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            dataBinding.freeCancellationSwitchImageView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                    })
            } else if (dataBinding.assuredOverallLayout.visibility == View.VISIBLE) {
                dataBinding.assuredSwitchImageView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            dataBinding.assuredSwitchImageView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                    })
            }
        }
    }

    /**
     * The fare is recalculated with a zero coupon discount before the payable amount is refreshed,
     * so the shown amount drops the coupon.
     */
    private fun resetCoupon() {
        viewModel.setCouponApplied(false)
        couponValidateResponse = null
        dataBinding.cardView12.visibility = View.VISIBLE
        dataBinding.selectedOffersCardView.visibility = View.GONE
        dataBinding.couponLayout.removeCouponImageView.performClick()
        viewModel.searchData?.couponCode = ""
        viewModel.searchData?.couponDiscount = "0"
        viewModel.recalculateFare(totalFare, 0.0, primeAccountAmount)
        refreshPayableAmount()
        appliedCouponDiscount = 0.0f
    }

    private fun onAbhicashDetailsClick(view: View) {
        trackPaymentEligibility("abhicash_details_viewed", false, false)
        prefs.showAbhicashDetails(
            this, abhicashBalance, abhicashUsableAmount,
            abhicashTitle, abhicashMessage, abhicashSubMessage, abhicashNote
        )
    }

    private fun setupScreen() {
        // Runs first, because the steps below read the search bundle and fares it sets.
        readIntentExtras()
        val offerPosition: CharSequence? = AnalyticsTracker.getInstance().offerPosition
        if (!offerPosition.isNullOrEmpty()) {
            val position = AnalyticsTracker.getInstance().offerPosition
            // Offers load here only when the tracked offer position matches "passenger_screen".
            if (position.matchesText("passenger_screen")) {
                viewModel.loadOffers()
            }
        }
        updateJourneyHeader()
        prefs.trackScreenView("Passenger_Details", null)
        viewModel.loadScreenData()
        populateJourneyDetails()
        applySearchSettings()
        updateWhatsAppVisibility()
    }

    /**
     * The default icon is set first and replaced only for a male or female code, compared ignoring
     * case. Any other code, or a blank entry, keeps the default. A blank entry gets the grey
     * border and every other entry the pink one.
     */
    private fun updatePassengerIcon(isBlank: Boolean, passengerName: String?, genderCode: String?) {
        alertImageView!!.setImageDrawable(ContextCompat.getDrawable(this, 2131231789))
        passengerErrorTextView!!.text = passengerName
        if (isBlank) {
            alertLayout!!.background = ContextCompat.getDrawable(this, R.drawable.passenger_list_grey_border)
        } else {
            if (genderCode != null && !TextUtils.isEmpty(genderCode)) {
                if (genderCode.equals(getString(R.string.malecode), ignoreCase = true)) {
                    alertImageView!!.setImageDrawable(ContextCompat.getDrawable(this, 2131231751))
                } else if (genderCode.equals(getString(R.string.femalecode), ignoreCase = true)) {
                    alertImageView!!.setImageDrawable(ContextCompat.getDrawable(this, 2131231754))
                }
            }
            alertLayout!!.background = ContextCompat.getDrawable(this, R.drawable.passenger_list_pink_border)
        }
    }

    /**
     * The new state comes from viewModel.isAbhicashApplied, not from isChecked, so each call flips
     * it. The checkbox, local flag, amount colour and view-model flags are all set before the fare
     * is recalculated, so the recalculation sees the new choice.
     */
    private fun onAbhicashToggled(button: CompoundButton, isChecked: Boolean) {
        if (viewModel.isAbhicashApplied) {
            dataBinding.commonAbhicash.abhicashCheckBox.isChecked = false
            isAbhicashChecked = false
            dataBinding.commonAbhicash.abhicashAmountText.setTextColor(resources.getColor(R.color.black_color))
            viewModel.setAbhicashApplied(false)
            viewModel.setUseAbhicash(false)
        } else {
            isAbhicashChecked = true
            dataBinding.commonAbhicash.abhicashCheckBox.isChecked = true
            dataBinding.commonAbhicash.abhicashAmountText.setTextColor(resources.getColor(R.color.abhicash_green_color))
            viewModel.setAbhicashApplied(true)
            viewModel.setUseAbhicash(true)
        }
        updateCalculatedFare()
    }

    private fun updateFreeCancellation() {
        var currentCalendar = Calendar.getInstance()
        val boardingCalendar = Calendar.getInstance()
        Calendar.getInstance()
        val hour = "" + currentCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = "" + currentCalendar.get(Calendar.MINUTE)
        if (prefs.getServerDate() != null) {
            currentCalendar = prefs.parseToCalendar(prefs.getServerDate() + " " + hour + ":" + minute, "yyyy-MM-dd HH:mm")
        }
        val year = "" + currentCalendar.get(Calendar.YEAR)
        val month = "" + (currentCalendar.get(Calendar.MONTH) + 1)
        val day = "" + currentCalendar.get(Calendar.DAY_OF_MONTH)
        // Hour and minute come from the device clock, while the date comes from the server date
        // when one is stored. The parts are not zero-padded: 9:05 on the 3rd month gives "9:5" and
        // "3", and the "yyyy-MM-dd HH:mm" parse below still reads them.
        val currentDateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute
        // Requires searchBundle and its onward search data to be set by readIntentExtras;
        // otherwise this throws.
        val journeyDate = viewModel.searchBundle!!.onwardJourneyAbSearchData.jDate
        // Minutes added to the current time; 360 unless the free-cancellation data says otherwise
        val addMinutes: Int
        // addTime must be a whole number of minutes, because toInt runs outside the try below. A
        // missing or empty value falls back to 360, which is six hours.
        if (viewModel.freeCancellation != null) {
            if (viewModel.freeCancellation!!.addTime != null) {
                if (!TextUtils.isEmpty(viewModel.freeCancellation!!.addTime)) {
                    addMinutes = viewModel.freeCancellation!!.addTime.toInt()
                } else {
                    addMinutes = 360
                }
            } else {
                addMinutes = 360
            }
        } else {
            addMinutes = 360
        }
        val locale = Locale.US
        SimpleDateFormat("yyyy-MM-dd HH:mm", locale)
        try {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", locale)
            // isCancelTimeValid becomes true only when both the current time and the boarding time
            // parse. A parse failure is only printed, and the flag keeps whatever value it had
            // before.
            currentCalendar.time = format.parse(currentDateTime)
            currentCalendar.add(Calendar.MINUTE, addMinutes)
            format.parse(format.format(currentCalendar.time))
            boardingCalendar.time = format.parse(
                journeyDate + " " + viewModel.searchBundle!!.onwardJourneyAbSearchData.boardingTime
            )
            format.parse(format.format(boardingCalendar.time))
            isCancelTimeValid = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Prime members skip the time check entirely. The layout is hidden first, so it stays
        // hidden when primeInfoDetails is null or both free-cancel counts are non-zero.
        if (prefs.isPrimeMember()) {
            dataBinding.freeCancellationLayout.visibility = View.GONE
            val details = primeInfoDetails
            if (details != null) {
                // Prime members still holding free cancels do not see the option
                if (!details.remainingFreeCancels.equals("0", ignoreCase = true)) {
                    if (!primeInfoDetails!!.remainingFreeCancelsSeats.equals("0", ignoreCase = true)) {
                        return
                    }
                }
                dataBinding.freeCancellationLayout.visibility = View.VISIBLE
                dataBinding.freeCancellationFeeText.text = "0"
                viewModel.setFreeCancellationFee(0.0)
                dataBinding.freeCancellationSwitchImageView.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
                )
                applyFreeCancellation()
                dataBinding.freeCancellationTagView.visibility = View.GONE
                if (viewModel.freeCancellation != null) {
                    if (viewModel.freeCancellation?.text != null) {
                        // The amount is truncated, not rounded: a free-cancellation amount of 49.9
                        // shows as 49.
                        dataBinding.freeCancellationTextView.text = viewModel.freeCancellation?.text +
                                getString(R.string.rupee_string) + viewModel.freeCancellationAmount.toInt()
                    }
                    if (viewModel.freeCancellation?.subText != null) {
                        dataBinding.freeCancellationSubTextView.text = viewModel.freeCancellation?.subText
                    }
                    if (viewModel.freeCancellation?.autoselect != null) {
                        // An autoselect of "1", in any case, pre-selects free cancellation after
                        // the unchecked state has been applied.
                        if (viewModel.freeCancellation?.autoselect.equals("1", ignoreCase = true)) {
                            applyFreeCancellation()
                        }
                    }
                }
            }
        } else if (isCancelTimeValid) {
            // The fee is zeroed and the box drawn unchecked before applyFreeCancellation, so the
            // option starts deselected until autoselect or the user picks it.
            viewModel.setFreeCancellationFee(0.0)
            dataBinding.freeCancellationLayout.visibility = View.VISIBLE
            dataBinding.freeCancellationSwitchImageView.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
            )
            applyFreeCancellation()
            if (viewModel.freeCancellation != null) {
                if (viewModel.freeCancellation!!.text != null) {
                    dataBinding.freeCancellationTextView.text = viewModel.freeCancellation!!.text +
                            getString(R.string.rupee_string) + viewModel.freeCancellationAmount.toInt()
                }
                if (viewModel.freeCancellation!!.subText != null) {
                    dataBinding.freeCancellationSubTextView.text = viewModel.freeCancellation!!.subText
                }
                if (viewModel.freeCancellation!!.autoselect != null) {
                    if (viewModel.freeCancellation!!.autoselect.equals("1", ignoreCase = true)) {
                        applyFreeCancellation()
                    }
                }
            }
        } else {
            dataBinding.freeCancellationLayout.visibility = View.GONE
        }
    }

    private fun resetCardColor() {
        dataBinding.submitButton.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey_color))
    }

    private fun fillPrimaryPassengerName() {
        // Nothing is filled in while an SDK payment is active.
        if (PaymentSDKUtil.isSdkPaymentActive()) {
            return
        }
        // An empty list or a null first name yields "", so the non-null assertion below never
        // throws. The primary name is still marked filled in that case.
        val fullname: String? = if (viewModel.passengerList.size > 0 && viewModel.passengerList[0].fullname != null) {
            viewModel.passengerList[0].fullname
        } else {
            ""
        }
        viewModel.setPrimaryPassengerName(fullname!!)
        viewModel.setPrimaryNameFilled(true)
    }

    private fun applySearchSettings() {
        viewModel.setTtdEnabled(viewModel.getSearchBundle()?.isTTDEnabled ?: false)
        viewModel.getTtdDarshanSlotInfo()?.ttdChildTravelerMsg?.let {
            if (it.isNotEmpty()) {
                ttdChildTravelerMessage = it
            }
        }
        // Puts the placeholder entry first, ahead of the server-provided types; each call inserts
        // another one at index 0.
        viewModel.getTtdIdProofTypes()?.add(0,
            TTDIdProofType(getString(R.string.default_ttd_id_proof_value),getString(R.string.default_ttd_id_proof_value),""))
        // The primary seat list response wins; the secondary one is used only when the primary
        // does not enable free cancellation ("1", any case) with a non-null offer. Disabled
        // add-ons block both.
        if (viewModel.getSeatListResponse() != null && viewModel.getSeatListResponse()!!.enableFreeCancellation != null && "1".equals(viewModel.getSeatListResponse()!!.enableFreeCancellation, ignoreCase = true) && viewModel.getSeatListResponse()!!.freeCancellation != null && !viewModel.isAddOnsDisabled()) {
            viewModel.setFreeCancellation(viewModel.getSeatListResponse()!!.freeCancellation)

        } else if (viewModel.getSecondarySeatListResponse() != null && viewModel.getSecondarySeatListResponse()!!.enableFreeCancellation != null && "1".equals(
                viewModel.getSecondarySeatListResponse()!!.enableFreeCancellation,
                ignoreCase = true
            ) && viewModel.getSecondarySeatListResponse()!!.freeCancellation != null && !viewModel.isAddOnsDisabled()
        ) {
            viewModel.setFreeCancellation(viewModel.getSecondarySeatListResponse()!!.freeCancellation)
        }

        // Checks the view model's stored value, so a value set earlier still shows even when
        // neither response set one here.
        if (viewModel.getFreeCancellation() != null && !viewModel.isAddOnsDisabled()) {
            updateFreeCancellation()
        }

        setAssuredClickListener()
        // Same precedence as free cancellation: the primary response first, then the secondary.
        if (viewModel.getSeatListResponse() != null && viewModel.getSeatListResponse()!!.assuredPartnerInfo != null && !viewModel.isAddOnsDisabled()) {
            viewModel.setAssuredPartnerInfo(viewModel.getSeatListResponse()!!.assuredPartnerInfo)
        } else if (viewModel.getSecondarySeatListResponse() != null && viewModel.getSecondarySeatListResponse()!!.assuredPartnerInfo != null && !viewModel.isAddOnsDisabled()
        ) {
            viewModel.setAssuredPartnerInfo(viewModel.getSecondarySeatListResponse()!!.assuredPartnerInfo)
        }

        if (viewModel.getAssuredPartnerInfo() != null && !viewModel.isAddOnsDisabled()) {
            // Resets the selection before loading details so the assured view starts unselected.
            isAssuredSelected = false
            viewModel.loadAssuredDetails()
            updateAssuredView()
        }
    }

    private fun updateOffers() {
        if (!prefs.offerPosition.isNullOrEmpty() && prefs.offerPosition.hasValue("passenger_screen")
        ) {
            dataBinding.couponLayout.root.visibility = View.VISIBLE
        } else {
            dataBinding.couponLayout.root.visibility = View.GONE
        }

        // only offers that carry a coupon code are listed
        offers = ArrayList(offers.toList().filter {
            it.couponCode != null
        }.toMutableList())
        if (offers.size > 0) {
            dataBinding.couponLayout.offersListLayout.visibility = View.VISIBLE
        } else {
            // The no-offers layout is only made visible here, never hidden again.
            dataBinding.couponLayout.offersListLayout.visibility = View.GONE
            dataBinding.couponLayout.noOffersLayout.visibility = View.VISIBLE
        }
        // With 1 offer this is "A", with 2 "A and B", with 3 "A, B and more"; with 0 or 4 or more
        // it stays empty.
        var offerString = ""
        if (offers.size == 1) {
            offerString = offers[0].coupon
        }
        if (offers.size == 2) {
            offerString = offers[0].coupon + " and " + offers[1].coupon
        }
        if (offers.size == 3) {
            offerString = offers[0].coupon + ", " + offers[1].coupon + " and more"
        }
        dataBinding.couponLayout.offerCodesText.text = offerString
        offersAdapter = OfferAdapterHost(this, offers, this)
        dataBinding.couponLayout.offersRecyclerView.adapter = offersAdapter
        hideProgressDialog()
    }

    /**
     * to show custom alert
     *
     * @param textMessage
     */

    private fun showAlertDialog(textMessage: String) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so nothing is
        // shown then.
        if (!isFinishing) {
            alertDialog2 = AlertDialog.Builder(this).create()
            alertDialog2!!.setMessage(textMessage)
            alertDialog2!!.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.alert_ok)
            ) { dialog, which -> dialog.dismiss() }
            // Only outside taps are blocked; the back key can still cancel the dialog.
            alertDialog2!!.setCanceledOnTouchOutside(false)
            alertDialog2!!.show()
        }
    }

    private fun updateInsuranceSection() {
        // Hidden first so it stays hidden when the list is empty or insurance is disabled.
        dataBinding.insuranceLayout.visibility =View.GONE
        prefs.initialize(this)
        if ((viewModel.getInsuranceDetails().size > 0) && !prefs.isInsuranceDisabled()) {
            dataBinding.insuranceLayout.visibility =View.VISIBLE
            // Only the first insurance entry feeds the title and subtitle; a null text leaves the
            // previous value.
            if (viewModel.getInsuranceDetails()
                    .get(0).text != null
            ) dataBinding.insuranceTypeTextView.text =
                viewModel.getInsuranceDetails().get(0).text
            if (viewModel.getInsuranceDetails()
                    .get(0).subText != null
            ) dataBinding.insurnaceMainTitleTextView.text =
                viewModel.getInsuranceDetails().get(0).subText
            val fillList = BooleanArray(
                viewModel.getInsuranceDetails().size
            )
            Arrays.fill(fillList, false)
        }
    }

    private fun updateDiscountBanner() {
        var discountAmountText = ""
        // The rupee sign is stripped before parsing, e.g. "₹120.50" gives 120.5. Without the sign
        // the amount stays empty and parses as "0f", which is 0.
        if (viewModel.getDiscountAmount()
                .contains(resources.getString(R.string.rupee_string))
        ) discountAmountText =
            viewModel.getDiscountAmount()
                .replace(resources.getString(R.string.rupee_string), "")
        var discountValue = 0f
        // A parse failure leaves discountValue at 0, which hides both discount banners.
        try {
            discountValue = discountAmountText.ifEmpty {
                "0f"
            }.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A message ending in " applied!" never shows here. It can still show through the
        // return-journey branch below.
        if (!viewModel.getDiscountMessage().isNullOrEmpty() && !viewModel.getDiscountMessage()!!
                .endsWith(" applied!") && discountValue != 0f && discountValue > 0
        ) {
            var discountMessage = viewModel.getDiscountMessage()
            if(!viewModel.getDiscountMessage().isNullOrEmpty()){
                // Turns "Save {discount} with !" into "Save {discount} on this journey!" before
                // the amount is filled in.
                if(discountMessage!!.contains("{discount} with !")){
                    discountMessage = viewModel.getDiscountMessage()!!.replace("{discount} with !", "{discount} on this journey!")
                }
            }

            if (!discountMessage.isNullOrEmpty() && discountMessage.contains("{discount}")) {
                // The amount always has two decimals, e.g. 120.5 becomes "120.50". String.format
                // uses the device locale for the separator.
                dataBinding.edgeMsgTextVIew.text =discountMessage.replace("{discount}",
                    getString(
                        R.string.rupee_string_with_value,
                        String.format("%.2f", discountValue)
                    )) + getString(R.string.party_popper_string)

                dataBinding.discountMessageLayout.visibility = View.VISIBLE
            } else {
                dataBinding.discountMessageLayout.visibility = View.GONE
            }
        } else if (!viewModel.getDiscountMessage().isNullOrEmpty() && viewModel.getSelectedBus().edgeDealType != null) {
            if(viewModel.getSelectedBus().edgeDealType!!.hasValue("return_journey")) {
                dataBinding.edgeMsgTextVIew.text = viewModel.getDiscountMessage() + getString(R.string.party_popper_string)

                dataBinding.discountMessageLayout.visibility = View.VISIBLE
            }
            else {
                dataBinding.discountMessageLayout.visibility = View.GONE
            }
        } else {
            dataBinding.discountMessageLayout.visibility = View.GONE
        }
        if (discountValue > 0) {
            var savedDiscountMessage =
                viewModel.getSavedDiscountMessage()

            if(!viewModel.getSavedDiscountMessage().isNullOrEmpty()){
                if(savedDiscountMessage!!.contains("{discount} with !")){
                    savedDiscountMessage = viewModel.getSavedDiscountMessage()!!.replace("{discount} with !", "{discount} on this journey!")
                }
            }
            // Without a {discount} placeholder, the saved message is replaced by the
            // you_saved_discount resource.
            val savedDiscountTemplate: String =if (!savedDiscountMessage.isNullOrEmpty() && savedDiscountMessage.contains("{discount}")
                )
                savedDiscountMessage
            else  getString(
                    R.string.you_saved_discount)       ;

            dataBinding.savedMsgTextView.text=
                savedDiscountTemplate.replace("{discount}",
                    getString(
                        R.string.rupee_string_with_value,
                        String.format("%.2f", discountValue)
                    ))  + getString(
                    R.string.party_popper_string)
            dataBinding.savedDiscountLayout.visibility = View.VISIBLE
        } else {
            dataBinding.savedDiscountLayout.visibility = View.GONE
        }
        // Reschedule bookings always hide the saved banner, overriding the result above.
        if (isRescheduleBooking) {
            dataBinding.savedDiscountLayout.visibility = View.GONE
        }

    }

    private fun setUpListeners() {

        dataBinding.couponLayout.couponActionTextView.setOnClickListener {
            handleActionClick()
        }
        dataBinding.freeCancellationLayout.setOnClickListener { onAddOnClicked(it) }
        dataBinding.insuranceCheckImageView.setOnClickListener {
            // The insurance tick: its amount per seat joins the fare, and the booking carries its type.
            isInsuranceChecked = !isInsuranceChecked
            insuranceEnabled = isInsuranceChecked
            updateInsuranceSelection()
        }
        dataBinding.fastFilmzCheckImageView.setOnClickListener { onFastFilmzCheckClick(it) }
        dataBinding.primeSwitchImageView.setOnClickListener { onPassengerToggleViewClicked(it) }
        dataBinding.primeFareLayout.setOnClickListener { onPrimeBannerClicked(it) }
        dataBinding.gstLayout.setOnClickListener { showGstDetailsDialog() }
        dataBinding.editGstDetailsImageView.setOnClickListener { showGstDetailsDialog() }
        dataBinding.deleteGstDetailsImageView.setOnClickListener { deleteGstDetails() }
        dataBinding.couponLayout.removeCouponImageView.setOnClickListener {
            showRemoveCouponDialog()
        }
        dataBinding.couponLayout.couponCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // More than two characters shows Apply and resets couponApplied. Editing after a
                // coupon was applied therefore needs a fresh apply. Two characters or fewer hides
                // Apply and the coupon message and restores the promo icon.
                if (s.length > 2) {
                    dataBinding.couponLayout.removeCouponImageView.visibility = View.GONE
                    dataBinding.couponLayout.couponActionTextView.text = getString(R.string.apply)
                    dataBinding.couponLayout.couponActionTextView.visibility = View.VISIBLE
                    dataBinding.couponLayout.couponActionTextView.setTextColor(resources.getColor(R.color.greenColor))
                    isCouponApplied = false
                } else {
                    dataBinding.couponLayout.couponActionTextView.visibility = View.GONE
                    dataBinding.couponLayout.couponErrorTextView.visibility = View.GONE
                    Picasso.get().load(R.drawable.ic_promo)
                        .into(dataBinding.couponLayout.couponStatusImageView)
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

        dataBinding.backImageView.setOnClickListener {
            // The view model is told that back navigation is not allowed before onBackPressed
            // runs.
            if (!isBackAllowed) {
                viewModel.setBackNavigationState(false)
            }
            prefs.hideKeyboard(this)
            onBackPressed()
        }



        dataBinding.insuranceIncludeLayout.setOnClickListener {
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
            Arrays.fill(unconsumedSelectedFlags, false)
            dataBinding.drawerLayout1.closeDrawer(Gravity.END)
        }

        addButtonLayout!!.setOnClickListener {
            onConfirmClick(addButtonLayout!!)
        }

        dataBinding.cabDiscountInfoImageView.setOnClickListener {
            prefs.showInfoPopup(this@ABPassengerInfoFragment, resources.getString(R.string.cab_discount_available_info))
        }

        dataBinding.assuredInfoIcon.setOnClickListener {
            showBenefitsDialog(
                getAssuredBenefits(),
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
            slotInfo?.let { info -> CustomSlotInstructionsDialog(info,dataBinding.emailEditText.text.toString(),boardingDate,false).show(supportFragmentManager, "") }
        }
        dataBinding.promoCodesLayout.setOnClickListener {
            AnalyticsTracker.getInstance()
                .logScreenEvent("PASSENGERPROMOCODE_SCREEN", "PASSENGERPROMOCODE_SCREEN", "Click")
            prefs.showPromoCodes(this@ABPassengerInfoFragment, dataBinding.couponLayout.couponCodeEditText.text.toString())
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

        dataBinding.assuredInfoIconfc.setOnClickListener {
            bookingFlowHelper?.showFreeCancelDetails(
                this@ABPassengerInfoFragment)
        }

        dataBinding.editEmailMobileTextView.setOnClickListener {
            viewModel.changeDetails()
        }

        // The saved-contact view is used only when the logged-in user has both an email and a
        // mobile number. Otherwise the editable contact fields are shown.
        if (prefs.getLoginDetails() != null && !prefs.getLoginDetails().email.isNullOrEmpty()
            && !prefs.getLoginDetails().mobileNumber.isNullOrEmpty()
        ) {
            dataBinding.nameMobileCardView.visibility = View.GONE
            dataBinding.mobileTextView.setText(prefs.getLoginDetails().mobileNumber.toString())
            dataBinding.emailTextView.setText(prefs.getLoginDetails().email.toString())
        } else {
            dataBinding.nameMobileShortCardView.visibility = View.GONE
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
            onProceedClick(it)
        }

        dataBinding.fastFilmzCheckLayout.setOnClickListener {
            onFastFilmzClick(it)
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
        if (!(prefs.getCardHighlightFlag() != null && prefs.getCardHighlightFlag().equals("1") && viewModel.getCardSelected().value != true) && isPaymentReady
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
        dataBinding.submitButton.setCardBackgroundColor(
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
        passengerErrorTextView = findViewById(R.id.passengerErrorTextView)
        passengerListView = findViewById(R.id.passengerListView)
    }

    /**
     * Flips free cancellation: a selected one is cleared, otherwise it is applied.
     */
    private fun toggleFreeCancellation() {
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
            viewModel.getAssuredAmount().toString(), isAssuredSelected, assuredDetails?.temsUrl ?: "", "assured",viewModel.isRoundTrip())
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

    /**
     * Rebuilds the saved-passenger adapter and the hint text. The adapter is null when there is no
     * saved list, which leaves the list view empty.
     */
    private fun refreshPassengerList() {
        passengerOffersAdapter =
            if (passengerInfoList != null) PassengerOffersAdapter(
                this,
                R.layout.row_passengerlist_view,
                passengerInfoList!!
            ) else null

        passengerListView!!.setAdapter(passengerOffersAdapter)
        passengerLimitMessage = ""
        if (passengerInfoList != null) {
            // The hint quotes the smaller of the seat count and the saved-passenger count. For
            // example, 3 seats with 2 saved passengers gives "Please select only 2 passengers".
            // With no saved list the hint stays empty.
            if (viewModel.selectedSeats().size <= passengerInfoList!!.size) {
                if (viewModel.selectedSeats().size == 1) {
                    passengerLimitMessage =
                        "Please select only " + viewModel.selectedSeats().size + " passenger"
                } else {
                    passengerLimitMessage =
                        "Please select only " + viewModel.selectedSeats().size + " passengers"
                }
            } else {
                if (passengerInfoList!!.size == 1) {
                    passengerLimitMessage =
                        "Please select only " + passengerInfoList!!.size + " passenger"
                } else {
                    passengerLimitMessage =
                        "Please select only " + passengerInfoList!!.size + " passengers"
                }
            }
        }

        updatePassengerIcon(true, passengerLimitMessage, "")
        // true while there are no passenger rows or at least one row is not filled in completely
        onSubmitEnabledChanged(viewModel.passengerDetailList().isEmpty() || !viewModel.passengerDetailList().all { detail ->
            detail.fullname != null && !TextUtils.isEmpty(detail.fullname) &&
                    detail.age != null && !TextUtils.isEmpty(detail.age) &&
                    detail.gender != null && !TextUtils.isEmpty(detail.gender)
        })
        // The saved-passengers section is shown only when the list is non-empty and the
        // saved-passengers preference reads "1".
        if (passengerInfoList != null && prefs.savedPassengersFlag() == "1" && passengerInfoList!!.size > 0) {
            dataBinding.selectFromListLayout.visibility = View.VISIBLE
        } else {
            dataBinding.selectFromListLayout.visibility = View.GONE
        }
    }

    /**
     * When isAssuredBookingEnabled is set, the info sheet opens only if assuredDetails is present, and otherwise
     * nothing happens. When isAssuredBookingEnabled is clear, a "fail" status shows the server's message, and shows
     * nothing if that message is empty. Any other state shows the generic not-available toast.
     */
    private fun showAssuredInfo() {
        if (isAssuredBookingEnabled) {
            if (assuredDetails != null) {
                val bottomSheetFragment: DialogFragment =
                    ABAssuredInfoBottomSheetFragment(assuredDetails!!)
                bottomSheetFragment.show(
                    supportFragmentManager,
                    "ABAssuredInfoBottomSheetFragment"
                )
                bottomSheetFragment.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.AssuredBottomSheetDialogTheme
                )
            }
        } else {
            if (assuredDetails != null && assuredDetails!!.status != null
                && assuredDetails!!.status.equals("fail", ignoreCase = true)
            ) {
                if (assuredDetails!!.message != null && (assuredDetails!!.message
                        ?: "").isNotEmpty()
                ) {
                    Toast.makeText(applicationContext, assuredDetails!!.message, Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(applicationContext, R.string.not_available, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Validates the saved passengers picked in the drawer and copies them into the empty passenger
     * rows. extraSelection is the seat count minus completePassengerCount, as left by
     * countValidPassengers(). For example, 4 seats with completePassengerCount 1 allow up to 3 picks.
     */
    private fun onConfirmClick(view: View?) {
        pendingCount = viewModel.selectedSeats().size
        countValidPassengers()
        val extraSelection: Int = pendingCount - completePassengerCount
        checkedCount = 0

        for (detail in viewModel.passengerDetailList()) {
            if (detail.isCheckedStatus) {
                checkedCount++
            }
        }

        var selectedCount = 0
        for (flag in selectedFlags) {
            if (flag) {
                selectedCount++
            }
        }

        // This shares the array rather than copying it. Clearing unconsumedSelectedFlags[infoIndex] further
        // down also clears the same entry in selectedFlags.
        unconsumedSelectedFlags = selectedFlags
        prefs.logEvent("PASSENGER DETAIL", "SELECTED COUNT$selectedCount")
        var validationMessage = ""
        // Nothing is ticked and there is no allowance: the default hint is shown again and the
        // alert box gets the pink border.
        if (selectedCount == 0 && completePassengerCount == 0) {
            updatePassengerIcon(true, passengerLimitMessage, "")
            alertLayout!!.setBackground(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.passenger_list_pink_border
                )
            )
        } else if (selectedCount == 0 && completePassengerCount < pendingCount) {
            // remaining counts saved passengers not yet checked. The message quotes the smaller of
            // extraSelection and remaining. For example, extraSelection 3 with 5 saved and 4
            // checked gives "Only 1 passenger can be selected".
            val remaining = passengerInfoList!!.size - checkedCount
            val limitMessage = if (extraSelection <= remaining) {
                if (extraSelection == 1) {
                    "Only " + extraSelection + " passenger can be selected"
                } else {
                    "Only " + extraSelection + " passengers can be selected"
                }
            } else if (remaining == 1) {
                "Only " + remaining + " passenger can be selected"
            } else {
                "Only " + remaining + " passengers can be selected"
            }
            updatePassengerIcon(false, limitMessage, "")
        } else if (selectedCount <= extraSelection) {
            val seatCount = pendingCount
            // per passenger row: the chosen passenger does not match the row's mandatory gender
            val genderMismatchByRow = BooleanArray(seatCount)
            // per passenger row: the chosen passenger is too young for the selected concession
            val underAgeByRow = BooleanArray(seatCount)
            var alreadyAdded = false

            // fill every incomplete passenger row from the selected saved passengers
            for (detailIndex in 0 until passengerDetails.size) {
                genderMismatchByRow[detailIndex] = false
                underAgeByRow[detailIndex] = false
                val current = passengerDetails[detailIndex]
                if (current.fullname == null || TextUtils.isEmpty(current.fullname) ||
                    current.age == null || TextUtils.isEmpty(current.age) ||
                    current.gender == null || TextUtils.isEmpty(current.gender)
                ) {
                    // Each incomplete row tries the still-selected saved passengers in list order.
                    // Only the first one that passes both the gender check and the age check is
                    // used. A passenger that fails is skipped but stays selected, so a later row
                    // can still take it.
                    for (infoIndex in unconsumedSelectedFlags.indices) {
                        if (unconsumedSelectedFlags[infoIndex]) {
                            val info = passengerInfoList!![infoIndex]
                            current.setId(info.passengerid)
                            if (current.mandatoryGender != null && !TextUtils.isEmpty(current.mandatoryGender)) {
                                // A mismatch is flagged only when the mandatory gender is the
                                // female or male code. Any other value leaves the flag as the
                                // previous candidate set it.
                                if (info.gender.equals(current.mandatoryGender, ignoreCase = true)) {
                                    current.gender = info.gender
                                    genderMismatchByRow[detailIndex] = false
                                } else if (current.mandatoryGender.equals(
                                        getString(R.string.femalecode),
                                        ignoreCase = true
                                    )
                                ) {
                                    genderMismatchByRow[detailIndex] = true
                                } else if (current.mandatoryGender.equals(
                                        getString(R.string.malecode),
                                        ignoreCase = true
                                    )
                                ) {
                                    genderMismatchByRow[detailIndex] = true
                                }
                            } else {
                                genderMismatchByRow[detailIndex] = false
                                current.gender = info.gender
                            }

                            // Age is checked only for a gender-compatible candidate. toInt()
                            // throws NumberFormatException if the saved age or seniorCitizenAge is
                            // not numeric.
                            if (!genderMismatchByRow[detailIndex]) {
                                val concessionDetails: ABConcessionDetails? = viewModel.concessionDetails()
                                if (concessionDetails != null && !concessionDetails.concessionName.isNullOrBlank()) {
                                    // Under a concession the passenger must reach minimumAge. An
                                    // age below seniorCitizenAge is then raised to it. For
                                    // example, with minimumAge 58 and seniorCitizenAge "60", a
                                    // passenger aged 59 is stored as "60" and one aged 65 keeps
                                    // "65".
                                    if (info.age.toInt() >= concessionDetails.minimumAge) {
                                        if (info.age.toInt() >= concessionDetails.seniorCitizenAge.toInt()) {
                                            current.age = info.age
                                        } else {
                                            current.age = concessionDetails.seniorCitizenAge
                                        }
                                        underAgeByRow[detailIndex] = false
                                    } else {
                                        underAgeByRow[detailIndex] = true
                                    }
                                } else {
                                    underAgeByRow[detailIndex] = false
                                    current.age = info.age
                                }
                            }

                            current.setId(info.passengerid)
                            if (!genderMismatchByRow[detailIndex] && !underAgeByRow[detailIndex]) {
                                current.fullname = info.fullname
                                current.setId(info.passengerid)
                                var isAlreadyExist = false
                                // A row is a duplicate when another complete row has the same
                                // name, age and gender, ignoring case. Both rows must be complete
                                // for the match to count.
                                for (otherIndex in 0 until passengerDetails.size) {
                                    val other = passengerDetails[otherIndex]
                                    val otherComplete = other.fullname != null &&
                                            !TextUtils.isEmpty(other.fullname) &&
                                            other.age != null && !TextUtils.isEmpty(other.age) &&
                                            other.gender != null && !TextUtils.isEmpty(other.gender)
                                    val currentComplete = current.fullname != null &&
                                            !TextUtils.isEmpty(current.fullname) &&
                                            current.age != null && !TextUtils.isEmpty(current.age) &&
                                            current.gender != null && !TextUtils.isEmpty(current.gender)
                                    if (currentComplete && otherComplete && otherIndex != detailIndex &&
                                        other.fullname.equals(current.fullname, ignoreCase = true) &&
                                        other.age.equals(current.age, ignoreCase = true) &&
                                        other.gender.equals(current.gender, ignoreCase = true)
                                    ) {
                                        alreadyAdded = true
                                        isAlreadyExist = true
                                    }
                                }

                                prefs.logEvent("PASSENGER DETAIL", "isAlreadyExist$isAlreadyExist")
                                if (!isAlreadyExist) {
                                    current.isCheckedStatus = true
                                    updatePassengerDetail(current.localPos, current)
                                } else {
                                    current.fullname = ""
                                    current.age = ""
                                    if (current.mandatoryGender != null && !TextUtils.isEmpty(current.mandatoryGender)) {
                                        current.gender = current.mandatoryGender
                                    } else {
                                        current.gender = ""
                                    }
                                    current.fullname = ""
                                    current.isCheckedStatus = false
                                    val savedDetail = viewModel.passengerDetailList()[current.localPos]
                                    savedDetail.isCheckedStatus = false
                                    savedDetail.fullname = ""
                                    savedDetail.age = ""
                                    if (savedDetail.mandatoryGender != null && !TextUtils.isEmpty(savedDetail.mandatoryGender)) {
                                        savedDetail.gender = savedDetail.mandatoryGender
                                    } else {
                                        savedDetail.gender = ""
                                    }
                                }

                                // The saved passenger is consumed even when its row was rejected
                                // as a duplicate. Because unconsumedSelectedFlags shares its array with
                                // selectedFlags, one saved passenger can never fill two rows.
                                unconsumedSelectedFlags[infoIndex] = false
                                break
                            }
                        }
                    }
                }
            }

            var seniorInvalid = false
            for (index in 0 until seatCount) {
                if (underAgeByRow[index]) {
                    seniorInvalid = true
                }
            }

            var genderInvalid = false
            var femaleCount = 0
            var maleCount = 0
            for (index in 0 until seatCount) {
                if (genderMismatchByRow[index]) {
                    if (passengerDetails[index].mandatoryGender.equals(getString(R.string.malecode), ignoreCase = true)) {
                        maleCount++
                    } else if (passengerDetails[index].mandatoryGender.equals(
                            getString(R.string.femalecode),
                            ignoreCase = true
                        )
                    ) {
                        femaleCount++
                    }
                    genderInvalid = true
                }
            }

            // Only one message is shown, in this priority: concession age, then gender, then
            // duplicate. The drawer closes only when none of these apply.
            if (seniorInvalid) {
                updatePassengerIcon(false, getString(R.string.senior_citizen_validation), "")
            } else if (genderInvalid) {
                val requiredGender: String
                // When both female and male rows mismatch, only the female count is reported.
                if (femaleCount > 0) {
                    validationMessage = if (femaleCount == 1) {
                        "Please select $femaleCount female passenger"
                    } else {
                        "Please select $femaleCount female passengers"
                    }
                    requiredGender = getString(R.string.femalecode)
                } else if (maleCount > 0) {
                    validationMessage = if (maleCount == 1) {
                        "Please select $maleCount male passenger"
                    } else {
                        "Please select $maleCount male passengers"
                    }
                    requiredGender = getString(R.string.malecode)
                } else {
                    requiredGender = ""
                }
                updatePassengerIcon(false, validationMessage, requiredGender)
            } else if (alreadyAdded) {
                updatePassengerIcon(false, "Passenger already added", "")
            } else {
                dataBinding.drawerLayout1.closeDrawer(Gravity.END)
            }
        } else if (extraSelection == 1) {
            updatePassengerIcon(false, "Only " + extraSelection + " passenger can be selected", "")
        } else {
            updatePassengerIcon(false, "Only " + extraSelection + " passengers can be selected", "")
        }
    }

    /**
     * Copies the chosen add-ons and payment state onto the search data and the shared arguments
     * bundle, then builds the intent for the payment screen and starts it. Any exception is turned
     * into a generic payment failure message.
     */
    private fun pushPaymentFinal(response: ABPaymentResponse?) {
        try {
            // && binds tighter than ||, so all four checks (passenger details, email, mobile, seat
            // block) apply only when the payment SDK is off. With the SDK on, the body runs even
            // if every check fails.
            if (viewModel.isPassengerDetailsValid() && viewModel.isEmailValid() && viewModel.isMobileValid() && viewModel.isSeatBlockDone() || PaymentSDKUtil.isPaymentSdkEnabled()) {
                // billingEnabled is set to true further down, before the screen is started, so a
                // repeat call does nothing while it stays true.
                if (!billingEnabled) {
                    if (viewModel.getSearchData() != null) {
                        if (viewModel.isAssuredCancellationSwitch()) {
                            viewModel.getSearchData()!!.setAssuredCancellationAmount(
                                viewModel.getAssuredCancellationAmount().toString()
                            )
                        } else {
                            viewModel.getSearchData()!!.setAssuredCancellationAmount("0.0")
                        }
                    }
                    // The bundle lives in a field and is reused across calls, so a key that is
                    // only put conditionally keeps any value from an earlier call.
                    if (arguments == null) {
                        arguments = Bundle()
                    }

                    // With prime on, free cancellation and insurance amounts are forced to "0.0"
                    // and the insurance check is left unchanged. The switches are only consulted
                    // when prime is off.
                    if (viewModel.isPrimeSwitch()) {
                        viewModel.getSearchData()!!.setFreeCancellationAmount("0.0")
                        viewModel.getSearchData()!!.setInsuranceAmount("0.0")
                    } else {
                        viewModel.getSearchData()!!.setInsuranceCheck(insuranceSelected)

                        if (viewModel.isFreeCancellationSwitch()) {
                            viewModel.getSearchData()!!.setFreeCancellationAmount(
                                viewModel.getFreeCancellationAmount().toString()
                            )
                        } else {
                            viewModel.getSearchData()!!.setFreeCancellationAmount("0.0")
                        }
                        if (insuranceSelected) {
                            // The insurance amount is taken from insuranceTotal, the same value logged
                            // below as the total insurance.
                            viewModel.getSearchData()!!.setInsuranceAmount(insuranceTotal.toString())
                        } else {
                            viewModel.getSearchData()!!.setInsuranceAmount("0.0")
                        }
                    }
                    // The journey-from value is matched ignoring case against the onward and
                    // return labels. If it matches neither, the concession details are stored
                    // nowhere.
                    if (viewModel.getSearchBundle() != null && prefs.getJourneyFrom() != null && prefs.getJourneyFrom()
                            .equals(
                                resources.getString(R.string.from_onward_journy),
                                ignoreCase = true
                            )
                    ) {
                        viewModel.getSearchBundle()?.setOnwardConcessionDetails(
                            viewModel.getConcessionDetails()
                        )
                    } else if (viewModel.getSearchBundle() != null && prefs.getJourneyFrom() != null && prefs.getJourneyFrom()
                            .equals(
                                resources.getString(R.string.from_return_journy),
                                ignoreCase = true
                            )
                    ) {
                        viewModel.getSearchBundle()?.setReturnConcessionDetails(
                            viewModel.getConcessionDetails()
                        )
                    }

                    arguments!!.putSerializable(
                        "searchBundle", viewModel.getSearchBundle()
                    )

                    arguments!!.putSerializable(
                        "PassengerDetailsList", viewModel.getPassengerDetailsList()
                    )

                    arguments!!.putSerializable("fareDetails", fareList)

                    arguments!!.putSerializable("rtnFareDetails", returnFareList)

                    arguments!!.putString(
                        "operator_discount", viewModel.getOperatorDiscount()
                    )

                    arguments!!.putString(
                        "returnOperator_discount", viewModel.getReturnOperatorDiscount()
                    )

                    arguments!!.putSerializable(
                        "abPaymentCardResponse", viewModel.getPaymentCardResponse()
                    )

                    // savedCardTypes replaces savedCards only when it is non-empty; otherwise
                    // cards kept from an earlier assignment are still sent.
                    if (savedCardTypes != null && savedCardTypes!!.size > 0) {
                        savedCards = savedCardTypes
                    }

                    if (savedCards != null && savedCards!!.size > 0) {
                        arguments!!.putSerializable(
                            "savedPaymentCardTypeList",
                            savedCards
                        )
                    }

                    arguments!!.putBoolean(
                        "is_fastFilm_selected", viewModel.isFastFilmSelected()
                    )

                    arguments!!.putString(
                        "insuranceType", viewModel.getInsuranceType()
                    )

                    arguments!!.putBoolean(
                        "isCouponCodeApplied", viewModel.isCouponCodeApplied()
                    )

                    arguments!!.putString(
                        "couponCodeSource", viewModel.getCouponCodeSource()
                    )

                    if (loginResponse != null) {

                        arguments!!.putString(
                            "couponGatewaySuccessMessage",
                            loginResponse!!.getGetewaySuccessMessage()
                        )

                        arguments!!.putString(
                            "couponNonRelatedPaymentOptionMessage",
                            loginResponse!!.getNonRelatedPaymentOptionMessage()
                        )
                    }


                    val response1: ABLoginResponse? = loginResponse
                    if (response1 != null) {
                        if (response1.getGateways() != null) {
                            arguments!!.putStringArrayList(
                                "couponGateways",
                                response1.getGateways()
                            )
                        }
                    }

                    arguments!!.putString(
                        "couponCode", viewModel.getCouponCode()
                    )
                    // A prime insurance value of "1" means complementary insurance. General
                    // insurance needs the insurance check and any other value, so the two flags
                    // are never both true.
                    val isComplementaryInsurance: Boolean =
                        viewModel.getSearchData()!!.getIsPrimeInsurance() != null
                                && viewModel.getSearchData()!!.getIsPrimeInsurance() == "1"
                    arguments!!.putBoolean(
                        "isComplementaryInsurance", isComplementaryInsurance
                    )
                    val isGeneralInsurance: Boolean = viewModel.getSearchData()!!.isInsuranceCheck()
                            && viewModel.getSearchData()!!.getIsPrimeInsurance() != "1"
                    arguments!!.putBoolean(
                        "isGeneralInsurance", isGeneralInsurance
                    )
                    if (!TextUtils.isEmpty(viewModel.getInsuranceType())) {
                        arguments!!.putString(
                            "insurancePartnerName", viewModel.getInsuranceType()
                        )
                    }
                    arguments!!.putBoolean(
                        "isContactNumberChanged", viewModel.isContactNumberChanged()
                    )

                    arguments!!.putBoolean(
                        "isFreeCancellationSwitch", viewModel.isFreeCancellationSwitch()
                    )

                    arguments!!.putBoolean(
                        "isAssuredCancellationSwitch", viewModel.isAssuredCancellationSwitch()
                    )

                    arguments!!.putBoolean(
                        "isPrimeSwitch", viewModel.isPrimeSwitch()
                    )

                    arguments!!.putBoolean(
                        "isEnabledWhatsApp", viewModel.isEnabledWhatsApp()
                    )

                    arguments!!.putBoolean(
                        "olaPostEligible", viewModel.isOlaPostEligible()
                    )

                    arguments!!.putBoolean(
                        "lazyPayEligible", viewModel.isLazyPayEligible()
                    )

                    arguments!!.putBoolean(
                        "isPhonePeInstalled", isPhonePeUpiRegistered
                    )

                    if (pgWalletsResponse != null) {
                        arguments!!.putSerializable(
                            "abCustomerPGWalletsResponse", pgWalletsResponse
                        )
                    }
                    if (twidPayResponse != null) {
                        arguments!!.putSerializable(
                            "abTwidPayResponse", twidPayResponse
                        )
                    }

                    if (simplEligibilityResponse != null) {
                        arguments!!.putSerializable(
                            "abSimplEligibilityResponse", simplEligibilityResponse
                        )
                    }
                    arguments!!.putBoolean(
                        "isTezAppInstalled", isTezAppInstalled
                    )

                    arguments!!.putBoolean(
                        "isSimplPayEligible", isSimplPayEligible
                    )

                    arguments!!.putBoolean(
                        "isTwidPayPointEligible", isTwidPayEligible
                    )
                    // serviceKey is put only when the view model reports one, so the receiver may
                    // find the key absent.
                    if (viewModel.isServiceKeyAvailable()) {
                        arguments!!.putString(
                            "serviceKey", viewModel.getServiceKey()
                        )
                    }

                    prefs.printLog(
                        logTag, "TOTAL INSURANCE:" + insuranceTotal
                    )

                    // The contact-change flag is worked out after onProceedToPayment. If neither
                    // branch below applies, the flag keeps whatever value it already had.
                    viewModel.onProceedToPayment()
                    // Marks the contact as changed when the entered email or mobile differs from the stored one
                    if (AnalyticsTracker.getInstance().getLoggedInUser() != null &&
                        !AnalyticsTracker.getInstance().getLoggedInUser().email.isNullOrEmpty() &&
                        !AnalyticsTracker.getInstance().getLoggedInUser().mobileNumber.isNullOrEmpty() &&
                        dataBinding.emailEditText.text.toString().length > 0 && dataBinding.mobileEditText.text.toString().length > 0
                    ) {
                        viewModel.setContactNumberChanged(
                            !AnalyticsTracker.getInstance().getLoggedInUser().email!!.trim()
                                .isSameAs(
                                    dataBinding.emailEditText.text.toString()
                                        .trim()) ||
                                    !AnalyticsTracker.getInstance().getLoggedInUser().mobileNumber!!.trim()
                                        .isSameAs(
                                            dataBinding.mobileEditText.text.toString()
                                                .trim())
                        )
                    } else if (!AnalyticsTracker.getInstance().getPassengerMobile().isNullOrEmpty() &&
                        !AnalyticsTracker.getInstance().getPassengerEmail().isNullOrEmpty() &&
                        dataBinding.emailEditText.text.toString().length > 0 && dataBinding.mobileEditText.text.toString().length > 0
                    ) {
                        viewModel.setContactNumberChanged(
                            !AnalyticsTracker.getInstance().getPassengerEmail()!!.trim()
                                .isSameAs(
                                    dataBinding.emailEditText.text.toString()
                                        .trim()) ||
                                    !AnalyticsTracker.getInstance().getPassengerMobile()!!.trim()
                                        .isSameAs(
                                            dataBinding.mobileEditText.text.toString()
                                                .trim())
                        )
                    }

                    // Finds saved passengers for this route that are not among the current
                    // passengers. The route key is the source id and destination id joined by " -
                    // ", e.g. "12 - 34".
                    if (AnalyticsTracker.getInstance().getLoggedInUser() != null && viewModel.shouldCheckSavedPassengers()) {
                        val savedPassengerList = SugarRecord.listAll(
                            ABPassengerInfo::class.java
                        ) as ArrayList<ABPassengerInfo>
                        val routePassengers = ABKUtil.filterPassengersByRoute(
                            (viewModel.getSearchData()?.getSourceId() + " - " + viewModel.getSearchData()
                                ?.getDestinationId()),
                            savedPassengerList
                        )
                        // Trims and lowercases with Locale.ROOT, so the match does not depend on
                        // the device language. For example, " ABC " and "abc" compare equal.
                        fun norm(s: String?): String? = s?.trim()?.lowercase(Locale.ROOT)
                        // Saved passengers of this route that match none of the current passengers
                        val savedList = routePassengers.filter { savedPassengerInfo: ABPassengerInfo? ->
                            !viewModel.getPassengerDetailsList().any { selected ->
                                norm(selected.fullname) == norm(savedPassengerInfo!!.fullname) &&
                                        norm(selected.age) == norm(savedPassengerInfo.age) &&
                                        norm(selected.gender) == norm(savedPassengerInfo.gender)
                            }
                        }
                        viewModel.setHasUnmatchedSavedPassengers(!savedList.isEmpty())
                    }

                    prefs.setPassengerEmail(dataBinding.emailEditText.text.toString())
                    prefs.setPassengerMobile(dataBinding.mobileEditText.text.toString())
                    viewModel.trackEvent("booking_details", "")
                    viewModel.setPaymentInitiated(true)
                    isPaymentPending = false
                    viewModel.getBookingInfo().setShowFreeCancellation(isCancelTimeValid)
                    // Set before the screen is started, so re-entry is blocked even when the start
                    // is skipped below.
                    billingEnabled = true
                    // The default target is ABFinalPaymentFragment. An SDK "abhicash" pg mode
                    // (case-sensitive) switches to ABPaymentActivity, and any other SDK case
                    // switches to PSDKPaymentActivity.
                    var intent = Intent(this, ABFinalPaymentFragment::class.java)
                    intent.putExtra("fromResumeBooking", fromResumeBooking)

                    if (PaymentSDKUtil.isPaymentSdkEnabled() && !response?.getPgMode()
                            .isNullOrEmpty() && response?.getPgMode()
                            .equals("abhicash")
                    ) {
                        intent = Intent(this, ABPaymentActivity::class.java)
                        intent.putExtra(
                            "clevertapHashMap",
                            buildAnalyticsParams(HashMap<String, Any?>())
                        )
                        arguments!!.putSerializable("ABPaymentResponse", response)
                        arguments!!.putSerializable(
                            "PassengerDetailList", viewModel.getPassengerDetailsList()
                        )
                        // These calls change the view model's own payment request, not a copy,
                        // before it is put in the bundle.
                        viewModel.getPaymentRequest()?.setPaymentMode("")
                        viewModel.getPaymentRequest()?.setIntent(
                            "0"
                        )
                        arguments!!.putSerializable("ABPaymentRequest", viewModel.getPaymentRequest())
                        // This route reads the bundle under "paymentInfo". The other two routes
                        // use "searchInfo".
                        intent.putExtra("paymentInfo", arguments)
                    } else if (PaymentSDKUtil.isPaymentSdkEnabled()) {
                        intent = Intent(this, PSDKPaymentActivity::class.java)
                        // On the SDK route this extra is false regardless of fromResumeBooking.
                        // Its value from above is overwritten.
                        intent.putExtra("fromResumeBooking", false)
                        intent.putExtra("seatBlockResponse", response)
                        intent.putExtra(
                            "seatBlockRequestGlobalForPaymentSDK",
                            viewModel.getPaymentRequest()
                        )
                        intent.putExtra("searchInfo", arguments)
                    } else {
                        intent.putExtra("searchInfo", arguments)
                    }
                    intent.putExtra(
                        "isFromAlternateRouteCrossSell",
                        getAlternateRouteCrossSell()
                    )
                    intent.putExtra(
                        "isFromAlternateDateCrossSell",
                        getAlternateDateCrossSell()
                    )
                    intent.putExtra("isFirstPurchase", viewModel.isFirstPurchase())
                    intent.putExtra(
                        "passengerMobile", dataBinding.mobileEditText.text.toString()
                    )
                    intent.putExtra("passengerEmail", dataBinding.emailEditText.text.toString())
                    intent.putExtra(
                        "upiRedirection",
                        upiRedirections as Serializable?
                    )
                    intent.putExtra("finalPaymentAmount", finalPaymentAmount)
                    intent.putExtra("offersList", offers)
                    intent.putExtra("addressData", address)
                    intent.putExtra("companyNameData", companyName)
                    intent.putExtra("registrationNumberData", gstRegistrationNumber)
                    intent.putExtra("offerSelectedPos", appliedOfferPosition)
                    intent.putExtra(
                        "abCouponRequest",
                        createRequest()
                    )
                    intent.putExtra("onCouponValidateResponse", couponValidateResponse)
                    intent.putExtra("isCredEligible", viewModel.isCredEligible())
                    intent.putExtra("ttdDharshanREquestForBooking", slotInfo)
                    intent.putExtra("darshanDate", darshanDate)
                    intent.putExtra("passengers", Gson().toJson(passengerRequests))
                    intent.putExtra("isCredInitiated", prefs.isCredInitiated())
                    intent.putExtra("fromPriceInsight", fromPriceInsight)
                    intent.putExtra("reScheduleTicketNo", reScheduleTicketNo)
                    intent.putExtra("reScheduleTicketAmount", reScheduleTicketAmount)
                    intent.putExtra("isRescheduleBooking", isRescheduleBooking)
                    intent.putExtra("reScheduleOrderId", reScheduleOrderId)
                    intent.putExtra("reScheduleInformationMsg", reScheduleInformationMsg)
                    intent.putExtra("rescheduleToken", rescheduleToken)
                    intent.putExtra("rsOldDoj", rsOldDoj)
                    intent.putExtra("rsOldPaxCount", rsOldPaxCount)
                    // Both timestamps are cleared to 0 before the payment screen opens, whether or
                    // not it is actually started below.
                    prefs.setOnwardTimestamp(0L)
                    prefs.setReturnTimestamp(0L)
                    // These four extras are added only when non-empty, so the receiver sees a
                    // missing key rather than an empty string.
                    if (encryptionKey != null && encryptionKey!!.length > 0) {
                        intent.putExtra("encryptionKey", encryptionKey)
                    }
                    if (apiKey != null && apiKey!!.length > 0) {
                        intent.putExtra("api", apiKey)
                    }
                    if (travelPartnerId != null && travelPartnerId!!.length > 0) {
                        intent.putExtra("travelPartnerId", travelPartnerId)
                    }
                    if (returnTravelPartnerId != null && returnTravelPartnerId!!.length > 0) {
                        intent.putExtra("rtnTravelPartnerId", returnTravelPartnerId)
                    }
                    // The JSON is passed as a string; when requestJson is null the extra is null.
                    intent.putExtra(
                        "upiTxnString",
                        if (requestJson != null) requestJson.toString() else null
                    )
                    intent.putExtra("orderIdAtSeatBlock", orderIdAtSeatBlock)
                    intent.putExtra("onwardTicketKeyAtSeatBlock", onwardTicketKey)
                    intent.putExtra("returnTicketKeyAtSeatBlock", returnTicketKey)
                    intent.putExtra("blockOffers", viewModel.getBlockOffers())

                    dataBinding.passengerInfoButton.isEnabled = true
                    isPaymentLaunched = true
                    // Passing null to removeCallbacksAndMessages clears every pending callback and
                    // message on the timer handler, which stops the timer once payment begins.
                    if (viewModel.getTimerHandler() != null) {
                        viewModel.getTimerHandler()!!.removeCallbacksAndMessages(null)
                    }
                    checkSourceAndLoadSeats()
                    // When the user pressed back, the payment screen is not started and only a
                    // flow event is logged. The state set above, including billingEnabled, stays
                    // in place.
                    if (isBackPressedByUser) {
                        viewModel.trackFlowEvent(10, "1 else case for isBackPressedByUser")
                    } else {
                        if (AnalyticsTracker.getInstance().getLoggedInUser() != null && autoSavePassengerDetails != null &&
                            autoSavePassengerDetails!!.isSameAs("1")
                        ) {
                            // The save runs in a coroutine that is not awaited, so startActivity
                            // does not wait for it to finish. It runs only for a logged-in user
                            // whose auto-save setting is "1".
                            CoroutineScope(Dispatchers.Main).launch {

                                viewModel.savePassengerDetails()
                            }
                        }
                        startActivity(intent)
                    }
                    // This check reads the journey-from value from AnalyticsTracker, not from
                    // prefs as above. It runs even when the payment screen was not started.
                    if (AnalyticsTracker.getInstance().getJourneyFrom() != null && AnalyticsTracker.getInstance().getJourneyFrom()
                            .equals(
                                resources.getString(R.string.from_return_journy),
                                ignoreCase = true
                            )
                    ) {
                        val bus = AbhiBus.getInstance()
                        bus?.onReturnJourneyPayment()
                    } else {
                        val bus = AbhiBus.getInstance()
                        bus?.onOnwardJourneyPayment()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the steps above ends here. Work already done, such as
            // billingEnabled being set or extras being stored, is not undone.
            viewModel.getErrorMessage().postValue(getString(R.string.payment_failure_message))
            hideLoader()
            viewModel.trackFlowEvent(10, "4 exception for pushPaymentFinal")
        }
    }

    /**
     * Swaps the primary container and footer for the alternate ones together, so they never show
     * at the same time.
     */
    private fun showAlternateLayout() {
        dataBinding.primaryContainer.visibility = View.GONE
        dataBinding.footerLayout.primaryFooterView.visibility = View.GONE
        dataBinding.alternateContainer.visibility = View.VISIBLE
        dataBinding.footerLayout.alternateFooterView.visibility = View.VISIBLE
    }

    private fun onDrawerToggleClicked(view: View) {
        // The drawer opens from the end edge, which is the right side in left-to-right layouts.
        if (dataBinding.drawerLayout1.isDrawerOpen(GravityCompat.END)) {
            dataBinding.drawerLayout1.closeDrawer(GravityCompat.END)
        } else {
            dataBinding.drawerLayout1.openDrawer(GravityCompat.END)
        }
    }

    private fun updatePrimeInfo() {
        if (!prefs.isPrimeUser()) {
            if (prefs.getUserDetails() != null) {
                dataBinding.primeLayout.visibility = View.VISIBLE
                updateFareLabels()

                // Each feature flag check sits in its own try, so a failure in one does not skip
                // the other.
                try {
                    updateInsuranceViews()
                    // Only the string "1", ignoring case, turns the flag on. A null or any other
                    // value leaves it off.
                    if (AnalyticsTracker.getInstance().getFeatureFlag(4) != null
                        && AnalyticsTracker.getInstance().getFeatureFlag(4)
                            .equals("1", ignoreCase = true)
                    ) {
                        onPassengerToggleClicked()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }



                try {
                    if (AnalyticsTracker.getInstance().getFeatureFlag(5) != null
                        && AnalyticsTracker.getInstance().getFeatureFlag(5)
                            .equals("1", ignoreCase = true)
                    ) {
                        dataBinding.optionalFeatureLayout.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // A prime user without primeInfoDetails gets no prime views updated.
            if (primeInfoDetails != null) {
                dataBinding.primeUserLayout.visibility = View.VISIBLE
                dataBinding.primeUserNameTextView.text = primeInfoDetails!!.welcomeName

                dataBinding.freeCancelHeadTextView.text = primeInfoDetails!!.freeCancelHead
                dataBinding.freeCancelationPrimeUserSubText.text = primeInfoDetails!!.freeCancelText

                dataBinding.insurancePrimeUserText.text = primeInfoDetails!!.insuranceHead
                dataBinding.insurancePrimeUserSibText.text = primeInfoDetails!!.insuranceText


                dataBinding.remainingFreeCancelsTextView.text = primeInfoDetails!!.remainingFreeCancels
                // With no remaining insurance value, insuranceCount keeps its previous value and
                // the insurance views are left as they were.
                if (primeInfoDetails!!.remaingInsurance != null) {
                    insuranceCount = primeInfoDetails!!.remaingInsurance!!.toInt()
                    // At zero, the count turns the exhausted colour. The details layout shows the
                    // first entry of the insurance details list, or stays hidden when the list is
                    // empty.
                    if (insuranceCount == 0) {
                        dataBinding.insuranceCountText.setTextColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.exuast_text_color,
                                null
                            )
                        )

                        if (viewModel.getInsuranceDetailsList().size > 0) {
                            dataBinding.insuranceLayout.visibility = View.VISIBLE
                        } else {
                            dataBinding.insuranceLayout.visibility = View.GONE
                        }

                        if (viewModel.getInsuranceDetailsList().size > 0) {
                            dataBinding.insuranceTypeTextView.text =
                                (viewModel.getInsuranceDetailsList().get(0).text)
                            dataBinding.insurnaceMainTitleTextView.text =
                                (viewModel.getInsuranceDetailsList().get(0).subText)
                        }
                    } else {
                        dataBinding.insuranceLayout.visibility = View.GONE
                    }

                    dataBinding.insuranceCountText.text = primeInfoDetails!!.remaingInsurance
                }
                dataBinding.primeLayout.visibility = View.GONE
                // The exhausted state is shown once either the free cancels or the free cancel seats run out
                if (
                    primeInfoDetails!!.remainingFreeCancels.equals("0", ignoreCase = true)
                    || primeInfoDetails!!.remainingFreeCancelsSeats.equals("0", ignoreCase = true)
                ) {
                    dataBinding.remainingFreeCancelsTextView.text = "0"
                    dataBinding.freeCancelHeadTextView.text = primeInfoDetails!!.exhaustPrimeHead
                    dataBinding.freeCancelHeadTextView.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.exuast_text_color,
                            null
                        )
                    )

                    dataBinding.remainingFreeCancelsTextView.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.exuast_text_color,
                            null
                        )
                    )

                    // Built by joining three parts, e.g. exhaustPrimeText "Renew at ", then the
                    // rupee string resource, then exhaustPrimeAmount "99".
                    dataBinding.freeCancellationsExaustHeadTextView.text =
                        primeInfoDetails!!.exhaustPrimeText + resources.getString(R.string.rupee_string) + primeInfoDetails!!.exhaustPrimeAmount

                    if (primeInfoDetails!!.exhaustPrimeSubText != null) {
                        dataBinding.freeCancellationsExaustSubTextView.text = primeInfoDetails!!.exhaustPrimeSubText
                    } else {
                        dataBinding.freeCancellationsExaustSubTextView.text = ""
                    }
                    // Free cancellation is only offered again when its info is available and it is
                    // not already applied.
                    if (viewModel.getFreeCancellationInfo() != null && !viewModel.isFreeCancellationApplied()) {
                        updateFreeCancellation()
                    }
                }
            }
        }
    }

    private fun onActionClicked(view: View) {
        handleActionClick()
    }

    private fun completePayment(response: ABPaymentResponse) {
        // The completed flag is set before pushPaymentFinal runs, so that call sees the payment as
        // done.
        viewModel.setPaymentCompleted(true)
        pushPaymentFinal(response)
    }

    private fun showOfferDialog(offer: ABPassengerOffers?, position: Int) {
        val offerDialog = Dialog(this)
        offerDialog.setContentView(R.layout.pop_offer)
        val params = WindowManager.LayoutParams()

        val window = offerDialog.window
        // With no window, nothing is set up and the dialog is never shown.
        if (window != null) {
            // Keeps the window's existing attributes and overrides only width and height.
            params.copyFrom(window.attributes)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            val offerImageView: ImageView =
                offerDialog.findViewById(R.id.offerImageView)
            val offerTitleTextView: TextView =
                offerDialog.findViewById(R.id.offerTitleTextView)
            val offerSubTitleTextView: TextView =
                offerDialog.findViewById(R.id.offerSubTitleTextView)
            val offerDescriptionTextView: TextView =
                offerDialog.findViewById(R.id.offerDescriptionTextView)
            val descriptionLayout: LinearLayout =
                offerDialog.findViewById(R.id.descriptionLayout)
            val couponLayout: LinearLayout =
                offerDialog.findViewById(R.id.couponCodeCopyLayout)
            val couponCodeTextView: TextView =
                offerDialog.findViewById(R.id.offerCouponCode)
            val copyOfferImageView: ImageView =
                offerDialog.findViewById(R.id.offerCopyImageView)

            val toolbar: LinearLayout = offerDialog.findViewById(R.id.toolbar)
            toolbar.visibility = View.VISIBLE
            val applyCouponButton: Button = offerDialog.findViewById(R.id.closebtn_popoffer)
            val offerDescriptionLayout: RelativeLayout =
                offerDialog.findViewById(R.id.offerDescriptionLayout)
            val homeScreenOffersLayout: RelativeLayout =
                offerDialog.findViewById(R.id.homeScreenOffersLayout)
            val couponCodeTitleTextView: ABCustomTextView =
                offerDialog.findViewById(R.id.couponCodeTitleTextView)
            val moreOfferBackImageView: ImageView = offerDialog
                .findViewById(R.id.moreOfferBackImageView)
            // offer must be non-null here. The !! throws otherwise, and the code below relies on
            // it without further checks.
            couponCodeTitleTextView.setText(offer!!.coupon)
            applyCouponButton.setText("Apply Coupon")

            applyCouponButton.visibility = View.VISIBLE
            offerDescriptionLayout.visibility = View.VISIBLE
            homeScreenOffersLayout.visibility = View.GONE
            moreOfferBackImageView.setOnClickListener { view: View ->
                this.dismissOfferDialog(offerDialog, view)
            }
            applyCouponButton.setOnClickListener { view: View ->
                this.onOfferApplyClicked(
                    offerDialog,
                    position,
                    view
                )
            }

            if (AnalyticsTracker.getInstance() != null) {
                offerTitleTextView.setTypeface(
                    AnalyticsTracker.getInstance().getTitleTypeface()
                )
                offerSubTitleTextView.setTypeface(
                    AnalyticsTracker.getInstance().getTitleTypeface()
                )
                offerDescriptionTextView.typeface = AnalyticsTracker.getInstance().getRegularTypeface()
                offerDescriptionTextView.movementMethod = ScrollingMovementMethod()
            }
            // The coupon row shows only for a non-null, non-empty coupon code.
            if (offer.couponCode != null && !TextUtils.isEmpty(offer.couponCode)) {
                couponLayout.visibility = View.VISIBLE
                couponCodeTextView.text = "Coupon Code: " + offer.couponCode
            } else {
                couponLayout.visibility = View.GONE
            }
            copyOfferImageView.setOnClickListener { view: View? ->
                this.onCopyCouponClicked(
                    offer,
                    view!!
                )
            }

            if (offer.description != null) {
                var offerDescriptions: Array<String>? = null
                // Only a description with a newline is split into rows. A single-line description
                // goes to the plain text view below.
                if (offer.description.contains("\n")) {
                    // dropLastWhile removes only trailing empty lines. Inner empty lines stay so
                    // the section-title rule can see them. For "Valid today\n\nTerms\nMin fare
                    // 200" the rows are a bullet "Valid today", a hidden blank row, the title
                    // "Terms" and a bullet "Min fare 200".
                    offerDescriptions = offer.description.split("\n".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                }
                if (offerDescriptions != null && offerDescriptions.size > 0) {
                    descriptionLayout.visibility = View.VISIBLE
                    offerDescriptionTextView.visibility = View.GONE
                    descriptionLayout.removeAllViews()
                    val inflater = LayoutInflater.from(getContext())
                    descriptionLayout.removeAllViews()
                    for (j in offerDescriptions.indices) {
                        val offerDescriptionRowLayout = inflater
                            .inflate(
                                R.layout.row_offer_description,
                                descriptionLayout, false
                            )
                        val bulletView = offerDescriptionRowLayout.findViewById<View>(R.id.bulletView)
                        val offerDescription = offerDescriptionRowLayout
                            .findViewById<TextView>(R.id.offerTextView)
                        val offerTermsTitleTextView =
                            offerDescriptionRowLayout.findViewById<TextView>(R.id.offerTermsTitleTextView)

                        val individualOfferRow =
                            offerDescriptionRowLayout.findViewById<LinearLayout>(R.id.individualOfferRow)
                        val rowLayout = offerDescriptionRowLayout
                            .findViewById<LinearLayout>(R.id.rowLayout)
                        val offerTermsTitleLayout = offerDescriptionRowLayout
                            .findViewById<LinearLayout>(R.id.offerTermsTitleLayout)
                        // Every part starts hidden, so an empty line adds a row that shows
                        // nothing.
                        bulletView.visibility = View.GONE
                        offerTermsTitleLayout.visibility = View.GONE
                        rowLayout.visibility = View.GONE
                        individualOfferRow.visibility = View.GONE

                        offerTermsTitleTextView
                            .typeface = AnalyticsTracker.getInstance().getTitleTypeface()
                        offerDescription
                            .typeface = AnalyticsTracker.getInstance().getRegularTypeface()

                        // A non-empty line following an empty one is shown as a section title
                        if (j != 0 && offerDescriptions[j - 1].isEmpty() && offerDescriptions[j].isNotEmpty()) {
                            individualOfferRow.visibility = View.VISIBLE
                            bulletView.visibility = View.GONE
                            rowLayout.visibility = View.GONE
                            offerTermsTitleLayout.visibility = View.VISIBLE
                            offerTermsTitleTextView.text = offerDescriptions[j]
                        } else if (offerDescriptions[j].isNotEmpty()) {
                            individualOfferRow.visibility = View.VISIBLE
                            rowLayout.visibility = View.VISIBLE
                            bulletView.visibility = View.VISIBLE
                            offerTermsTitleLayout.visibility = View.GONE
                            offerDescription.text = offerDescriptions[j]
                        }
                        descriptionLayout.addView(offerDescriptionRowLayout)
                    }
                } else {
                    descriptionLayout.visibility = View.GONE
                    offerDescriptionTextView.visibility = View.VISIBLE
                    offerDescriptionTextView.text = offer.description
                }
            }

            if (offer.title != null) {
                offerTitleTextView.text = offer.title
            }

            if (offer.subTitle != null) {
                offerSubTitleTextView.text = offer.subTitle
            }

            // The image is hidden when there is no URL or image loading is turned off.
            if (offer.imageUrl != null && offer.imageUrl != "") {
                if (!AnalyticsTracker.getInstance().isImageLoadingEnabled()) {
                    offerImageView.visibility = View.GONE
                } else {
                    Picasso.get()
                        .load(offer.imageUrl)
                        .placeholder(R.drawable.abhibus_logo)
                        .into(offerImageView)
                    offerImageView.visibility = View.VISIBLE
                }
            } else {
                offerImageView.visibility = View.GONE
            }


            val dialogWindow = offerDialog.window
            if (dialogWindow != null) {
                // A transparent window background means only the layout's own background is drawn.
                dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Showing a dialog while the activity is finishing fails with a window token error, so
            // it is skipped.
            if (!isFinishing) {
                offerDialog.show()
            }
        }
    }

    private fun onActionViewClicked(view: View) {
        handleActionClick()
    }

    private fun dismissOfferDialog(offerDialog: Dialog?, view: View) {
        // A null or already dismissed dialog is a no-op.
        if (offerDialog != null && offerDialog.isShowing) {
            offerDialog.dismiss()
        }
    }

    // Input filter that only lets alphanumeric text through; a rejected entry keeps the current text
    private fun filterAlphanumericInput(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // Returning the source accepts the typed text and returning "" drops it. When the field is
        // empty, contactBuilder is reset so each new entry starts fresh.
        try {
            if (dest.length == 0) {
                contactBuilder = StringBuilder()
            }
            // While contactBuilder is empty, input whose first character is not a letter or digit
            // is dropped. Character.isLetterOrDigit also passes non-ASCII letters, which the regex
            // below then rejects.
            if (contactBuilder.length == 0 && source.length > 0
                && !Character.isLetterOrDigit(source[0])
            ) {
                return ""
            }
            // An empty source is a deletion, so deleting is always allowed.
            if (source == "") {
                return source
            }
            // The whole inserted chunk must be ASCII letters or digits. Typing "a1" passes, while
            // pasting "a-1" is dropped as a whole.
            if (Regex("[a-zA-Z0-9]+").matches(source.toString())) {
                return source
            }
            // After a rejection, contactBuilder holds the current field text, so the
            // first-character check above is skipped until the field is emptied again.
            contactBuilder = StringBuilder()
            contactBuilder.append(dest)
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    private fun showPaymentRetryDialog(message: String) {
        // Skipped while the activity is finishing, for the same window token reason. The field
        // keeps only the latest dialog.
        if (!isFinishing) {
            alertDialog = android.app.AlertDialog.Builder(this).create()
            alertDialog?.setMessage(message)
            alertDialog?.setButton(
                android.app.AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.alert_cancel),
                { dialog, which: Int ->
                    dismissDialog(
                        dialog,
                        which
                    )
                })
            alertDialog?.setButton(
                android.app.AlertDialog.BUTTON_POSITIVE,
                getString(R.string.alert_retry),
                { dialog, which: Int ->
                    this.onPaymentFailedRetryClicked(
                        dialog,
                        which
                    )
                })
            // Touching outside does not dismiss the dialog, so the user has to pick cancel or
            // retry.
            alertDialog?.setCanceledOnTouchOutside(false)
            alertDialog?.show()
        }
    }

    private fun onOfferApplyClicked(offerDialog: Dialog?, position: Int, view: View) {
        // The dialog closes before the network check, so it is dismissed even when offline.
        if (offerDialog != null && offerDialog.isShowing) {
            offerDialog.dismiss()
        }
        if (prefs.isNetworkAvailable()) {
            // The field is locked so an applied offer's coupon cannot be edited by hand.
            dataBinding.couponLayout.couponCodeEditText.isEnabled = false
            dataBinding.couponLayout.couponCodeEditText.isClickable = false
            dataBinding.couponLayout.couponCodeEditText.isFocusableInTouchMode = false
            dataBinding.couponLayout.couponCodeEditText.setText(offers[position].coupon)
            val coupon = offers[position].coupon
            // Validation starts before the offers are re-marked, so the list is redrawn with the
            // new selection while the check is still pending.
            validateCoupon(
                coupon,
                viewModel.getSearchBundle()?.onwardSelectedArray
            )
            // Selection is re-derived from the edit text just set, compared ignoring case. Every
            // offer with that coupon is marked. When several match, selectedOfferIndex ends at the
            // last one.
            for (i in 0 until offers.size) {
                if (dataBinding.couponLayout.couponCodeEditText.text.toString()
                        .equals(offers[i].coupon, ignoreCase = true)
                ) {
                    offers[i].setOfferSelected(true)
                    appliedOfferPosition = "" + i
                } else {
                    offers[i].setOfferSelected(false)
                }
            }
            updateOffers()
        } else {
            val noInternet = getString(R.string.no_internet_connection)
            showAlertDialog(noInternet)
        }
    }

    private fun onPrimeBannerClicked(view: View) {
        prefs.setPrimeSource("bus_homepage")
        val intent = Intent(this, ABPrimeActivity::class.java)
        intent.putExtra("TAG", screenName)
        intent.putExtra("bannerType", prefs.getPrimeBannerType())
        // The result returns under primeRequestCode, the request code that onActivityResult matches.
        startActivityForResult(intent, primeRequestCode)
    }

    private fun onCopyCouponClicked(offer: ABPassengerOffers, view: View) {
        Toast.makeText(getContext(), R.string.coupon_code_copied, Toast.LENGTH_SHORT).show()
        AnalyticsTracker.getInstance().copyToClipboard(offer.couponCode)
    }

    private fun onPayLayoutClicked(view: View) {
        // Forwards to payLayout so both views go through the same click handler.
        dataBinding.proceedButton.performClick()
    }

    private fun onPaymentFailedRetryClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        prefs.trackEvent(screenName, "is_payment_failed_loading")
        if (prefs.isNetworkAvailable()) {
            // Without billing the retry starts again from the wallet fetch; with billing it goes
            // straight to retryPayment.
            if (!billingRequired) {
                viewModel.fetchCustomerPGWallets("abhibus")
            } else {
                retryPayment()
            }
        } else {
            // Offline, the billing flag is cleared before the error is shown.
            billingRequired = false
            val noInternet = getString(R.string.no_internet_connection)
            showErrorDialog(noInternet)
        }
    }

    private fun onBillingAddressResult(result: ActivityResult) {
        // Only result code 111 is handled. Any other result, including a cancel, leaves the
        // billing state as it was.
        if (result.resultCode == 111) {
            val data = result.data
            if (data != null && data.hasExtra("billingAddressDetailsBundle")) {
                val bundleExtra = data.getBundleExtra("billingAddressDetailsBundle")
                if (bundleExtra != null) {
                    billingBundle = bundleExtra
                    // Set before the address is displayed, so the view model sees the update even
                    // if reading the details fails.
                    viewModel.setBillingAddressUpdated(true)
                    val details = bundleExtra.getSerializable("billingAddressDetails") as UserBillingAddressDetails
                    // The street part carries its own ", " only when present. For example, "12
                    // Main Rd", "Pune", "MH", "411001" shows as "12 Main Rd,  Pune, MH, 411001".
                    // With no street it shows as " Pune, MH, 411001".
                    val street = if (!details.postalAddress.isNullOrEmpty())
                        details.postalAddress + ", " else ""
                    dataBinding.existingAddress.setText(
                        street + " " + details.city + ", " + details.state + ", " +
                            details.postalCode
                    )
                    dataBinding.existingAddress.visibility = View.VISIBLE
                    dataBinding.updateBillingAddressTextView.setText(getString(R.string.edit))
                    // the billing address is stored without the name
                    details.setName(null)
                    viewModel.getSearchBundle()?.setUserBillingAddressDetails(details)
                }
            }
        }
    }

    private fun onPassengerToggleViewClicked(view: View) {
        onPassengerToggleClicked()
    }

    /**
     * Concessions usable on both legs (by concession id) when both legs allow multiple concessions,
     * otherwise the onward concessions when only the onward leg allows them.
     */
    private fun getMultiConcessionDetails(): Pair<ArrayList<ABConcessionDetails>?, String?> {
        // Three outcomes when both legs flag "1": common concessions with "1", no shared ids with
        // "0", or either list empty with (null, null). The last case does not fall through to the
        // onward-only check below.
        if (!viewModel.getSearchBundle()?.isMultiConcessionOnward.isNullOrEmpty() &&
            !viewModel.getSearchBundle()?.isMultiConcessionReturn.isNullOrEmpty() &&
            viewModel.getSearchBundle()?.isMultiConcessionOnward.equals("1") &&
            viewModel.getSearchBundle()?.isMultiConcessionReturn.equals("1")
        ) {
            if (!viewModel.getSearchBundle()?.multiConcessionsListOnward.isNullOrEmpty() &&
                !viewModel.getSearchBundle()?.multiConcessionsListReturn.isNullOrEmpty()
            ) {
                val returnList = viewModel.getSearchBundle()?.multiConcessionsListReturn
                val onwardList = viewModel.getSearchBundle()?.multiConcessionsListOnward
                val commonConcessions: ArrayList<ABConcessionDetails> =
                    if (returnList != null && onwardList != null) {
                        // Intersects by concessionId and keeps the return leg's entries. For
                        // example, onward ids {1, 2, 3} and return ids {2, 3, 4} give the return
                        // entries for 2 and 3. A repeated id in the return list yields only its
                        // first entry.
                        val commonIds = returnList.map { it.concessionId }.toSet()
                            .intersect(onwardList.map { it.concessionId }.toSet())
                        ArrayList(commonIds.mapNotNull { id ->
                            returnList.firstOrNull { it.concessionId == id }
                        })
                    } else {
                        ArrayList()
                    }
                if (commonConcessions.isNotEmpty()) {
                    return Pair(commonConcessions, "1")
                }
                return Pair(null, "0")
            }
            return Pair(null, null)
        }
        // Reached only when the two legs do not both flag "1". The onward list is then used on its
        // own, whatever the return flag is.
        if (!viewModel.getSearchBundle()?.isMultiConcessionOnward.isNullOrEmpty() &&
            viewModel.getSearchBundle()?.isMultiConcessionOnward.equals("1") &&
            !viewModel.getSearchBundle()?.multiConcessionsListOnward.isNullOrEmpty()
        ) {
            return Pair(viewModel.getSearchBundle()?.multiConcessionsListOnward, "1")
        }
        return Pair(null, null)
    }

    private fun setupPaymentOptions() {
        if (PaymentSDKUtil.isPaymentsSDKEnabled) {
            // With the payments SDK on, none of the local gateway, wallet or UPI setup runs.
            return
        }
        // PhonePe is initialised before its UPI registration is checked.
        PhonePe.init(this)
        isTezAppInstalled = isPackageInstalled("com.google.android.apps.nbu.paisa.user")
        checkPhonePeUpiRegistration()
        loadPaymentGateways()
        // Wallets are fetched only when online; otherwise pgWalletsResponse stays as it was.
        if (prefs.isNetworkAvailable()) {
            viewModel.fetchCustomerPGWallets("abhibus")
        }
    }

    private fun onAddOnClicked(view: View) {
        // When free cancellation is selected and has benefits, only the benefits sheet is shown
        // and the address state is not updated.
        if (viewModel.isFreeCancellationSelected() && viewModel.getFreeCancellation() != null) {
            if (viewModel.getFreeCancellation()!!.benefits != null) {
                val benefits = viewModel.getFreeCancellation()!!.benefits
                showBenefitsDialog(benefits, false)
                return
            }
        }
        // The add-on click is tracked only while free cancellation is off.
        if (!viewModel.isFreeCancellationSelected()) {
            viewModel.trackEvent("addon_click", null)
        }
        toggleFreeCancellation()
    }

    private fun saveQuickBooking() {
        // With quick booking disabled no snapshot is stored at all, so any earlier one stays in
        // AnalyticsTracker.
        if (!AnalyticsTracker.getInstance().isQuickBookingEnabled()) return
        val booking = ABQuickBooking()
        booking.searchBundle = viewModel.getSearchBundle()
        booking.passengerDetailsList = viewModel.getPassengerDetailsList()
        booking.fareDetails = fareList
        booking.rtnFareDetails = returnFareList
        booking.operatorDiscount = viewModel.getOperatorDiscount()
        booking.returnOperatorDiscount = viewModel.getReturnOperatorDiscount()
        booking.abPaymentCardResponse = viewModel.getPaymentCardResponse()
        booking.savedPaymentCardTypeList = savedCards
        booking.fastFilmSelected = viewModel.isFastFilmSelected()
        booking.insuranceType = viewModel.getInsuranceType()
        booking.couponCodeApplied = viewModel.isCouponCodeApplied()
        booking.couponCodeSource = viewModel.getCouponCodeSource()
        loginResponse?.let {
            booking.couponGatewaySuccessMessage = it.getewaySuccessMessage
            booking.couponNonRelatedPaymentOptionMessage = it.nonRelatedPaymentOptionMessage
        }
        loginResponse?.gateways?.let { booking.couponGateways = it }
        booking.couponCode = viewModel.getCouponCode()
        // These reads assume search data is present; the !! throws otherwise. Complementary and
        // general insurance are exclusive: general is set only when insurance is checked and prime
        // insurance is not "1".
        booking.complementaryInsurance = viewModel.getSearchData()!!.isPrimeInsurance != null &&
            viewModel.getSearchData()!!.isPrimeInsurance == "1"
        booking.generalInsurance = viewModel.getSearchData()!!.isInsuranceCheck &&
            !(viewModel.getSearchData()!!.isPrimeInsurance != null &&
                viewModel.getSearchData()!!.isPrimeInsurance == "1")
        // The partner name is set only for a non-empty insurance type.
        if (!TextUtils.isEmpty(viewModel.getInsuranceType())) {
            booking.insurancePartnerName = viewModel.getInsuranceType()
        }
        booking.contactNumberChanged = viewModel.isContactNumberChanged()
        booking.freeCancellationSwitch = viewModel.isFreeCancellationSelected()
        booking.assuredCancellationSwitch = viewModel.isAssuredCancellationSelected()
        booking.primeSwitch = viewModel.isPrimeSelected()
        booking.enabledWhatsApp = viewModel.isWhatsAppEnabled()
        booking.olaPostEligible = viewModel.isOlaPostEligible()
        booking.lazyPayEligible = viewModel.isLazyPayEligible()
        // The service key is copied only when the view model reports one.
        if (viewModel.hasServiceKey())
            booking.serviceKey = viewModel.getServiceKey()
        booking.fromAlternateRouteCrossSell = getAlternateRouteCrossSell()
        booking.fromAlternateDateCrossSell = getAlternateDateCrossSell()
        booking.passengerMobile = dataBinding.mobileEditText.text.toString()
        booking.passengerEmail = dataBinding.emailEditText.text.toString()
        booking.upiRedirection = upiRedirections
        booking.finalPaymentAmount = finalPaymentAmount
        booking.offersList = offers
        booking.addressData = address
        booking.companyNameData = companyName
        booking.registrationNumberData = gstRegistrationNumber
        booking.offerSelectedPos = appliedOfferPosition
        booking.abCouponRequest = createRequest()
        booking.onCouponValidateResponse = couponValidateResponse
        booking.credEligible = viewModel.isCredEligible()
        booking.ttdDharshanREquestForBooking = slotInfo
        booking.darshanDate = darshanDate
        // Passengers are stored as a JSON string; a null list serialises as "null".
        booking.passengers = Gson().toJson(passengerRequests)
        booking.credInitiated = AnalyticsTracker.getInstance().isCredInitiated()
        // Stays null when no UPI request JSON has been built.
        booking.upiTxnString = requestJson?.toString()
        booking.orderIdAtSeatBlock = orderIdAtSeatBlock
        booking.onwardTicketKeyAtSeatBlock = onwardTicketKey
        booking.returnTicketKeyAtSeatBlock = returnTicketKey
        booking.blockOffers = viewModel.getBlockOffers()
        booking.seatBlockRequestGlobalForPaymentSDK = viewModel.getSeatBlockRequestGlobal()
        booking.seatBlockResponse = viewModel.getSeatBlockResponse()
        // searchInfoMap is left unset when there is no search info bundle.
        searchInfo?.let { booking.searchInfoMap = ABKUtil.toSearchInfoMap(it) }
        AnalyticsTracker.getInstance().setQuickBooking(booking)
    }

    private fun loadPaymentGateways() {
        // Same guard as in setupPaymentOptions, so callers of this method also skip gateway setup
        // when the SDK is on.
        if (PaymentSDKUtil.isPaymentsSDKEnabled) {
            return
        }
        initPaymentGateways(null)
    }

    fun setAssuredDetailsResponse(response: ABAssuredDetailsResponse?) {
        assuredDetails = response
    }

    // Returns the continue, cashback and promo texts stored with the resume booking data
    private fun getBookingPromoTexts(): Triple<String, String, String> {
        val discountStr =
            if (viewModel.getDiscountAmountText().contains(resources.getString(R.string.rupee_string)))
                viewModel.getDiscountAmountText().replace(resources.getString(R.string.rupee_string), "")
            else ""
        // Parsing "0f" gives 0 because the float parser accepts a trailing f, so an empty or
        // missing discount text yields 0. For example, a discount text of the rupee string
        // followed by "120" becomes 120f.
        val discountNum = (if (discountStr.isEmpty()) "0f" else discountStr).toFloat()
        var cashbackText = "Continue your booking!"
        var promoContinueText = "Continue Booking!"
        val applyContinueText: String
        // The priority is a discount text, then a positive cashback, then a return-journey edge
        // deal, then the plain "Continue Booking!" text. Only the first of these that applies sets
        // the texts.
        if (viewModel.getDiscountAmountText().isNotEmpty()) {
            var discountValueStr = ""
            if (viewModel.getDiscountAmountText().contains(resources.getString(R.string.rupee_string))) {
                discountValueStr =
                    viewModel.getDiscountAmountText().replace(resources.getString(R.string.rupee_string), "")
            }
            if (discountValueStr.isNotEmpty()) {
                val formatted = String.format("%.0f", discountValueStr.toDouble())
                applyContinueText = "₹" + formatted + " saving on this booking!"
                cashbackText = "₹" + formatted + " saving on this booking!"
            } else {
                applyContinueText = "Continue Booking!"
            }
        } else if (viewModel.getCashbackAmount() > 0f) {
            val formatted = String.format("%.0f", viewModel.getCashbackAmount())
            applyContinueText = "₹" + formatted + " cashback on this booking!"
            cashbackText = "₹" + formatted + " cashback on this booking!"
        } else if (viewModel.getSearchBundle()?.onwardAbServiceDetails?.edgeDealType.equals(
                "return_journey",
                ignoreCase = true
            )
        ) {
            cashbackText = "Book now & Unlock return trip offer now!"
            applyContinueText = "Book now & Unlock return trip offer now!"
        } else {
            applyContinueText = "Continue Booking!"
        }

        val serviceDetails = viewModel.getSearchBundle()?.onwardAbServiceDetails
        // The promo text has its own order. A return-journey deal wins, and a discount is shown
        // only when the service has edge deals and the parsed discount is non-zero.
        if (serviceDetails?.edgeDealType.equals("return_journey", ignoreCase = true)) {
            promoContinueText = "Book now and unlock return trip offer!"
        } else if (serviceDetails?.edgeDeals != null && discountNum != 0f) {
            promoContinueText = "₹" + String.format("%.0f", discountNum) + " saving on this booking!"
        }
        return Triple(applyContinueText, cashbackText, promoContinueText)
    }

    private fun saveResumeBookingData() {
        // Nothing is saved unless resume booking is enabled in AnalyticsTracker.
        if (!AnalyticsTracker.getInstance().isResumeBookingEnabled()) return
        var jDate = viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.jDate
        var boardingTime = viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.boardingTime
        val operatorName =
            if (viewModel.getServiceDetails().travelerAgentName != null) viewModel.getServiceDetails().travelerAgentName
            else viewModel.getServiceDetails().uniqueOperatorName

        try {
            // When a boarding point date-time exists, it replaces the search date and time. It is
            // split from "yyyy-MM-dd HH:mm" into its "yyyy-MM-dd" and "HH:mm" parts. Any
            // conversion error is swallowed, and the search-data values are kept.
            if (viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney != null) {
                jDate = prefs.convertDateFormat(
                    "yyyy-MM-dd HH:mm",
                    "yyyy-MM-dd", viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney
                )
                boardingTime = prefs.convertDateFormat(
                    "yyyy-MM-dd HH:mm",
                    "HH:mm", viewModel.getSearchBundle()!!.boardingPointDateTimeOnwardJourney
                )
            }
        } catch (e: Exception) {
        }

        // Reschedule bookings are never saved as resume data.
        if (isRescheduleBooking) return

        val seatNumbers =
            viewModel.getSeatNumberList(viewModel.getSelectedSeats()).joinToString(",")
        // The total fare is whatever showTotalFare last stored in displayedTotalFare.
        val totalFare = viewModel.roundFare(displayedTotalFare).toString()
        val convFeeStr =
            if (fieldValue > 0f) viewModel.roundFare(fieldValue).toString() else "null"
        val convFee =
            if (displayedTotalFare == fieldValue) "null" else convFeeStr

        val promoTexts = getBookingPromoTexts()
        val safeRestrictBoardingPointContinueBooking: String =
            promoTexts.first ?: "Continue Booking!"
        val safeApplyCouponSelectBoardingPointContinueBooking: String =
            promoTexts.second ?: ""
        val promoContinueBook: String = promoTexts.third ?: ""
        val data = ABResumeBookingData(
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.sourceId,
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.destinationId,
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.sourceName,
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.destinationName,
            jDate,
            boardingTime,
            viewModel.getServiceDetails().serviceKey,
            operatorName,
            viewModel.getServiceDetails().operatorId,
            viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.sourceName + "-" + viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.destinationName,
            viewModel.getServiceDetails().busTypeName,
            viewModel.getServiceDetails().serviceNumber,
            viewModel.getServiceDetails().isRTC,
            AnalyticsTracker.getInstance().getSessionId(),
            orderIdAtSeatBlock,
            null,
            convFee,
            totalFare,
            safeRestrictBoardingPointContinueBooking,
            seatNumbers,
            safeApplyCouponSelectBoardingPointContinueBooking,
            promoContinueBook,
            viewModel.getResumeBookingFlag(),
            passengerSummary(),
            buildSavingsSummary(),
            null,
            null,
            null,
            null,
            viewModel.getPaymentResponse(),
            viewModel.getPaymentRequest(),
            PaymentSDKUtil.getPaymentSafetyFlag()
        )

        AnalyticsTracker.getInstance()
            .saveResumeBookingData(data)
    }

    /**
     * This zeroes the assured cancellation amount and mirrors it into the search data as "0.0"
     * before the fare is recomputed.
     */
    private fun clearAssuredCancellation() {
        viewModel.setAssuredCancellationAmount(0.0)
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.assuredCancellationAmount = viewModel.getAssuredCancellationAmount().toString()
        }
        viewModel.updateFareDetails(insuranceTotal, selectedFastFilmzAmount, primeAccountAmount)
    }

    private fun applyPrimeAccount() {
        dataBinding.primeSwitchImageView.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                2131232048
            )
        )
        viewModel.setPrimeSelected(true)
        updateInsuranceViews()

        if (prefs.getInauguralStrings() != null) {
            if (AnalyticsTracker.getInstance().getInauguralStringFromIndex(3) != null &&
                !TextUtils.isEmpty(prefs.getInauguralStringFromIndex(3))
            ) {
                primeAccountAmount = prefs.getInauguralStringFromIndex(3).toDouble()
            }
        }
        // The search data holds the amount as text, so every change to it is mirrored here before
        // updateFareDetails runs.
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.prime_account_amount = primeAccountAmount.toString()
        }

        viewModel.updateFareDetails(insuranceTotal, selectedFastFilmzAmount, primeAccountAmount)
    }

    private fun clearFreeCancellation() {
        dataBinding.freeCancellationSwitchImageView.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_checkbox_grey_unchecked
            )
        )
        viewModel.setFreeCancellationSelected(false)
        viewModel.setFreeCancellationAmount(0.0)
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.freeCancellationAmount = viewModel.getFreeCancellationAmount().toString()
        }
        viewModel.updateFareDetails(insuranceTotal, selectedFastFilmzAmount, primeAccountAmount)
    }

    private fun applyAssuredCancellation() {
        applyPassengerSelection()

        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.assuredCancellationAmount = viewModel.getAssuredCancellationAmount().toString()
        }
        viewModel.updateFareDetails(insuranceTotal, selectedFastFilmzAmount, primeAccountAmount)
    }

    private fun removePrimeAccount() {
        dataBinding.primeSwitchImageView.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                2131231752
            )
        )
        viewModel.setPrimeSelected(false)
        primeAccountAmount = 0.0

        updateInsuranceViews()
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.prime_account_amount = primeAccountAmount.toString()
        }
        viewModel.updateFareDetails(insuranceTotal, selectedFastFilmzAmount, primeAccountAmount)
    }

    private fun applyFreeCancellation() {
        if (viewModel.getFreeCancellation() != null) {
            // If the free cancellation requires login ("1") and no user is logged in, this only
            // marks the login as pending and shows the login sheet. The checkbox and fare stay
            // unchanged.
            if (viewModel.getFreeCancellation()?.isLoginRequired != null && viewModel.getFreeCancellation()?.isLoginRequired.equals(
                    "1",
                    ignoreCase = true
                ) && prefs.getLoginResponse() == null
            ) {
                isLoginPending = true
                showLoginSheet()

                return
            }
        }

        dataBinding.freeCancellationSwitchImageView.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_checkbox_light_red_checked
            )
        )
        viewModel.setFreeCancellationSelected(true)

        // Free cancellation and the prime account are never selected together. removePrimeAccount
        // also recomputes the fare, which is then recomputed again below with the free
        // cancellation amount.
        removePrimeAccount() // Disable prime account

        updateCalculatedFare()
        if (viewModel.getSearchData() != null) {
            viewModel.getSearchData()?.freeCancellationAmount = viewModel.getFreeCancellationAmount().toString()
        }
        viewModel.updateFareDetails(insuranceTotal, selectedFastFilmzAmount, primeAccountAmount)
    }

    private fun refreshPayableAmount() {
        val newBase = payableAmount
        // The original fare shown uses fieldValue when it is positive, otherwise payableAmount.
        val strikeThroughFare = if (fieldValue > 0f) fieldValue else newBase

        // The payable total is floored at 0. For example, 500 with a 600 discount shows 0, while
        // 500 with a 120 discount shows 380.
        showTotalFare(
            if (viewModel.isDiscountApplied() && viewModel.getDiscountValue() > 0f)
                (payableAmount - viewModel.getDiscountValue()).coerceAtLeast(0f)
            else payableAmount
        )

        updateStrikeThroughFare(strikeThroughFare.toDouble())
    }

    private fun validateCoupon(coupon: String?, selectedSeats: ArrayList<String>?) {

        // An invalid email or mobile stops validation silently, with no request and no progress
        // dialog.
        if (!validateEmail() || !validateMobileNumber()) {
            return
        }

        if (prefs.isNetworkAvailable()) {
            prefs.logDebug("abCouponRequest", createRequest().amount)
            prefs.logDebug(BaseActivity.REQUEST_TAG, "validateCoupon")

            showProgressDialog()

            createRequest().couponCode = coupon
            createRequest().seatNos = selectedSeats?.joinToString(", ")
            // A null seat list makes this the string "null", since the size is null before
            // toString.
            createRequest().seatCount = selectedSeats?.size.toString()

            // The coupon is recorded as applied before the server has answered.
            appliedCoupon = coupon

            viewModel.validateCoupon(createRequest())
        } else {
            showAlertDialog(getString(R.string.no_internet_connection))
        }
    }

    private fun showTotalFare(fare: Float) {
        // The shown fare is kept in displayedTotalFare, which the resume booking data reports as the total.
        // "%.2f" shows 1234.5 as "1234.50".
        displayedTotalFare = fare

        dataBinding.totalPriceTextView.text =
            getString(R.string.rupee_string_with_value, String.format("%.2f", fare))

        updateDiscountBanner()
    }

    /**
     * Position must lie within the adapter's passenger list, or the assignment throws. If there is
     * no adapter yet, nothing happens.
     */
    private fun updatePassengerDetail(position: Int, detail: ABPassengerDetail) {
        prefs.logDebug("updatePassengerDetailsList", position.toString())
        prefs.logDebug("abPassengerDetail", detail.fullname)
        val adapter = passengerAdapter
        if (adapter != null) {
            adapter.setDataChanged(true)
            adapter.getPassengerList()[position] = detail
            adapter.notifyItemChanged(position)
        }
    }

    override fun onCancellationToggled(checked: Boolean) {
        // Assured cancellation takes precedence when both options exist.
        if (viewModel.getAssuredCancellation() != null) {
            isAssuredSelected = checked
            setAssuredChecked(checked)
        } else if (viewModel.getFreeCancellation() != null) {
            // Free cancellation is stored as the inverse of the toggle: checked deselects it.
            viewModel.setFreeCancellationSelected(!checked)
            toggleFreeCancellation()
        }
    }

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
            prefs.setUserLoggedIn(true)
            fillContactFields()
            syncUserFromProfile()
            AsyncLoadTask(this, getContext(), pendingMessage).execute(*arrayOf<String>())
            if (PaymentSDKUtil.isPaymentSdkEnabled()) {
                viewModel.refreshFareDetails(insuranceTotal, payableAmount, isPromoApplied, appliedCoupon, selectedFastFilmzAmount)
            }
            if (!PaymentSDKUtil.isPaymentSdkEnabled()) {
                viewModel.loadUserDetails()
                updatePrimeInfo()
                refreshLoggedInViews()
                // Offer eligibility is checked only while it is false; once true, it is never
                // rechecked or reset here.
                if (!isOfferEligible) {
                    isOfferEligible = viewModel.checkOfferEligibility(insuranceTotal)
                }
            }
            // A pending coupon is reapplied after login and its matching offer is marked selected.
            if (!pendingCouponCode.equals("", ignoreCase = true)) {
                validateCoupon(pendingCouponCode, viewModel.getSearchBundle()?.getOnwardSelectedArray())
                for (j2 in 0 until offers.size) {
                    // An offer with a null or blank coupon is always deselected. Any other offer
                    // is selected only when its coupon equals the pending one, ignoring case. trim
                    // { it <= ' ' } strips spaces and control characters as well.
                    if (offers[j2].getCoupon() == null || offers[j2].getCoupon().trim() { it <= ' ' } == "") {
                        offers[j2].setOfferSelected(false)
                    } else {
                        offers[j2].setOfferSelected(offers[j2].getCoupon().equals(pendingCouponCode, ignoreCase = true))
                    }
                }

                // The coupon field is locked so the applied coupon cannot be edited by hand; the
                // same four steps run wherever a coupon is applied.
                dataBinding.couponLayout.couponCodeEditText.setEnabled(false)
                dataBinding.couponLayout.couponCodeEditText.setClickable(false)
                dataBinding.couponLayout.couponCodeEditText.setFocusableInTouchMode(false)
                dataBinding.couponLayout.couponCodeEditText.setText(pendingCouponCode)

                updateOffers()
            }
            // Prime and its add-ons exclude each other: an existing prime user never gets the
            // prime card, and a pending prime purchase takes precedence over a pending free
            // cancellation.
            if (prefs.isPrimeUser()) {
                isCancelTimeValid = false
                dataBinding.primeLayout.setVisibility(View.GONE)
                Toast.makeText(this, getString(R.string.already_prime_user), Toast.LENGTH_LONG).show()
                if (billingRequired || isLoginPending) {
                    dataBinding.primeRecomendedLayout.setVisibility(View.GONE)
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
            // isEmailVerified is consumed here so the deferred click on assuredSwitchImageView is replayed
            // only once.
            if (isEmailVerified) {
                isEmailVerified = false
                dataBinding.assuredSwitchImageView.performClick()
            } else {
                checkSourceAndLoadSeats()
            }
        } else {
            if (prefs.getLoggedInUser() == null) {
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
        if (!success) showPaymentRetryDialog(message)
    }

    /** The payment screen hands an unpaid booking back here with the gateway's message. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getStringExtra("paymentFailureMessage")?.let { onPaymentCallback(false, it) }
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
                    dataBinding.commonErrorLayout.setVisibility(View.VISIBLE)
                    if (errorMsg.length > 0) {
                        dataBinding.commonErrorTextView.setText(errorMsg)
                    }
                } else {
                    dataBinding.commonErrorLayout.setVisibility(View.GONE)
                }
            }
            4 -> {
                if (shouldShow) {
                    dataBinding.commonErrorLayout.setVisibility(View.VISIBLE)
                    if (errorMsg.length > 0) {
                        dataBinding.commonErrorTextView.setText(errorMsg)
                    }
                } else {
                    dataBinding.commonErrorLayout.setVisibility(View.GONE)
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
            map["simplPay_eligible"] = this.isSimplPayEligible
            map["credpay_eligible"] = viewModel.isCredPayEligible()
            map["twidpay_eligible"] = isTwidPayEligible
            AnalyticsTracker.getInstance().trackEvent(eventName, map)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == primeRequestCode) {
            if (data != null) {
                if (data.getStringExtra("key") == "selected" && !viewModel.isPrimeSelected() && AnalyticsTracker.getInstance().getInauguralStringFromIndex(3) != null) {
                    val sequence: CharSequence = AnalyticsTracker.getInstance().getInauguralStringFromIndex(3)
                    if (sequence.length > 0) {
                        primeAccountAmount = prefs.getInauguralStringFromIndex(3).toDouble()
                        if (viewModel.getSearchData() != null) {
                            viewModel.getSearchData()!!.setPrime_account_amount(primeAccountAmount.toString() + "")
                        }
                        viewModel.updatePrimeFare(totalFare, selectedFastFilmzAmount, primeAccountAmount)
                        dataBinding.primeSwitchImageView.setImageDrawable(ContextCompat.getDrawable(this, 2131232048))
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
            prefs.saveString("offerCouponText", appliedCoupon)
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

                        dataBinding.couponLayout.couponCodeEditText.setEnabled(false)
                        dataBinding.couponLayout.couponCodeEditText.setClickable(false)
                        dataBinding.couponLayout.couponCodeEditText.setFocusableInTouchMode(false)
                        dataBinding.couponLayout.couponCodeEditText.setText(coupon)

                        updateOffers()
                    }
                }
                prefs.setUser(currentUser)
                prefs.setUserLoggedIn(true)
                viewModel.loadUserDetails()
                fillContactFields()
                syncUserFromProfile()
                updatePrimeInfo()
                refreshLoggedInViews()
                AsyncLoadTask(this, getContext(), pendingMessage).execute(*arrayOf<String>())
                if (prefs.isPrimeUser()) {
                    isCancelTimeValid = false
                    dataBinding.primeLayout.setVisibility(View.GONE)
                    Toast.makeText(this, getString(R.string.already_prime_user), Toast.LENGTH_LONG).show()
                    if (billingRequired || isLoginPending) {
                        dataBinding.primeRecomendedLayout.setVisibility(View.GONE)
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
            if (prefs.isNetworkAvailable()) {
                // The position is stored with a leading colon, e.g. position 2 is saved as ":2".
                prefs.saveString("selectedOfferPosition", ":$position")
                // selectedOfferPosition holds the selected position as text, so tapping the already
                // applied offer does nothing. Any other tap clears every offer first, which leaves
                // exactly one selected.
                if (!selectedOfferPosition.equals(position.toString(), ignoreCase = true)) {
                    for (i2 in offers.indices) {
                        offers[i2].setOfferSelected(false)
                    }
                    offers[position].setOfferSelected(true)
                    offersAdapter?.notifyDataSetChanged()
                    selectedOfferPosition = position.toString() + ""
                    dataBinding.couponLayout.couponCodeEditText.setEnabled(false)
                    dataBinding.couponLayout.couponCodeEditText.setClickable(false)
                    dataBinding.couponLayout.couponCodeEditText.setFocusableInTouchMode(false)
                    dataBinding.couponLayout.couponCodeEditText.setText(offer?.getCoupon())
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
        // While isProceedLocked is set, back is swallowed entirely.
        if (isProceedLocked) {
            return
        }
        // An open end drawer is closed first, and the screen stays open.
        if (dataBinding.drawerLayout1.isDrawerOpen(GravityCompat.END)) {
            dataBinding.drawerLayout1.closeDrawer(GravityCompat.END)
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dataBinding = DataBindingUtil.setContentView(this, R.layout.fragment_passenger)
        viewModel = ViewModelProvider(this)[ABPassengerInfoFragmentViewModel::class.java]
        dataBinding.setVariable(75, viewModel)
        // Without a lifecycle owner, LiveData used in binding expressions would not refresh the
        // layout.
        dataBinding.lifecycleOwner = this

        // Observers are registered before loadInitialData and loadSavedPassengers run further
        // down.
        observeViewModel()
        isFirstLoad = false
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        invalidateOptionsMenu()
        isBackAllowed = false
        setSupportActionBar(toolbar)
        syncUserFromProfile()
        // The shimmer starts while the main content layout stays hidden.
        dataBinding.shimmerView.startShimmer()
        dataBinding.couponLayout.contentLayout.visibility = View.GONE

        dataBinding.onwardSourceHeaderText.isSelected= true
        prefs.trackScreen("Passenger details")
        ActionBarDrawerToggle(
            this@ABPassengerInfoFragment, dataBinding.drawerLayout1, toolbar, R.string.app_name,
            R.string.app_name
        )
        bindViews()
        resetCardColor()
        setUpListeners()
        hideOptionalViews()
        AsyncLoadTask(this, getContext(), message).execute()

        // Exceptions from setupScreen are printed and swallowed, so onCreate carries on and the
        // steps below cannot rely on setup having completed.
        try {
            setupScreen()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        viewModel.setFareAmounts(insuranceTotal.toDouble(), 0.0, primeAccountAmount)
        // gstRegex is lateinit and is assigned only when the stored regex is non-empty. Reading it
        // before that throws UninitializedPropertyAccessException.
        if (prefs.getGstRegex() != null) {
            if (prefs.getGstRegex().length > 0) {
                gstRegex = prefs.getGstRegex()
            }
        }



        // The onward response is checked first, and the return response is consulted only when the
        // onward one does not enable the banner. If the onward response is null, none of these
        // views are touched and they keep their layout visibility.
        if (viewModel.getOnwardSeatListResponse() != null) {
            if (viewModel.getOnwardSeatListResponse()!!.enable_fastFilmz != null &&
                viewModel.getOnwardSeatListResponse()!!.enable_fastFilmz
                    .equals("1", ignoreCase = true) &&
                viewModel.getOnwardSeatListResponse()!!.abFastFimz != null) {
                fastFilmz = viewModel.getOnwardSeatListResponse()!!.abFastFimz
                // The banner shows only when amount is present and both popup_img and
                // psgr_info_img are non-empty. Otherwise all three banner views are hidden
                // together.
                if (fastFilmz != null && fastFilmz!!.amount != null &&
                    fastFilmz!!.popup_img != null && !TextUtils.isEmpty(fastFilmz!!
                        .popup_img) && fastFilmz!!.psgr_info_img != null &&
                    !TextUtils.isEmpty(fastFilmz!!.psgr_info_img)) {
                    dataBinding.fastFilmzTextView.text = fastFilmz!!.message
                    dataBinding.fastFilmzCheckLayout.visibility = View.VISIBLE
                    dataBinding.fastFilmzCheckCompleteLayout.visibility = View.VISIBLE
                    dataBinding.fastFilmzInfoImageView.visibility = View.VISIBLE

                } else {
                    dataBinding.fastFilmzCheckLayout.visibility = View.GONE
                    dataBinding.fastFilmzInfoImageView.visibility = View.GONE
                    dataBinding.fastFilmzCheckCompleteLayout.visibility = View.GONE
                }
            } else if (viewModel.getReturnSeatListResponse() != null && viewModel.getReturnSeatListResponse()!!.enable_fastFilmz != null &&
                viewModel.getReturnSeatListResponse()!!.enable_fastFilmz.equals("1", ignoreCase = true) &&
                viewModel.getReturnSeatListResponse()!!.abFastFimz != null) {
                fastFilmz = viewModel.getReturnSeatListResponse()!!.abFastFimz
                if (fastFilmz != null && fastFilmz!!.amount != null &&
                    fastFilmz!!.popup_img != null && !TextUtils.isEmpty(fastFilmz!!
                        .popup_img) && fastFilmz!!.psgr_info_img != null &&
                    !TextUtils.isEmpty(fastFilmz!!.psgr_info_img)) {
                    dataBinding.fastFilmzTextView.text = fastFilmz!!.message
                    dataBinding.fastFilmzCheckLayout.visibility = View.VISIBLE
                    dataBinding.fastFilmzInfoImageView.visibility = View.VISIBLE
                    dataBinding.fastFilmzCheckCompleteLayout.visibility = View.VISIBLE

                } else {
                    dataBinding.fastFilmzCheckLayout.visibility = View.GONE
                    dataBinding.fastFilmzInfoImageView.visibility = View.GONE
                    dataBinding.fastFilmzCheckCompleteLayout.visibility = View.GONE
                }
            } else {
                dataBinding.fastFilmzCheckLayout.visibility = View.GONE
                dataBinding.fastFilmzInfoImageView.visibility = View.GONE
                dataBinding.fastFilmzCheckCompleteLayout.visibility = View.GONE
            }
        }

            // This runs after the visibility choice above, whichever branch was taken.
            updateFastFilmzBanner()

        // Set source & destination from the onward search data
        if (viewModel.getOnwardSearchData() != null && viewModel.getOnwardSearchData()?.sourceName != null && viewModel.getOnwardSearchData()?.destinationName != null) {
            dataBinding.onwardSourceHeaderText.text = buildRouteTitle(viewModel.getOnwardSearchData()?.sourceName, viewModel.getOnwardSearchData()?.destinationName)
            dataBinding.onwardSourceText.text = viewModel.getOnwardSearchData()?.sourceName
            dataBinding.onwardSourceText.isSelected = true
            dataBinding.returnDestinationText.text = viewModel.getOnwardSearchData()?.sourceName
        }
        // The destination is set even when the source name is missing, because this check is
        // separate from the one above.
        if (viewModel.getOnwardSearchData() != null && viewModel.getOnwardSearchData()?.destinationName != null) {
            dataBinding.onwardDestinationText.text = viewModel.getOnwardSearchData()?.destinationName
            dataBinding.retrunSourceText.text = viewModel.getOnwardSearchData()!!.destinationName


        }


        // The journey type is compared with the return-journey string ignoring case. passengerDetailsTextview
        // and titleParent are always shown one at a time.
        if (AnalyticsTracker.getInstance().getJourneyType() != null && AnalyticsTracker.getInstance().getJourneyType()
                .equals(resources.getString(R.string.from_return_journy), ignoreCase = true)) {
            dataBinding.passengerDetailsTextview.visibility = View.VISIBLE
            dataBinding.titleParent.visibility = View.GONE
        } else {
            dataBinding.passengerDetailsTextview.visibility = View.GONE
            dataBinding.titleParent.visibility = View.VISIBLE

        }


        // The onward service is checked first, and the return service is used only when the onward
        // one is not RTC. Every branch hides the card section, disables catCardTextView and clears the
        // card number and discount.
        if (viewModel.getOnwardService().isRTC
                .equals(getString(R.string.isRTC), ignoreCase = true)
        ) {

            if (viewModel.getOnwardService().isCATAvail
                    .equals(getString(R.string.isCATAvail), ignoreCase = true)
            ) {
                dataBinding.mainLayout.visibility = View.GONE
                dataBinding.selectedOffersCardView.visibility = View.GONE
                dataBinding.catCardApplyLayout.visibility = View.GONE
                dataBinding.catCardImageView.tag = "Normal"
                dataBinding.catCardImageView.setImageResource(2131231528)
                dataBinding.catCardTextView.isEnabled = false
                dataBinding.catCardTextView.setText("")
                dataBinding.catCardTextView.hint = getString(R.string.availcatcarddiscount)
                dataBinding.catCardTextView.requestFocusFromTouch()
                // getOnwardSearchData() must be non-null here, since the !! throws otherwise. The
                // return branch guards its search data instead.
                viewModel.getOnwardSearchData()!!.catCardNo = null
                viewModel.getOnwardSearchData()!!.catCardDiscount = null
            } else {
                dataBinding.selectedOffersCardView.visibility = View.GONE
                dataBinding.catCardApplyLayout.visibility = View.GONE
                dataBinding.mainLayout.visibility = View.GONE
                dataBinding.catCardImageView.tag = "Normal"
                dataBinding.catCardImageView.setImageResource(2131231528)
                dataBinding.catCardTextView.isEnabled = false
                dataBinding.catCardTextView.setText("")
                dataBinding.catCardTextView.hint = getString(R.string.availcatcarddiscount)
                dataBinding.catCardTextView.requestFocusFromTouch()
                viewModel.getOnwardSearchData()!!.catCardNo = null
                viewModel.getOnwardSearchData()!!.catCardDiscount = null
            }
        } else if (viewModel.getReturnService().isRTC != null && viewModel.getReturnService().isRTC
                .equals(getString(R.string.isRTC), ignoreCase = true)
        ) {
            if (viewModel.getReturnService().isCATAvail
                    .equals(getString(R.string.isCATAvail), ignoreCase = true)
            ) {
                dataBinding.mainLayout.visibility = View.GONE
                dataBinding.selectedOffersCardView.visibility = View.GONE
                dataBinding.catCardApplyLayout.visibility = View.GONE
                dataBinding.catCardImageView.tag = "Normal"
                dataBinding.catCardImageView.setImageResource(2131231528)
                dataBinding.catCardTextView.isEnabled = false
                dataBinding.catCardTextView.setText("")
                dataBinding.catCardTextView.hint = getString(R.string.availcatcarddiscount)
                dataBinding.catCardTextView.requestFocusFromTouch()
                if (viewModel.getReturnSearchData() != null) {
                    viewModel.getReturnSearchData()!!.catCardNo = null
                    viewModel.getReturnSearchData()!!.catCardDiscount = null
                }
            } else {
                dataBinding.selectedOffersCardView.visibility = View.GONE
                dataBinding.catCardApplyLayout.visibility = View.GONE
                dataBinding.mainLayout.visibility = View.GONE
                dataBinding.catCardImageView.tag = "Normal"
                dataBinding.catCardImageView.setImageResource(2131231528)
                dataBinding.catCardTextView.isEnabled = false
                dataBinding.catCardTextView.setText("")
                dataBinding.catCardTextView.hint = getString(R.string.availcatcarddiscount)
                dataBinding.catCardTextView.requestFocusFromTouch()
                if (viewModel.getReturnSearchData() != null) {
                    viewModel.getReturnSearchData()!!.catCardNo = null
                    viewModel.getReturnSearchData()!!.catCardDiscount = null
                }
            }
        } else {
            dataBinding.mainLayout.visibility = View.GONE
            dataBinding.selectedOffersCardView.visibility = View.GONE
            dataBinding.catCardApplyLayout.visibility = View.GONE
            dataBinding.catCardImageView.tag = "Normal"
            dataBinding.catCardImageView.setImageResource(2131231528)
            dataBinding.catCardTextView.isEnabled = false
            dataBinding.catCardTextView.setText("")
            dataBinding.catCardTextView.hint = getString(R.string.availcatcarddiscount)
            dataBinding.catCardTextView.requestFocusFromTouch()
            viewModel.getOnwardSearchData()!!.catCardNo = null
            viewModel.getOnwardSearchData()!!.catCardDiscount = null
        }
        // This runs after the focus requests above, so the keyboard does not stay open.
        prefs.hideKeyboard(this@ABPassengerInfoFragment)

        invalidateOptionsMenu()

        try {
            val calendar = Calendar.getInstance()
            val y = calendar[Calendar.YEAR]
            val m = calendar[Calendar.MONTH] + 1
            val d = calendar[Calendar.DAY_OF_MONTH]
            val todayText = "$d-$m-$y"
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            try {
                calendar.time = sdf.parse(todayText)
                val toDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Initial data and saved passengers load after the observers and the views above are set
        // up.
        viewModel.loadInitialData()
        viewModel.loadSavedPassengers()

        val drawerToggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(
            this@ABPassengerInfoFragment, dataBinding.drawerLayout1, toolbar, R.string.app_name,
            R.string.app_name) {
            override fun onDrawerClosed(drawerView: View) {}
            override fun onDrawerOpened(drawerView: View) {
                clearValidationErrors()
                // Selection and validity flags are cleared each time the drawer opens, so the list
                // is rebuilt from scratch.
                selectedFlags.fill(false)
                unconsumedSelections.fill(false)
                val passengerInfoList = this@ABPassengerInfoFragment.passengerInfoList
                passengerOffersAdapter = (
                    if (passengerInfoList != null) PassengerOffersAdapter(
                        this@ABPassengerInfoFragment,
                        R.layout.row_passengerlist_view, passengerInfoList) else null)
                // The !! requires the passenger list view to exist whenever the drawer opens.
                passengerListView!!.adapter = passengerOffersAdapter
                selectedIndex = 0
                for (i in viewModel.getSavedPassengerList().indices) {
                    if (viewModel.getSavedPassengerList()
                            .get(i).isCheckedStatus
                    ) {
                        selectedIndex = getPassengerCount() + 1
                    }
                }
                // An index of 0, or one equal to the number of onward seats, shows the travel date
                // instead of a "select only" hint.
                if (selectedIndex == 0) {
                    updatePassengerIcon(true, passengerLimitHint, "")
                } else if (selectedIndex == viewModel.getOnwardSeats().size) {
                    updatePassengerIcon(true, passengerLimitHint, "")
                } else {
                    // Worked example: with 4 onward seats and a selected index of 1, seatsleft is
                    // 3. With 5 listed passengers and a count of 1, passengersleft is 4. Since 3
                    // <= 4 the hint reads "Please select only 3 passengers", and the singular
                    // "passenger" appears only when the chosen value is exactly 1.
                    val seatsleft = viewModel.getOnwardSeats().size - selectedIndex
                    val passengersleft = passengerInfoList!!.size - getPassengerCount()
                    var message: String
                    // The hint uses the smaller of seats left and passengers left, and a tie goes
                    // to seatsleft.
                    if (seatsleft <= passengersleft) {
                        message = if (seatsleft == 1) {
                            "Please select only $seatsleft passenger"
                        } else {
                            "Please select only $seatsleft passengers"
                        }
                    } else {
                        message = if (passengersleft == 1) {
                            "Please select only $passengersleft passenger"
                        } else {
                            "Please select only $passengersleft passengers"
                        }
                    }
                    updatePassengerIcon(true, message, "")
                }
            }
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                prefs.hideKeyboard(this@ABPassengerInfoFragment)
                // The main content shifts left in step with the drawer. For a 300 px drawer at
                // slideOffset 0.5 it moves by -150 px.
                dataBinding.mainLayout.setTranslationX(-(slideOffset * drawerView.width))
                // bringChildToFront keeps the drawer drawn above the shifted content, and
                // requestLayout applies the new order.
                dataBinding.drawerLayout1.bringChildToFront(drawerView)
                dataBinding.drawerLayout1.requestLayout()
            }


        }
        // setDrawerListener holds a single listener, so this toggle replaces any listener set
        // earlier.
        dataBinding.drawerLayout1.setDrawerListener(drawerToggle)

        fillContactFields()

        if (isTermsConditionsChecked) {
            dataBinding.termsConditionsImageView.setImageDrawable(ContextCompat.getDrawable(this@ABPassengerInfoFragment, 2131231534))
        }
        dataBinding.termsConditionsLayout.setOnClickListener { onTermsConditionsClick() }
        var wordtoSpan = SpannableString(getString(R.string.termcondition1))
        wordtoSpan.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.loginEditTextColor, null)), 0, wordtoSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        dataBinding.termsConditionsTextView.text = "$wordtoSpan "
        // This part is assigned as a SpannableString, so its colour span reaches the view.
        wordtoSpan = SpannableString(getString(R.string.tncs))
        wordtoSpan.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.facebook_color, null)), 0, wordtoSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        dataBinding.tncs.text = wordtoSpan;

        // The label is plural only when more than one onward seat is selected.
        if (viewModel.getSeatNumbers(viewModel.getOnwardSeats()).size > 1) {
            dataBinding.selectedSeatsTextView.text = "Selected Seats"
        } else {
            dataBinding.selectedSeatsTextView.text = "Selected Seat"
        }

        // Only onward seats are shown when the journey type is known, is not "Return" and there
        // are no return seats. Any other case, including a null journey type, produces "O: 1,2 |
        // R: 5,6".
        dataBinding.totalSeatsTextView.text = if (AnalyticsTracker.getInstance().getJourneyType() != null && !AnalyticsTracker.getInstance().getJourneyType()
                .equals("Return", ignoreCase = true) && viewModel.getReturnSeats().isNullOrEmpty()
        ) {
            viewModel.getSeatNumbers(viewModel.getOnwardSeats()).joinToString(",")
        } else {
            "O: ${viewModel.getSeatNumbers(viewModel.getOnwardSeats()).joinToString(",")} | R: ${viewModel.getSeatNumbers(viewModel.getReturnSeats()).joinToString(",")}"
        }

        // The billing card appears only when the stored flag is exactly "1".
        if (prefs.getBillingAddressFlag() != null && prefs.getBillingAddressFlag() == "1") {
            dataBinding.billingAddressParent.visibility = View.VISIBLE
            val loginResponse = prefs.getUser()

            // With no saved state, the billing address comes from the boarding station and the
            // onward search data, and each missing part becomes "". The name falls back from name
            // to firstName.
            if (loginResponse?.state.isNullOrEmpty()) {
                // No saved state: build the billing address from the boarding station
                val station = viewModel.getBoardingStation()
                val fallbackAddress = viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.boardingLandmark ?: ""
                val fallbackPostalCode = station.pinCode ?: ""
                val fallbackCity = viewModel.getSearchBundle()?.onwardJourneyAbSearchData?.sourceName ?: ""
                val fallbackState = station.stateName ?: ""
                val fallbackStateCode = station.stateCode ?: ""
                val currentUser = prefs.getUser()
                val fallbackName = currentUser?.name ?: currentUser?.firstName ?: ""
                val fallbackGstin = currentUser?.gstin ?: ""
                val userDetails = UserBillingAddressDetails(
                    fallbackName,
                    fallbackAddress,
                    fallbackPostalCode,
                    fallbackCity,
                    fallbackState,
                    fallbackStateCode,
                    fallbackGstin
                )
                // The same details are stored on the search bundle and in billingBundle under
                // "billingAddressDetails".
                viewModel.getSearchBundle()?.userBillingAddressDetails =  userDetails
                billingBundle = Bundle()
                billingBundle?.putSerializable("billingAddressDetails", userDetails)
                viewModel.setBillingAddressAvailable(true)
                dataBinding.updateBillingAddressTextView.text = getString(R.string.edit)
                dataBinding.existingAddress.visibility = View.VISIBLE
                // For example, landmark "Near Bus Stand", city "City", state "State" and pin
                // "500001" display as "Near Bus Stand City, State, 500001".
                dataBinding.existingAddress.text = "$fallbackAddress $fallbackCity, $fallbackState, $fallbackPostalCode"
            } else {
                // Saved state: use the user's own address
                val user = prefs.getUser()
                // This branch is reached only when the stored user has a non-empty state, so
                // getUser() returned a user here.
                val name = user.name ?: user.firstName
                // The ", " separator is added only to a non-empty postalAddress, so the line built
                // below never starts with a comma.
                val address = if (!user.postalAddress.isNullOrEmpty()) {
                    user.postalAddress + ", "
                } else {
                    ""
                }
                val city = user.city
                val state = user.state
                val pinCode = user.postalCode
                val stateCode = user.stateCode
                val gstin = user.gstin
                val userDetails = UserBillingAddressDetails(
                    name, address, pinCode, city, state, stateCode, gstin
                )
                viewModel.getSearchBundle()?.userBillingAddressDetails = userDetails
                billingBundle = Bundle()
                billingBundle?.putSerializable("billingAddressDetails", userDetails)
                viewModel.setBillingAddressAvailable(true)
                dataBinding.updateBillingAddressTextView.text = getString(R.string.edit)
                dataBinding.existingAddress.visibility = View.VISIBLE
                dataBinding.existingAddress.text = "$address $city, $state, $pinCode"
            }

        } else {
            dataBinding.billingAddressParent.visibility = View.GONE
        }

        // Color.parseColor throws IllegalArgumentException unless themeColor is a form it accepts,
        // such as "#RRGGBB" or "#AARRGGBB".
        val themeColor = AnalyticsTracker.getInstance().getThemeColor()
        if (themeColor != null) {

            dataBinding.freeCancellationLayout.setCardBackgroundColor(Color.parseColor(themeColor));
            dataBinding.assuredOverallLayout.setCardBackgroundColor(Color.parseColor(themeColor));
        }

        dataBinding.infoCardView.visibility = View.GONE

        // With no user in AnalyticsTracker, the login sheet is shown.
        if (AnalyticsTracker.getInstance().getUser() == null) showLoginSheet()

        viewModel.logEvent("passenger_landing", "")
        viewModel.logEvent("coupon_visible_on","")
        // The payment options load while the user fills in the form.
        setupPaymentOptions()
        dataBinding.commonAbhicash.abhicashDetailsView.setOnClickListener {
            onAbhicashDetailsClick(it)
        }

        dataBinding.commonAbhicash.abhicashCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onAbhicashToggled(buttonView, isChecked)
        }

        dataBinding.lottieAnimationView1.setAnimation(R.raw.fetch_lottie)
        dataBinding.commonAbhicash.abhicashLoaderView.setAnimation(R.raw.fetch_lottie)
        // Because && binds tighter than ||, the banner shows when the discount parses above 0, or
        // when an edge deal exists and the onward edgeDealType matches "return_journey". toFloat
        // throws NumberFormatException on a non-numeric discount string.
        if (!viewModel.getDiscountAmount().isNullOrEmpty() && viewModel.getDiscountAmount()!!
                .toFloat() > 0 || !viewModel.getEdgeDeal().isNullOrEmpty() && viewModel.getOnwardService().edgeDealType != null && viewModel.getOnwardService().edgeDealType.matchesIgnoreCase("return_journey")) {
            updateDiscountBanner()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dataBinding.shimmerView.stopShimmer()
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
        refreshPassengerValidation(true)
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

    /** The GST details for the invoice; the number must match the GSTIN format (the settings' own, when given). */
    private fun showGstDetailsDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_gst_details, null)
        val number = view.findViewById<EditText>(R.id.gst_number)
        val company = view.findViewById<EditText>(R.id.gst_company_name)
        val companyAddress = view.findViewById<EditText>(R.id.gst_company_address)
        number.setText(gstRegistrationNumber)
        company.setText(companyName)
        companyAddress.setText(address)
        val dialog = AlertDialog.Builder(this).setTitle(R.string.gst_details).setView(view)
            .setPositiveButton(R.string.save, null).setNegativeButton(R.string.alert_cancel, null).create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val gstin = number.text.toString().trim().uppercase()
            isGstValid = gstin.matches(Regex(if (::gstRegex.isInitialized) gstRegex else gstPattern))
            if (!isGstValid) {
                number.error = getString(R.string.invalid_gstin)
            } else {
                hasGstDetails = true
                showGstDetails(gstin, company.text.toString().trim(), companyAddress.text.toString().trim())
                dialog.dismiss()
            }
        }
    }

    /** Takes the GST details off the booking; the entry to add them shows again. */
    private fun deleteGstDetails() {
        hasGstDetails = false
        gstRegistrationNumber = ""
        companyName = ""
        address = ""
        dataBinding.gstDetailsViewLayout.visibility = View.GONE
        dataBinding.gstLayout.visibility = View.VISIBLE
    }

    fun showGstDetails(gstin: String?, companyname: String?, address: String?) {
        // A null argument throws here; all three fields are stored even when some are empty and
        // the card then stays hidden.
        gstRegistrationNumber = gstin!!
        companyName = companyname!!
        this.address = address!!

        // The card is shown only when all three values are non-empty; otherwise the views keep
        // whatever visibility they already had.
        if (address.isNotEmpty() && companyName.isNotEmpty() && gstRegistrationNumber.isNotEmpty()) {
            dataBinding.gstDetailsViewLayout.visibility = View.VISIBLE
            dataBinding.gstLayout.visibility = View.GONE
            dataBinding.addressDetailTextView.text = this.address
            dataBinding.companyNameDetailTextView.text = companyName
            dataBinding.registrationNumberDetailTextView.text = gstRegistrationNumber
        }
    }

    override fun onSubmitEnabledChanged(enabled: Boolean) {
        if (enabled) {
            dataBinding.selectFromListLayout.isClickable = true
            dataBinding.selectFromTextView.setTextColor(
                ResourcesCompat.getColor(
                    resources, com.app.abhibus.R.color.traveller_btn_color, null
                )
            )
            dataBinding.selectFromArrowImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    this@ABPassengerInfoFragment, com.app.abhibus.R.drawable.ab_ic_arrow_forward_white
                )
            )

        } else {
            // Only this branch changes the drawer lock; enabling submit leaves the drawer locked
            // closed.
            dataBinding.drawerLayout1.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            dataBinding.selectFromListLayout.isClickable = false
            dataBinding.selectFromTextView.setTextColor(
                ResourcesCompat.getColor(
                    resources, com.app.abhibus.R.color.loginEditTextColor, null
                )
            )
            dataBinding.selectFromArrowImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    this@ABPassengerInfoFragment, com.app.abhibus.R.drawable.ab_ic_arrow_forward
                )
            )

        }
        // Runs for both states, after the button styling has been applied.
        countValidPassengers()
    }

    fun setPrimeInfoDetails(primeInfoDetails: ABprimeInfoDetails?) {
        this.primeInfoDetails = primeInfoDetails
    }

    // The screen's own state and steps that its observers, listeners and callbacks call.
    // Wallet state from the wallet details answer.
    private var walletOnly = false
    private var walletCheckFlag = true
    private var promoTitle: String? = null
    private var promoBalance = 0f
    private var promoTitleMessage: String? = null
    private var walletAmount = 0f
    /** True while the payment section shows its progress (setPaymentLoading). */
    private var isLoading = false
    private var passengerListVisible = false
    private var couponDiscountValue = 0f
    private var savedCardTypes: ArrayList<ABSavedCardType>? = null
    private val screenDensity: Float
        get() = resources.displayMetrics.density
    /** The onward ticket key of the last seat block. */
    private val bookingKey: String?
        get() = onwardTicketKey
    /** The selected offer's position as text, "" when none is selected. */
    private val selectedCouponCode: String
        get() = selectedOfferPosition

    init {
        screenName = "Passenger details"
        pageTag = logTag
        cancellationPolicyTag = "cancellation_policy"
    }

    private fun getLastOrderId(): String? = orderIdAtSeatBlock

    private fun getJourneyKey(): String? = bookingKey

    private fun getJourneyDateFilter(): String = viewModel.getOnwardSearchData()?.jDate ?: ""

    private fun onEligibilityResult() = onEligibilityResult(prefs.getLoggedInUser() != null)

    private fun setBookingInProgress(inProgress: Boolean) {
        isBookingInProgress = inProgress
    }

    private fun isOfferSelectionAllowed(): Boolean = isOfferSelectable

    private fun syncUserFromProfile() = loadUser()

    private fun showErrorMessage(message: String) = showAlertDialog(message)

    private fun showErrorDialog(message: String) = showAlertDialog(message)

    private fun showPassengerError(show: Boolean) = showErrorOverlay(show, 3, "")

    /** The terms row ticks or unticks the terms, which Proceed asks for (hasValidationErrors). */
    private fun onTermsConditionsClick() {
        isTermsConditionsChecked = !isTermsConditionsChecked
        dataBinding.termsConditionsImageView.setImageResource(if (isTermsConditionsChecked) R.drawable.ic_check_box_terms_on else R.drawable.ic_check_box_off)
        if (isTermsConditionsChecked) setErrorVisibility(View.GONE)
    }

    /** Shows or hides the terms error (acceptErrorLayout). */
    private fun setErrorVisibility(visibility: Int) {
        dataBinding.acceptErrorLayout.visibility = visibility
    }

    private fun handlePaymentResponse(response: ABPaymentResponse) = completePayment(response)

    private fun refreshFareSummary() = refreshPayableAmount()

    private fun onFareChanged() = refreshPayableAmount()

    @Suppress("UNUSED_PARAMETER")
    private fun updateFareBreakup(density: Float) = refreshPayableAmount()

    /** The view model's total becomes the payable amount shown; the struck fare is compared with it. */
    private fun updateTotalAmount(total: Number) {
        payableAmount = total.toFloat()
        payableFare = payableAmount
        refreshPayableAmount()
    }

    private fun refreshPassengerInfo() = refreshPassengerList()

    private fun refreshPassengerFares() {
        updateInsuranceViews()
        viewModel.updateFareDetails(insuranceTotal, selectedFastFilmzAmount, primeAccountAmount)
    }

    /** The seat numbers shown by the back-to-seat dialog. */
    private fun loadSeats() {
        seatDetails = viewModel.getSeatNumberList(viewModel.getSelectedSeats()).joinToString(",")
    }

    private fun updatePassengerSummary() = viewModel.updatePassengerLog(passengerLogBuilder)

    private fun passengerSummary(): String? = passengerLogBuilder?.toString()

    /** The assured fare the assured card shows, kept for the booking. */
    private fun calculateAssuredFare() {
        assuredTicketPrice = viewModel.getAssuredFare().toFloat()
    }

    private fun getAssuredBenefits(): ArrayList<AssuredBenefits> =
        viewModel.assuredPartnerInfo()?.benefits ?: ArrayList()

    private fun applyWalletBalance() {
        viewModel.setUseAbhicash(true)
        updateCalculatedFare()
    }

    /** The payment section shows its progress instead of its content while loading. */
    private fun setPaymentLoading(loading: Boolean) {
        isLoading = loading
        dataBinding.couponLayout.progressLayout.visibility = if (loading) View.VISIBLE else View.GONE
        dataBinding.couponLayout.contentLayout.visibility = if (loading) View.GONE else View.VISIBLE
    }

    private fun showPaymentMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** The darshan date of the seat block, sent on to the payment screen. */
    private fun setDarshanDate(date: String) {
        darshanDate = date
    }

    /** A booking event: a payment response goes on to payment, a message is shown. */
    private fun handleViewModelObject(event: Any?) {
        when (event) {
            is ABPaymentResponse -> handlePaymentResponse(event)
            is String -> showErrorMessage(event)
        }
    }

    /** Lifts the proceed lock that hasValidationErrors sets while booking. */
    private fun resetViewState() {
        isProceedLocked = false
        dismissAlertWhileLocked = false
        hideLoader()
        dataBinding.passengerInfoButton.isEnabled = true
        viewModel.setEditingEnabled(true)
        viewModel.setFareRefreshEnabled(true)
        viewModel.setRetryEnabled(true)
    }

    /** Keeps the booking's payment options on the phone, where isGatewayEnabled looks a coupon's gateway up. */
    private fun syncPaymentCards() {
        val cards = viewModel.getPaymentCardResponse()?.getUPI() ?: return
        SugarRecord.deleteAll(ABPaymentCardType::class.java)
        cards.forEach { it.save() }
    }

    /** Asks for the booking's payment options; payment is not ready until their answer (getPaymentCardResponse) arrives. */
    @Suppress("UNUSED_PARAMETER")
    private fun initPaymentGateways(gateways: ArrayList<String>?) {
        isPaymentReady = false
        setPaymentLoading(true)
        viewModel.fetchPaymentOptions()
    }

    private fun retryPayment() = pushPaymentFinal(viewModel.getPaymentResponse())

    /** Once the payment request JSON is in, payment goes on with it. */
    private fun refreshAfterResponse(response: ABPaymentResponse? = null) = pushPaymentFinal(response)

    private fun retryBooking() {
        hasValidationErrors(true)
    }

    /** Proceeds with the assured add-on taken or left as [withAssured] says. */
    private fun handleProceedButtonClick(withAssured: Boolean) {
        isAssuredSelected = withAssured
        setAssuredChecked(withAssured)
        hasValidationErrors(true)
    }

    /** The coupon action: applies the entered coupon, or removes the applied one. */
    private fun handleActionClick() = onApplyCouponClick(dataBinding.couponLayout.couponActionTextView)

    /** Takes the applied coupon off: the field is emptied and unlocked, the offers deselected and the fare shown without it. */
    private fun removeCoupon() {
        viewModel.trackCouponEvent("coupon_removed", dataBinding.couponLayout.couponCodeEditText.text.toString(), "", null, "", null)
        isCouponApplied = false
        appliedCoupon = null
        selectedOfferPosition = ""
        couponValidateResponse = null
        viewModel.setCouponApplied(false)
        dataBinding.couponLayout.couponCodeEditText.setText("")
        dataBinding.couponLayout.couponCodeEditText.isEnabled = true
        dataBinding.couponLayout.couponCodeEditText.isClickable = true
        dataBinding.couponLayout.couponCodeEditText.isFocusableInTouchMode = true
        offers.forEach { it.setOfferSelected(false) }
        offersAdapter?.notifyDataSetChanged()
        dataBinding.cardView12.visibility = View.VISIBLE
        dataBinding.selectedOffersCardView.visibility = View.GONE
        viewModel.searchData?.couponCode = ""
        viewModel.searchData?.couponDiscount = "0"
        viewModel.recalculateFare(totalFare, 0.0, primeAccountAmount)
        appliedCouponDiscount = 0f
        refreshPayableAmount()
    }

    /** Opens the saved passengers' list to add from. */
    private fun addPassengers() {
        refreshPassengerList()
        dataBinding.drawerLayout1.openDrawer(GravityCompat.END)
    }

    /** Empties the last passenger row that has a name, so it can be filled again. */
    private fun removePassenger() {
        val rows = passengerAdapter?.getPassengerList() ?: return
        val position = rows.indexOfLast { !TextUtils.isEmpty(it.fullname) }
        if (position < 0) return
        val detail = rows[position]
        detail.fullname = ""
        detail.age = ""
        detail.gender = ""
        updatePassengerDetail(position, detail)
    }

    /**
     * The copy or delete button of a saved passenger in the drawer, by the passenger id its row is
     * tagged with: copy chooses the passenger for the seats' rows (or lets it go), which the add
     * button then fills; delete takes the passenger off the list and off the phone.
     */
    fun onSavedPassengerAction(passengerId: Any?, delete: Boolean) {
        val list = passengerInfoList ?: return
        val position = list.indexOfFirst { it.passengerid == passengerId }
        if (position < 0) return
        if (selectedFlags.size != list.size) selectedFlags = BooleanArray(list.size)
        if (delete) {
            list.removeAt(position).let { if (it.id != null) it.delete() }
            selectedFlags = BooleanArray(list.size)
        } else {
            selectedFlags[position] = !selectedFlags[position]
        }
        passengerOffersAdapter?.notifyDataSetChanged()
    }

    /** Shows or hides the optional features under the extra options row. */
    private fun onExtraOptionsClicked() {
        dataBinding.optionalFeatureLayout.visibility =
            if (dataBinding.optionalFeatureLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun trackReschedule() {
        val params = HashMap<String, Any?>()
        params["ticket_no"] = reScheduleTicketNo
        params["amount"] = reScheduleTicketAmount
        params["old_doj"] = rsOldDoj
        prefs.trackEvent("bus_reschedule_passenger_details", params)
    }

    private fun updateContinueState(isConnected: Boolean) {
        dataBinding.proceedButton.isEnabled = isConnected
    }

    /** After a login: the account's saved passengers, and its contact in the saved-contact card when it has both. */
    private fun refreshLoggedInViews() {
        viewModel.loadSavedPassengers()
        val login = prefs.getLoginDetails() ?: return
        if (!login.email.isNullOrEmpty() && !login.mobileNumber.isNullOrEmpty()) {
            dataBinding.nameMobileCardView.visibility = View.GONE
            dataBinding.nameMobileShortCardView.visibility = View.VISIBLE
            dataBinding.mobileTextView.setText(login.mobileNumber.toString())
            dataBinding.emailTextView.setText(login.email.toString())
        }
    }

    /** Loads the Fast Filmz banner image into its info view while the banner shows. */
    private fun updateFastFilmzBanner() {
        val image = fastFilmz?.psgr_info_img
        if (dataBinding.fastFilmzInfoImageView.visibility == View.VISIBLE && !image.isNullOrEmpty()) {
            Picasso.get().load(image).into(dataBinding.fastFilmzInfoImageView)
        }
    }

    /** Stops the view model's timer, which would otherwise outlive the screen. */
    private fun releaseResources() {
        viewModel.getTimerHandler()?.removeCallbacksAndMessages(null)
    }

    /**
     * These static handlers receive the screen explicitly so they can be bound from outside the
     * instance.
     */
    companion object {
        /**
         * Dismisses the dialog. The id argument is not used.
         */
        private fun dismissDialog(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }

        /**
         * Lets code that holds only an instance refresh the coupon card.
         */
        fun refreshFragment(activity: ABPassengerInfoFragment) {
            activity.updateCouponCard()
        }

        @JvmStatic
        fun onProceedClick(fragment: ABPassengerInfoFragment, view: View?) {
            fragment.dataBinding.proceedButton.performClick()
        }

        @JvmStatic
        fun onContinueClick(fragment: ABPassengerInfoFragment, view: View?) {
            fragment.dataBinding.proceedButton.performClick()
        }

        @JvmStatic
        fun onFreeCancellationInfoClick(fragment: ABPassengerInfoFragment, view: View?) {
            fragment.viewModel.logEvent("Free_Cancellation_Pg_Viewed", "")

            val privacyIntent = Intent(
                fragment, ABPrivacyPolicyFragment::class.java
            )

            // A non-empty terms link from the free cancellation data is preferred; otherwise the
            // policy screen is opened by tag.
            if (fragment.viewModel.getFreeCancellation() != null && fragment.viewModel.getFreeCancellation()?.termsLink != null && fragment.viewModel.getFreeCancellation()?.termsLink?.isNotEmpty() == true) {
                privacyIntent.putExtra("termsLink", fragment.viewModel.getFreeCancellation()?.termsLink)
            } else {
                privacyIntent.putExtra("TAG", fragment.cancellationPolicyTag)
            }

            fragment.startActivity(privacyIntent)
        }

        @JvmStatic
        fun onRetryClick(fragment: ABPassengerInfoFragment, view: View?) {
            fragment.retryBooking()
        }

        @JvmStatic
        fun onHideDetailsClick(fragment: ABPassengerInfoFragment, view: View) {
            fragment.dataBinding.detailsExpandedLayout.setVisibility(View.GONE)
            fragment.dataBinding.detailsCollapsedLayout.setVisibility(View.VISIBLE)
        }

        @JvmStatic
        fun onTermsClick(fragment: ABPassengerInfoFragment, view: View) {
            // The terms screen opens only with network; otherwise an alert is shown.
            if (fragment.prefs.isNetworkAvailable()) {
                val intent = Intent(
                    fragment,
                    ABTermsFragment::class.java
                )
                intent.putExtra("isFromBus", true)
                fragment.startActivity(intent)
            } else {
                fragment.showAlertDialog(fragment.getString(R.string.no_internet_connection))
            }
        }

        @JvmStatic
        fun setSimplEligibilityResponse(fragment: ABPassengerInfoFragment, response: ABSimplEligibilityResponse?) {
            fragment.simplEligibilityResponse = response
        }

        @JvmStatic
        fun setTwidPayResponse(fragment: ABPassengerInfoFragment, response: ABTwidPayResponse?) {
            fragment.twidPayResponse = response
        }

        @JvmStatic
        fun setConvenienceFee(fragment: ABPassengerInfoFragment, convenienceFee: Float) {
            fragment.convenienceFee = convenienceFee
        }

        @JvmStatic
        fun setServiceFee(fragment: ABPassengerInfoFragment, serviceFee: Float) {
            fragment.serviceFee = serviceFee
        }

        /**
         * This sets isCouponApplied2, not isCouponApplied.
         */
        @JvmStatic
        fun setCouponApplied(fragment: ABPassengerInfoFragment, applied: Boolean) {
            fragment.isCouponApplied2 = applied
        }
    }
}
