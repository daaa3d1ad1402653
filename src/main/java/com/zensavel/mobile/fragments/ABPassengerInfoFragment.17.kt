package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferListAdapter
import com.zensavel.mobile.adapter.PassengerOffersAdapter
import com.zensavel.mobile.adapter.PassengerInfoAdapter
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABFastFilmz
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABUpiRedirection
import com.zensavel.mobile.datamodel.UserBillingAddressDetails
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.viewmodels.ABPassengerInfoFragmentViewModel
import com.zensavel.mobile.extensions.matchesIgnoreCase
import com.app.abhibus.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

/**
 * Passenger details screen built on BaseActivity. The class itself is the listener for async
 * loads, offers, bus selection and hire-bus callbacks.
 */
class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener,
    HireBusListener, BusSelectionListener, HireBusCallback,
    OfferListAdapter.OnOfferSelectedListener {

    private val messageArr = ArrayList<String>()
    private val message = ""

    private var isConfirmScreen = false
    private var session = 0
    private var reScheduleOrderId: String? = null
    private var reScheduleTicketNo: String? = null
    private var reScheduleInformationMsg: String? = null
    private var couponStatusText: String? = null
    private var rescheduleToken: String? = null
    private var bookingId: String? = null
    private var isPromoApplied = false
    private var isOfferApplied = false
    private var isCouponApplied = false
    private var isFirstLoad = false
    private var isAltDialogShowing = true
    private lateinit var dialogBuilder: AlertDialog
    private lateinit var dialogBuilder1: AlertDialog
    private lateinit var backImageView: ImageView

    private var requestJson: JSONObject? = null
    private var calendar: Calendar? = null
    private var rescheduleFlag = false
    private var isBookingInProgress = false
    private lateinit var gstRegex: String
    private var savedCards: ArrayList<ABSavedCardType>? = null

    private var contactDetails: ABAssuredDetailsResponse? = null
    private var passengerAdapter2: PassengerInfoAdapter? = null
    private var selectedIndex = 0
    private var fastFilmz: ABFastFilmz? = null

    private var eligibilityReported = false
    private var alertImageView: ImageView? = null
    private lateinit var cancellationTextView: ABCustomTextView
    private var assuredTicketPrice = 0f
    private var serviceFee = 0f

    private var isBackAllowed = false
    private var loginResponse: ABLoginResponse? = null
    private var isBackPressedByUser = false
    private var primeAccountAmount = 0.0
    private var passengerDetails = ArrayList<ABPassengerDetail>()
    private var convenienceFee = 0f
    private var taxAmount = 0f
    private var baseFare = 0f
    private var bookingFlowHelper: BottomSheetHelper? = null

    private var billingBundle: Bundle? = null
    private lateinit var upiRedirections: Map<String, ABUpiRedirection>
    private var errorShown = false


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
        dataBinding.shimmerView1.c()
        dataBinding.innerBinding2.contentLayout.visibility = View.GONE

        dataBinding.titleTextView.isSelected= true
        prefs.trackScreen("Passenger details")
        ActionBarDrawerToggle(
            this@ABPassengerInfoFragment, dataBinding.drawerLayout1, toolbar, R.string.app_name,
            R.string.app_name
        )
        bindViews()
        resetCardColor()
        setUpListeners()
        hideOptionalViews()
        AsyncLoadTask(this, context, message).execute()

        // Exceptions from setupScreen are printed and swallowed, so onCreate carries on and the
        // steps below cannot rely on setup having completed.
        try {
            setupScreen()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        viewModel.setFareAmounts(baseFare.toDouble(), 0.0, primeAccountAmount)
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
                    dataBinding.textView18.text = fastFilmz!!.message
                    dataBinding.linearLayout9.visibility = View.VISIBLE
                    dataBinding.cardView6.visibility = View.VISIBLE
                    dataBinding.imageView16.visibility = View.VISIBLE

                } else {
                    dataBinding.linearLayout9.visibility = View.GONE
                    dataBinding.imageView16.visibility = View.GONE
                    dataBinding.cardView6.visibility = View.GONE
                }
            } else if (viewModel.getReturnSeatListResponse() != null && viewModel.getReturnSeatListResponse()!!.enable_fastFilmz != null &&
                viewModel.getReturnSeatListResponse()!!.enable_fastFilmz.equals("1", ignoreCase = true) &&
                viewModel.getReturnSeatListResponse()!!.abFastFimz != null) {
                fastFilmz = viewModel.getReturnSeatListResponse()!!.abFastFimz
                if (fastFilmz != null && fastFilmz!!.amount != null &&
                    fastFilmz!!.popup_img != null && !TextUtils.isEmpty(fastFilmz!!
                        .popup_img) && fastFilmz!!.psgr_info_img != null &&
                    !TextUtils.isEmpty(fastFilmz!!.psgr_info_img)) {
                    dataBinding.textView18.text = fastFilmz!!.message
                    dataBinding.linearLayout9.visibility = View.VISIBLE
                    dataBinding.imageView16.visibility = View.VISIBLE
                    dataBinding.cardView6.visibility = View.VISIBLE

                } else {
                    dataBinding.linearLayout9.visibility = View.GONE
                    dataBinding.imageView16.visibility = View.GONE
                    dataBinding.cardView6.visibility = View.GONE
                }
            } else {
                dataBinding.linearLayout9.visibility = View.GONE
                dataBinding.imageView16.visibility = View.GONE
                dataBinding.cardView6.visibility = View.GONE
            }
        }

            // This runs after the visibility choice above, whichever branch was taken.
            updateFastFilmzBanner()

        // Set source & destination from the onward search data
        if (viewModel.getOnwardSearchData() != null && viewModel.getOnwardSearchData()?.sourceName != null && viewModel.getOnwardSearchData()?.destinationName != null) {
            dataBinding.textView38.text = buildRouteText(viewModel.getOnwardSearchData()?.sourceName, viewModel.getOnwardSearchData()?.destinationName)
            dataBinding.textView40.text = viewModel.getOnwardSearchData()?.sourceName
            dataBinding.textView40.isSelected = true
            dataBinding.textView52.text = viewModel.getOnwardSearchData()?.sourceName
        }
        // The destination is set even when the source name is missing, because this check is
        // separate from the one above.
        if (viewModel.getOnwardSearchData() != null && viewModel.getOnwardSearchData()?.destinationName != null) {
            dataBinding.textView37.text = viewModel.getOnwardSearchData()?.destinationName
            dataBinding.textView50.text = viewModel.getOnwardSearchData()!!.destinationName


        }


        // The journey type is compared with the return-journey string ignoring case. textView42
        // and linearLayout28 are always shown one at a time.
        if (AnalyticsTracker.getInstance().getJourneyType() != null && AnalyticsTracker.getInstance().getJourneyType()
                .equals(resources.getString(R.string.from_return_journy), ignoreCase = true)) {
            dataBinding.textView42.visibility = View.VISIBLE
            dataBinding.linearLayout28.visibility = View.GONE
        } else {
            dataBinding.textView42.visibility = View.GONE
            dataBinding.linearLayout28.visibility = View.VISIBLE

        }


        // The onward service is checked first, and the return service is used only when the onward
        // one is not RTC. Every branch hides the card section, disables editText1 and clears the
        // card number and discount.
        if (viewModel.getOnwardService().isRTC
                .equals(getString(R.string.isRTC), ignoreCase = true)
        ) {

            if (viewModel.getOnwardService().isCATAvail
                    .equals(getString(R.string.isCATAvail), ignoreCase = true)
            ) {
                dataBinding.relativeLayout3.visibility = View.GONE
                dataBinding.cardView16.visibility = View.GONE
                dataBinding.cardView4.visibility = View.GONE
                dataBinding.imageView8.tag = "Normal"
                dataBinding.imageView8.setImageResource(2131231528)
                dataBinding.editText1.isEnabled = false
                dataBinding.editText1.setText("")
                dataBinding.editText1.hint = getString(R.string.availcatcarddiscount)
                dataBinding.editText1.requestFocusFromTouch()
                // getOnwardSearchData() must be non-null here, since the !! throws otherwise. The
                // return branch guards its search data instead.
                viewModel.getOnwardSearchData()!!.catCardNo = null
                viewModel.getOnwardSearchData()!!.catCardDiscount = null
            } else {
                dataBinding.cardView16.visibility = View.GONE
                dataBinding.cardView4.visibility = View.GONE
                dataBinding.relativeLayout3.visibility = View.GONE
                dataBinding.imageView8.tag = "Normal"
                dataBinding.imageView8.setImageResource(2131231528)
                dataBinding.editText1.isEnabled = false
                dataBinding.editText1.setText("")
                dataBinding.editText1.hint = getString(R.string.availcatcarddiscount)
                dataBinding.editText1.requestFocusFromTouch()
                viewModel.getOnwardSearchData()!!.catCardNo = null
                viewModel.getOnwardSearchData()!!.catCardDiscount = null
            }
        } else if (viewModel.getReturnService().isRTC != null && viewModel.getReturnService().isRTC
                .equals(getString(R.string.isRTC), ignoreCase = true)
        ) {
            if (viewModel.getReturnService().isCATAvail
                    .equals(getString(R.string.isCATAvail), ignoreCase = true)
            ) {
                dataBinding.relativeLayout3.visibility = View.GONE
                dataBinding.cardView16.visibility = View.GONE
                dataBinding.cardView4.visibility = View.GONE
                dataBinding.imageView8.tag = "Normal"
                dataBinding.imageView8.setImageResource(2131231528)
                dataBinding.editText1.isEnabled = false
                dataBinding.editText1.setText("")
                dataBinding.editText1.hint = getString(R.string.availcatcarddiscount)
                dataBinding.editText1.requestFocusFromTouch()
                if (viewModel.getReturnSearchData() != null) {
                    viewModel.getReturnSearchData()!!.catCardNo = null
                    viewModel.getReturnSearchData()!!.catCardDiscount = null
                }
            } else {
                dataBinding.cardView16.visibility = View.GONE
                dataBinding.cardView4.visibility = View.GONE
                dataBinding.relativeLayout3.visibility = View.GONE
                dataBinding.imageView8.tag = "Normal"
                dataBinding.imageView8.setImageResource(2131231528)
                dataBinding.editText1.isEnabled = false
                dataBinding.editText1.setText("")
                dataBinding.editText1.hint = getString(R.string.availcatcarddiscount)
                dataBinding.editText1.requestFocusFromTouch()
                if (viewModel.getReturnSearchData() != null) {
                    viewModel.getReturnSearchData()!!.catCardNo = null
                    viewModel.getReturnSearchData()!!.catCardDiscount = null
                }
            }
        } else {
            dataBinding.relativeLayout3.visibility = View.GONE
            dataBinding.cardView16.visibility = View.GONE
            dataBinding.cardView4.visibility = View.GONE
            dataBinding.imageView8.tag = "Normal"
            dataBinding.imageView8.setImageResource(2131231528)
            dataBinding.editText1.isEnabled = false
            dataBinding.editText1.setText("")
            dataBinding.editText1.hint = getString(R.string.availcatcarddiscount)
            dataBinding.editText1.requestFocusFromTouch()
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
            val date1 = "$d-$m-$y"
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            try {
                calendar.time = sdf.parse(date1)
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

        val drawerToggle1: ActionBarDrawerToggle = object : ActionBarDrawerToggle(
            this@ABPassengerInfoFragment, dataBinding.drawerLayout1, toolbar, R.string.app_name,
            R.string.app_name) {
            override fun onDrawerClosed(drawerView: View) {}
            override fun onDrawerOpened(drawerView: View) {
                resetValidationErrors(this@ABPassengerInfoFragment)
                // Selection and validity flags are cleared each time the drawer opens, so the list
                // is rebuilt from scratch.
                getSelectedFlags().fill(false)
                getValidFlags().fill(false)
                val passengerInfoList = getPassengerInfoList()
                setPassengerAdapter(
                    if (passengerInfoList != null) PassengerOffersAdapter(
                        this@ABPassengerInfoFragment,
                        R.layout.row_passengerlist_view, passengerInfoList) else null)
                // The !! requires the passenger list view to exist whenever the drawer opens.
                getPassengerListView()!!.adapter = getPassengerAdapter()
                setSelectedPassengerPosition(0)
                for (i in viewModel.getSavedPassengers().indices) {
                    if (viewModel.getSavedPassengers()
                            .get(i).isCheckedStatus
                    ) {
                        setSelectedPassengerPosition(getPassengerCount() + 1)
                    }
                }
                // An index of 0, or one equal to the number of onward seats, shows the travel date
                // instead of a "select only" hint.
                if (getSelectedPassengerIndex() == 0) {
                    updateDetailsFromFragment(this@ABPassengerInfoFragment, true, getTravelDate(), "")
                } else if (getSelectedPassengerIndex() == viewModel.getOnwardSeats().size) {
                    updateDetailsFromFragment(this@ABPassengerInfoFragment, true, getTravelDate(), "")
                } else {
                    // Worked example: with 4 onward seats and a selected index of 1, seatsleft is
                    // 3. With 5 listed passengers and a count of 1, passengersleft is 4. Since 3
                    // <= 4 the hint reads "Please select only 3 passengers", and the singular
                    // "passenger" appears only when the chosen value is exactly 1.
                    val seatsleft = viewModel.getOnwardSeats().size - getSelectedPassengerIndex()
                    val passengersleft = getPassengerInfoList()!!.size - getPassengerCount()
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
                    updateDetailsFromFragment(this@ABPassengerInfoFragment, true, message, "")
                }
            }
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                getUtilsHelper(this@ABPassengerInfoFragment).hideKeyboard(this@ABPassengerInfoFragment)
                // The main content shifts left in step with the drawer. For a 300 px drawer at
                // slideOffset 0.5 it moves by -150 px.
                dataBinding.mainContentLayout.setTranslationX(-(slideOffset * drawerView.width))
                // bringChildToFront keeps the drawer drawn above the shifted content, and
                // requestLayout applies the new order.
                dataBinding.drawerLayout1.bringChildToFront(drawerView)
                dataBinding.drawerLayout1.requestLayout()
            }


        }
        // setDrawerListener holds a single listener, so this toggle replaces any listener set
        // earlier.
        dataBinding.drawerLayout1.setDrawerListener(drawerToggle1)

        fillContactFields()

        if (isCouponApplied) {
            dataBinding.imageView26.setImageDrawable(ContextCompat.getDrawable(this@ABPassengerInfoFragment, 2131231534))
        }
        var wordtoSpan = SpannableString(getString(R.string.termcondition1))
        wordtoSpan.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.loginEditTextColor, null)), 0, wordtoSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        dataBinding.textView66.text = "$wordtoSpan "
        // This part is assigned as a SpannableString, so its colour span reaches the view.
        wordtoSpan = SpannableString(getString(R.string.tncs))
        wordtoSpan.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.facebook_color, null)), 0, wordtoSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        dataBinding.textView68.text = wordtoSpan;

        // The label is plural only when more than one onward seat is selected.
        if (viewModel.getSeatNumbers(viewModel.getOnwardSeats()).size > 1) {
            dataBinding.textView60.text = "Selected Seats"
        } else {
            dataBinding.textView60.text = "Selected Seat"
        }

        // Only onward seats are shown when the journey type is known, is not "Return" and there
        // are no return seats. Any other case, including a null journey type, produces "O: 1,2 |
        // R: 5,6".
        dataBinding.textView70.text = if (AnalyticsTracker.getInstance().getJourneyType() != null && !AnalyticsTracker.getInstance().getJourneyType()
                .equals("Return", ignoreCase = true) && viewModel.getReturnSeats().isNullOrEmpty()
        ) {
            viewModel.getSeatNumbers(viewModel.getOnwardSeats()).joinToString(",")
        } else {
            "O: ${viewModel.getSeatNumbers(viewModel.getOnwardSeats()).joinToString(",")} | R: ${viewModel.getSeatNumbers(viewModel.getReturnSeats()).joinToString(",")}"
        }

        // The billing card appears only when the stored flag is exactly "1".
        if (prefs.getBillingAddressFlag() != null && prefs.getBillingAddressFlag() == "1") {
            dataBinding.cardView3.visibility = View.VISIBLE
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
                dataBinding.textView72.text = getString(R.string.edit)
                dataBinding.textView17.visibility = View.VISIBLE
                // For example, landmark "Near Bus Stand", city "City", state "State" and pin
                // "500001" display as "Near Bus Stand City, State, 500001".
                dataBinding.textView17.text = "$fallbackAddress $fallbackCity, $fallbackState, $fallbackPostalCode"
            } else {
                // Saved state: use the user's own address
                val response = prefs.getUser()
                // This branch is reached only when the stored user has a non-empty state, so
                // getUser() returned a user here.
                val name = response.name ?: response.firstName
                // The ", " separator is added only to a non-empty postalAddress, so the line built
                // below never starts with a comma.
                val address = if (!response.postalAddress.isNullOrEmpty()) {
                    response.postalAddress + ", "
                } else {
                    ""
                }
                val region = response.city
                val district = response.state
                val pinCode = response.postalCode
                val stateCode = response.stateCode
                val gstin = response.gstin
                val userDetails = UserBillingAddressDetails(
                    name, address, pinCode, region, district, stateCode, gstin
                )
                viewModel.getSearchBundle()?.userBillingAddressDetails = userDetails
                billingBundle = Bundle()
                billingBundle?.putSerializable("billingAddressDetails", userDetails)
                viewModel.setBillingAddressAvailable(true)
                dataBinding.textView72.text = getString(R.string.edit)
                dataBinding.textView17.visibility = View.VISIBLE
                dataBinding.textView17.text = "$address $region, $district, $pinCode"
            }

        } else {
            dataBinding.cardView3.visibility = View.GONE
        }

        // Color.parseColor throws IllegalArgumentException unless themeColor is a form it accepts,
        // such as "#RRGGBB" or "#AARRGGBB".
        val themeColor = AnalyticsTracker.getInstance().getThemeColor()
        if (themeColor != null) {

            dataBinding.cardView7.setCardBackgroundColor(Color.parseColor(themeColor));
            dataBinding.cardView2.setCardBackgroundColor(Color.parseColor(themeColor));
        }

        dataBinding.infoCardView.visibility = View.GONE

        // With no user in AnalyticsTracker, the login sheet is shown.
        if (AnalyticsTracker.getInstance().getUser() == null) showLoginSheet()

        viewModel.logEvent("passenger_landing", "")
        viewModel.logEvent("coupon_visible_on","")
        dataBinding.innerBinding1.abhicashDetailsView.setOnClickListener {
            onAbhicashDetailsClick(this@ABPassengerInfoFragment,it)
        }

        dataBinding.innerBinding1.abhicashCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onAbhicashToggled(this@ABPassengerInfoFragment,buttonView, isChecked)
        }

        dataBinding.lottieAnimationView1.setAnimation(R.raw.fetch_lottie)
        dataBinding.innerBinding1.abhicashLoaderView.setAnimation(R.raw.fetch_lottie)
        // Because && binds tighter than ||, the banner shows when the discount parses above 0, or
        // when an edge deal exists and the onward edgeDealType matches "return_journey". toFloat
        // throws NumberFormatException on a non-numeric discount string.
        if (!viewModel.getDiscountAmount().isNullOrEmpty() && viewModel.getDiscountAmount()!!
                .toFloat() > 0 || !viewModel.getEdgeDeal().isNullOrEmpty() && viewModel.getOnwardService().edgeDealType != null && viewModel.getOnwardService().edgeDealType.matchesIgnoreCase("return_journey")) {
            updateDiscountBanner()
        }
    }

}
