package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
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
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABSimplEligibilityResponse
import com.zensavel.mobile.datamodel.ABTTDDharshanSlotInfo
import com.zensavel.mobile.datamodel.ABTwidPayResponse
import com.zensavel.mobile.datamodel.ABUpiRedirection
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.datamodel.PassengerRequestModel
import com.zensavel.mobile.datamodel.User
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.AppUtils
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel
import com.app.abhibus.R
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONObject

/**
 * This is an activity despite its name, since it extends BaseActivity, so it serves as the Context
 * for intents and resources.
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
    private var couponStatusText: String? = null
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
    private var user: User? = null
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
    lateinit var binding: FragmentPassengerInfoBinding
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
    private val availableTitles: ArrayList<String> = ArrayList()
    private val logTag: String = ABPassengerInfoFragment::class.java.simpleName
    private val utils by lazy { AppUtils.getInstance() }
    private var walletBalance: String = "0"
    /**
     * registerForActivityResult must run before the activity reaches STARTED, so the launcher is
     * created as a field during construction rather than when it is first used.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onActivityResultReceived(result)
        }
    private var appliedCouponCode: String = ""
    private var seatNumbers: ArrayList<String> = ArrayList()

    private fun onFastFilmzClick(view: View) {
        // This is marked as viewed before checking connectivity, so it is recorded even when
        // offline.
        viewModel.setFastFilmzViewed(true)
        val intent = Intent(this, ABFastFilmzFragment::class.java)
        if (utils.isInternetAvailable()) {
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
            binding.fastFilmzCheckImageView.setImageDrawable(ContextCompat.getDrawable(this, 2131231528))
            // On deselect, the amount is zeroed before recalculating, so the total drops the
            // add-on.
            fastFilmzAmount = 0.0
            viewModel.calculateTotalFare(fareAmount, 0.0, primeAccountAmount)
        } else {
            viewModel.setFastFilmzSelected(true)
            binding.fastFilmzCheckImageView.setImageDrawable(ContextCompat.getDrawable(this, 2131231537))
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
        val journeyType = utils.getJourneyType()
        // For a return journey, the onward value is returned only when both the onward and the
        // return value are non-empty. Otherwise control falls through to the next block, which
        // excludes return journeys, so the result is null.
        if (journeyType != null && utils.getJourneyType().equals(resources.getString(R.string.from_return_journy), ignoreCase = true)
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
        if (utils.getJourneyType() != null
            && !utils.getJourneyType().equals(resources.getString(R.string.from_return_journy), ignoreCase = true)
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
                binding.strikeThroughFareTextView.visibility = View.VISIBLE
            } else {
                binding.strikeThroughFareTextView.visibility = View.GONE
            }
            // This assigns the whole flags value, so any paint flags the view had before are
            // replaced rather than combined.
            binding.strikeThroughFareTextView.paintFlags = 16
            // String.format uses the default locale, so the decimal separator follows the device,
            // as in "1250.00" or "1250,00".
            val formattedFare = String.format("%.2f", fare.toFloat())
            binding.strikeThroughFareTextView.text = getString(R.string.rupee_string_with_value, formattedFare)
        } else {
            binding.strikeThroughFareTextView.visibility = View.GONE
        }
    }

    private fun onProceedClick(view: View) {
        validateAndProceed(true)
    }

    private fun loadUser() {
        // A null result keeps whatever user was already held instead of clearing it.
        if (utils.getUser() != null) {
            user = utils.getUser()
        }
    }

    private fun validateEmail(): Boolean {
        // The empty check comes first so that a blank field gets its own message rather than the
        // invalid-format one.
        if (binding.emailEditText.text.toString().equals("", ignoreCase = true)) {
            binding.emailEditText.error = getString(R.string.email_validation)
            binding.emailEditText.requestFocus()
            return false
        }
        if (!utils.isValidEmail(binding.emailEditText.text.toString())) {
            binding.emailEditText.error = getString(R.string.validemail_validation)
            binding.emailEditText.requestFocus()
            return false
        }
        // On success, the error is cleared and focus is released so the next invalid field can
        // take it.
        binding.emailEditText.error = null
        binding.emailEditText.clearFocus()
        return true
    }

    // Applies the entered coupon, or removes it when one is already applied
    private fun onApplyCouponClick(view: View) {
        if (utils.isInternetAvailable()) {
            // An empty field makes the click do nothing, even when a coupon is marked as applied.
            if (binding.couponLayout.couponCodeEditText.text.toString().isNotEmpty()) {
                // The same button toggles. When applied, it clears the field, resets the stored
                // coupon to "" with a discount of "0", unselects every offer and recomputes the
                // fare.
                if (isCouponApplied) {
                    viewModel.trackCouponEvent("coupon_removed", binding.couponLayout.couponCodeEditText.text.toString(), "", null, "", null)
                    appliedCouponCode = ""
                    binding.couponLayout.couponCodeEditText.setText("")
                    viewModel.getOnwardSearchData()?.setCouponCode("")
                    viewModel.getOnwardSearchData()?.setCouponDiscount("0")
                    binding.couponLayout.couponCodeEditText.isClickable = true
                    binding.couponLayout.couponCodeEditText.isEnabled = true
                    binding.couponLayout.couponCodeEditText.isFocusableInTouchMode = true
                    val size = offers.size
                    for (index in 0 until size) {
                        offers[index].setOfferSelected(false)
                    }
                    offersAdapter?.notifyDataSetChanged()
                    refreshFareSummary()
                } else {
                    // The field is locked before the coupon request starts, so the code being
                    // validated cannot be edited while it is pending.
                    binding.couponLayout.couponCodeEditText.isClickable = false
                    binding.couponLayout.couponCodeEditText.isEnabled = false
                    binding.couponLayout.couponCodeEditText.isFocusableInTouchMode = false
                    val enteredCoupon = binding.couponLayout.couponCodeEditText.text.toString()
                    val searchBundle = viewModel.getSearchBundle()
                    applyCoupon(enteredCoupon, searchBundle?.getOnwardSelectedArray())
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
        if (binding.mobileEditText.text.toString().equals("", ignoreCase = true)) {
            binding.mobileEditText.error = getString(R.string.enter_mobile_validation)
            binding.mobileEditText.requestFocus()
            return false
        }
        // Checks run in order: empty, then first digit, then length. For example, "9876543210"
        // passes, "5876543210" fails on the first digit, and "987654321" fails on the length.
        if (!binding.mobileEditText.text.toString().startsWith("6")
            && !binding.mobileEditText.text.toString().startsWith("7")
            && !binding.mobileEditText.text.toString().startsWith("8")
            && !binding.mobileEditText.text.toString().startsWith("9")
        ) {
            binding.mobileEditText.error = getString(R.string.validmobile_validation)
            binding.mobileEditText.requestFocus()
            return false
        }
        // Only the length is tested here, so the error message is the same for 9 or 11 characters.
        if (binding.mobileEditText.text.toString().length == 10) {
            binding.mobileEditText.error = null
            binding.mobileEditText.clearFocus()
            return true
        }
        binding.mobileEditText.error = getString(R.string.validmobile_validation)
        binding.mobileEditText.requestFocus()
        return false
    }

    private fun onEditCouponClick(view: View) {
        binding.couponLayout.couponAppliedLayout.visibility = View.GONE
        binding.couponLayout.couponCodeEditText.isClickable = true
        binding.couponLayout.couponCodeEditText.isEnabled = true
        binding.couponLayout.couponCodeEditText.isFocusableInTouchMode = true
        if (binding.couponLayout.couponCodeEditText.text.toString().length > 0) {
            // The click goes through onApplyCouponClick. If a coupon is currently applied, that
            // handler removes it instead of re-applying it.
            binding.couponLayout.applyCouponButton.performClick()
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
}
