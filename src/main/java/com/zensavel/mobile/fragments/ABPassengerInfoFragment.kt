package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.app.abhibus.R
import com.squareup.picasso.Picasso
import com.zensavel.mobile.AbhiBus
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerInfoAdapter
import com.zensavel.mobile.adapter.PassengerOffersAdapter
import com.zensavel.mobile.databinding.FragmentPassengerInfoBinding
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABCustomerPGWalletsResponse
import com.zensavel.mobile.datamodel.ABFareObjResponse
import com.zensavel.mobile.datamodel.ABFastFilmz
import com.zensavel.mobile.datamodel.ABInfoOverlayResponse
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABPaymentCardType
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABSimplEligibilityObj
import com.zensavel.mobile.datamodel.ABSimplEligibilityResponse
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.ABTwidPayResponse
import com.zensavel.mobile.datamodel.ABUpiRedirection
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.datamodel.PassengerRequestModel
import com.zensavel.mobile.datamodel.RescheduleBookingPaymentModel
import com.zensavel.mobile.datamodel.TTDIdProofType
import com.zensavel.mobile.datamodel.TransactionAbortCouponDataModel
import com.zensavel.mobile.extensions.isSameText
import com.zensavel.mobile.extensions.isSameValue
import com.zensavel.mobile.extensions.setVisible
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.AppUtils
import com.zensavel.mobile.utils.PaymentSDKUtil
import com.zensavel.mobile.utils.sealedutil.Result
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel
import `in`.juspay.services.HyperServices
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * This is an activity despite its name, since it extends BaseActivity, so it serves as the Context
 * for intents and resources.
 *
 * Screen for passenger entry, wallet, coupons and payment eligibility. It also receives offer,
 * hire-bus and bus-selection callbacks.
 */
class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener,
    HireBusListener, BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {
    private var isPrimeUser: Boolean = false
    private var fareAmount: Float = 0f
    private var isSimplPayEligible: Boolean = false
    private var isInsuranceSelected: Boolean = false
    private var isTermsAccepted: Boolean = false
    private var pgWalletsResponse: ABCustomerPGWalletsResponse? = null
    private var isBackPressedByUser: Boolean = false
    private var twidPayResponse: ABTwidPayResponse? = null
    private var requestKey: String? = null
    private var simplEligibilityResponse: ABSimplEligibilityResponse? = null
    private var finalPaymentAmount: String? = null
    private var fareKey: String? = null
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
    private var maxSeatCount: Int = 0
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
    private var contactEmail: String? = null
    private var couponDiscount: Float = 0f
    private var contactPhone: String? = null
    private var insuranceCount: Int = 0
    private var primeInfoDetails: ABprimeInfoDetails? = null
    private var isBackAllowed: Boolean = false
    private var requestJson: JSONObject? = null
    private var alertDialog: AlertDialog? = null
    private var bookingId: String? = null
    private var secondaryAlertDialog: AlertDialog? = null
    private var emailInput: String? = null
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
    private var cancellationTextView: ABCustomTextView? = null
    private var isInsuranceOpted: Boolean = false
    private var backImageView: ImageView? = null
    private var gstAmount: Float = 0f
    private var alertImageView: ImageView? = null
    private var taxAmount: Float = 0f
    private var alertLayout: LinearLayout? = null
    private var boardingPoint: String? = null
    private var addButtonLayout: LinearLayout? = null
    private var couponCode: String? = null
    private var passengerListView: ListView? = null
    private var destinationCity: String? = null
    private var passengerAdapter: PassengerInfoAdapter? = null
    private var selectedRoute: String? = null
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
    private var selectedFlags: BooleanArray = BooleanArray(0)
    private var checkedFlags: BooleanArray = BooleanArray(0)
    private var passengerDetails: ArrayList<ABPassengerDetail> = ArrayList()
    private var contactBuilder: StringBuilder = StringBuilder()
    private var contactDetailsBuilder: StringBuilder = StringBuilder()
    private var calendar: Calendar = Calendar.getInstance()
    private var companyName: String = ""
    private var address: String = ""
    private var gstNumber: String = ""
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
    private val availableTitles: ArrayList<String> = ArrayList()
    private val logTag: String = ABPassengerInfoFragment::class.java.simpleName
    private val prefs by lazy { AppUtils.getInstance() }
    private var walletBalance: String = "0"
    private var appliedCouponCode: String = ""
    private var seatNumbers: ArrayList<String> = ArrayList()
    private var couponMessage: String? = null
    private var bookingSource: String? = null
    private var selectedSeatCount = 0
    private var retryCount = 0
    private var isPrimeSelected = false
    private var baseFare = 0f
    private var passengerInfoHelper: PassengerInfoHelper? = null
    private var insuranceAmount = 0f
    private var primeAmount = 0f
    private var operatorId: String? = null
    private val screenName: String
    private var isSendTokenOTPSuccess: Boolean = false
    private var isCouponPending: Boolean = false
    private var eligibilityReported: Boolean = false
    private var appliedCouponDiscount = 0f
    private var discountAmount = 0f
    private var convenienceFee2: Float = 0f
    private var boardingPoint2: String? = null
    private var couponCode2: String? = null
    private var fromCode: String? = null
    private var isCouponApplied2: Boolean = false
    private var emptyText: String? = null
    private val pendingMessage: String = ""
    private var isInsuranceChecked: Boolean = false
    private var amountPaid: Double = 0.0
    private var journeyCalendar: Calendar = Calendar.getInstance()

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
            viewModel.calculateTotalFare(fareAmount, 0.0, primeAccountAmount)
        } else {
            viewModel.setFastFilmzSelected(true)
            dataBinding.fastFilmzCheckImageView.setImageDrawable(ContextCompat.getDrawable(this, 2131231537))
            // When the amount is null, nothing is recalculated and fastFilmzAmount keeps its
            // previous value, which is 0.0 after a deselect.
            val filmz = fastFilmz
            if (filmz != null && filmz.getAmount() != null) {
                fastFilmzAmount = filmz.getAmount().toDouble()
                viewModel.calculateTotalFare(fareAmount, fastFilmzAmount, primeAccountAmount)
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
            dataBinding.strikeThroughFareTextView.paintFlags = 16
            // String.format uses the default locale, so the decimal separator follows the device,
            // as in "1250.00" or "1250,00".
            val formattedFare = String.format("%.2f", fare.toFloat())
            dataBinding.strikeThroughFareTextView.text = getString(R.string.rupee_string_with_value, formattedFare)
        } else {
            dataBinding.strikeThroughFareTextView.visibility = View.GONE
        }
    }

    private fun onProceedClick(view: View) {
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
                    appliedCouponCode = ""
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
            val message = getString(R.string.no_internet_connection)
            showErrorMessage(message)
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
        dataBinding.couponLayout.couponAppliedLayout.visibility = View.GONE
        dataBinding.couponLayout.couponCodeEditText.isClickable = true
        dataBinding.couponLayout.couponCodeEditText.isEnabled = true
        dataBinding.couponLayout.couponCodeEditText.isFocusableInTouchMode = true
        if (dataBinding.couponLayout.couponCodeEditText.text.toString().length > 0) {
            // The click goes through onApplyCouponClick. If a coupon is currently applied, that
            // handler removes it instead of re-applying it.
            dataBinding.couponLayout.applyCouponButton.performClick()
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
                                // couponDiscount still takes the wallet balance while the eligible
                                // amount falls to 0.
                                couponDiscount = response.wallet_balance.toFloat()
                                if (response.eligible_balance != null) {
                                    discountAmount = response.eligible_balance.toFloat()
                                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(response.eligible_balance.toFloat())
                                } else {
                                    discountAmount = 0f
                                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                                }
                            } else {
                                discountAmount = 0f
                                this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                                couponDiscount = 0f
                            }
                            // A pending payment re-checks the wallet box and reapplies the
                            // balance, so the refreshed wallet figures take effect immediately.
                            if (isPaymentPending) {
                                dataBinding.walletLayout.walletCheckBox.isChecked = true
                                applyWalletBalance()
                            } else {
                                dataBinding.walletLayout.walletCheckBox.isChecked = false
                            }
                            if (response.promo_enabled != null && response.promo_enabled.equals(getString(R.string.promo_enabled), ignoreCase = true)) {
                                dataBinding.walletLayout.promoLayout.visibility = View.VISIBLE
                                walletOnly = true
                            } else {
                                dataBinding.walletLayout.promoLayout.visibility = View.GONE
                                walletOnly = false
                            }
                            if (PaymentSDKUtil.isSdkEnabled()) {
                                // With the SDK enabled, the wallet container shows only for a
                                // positive balance. While loading, that balance is discountAmount;
                                // otherwise it is the view model's display balance.
                                if (isLoading) {
                                    if (discountAmount > 0f) dataBinding.walletContainer.visibility = View.VISIBLE else dataBinding.walletContainer.visibility = View.GONE
                                } else {
                                    if (this@ABPassengerInfoFragment.viewModel.getDisplayWalletBalance() > 0f) dataBinding.walletContainer.visibility = View.VISIBLE else dataBinding.walletContainer.visibility = View.GONE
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
                                gstNumber = response.getNonpromo_title_message()
                            } else {
                                gstNumber = "-"
                            }
                            // A missing nonpromo_balance leaves walletAmount unchanged on the
                            // success path.
                            if (response.nonpromo_balance != null) {
                                walletAmount = response.nonpromo_balance.toFloat()
                            }
                            if (response.nonpromo_title != null && !response.nonpromo_title.equals("", ignoreCase = true)) {
                                // contactPhone is replaced only by a non-blank title. A blank
                                // title keeps the earlier value.
                                if (response.nonpromo_title.trim { it <= ' ' }.length > 0) contactPhone = response.nonpromo_title
                            }
                            if (prefs.getWalletCheckPreference() != null && prefs.getWalletCheckPreference().length > 0 && (prefs.getWalletCheckPreference().equals("1", ignoreCase = true) || prefs.getWalletCheckPreference().equals("0", ignoreCase = true))) {
                                response.setWallet_check(prefs.getWalletCheckPreference())
                            }
                            walletCheckFlag = (response.wallet_check != null) && response.getWallet_check().equals(getString(R.string.wallet_check), ignoreCase = true)
                            if (response.promo_message != null && !response.promo_message.equals("", ignoreCase = true)) {
                                dataBinding.walletLayout.promoMessageLayout.visibility = View.VISIBLE
                            } else {
                                dataBinding.walletLayout.promoMessageLayout.visibility = View.GONE
                            }
                            // The text is set even when the layout is hidden, and may be null.
                            dataBinding.walletLayout.promoMessageText.text = response.getPromo_message()
                            val walletAmountText = getString(R.string.rupee_string) + String.format("%.2f", discountAmount)
                            var totalAmount: String? = walletAmountText
                            // While loading, the text shows the view model's display balance
                            // instead of discountAmount. For example, 150.5 is rendered as the
                            // rupee string followed by "150.50".
                            if (isLoading) {
                                totalAmount = getString(R.string.rupee_string) + String.format("%.2f", this@ABPassengerInfoFragment.viewModel.getDisplayWalletBalance())
                            }
                            dataBinding.walletLayout.walletAmountText.text = totalAmount
                        } else {
                            // A non-success status falls back to the same defaults as a null
                            // payload. walletCheckFlag becomes true and wallet-only mode is turned
                            // off.
                            discountAmount = 0f
                            this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                            couponDiscount = 0f
                            walletCheckFlag = true
                            walletOnly = false
                            promoTitle = null
                            contactPhone = null
                            walletAmount = 0f
                        }
                    } else {
                        discountAmount = 0f
                        this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                        couponDiscount = 0f
                        walletCheckFlag = true
                        walletOnly = false
                        promoTitle = null
                        contactPhone = null
                        walletAmount = 0f
                    }
                    // Progress is hidden only on success. The failure branch leaves it as it is.
                    hideProgress()
                }

                is Result.Failure -> {
                    // Failure also hides the passenger list and resets the wallet values.
                    passengerListVisible = false
                    discountAmount = 0f
                    this@ABPassengerInfoFragment.viewModel.setEligibleWalletBalance(0f)
                    couponDiscount = 0f
                    walletCheckFlag = true
                    walletOnly = false
                    promoTitle  = null
                    walletAmount = 0f
                    contactPhone = null
                }

                else -> {}
            }

            // The screen refreshes after every emission, including results that are neither
            // success nor failure.
            refreshFragment(this)
        }

        // Every fare-affecting change re-runs the same Simpl handling, so its result follows the
        // latest fare.
        viewModel.getSeatFareChanged().observe(this) { handleSimplObject() }
        viewModel.getInsuranceChanged().observe(this) { handleSimplObject() }
        viewModel.getAddOnChanged().observe(this) { handleSimplObject() }
        viewModel.getMembershipChanged().observe(this) { handleSimplObject() }
        viewModel.getDiscountChanged().observe(this) { handleSimplObject() }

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
        viewModel.getResetEvent().observe(this) { isLoading ->
            if(isLoading){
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
        viewModel.getProceedEnabled().observe(this) { isVisible ->
            if(isVisible!!) {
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
                mobile,
                getJourneyKey(),
                errorList,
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
                setPaymentMessage(message)
            }
        }

        viewModel.getSeatBlockRequest().observe(this) { seatBlockRequest ->
            seatBlockRequest.getTtdDharshanSlotInfo()?.let { slotInfo = it }
            seatBlockRequest.getDarshanDate()?.let { setHeadingText(it) }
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
        }

        // Each outcome, including an exception, reports onEligibilityChecked with (false, true).
        // The same call is made whether the Twid check succeeds or fails.
        viewModel.getTwidPayResult().observe(this) { result ->
            if (result is Result.Success) {
                try {
                    val paymentMethods = result.data
                    // The previous Twid response is cleared before validation. A response without
                    // status, data or methods therefore cannot leave a stale one in place.
                    setTwidPayResponse(this, null)

                    if (paymentMethods != null && paymentMethods.status != null && paymentMethods.getData() != null && paymentMethods.getData().getMethods() != null) {
                        setTwidPayResponse(this, paymentMethods)

                        prefs.printLog(BaseActivity.TAG, "TWID RESPONSE")

                        isTermsAccepted = true
                    } else isTermsAccepted = false

                    var type: String = "eligibility_call"
                    trackPaymentEligibility(type, false, true)
                } catch (twidException: Exception) {
                    twidException.printStackTrace()
                    setTwidPayResponse(this, null)
                    isTermsAccepted = false

                    var type: String = "eligibility_call"
                    trackPaymentEligibility(type, false, true)
                }
            } else if (result is Result.Failure) {
                setTwidPayResponse(this, null)
                isTermsAccepted = false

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
                    if (simplEligibilityResponse != null && simplEligibilityResponse.getPayment_methods_eligibility() != null && !simplEligibilityResponse.getPayment_methods_eligibility().isEmpty() && simplEligibilityResponse.getPayment_methods_eligibility().size > 0 && (simplEligibilityResponse.getPayment_methods_eligibility().get(0) as ABSimplEligibilityObj).status != null &&
                        (simplEligibilityResponse.getPayment_methods_eligibility().get(0) as ABSimplEligibilityObj).status.equals("SUCCESS", ignoreCase = true)
                    ) {
                        setSimplEligibilityResponse(this, simplEligibilityResponse)
                        eligibility = simplEligibilityResponse.getPayment_methods_eligibility().get(0) as ABSimplEligibilityObj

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
                bookingId = paymentResponse.getOnwardTicketKey()
                emailInput = paymentResponse.getReturnTicketKey()
                finalPaymentAmount = paymentResponse.getFinalPaymentAmount()
                contactEmail = paymentResponse.getRtnTravelPartnerId()
                couponCode = paymentResponse.getTravelPartnerId()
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

        viewModel.getPaymentCardResponse().observe(this){ result ->
            if (AnalyticsTracker.getInstance().isCardSyncEnabled()) lifecycleScope.launch(Dispatchers.IO) { syncPaymentCards() }

            // Only the first UPI entry's redirection is used. When the UPI list is empty or
            // absent, upiRedirections keeps its previous value.
            if (result.getUPI() != null && result.getUPI().size > 0 && (result.getUPI().get(0) as ABPaymentCardType).redirection != null) {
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

        viewModel.getInsuranceDetails().observe(this) {
            refreshPassengerFares()
        }

        viewModel.getPassengerDetails().observe(this) { list ->
            passengerDetails = list!!

            // The list is replaced by the view model's processed copy before any refresh.
            passengerDetails = viewModel.updatePassengerDetails(passengerDetails)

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
                dataBinding.savedPassengersLayout.visibility = View.VISIBLE
            } else {
                dataBinding.savedPassengersLayout.visibility = View.GONE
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
            if(dataBinding.innerBinding2.couponCodeEditText.length() > 0)
            {
                if(offers!!.size > 0)
                {
                    for (loop in 0 until offers!!.size)
                    {
                        // Only the offer whose coupon equals the trimmed field text (ignoring
                        // case) stays selected; every other offer is cleared.
                        offers!![loop].offerSelected = dataBinding.innerBinding2.couponCodeEditText.getText().toString()
                            .trim().equals(offers!![loop].coupon, ignoreCase = true)
                    }
                }
                if (offersAdapter != null) offersAdapter?.notifyDataSetChanged()

            }
            dataBinding.textView9.setVisibility(View.VISIBLE)
            dataBinding.cardView16.setVisibility(View.VISIBLE)
            dataBinding.cardView12.setVisibility(View.GONE)
            dataBinding.textView9.setText(abLoginResponse.message)
            if (couponCode != null) {
                dataBinding.innerBinding2.couponCodeEditText.setText(couponCode)
            }

            dataBinding.innerBinding2.couponActionTextView.setText("Remove")
            dataBinding.innerBinding2.couponActionTextView.setTextColor(resources.getColor(R.color.searchBackGround))
            dataBinding.textView9.setTextColor(resources.getColor(R.color.greenColor))
            // The field is locked while the coupon is applied, and the action reads "Remove".
            dataBinding.innerBinding2.couponCodeEditText.setEnabled(false)
            dataBinding.innerBinding2.couponCodeEditText.setClickable(false)
            dataBinding.innerBinding2.couponCodeEditText.setFocusableInTouchMode(false)

            viewModel.getSearchData()?.couponCode = couponCode
            isCouponApplied = true

            dataBinding.textView1.setText("Coupon Applied : $couponCode")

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
                    appliedCouponDiscount = trim.toFloat()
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
                dataBinding.innerBinding2.couponErrorTextView.setVisibility(View.VISIBLE)
                dataBinding.cardView16.setVisibility(View.GONE)

                dataBinding.innerBinding2.couponErrorTextView.setTextColor(resources.getColor(R.color.searchBackGround))
                dataBinding.innerBinding2.couponErrorTextView.setText(abLoginResponse.message)

                dataBinding.innerBinding2.couponActionTextView.setVisibility(View.GONE)
                dataBinding.innerBinding2.couponStatusLayout.setVisibility(View.VISIBLE)
                dataBinding.innerBinding2.couponActionTextView.setText("Remove")
                dataBinding.innerBinding2.couponActionTextView.setTextColor(resources.getColor(R.color.searchBackGround))
                Picasso.get().load(R.drawable.cross_icon).into(dataBinding.innerBinding2.couponStatusImageView)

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
        dataBinding.imageView9.setOnClickListener { v: View? ->
            showRemoveCouponDialog()
        }
    }

    private fun toggleAutoFillState() {
        // Each call flips both the stored flag and the tick icon, so the two stay in step.
        if (!viewModel.isAutoFillChecked()) {
            dataBinding.imageView29.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.right_tick))
            viewModel.setAutoFillChecked(true)
        } else {
            dataBinding.imageView29.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.blank_right_tick))
            viewModel.setAutoFillChecked( false)
        }
    }

    private fun setupPassengerList() {
        if (viewModel.isIdProofRequired()) {
            dataBinding.linearLayout2.setVisibility(View.VISIBLE)
            dataBinding.view2.setVisibility(View.GONE)

            dataBinding.linearLayout2.setOnClickListener {
                // The ID proof sheet opens only when validation fails. The stored "ttd_id_proof"
                // is reset first.
                val isValid = hasValidationErrors(false)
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
            dataBinding.view2.setVisibility(View.VISIBLE)
            dataBinding.linearLayout2.setVisibility(View.GONE)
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


        dataBinding.recyclerView1.setAdapter(passengerAdapter)
        passengerAdapter?.setListener(this)
    }

    private fun updateRescheduleInfo() {

        if(isRescheduleBooking)
        {
            dataBinding.innerBinding3.rescheduleCardLayout.setVisible(true)

            // Old rows are removed first so repeated calls don't stack duplicate terms.
            dataBinding.innerBinding3.rescheduleTermsContainer.removeAllViews()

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
            val response = dateTxtFormat.format(cal.time)
            val dtConverted = dateTxtFormat.parse(response)
            val DepartDate = dateTxtFormat.format(journeyCalendar.time)

            val simpleformat = SimpleDateFormat("EEE", Locale.US)
            val strDayName = simpleformat.format(dtConverted)

            // The bus start time arrives in 12-hour form and is shown in 24-hour form, for example
            // "09:15 PM" becomes "21:15".
            val st1 = SimpleDateFormat("HH:mm")  //Time
            val f1 = SimpleDateFormat("hh:mm a")  //Time
            var d1: Date? = null
            if (viewModel.getSelectedBus().startTime != null && viewModel.getSelectedBus().startTime.isNotEmpty()) { // Time
                d1 = f1.parse(viewModel.getSelectedBus().startTime)
            }
            // A "yyyy-MMM-dd" string splits into [year, month abbreviation, day]. The header
            // prints it reversed, as "EEE dd MMM yyyy".
            val dateArrDep: Array<String?> =
                DepartDate!!.split("-").toTypedArray()
            val txtbustype: String
            txtbustype =
                if (viewModel.getSelectedBus().travelerAgentName == null) viewModel.getSelectedBus().busTypeName else viewModel.getSelectedBus().travelerAgentName
            dataBinding.textView61.text =
                if (!viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime.isNullOrBlank()) {
                    strDayName + " " + dateArrDep[2] + " " + dateArrDep[1] + " " + dateArrDep[0] + ", " + viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.boardingTime + " | " + txtbustype
                } else {
                    strDayName + " " + dateArrDep[2] + " " + dateArrDep[1] + " " + dateArrDep[0] + ", " + st1.format(d1) + " | " + txtbustype
                }
            // The options menu is rebuilt so it reflects the updated journey header.
            invalidateOptionsMenu()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // Route title "source → destination"; a round-trip arrow is used when the selection came from the return journey
    private fun buildRouteTitle(source: String, destination: String): SpannableStringBuilder {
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
                dataBinding.editText2.setText(prefs.getUserProfile().email)
            } else if (prefs.getUserEmail() != null) {
                dataBinding.editText2.setText(prefs.getUserEmail())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (prefs.getUserProfile() != null && prefs.getUserProfile().mobileNumber != null) {
                dataBinding.editText3.setText(prefs.getUserProfile().mobileNumber)
            } else if (prefs.getUserMobile() != null) {
                dataBinding.editText3.setText(prefs.getUserMobile())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateWhatsAppVisibility() {
        if (prefs.getPrefString() == null) {
            dataBinding.imageView29.visibility = View.GONE
            dataBinding.textView73.visibility = View.GONE
        } else {
            if (prefs.getPrefFlag(0) != null && !TextUtils.isEmpty(prefs.getPrefFlag(0))) {
                // Pref flag 0 decides whether the WhatsApp option is offered at all. Flag 2
                // decides whether it starts checked.
                if (prefs.getPrefFlag(0) == "1") {
                    dataBinding.imageView29.visibility = View.VISIBLE
                    if (AnalyticsTracker.getInstance().getPrefFlag(2) != null && !TextUtils.isEmpty(
                            prefs.getPrefFlag(2)
                        )
                    ) {
                        val whatsAppFlag = prefs.getPrefFlag(2)
                        if (whatsAppFlag != null && whatsAppFlag == "1") {
                            dataBinding.imageView29.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@ABPassengerInfoFragment,
                                    R.drawable.ic_checkbox_green_checked
                                )
                            )
                            viewModel.setWhatsAppEnabled(true)
                        } else {
                            dataBinding.imageView29.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@ABPassengerInfoFragment,
                                    R.drawable.ic_checkbox_whatsapp
                                )
                            )
                            viewModel.setWhatsAppEnabled(false)
                        }
                    }
                } else {
                    dataBinding.imageView29.visibility = View.GONE
                    dataBinding.textView73.visibility = View.GONE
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
                dataBinding.imageView29.visibility = View.GONE
                dataBinding.textView73.visibility = View.GONE
                viewModel.setWhatsAppEnabled(false)
            }
        }
    }

    private fun setBottomPanelHeight(height: Int) {
        if (height == 0) {
            dataBinding.linearLayout1.visibility = View.VISIBLE
            val params: ViewGroup.LayoutParams = dataBinding.view3.layoutParams
            // This height is in raw pixels, since LayoutParams.height is in px.
            params.height = 150
            dataBinding.view3.layoutParams = params
        } else {
            val params: ViewGroup.LayoutParams = dataBinding.view3.layoutParams
            params.height = 0
            dataBinding.view3.layoutParams = params
            // INVISIBLE rather than GONE keeps the panel's space in the layout.
            dataBinding.linearLayout1.visibility =View.INVISIBLE
        }
    }

    private fun syncIdProofTypes() {
        // availableTitles is indexed by passenger position. Passengers beyond its size, or without
        // an idProofTTD, keep their current proof.
        for (i in 0 until availableTitles.size) {
            if (viewModel.getPassengers().size > i && viewModel.getPassengers()[i].idProofTTD != null) {
                val idProofTTD = TTDIdProofType(
                    viewModel.getPassengers()[i].idProofTTD.categoryCode,
                    viewModel.getPassengers()[i].idProofTTD.categoryValue,
                    viewModel.getPassengers()[i].idProofTTD.regex
                )
                // A fresh TTDIdProofType keeps the category, value and regex and takes only the
                // number from availableTitles.
                idProofTTD.setIdProofNo(availableTitles.get(i))
                viewModel.getPassengers()[i].idProofTTD = idProofTTD
            }
        }
    }

    private fun applyPassengerSelection(){
        viewModel.applySelection(viewModel.getSelectedPassengers())
    }

    private fun checkSourceAndLoadSeats() {
        val isFromPlaceAutoModifyEnab = AnalyticsTracker.getInstance().getSourceOfSelection()
        val isSecondActivityReq = getString(com.app.abhibus.R.string.from_return_journy)
        // A selection coming from the return journey only clears both selection markers. Seats are
        // not reloaded and resume data is not saved.
        if (isFromPlaceAutoModifyEnab.isSameText(isSecondActivityReq)) {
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
        dataBinding.textView69.visibility = View.VISIBLE
        dataBinding.includeLayout.progressLayout.visibility = View.VISIBLE
        dataBinding.cardView11.visibility = View.GONE
        dataBinding.includeLayout.contentLayout.visibility = View.GONE
    }

    private fun setAssuredChecked(checked: Boolean) {
        if (checked) {
            viewModel.setAssuredCharges(true)
            // The assured choice is mirrored into the onward search data so later steps see the
            // same state as the view model.
            if (viewModel.getSearchBundle() != null) viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.assuredChargesChecked = true
            dataBinding.imageView5.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_light_red_checked)
            )
            applyAssuredCancellation()
        } else {
            viewModel.setAssuredCharges(false)
            if (viewModel.getSearchBundle() != null) viewModel.getSearchBundle()!!.onwardJourneyAbSearchData.assuredChargesChecked = false
            dataBinding.imageView5.setImageDrawable(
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
        availableTitles.clear()
        for (i in viewModel.getPassengers().indices) {
            val idProofTTD = viewModel.getPassengers()[i].idProofTTD
            if (idProofTTD != null) {
                availableTitles.add(idProofTTD.getIdProofNo())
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
                // lining up one-to-one with the view model passengers and availableTitles. Each of
                // those passengers must have an idProofTTD.
                idProofTTD.setIdProofNo(availableTitles.get(i))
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
            dataBinding.imageView19.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_light_red_checked)
            )
            if (viewModel.getInsuranceList().size > 0) {
                // The insurance total is the first plan's per-seat amount times the seat count.
                // For example, 25 per seat with 3 seats gives 75.
                baseFare = viewModel.getInsuranceList()[0].amount
                    .toFloat() * viewModel.getSeats().size
            }
        } else {
            dataBinding.imageView19.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_checkbox_grey_unchecked)
            )
            baseFare = 0.0f
        }
        if (viewModel.getSearchData() != null) {
            // The search data keeps the insurance total as a string. Unchecking resets it to
            // "0.0".
            viewModel.getSearchData()!!.insuranceAmount = baseFare.toString()
        }
        if (viewModel.getInsuranceList().size > 0 && viewModel.getInsuranceList()[0].isPrimeInsurance != null) {
            viewModel.getSearchData()!!.isPrimeInsurance =
                viewModel.getInsuranceList()[0].isPrimeInsurance
        }
        // The totals are recalculated after every toggle, so unchecking removes the insurance
        // amount.
        viewModel.updateAmounts(baseFare, amountPaid, primeAccountAmount)
    }
}
