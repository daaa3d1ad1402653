package com.zensavel.mobile.fragments

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.adapter.PassengerOffersAdapter
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABConcessionDetails
import com.zensavel.mobile.datamodel.ABFastFilmz
import com.zensavel.mobile.datamodel.ABPassengerDetail
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.app.abhibus.R

class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener,
    HireBusListener, BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {
    private var passengerInfoList: ArrayList<ABPassengerInfo>? = null
    private var reScheduleInformationMsg: String? = null
    private var fastFilmz: ABFastFilmz? = null

    private var passengerAdapter: PassengerOffersAdapter? = null
    private var maxSeatCount = 0
    private var checkedCount = 0
    private var flagR = false
    private var pendingCount = 0
    private var eligibilityReported: Boolean = false
    private var selectedRoute: String? = null
    private var bookingId: String? = null
    private var discountAmount = 0f
    private var serviceFee = 0f
    private var assuredDetails: ABAssuredDetailsResponse? = null
    private var convenienceFee2 = 0f
    private var flagJ: Boolean = false
    private var backImageView: ImageView? = null
    private var alertLayout: LinearLayout? = null
    private var addButtonLayout: LinearLayout? = null
    private var passengerListView: ListView? = null

    private var isCouponApplied3 = false
    private var errorShown = false
    private var isFirstLoad = true
    private var selectedFlags = BooleanArray(0)
    private var boolArrayB = BooleanArray(0)
    private var passengerDetails: ArrayList<ABPassengerDetail> = ArrayList()
    /**
     * Rebuilds the saved-passenger adapter and the hint text. The adapter is null when there is no
     * saved list, which leaves the list view empty.
     */
    private fun refreshPassengerList() {
        passengerAdapter =
            if (passengerInfoList != null) PassengerOffersAdapter(
                this,
                R.layout.row_passengerlist_view,
                passengerInfoList!!
            ) else null

        passengerListView!!.setAdapter(passengerAdapter)
        selectedRoute = ""
        if (passengerInfoList != null) {
            // The hint quotes the smaller of the seat count and the saved-passenger count. For
            // example, 3 seats with 2 saved passengers gives "Please select only 2 passengers".
            // With no saved list the hint stays empty.
            if (viewModel.selectedSeats().size <= passengerInfoList!!.size) {
                if (viewModel.selectedSeats().size == 1) {
                    selectedRoute =
                        "Please select only " + viewModel.selectedSeats().size + " passenger"
                } else {
                    selectedRoute =
                        "Please select only " + viewModel.selectedSeats().size + " passengers"
                }
            } else {
                if (passengerInfoList!!.size == 1) {
                    selectedRoute =
                        "Please select only " + passengerInfoList!!.size + " passenger"
                } else {
                    selectedRoute =
                        "Please select only " + passengerInfoList!!.size + " passengers"
                }
            }
        }

        updatePassengerIcon(true, selectedRoute, "")
        // true while there are no passenger rows or at least one row is not filled in completely
        onSubmitEnabledChanged(viewModel.passengerDetailList().isEmpty() || !viewModel.passengerDetailList().all { detail ->
            detail.fullname != null && !TextUtils.isEmpty(detail.fullname) &&
                    detail.age != null && !TextUtils.isEmpty(detail.age) &&
                    detail.gender != null && !TextUtils.isEmpty(detail.gender)
        })
        // The saved-passengers section is shown only when the list is non-empty and the
        // saved-passengers preference reads "1".
        if (passengerInfoList != null && prefs.savedPassengersFlag() == "1" && passengerInfoList!!.size > 0) {
            dataBinding.savedPassengersLayout.visibility = View.VISIBLE
        } else {
            dataBinding.savedPassengersLayout.visibility = View.GONE
        }
    }

    /**
     * When flagJ is set, the info sheet opens only if assuredDetails is present, and otherwise
     * nothing happens. When flagJ is clear, a "fail" status shows the server's message, and shows
     * nothing if that message is empty. Any other state shows the generic not-available toast.
     */
    private fun showAssuredInfo() {
        if (flagJ) {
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
     * rows. extraSelection is the seat count minus maxSeatCount, as left by
     * countValidPassengers(). For example, 4 seats with maxSeatCount 1 allow up to 3 picks.
     */
    private fun onConfirmClick(view: View?) {
        pendingCount = viewModel.selectedSeats().size
        countValidPassengers()
        val extraSelection: Int = pendingCount - maxSeatCount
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

        // This shares the array rather than copying it. Clearing boolArrayB[infoIndex] further
        // down also clears the same entry in selectedFlags.
        boolArrayB = selectedFlags
        prefs.logEvent("PASSENGER DETAIL", "SELECTED COUNT$selectedCount")
        var validationMessage = ""
        // Nothing is ticked and there is no allowance: the default hint is shown again and the
        // alert box gets the pink border.
        if (selectedCount == 0 && maxSeatCount == 0) {
            updatePassengerIcon(true, selectedRoute, "")
            alertLayout!!.setBackground(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.passenger_list_pink_border
                )
            )
        } else if (selectedCount == 0 && maxSeatCount < pendingCount) {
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
            val genderArray = BooleanArray(seatCount)
            // per passenger row: the chosen passenger is too young for the selected concession
            val passengerArray = BooleanArray(seatCount)
            var alreadyAdded = false

            // fill every incomplete passenger row from the selected saved passengers
            for (detailIndex in 0 until passengerDetails.size) {
                genderArray[detailIndex] = false
                passengerArray[detailIndex] = false
                val current = passengerDetails[detailIndex]
                if (current.fullname == null || TextUtils.isEmpty(current.fullname) ||
                    current.age == null || TextUtils.isEmpty(current.age) ||
                    current.gender == null || TextUtils.isEmpty(current.gender)
                ) {
                    // Each incomplete row tries the still-selected saved passengers in list order.
                    // Only the first one that passes both the gender check and the age check is
                    // used. A passenger that fails is skipped but stays selected, so a later row
                    // can still take it.
                    for (infoIndex in boolArrayB.indices) {
                        if (boolArrayB[infoIndex]) {
                            val info = passengerInfoList!![infoIndex]
                            current.setId(info.passengerid)
                            if (current.mandatoryGender != null && !TextUtils.isEmpty(current.mandatoryGender)) {
                                // A mismatch is flagged only when the mandatory gender is the
                                // female or male code. Any other value leaves the flag as the
                                // previous candidate set it.
                                if (info.gender.equals(current.mandatoryGender, ignoreCase = true)) {
                                    current.gender = info.gender
                                    genderArray[detailIndex] = false
                                } else if (current.mandatoryGender.equals(
                                        getString(R.string.femalecode),
                                        ignoreCase = true
                                    )
                                ) {
                                    genderArray[detailIndex] = true
                                } else if (current.mandatoryGender.equals(
                                        getString(R.string.malecode),
                                        ignoreCase = true
                                    )
                                ) {
                                    genderArray[detailIndex] = true
                                }
                            } else {
                                genderArray[detailIndex] = false
                                current.gender = info.gender
                            }

                            // Age is checked only for a gender-compatible candidate. toInt()
                            // throws NumberFormatException if the saved age or seniorCitizenAge is
                            // not numeric.
                            if (!genderArray[detailIndex]) {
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
                                        passengerArray[detailIndex] = false
                                    } else {
                                        passengerArray[detailIndex] = true
                                    }
                                } else {
                                    passengerArray[detailIndex] = false
                                    current.age = info.age
                                }
                            }

                            current.setId(info.passengerid)
                            if (!genderArray[detailIndex] && !passengerArray[detailIndex]) {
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
                                // as a duplicate. Because boolArrayB shares its array with
                                // selectedFlags, one saved passenger can never fill two rows.
                                boolArrayB[infoIndex] = false
                                break
                            }
                        }
                    }
                }
            }

            var seniorInvalid = false
            for (index in 0 until seatCount) {
                if (passengerArray[index]) {
                    seniorInvalid = true
                }
            }

            var genderInvalid = false
            var femaleCount = 0
            var maleCount = 0
            for (index in 0 until seatCount) {
                if (genderArray[index]) {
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
                // 8388613 is Gravity.END, so this closes the end-side drawer.
                dataBinding.drawerLayout.closeDrawer(8388613)
            }
        } else if (extraSelection == 1) {
            updatePassengerIcon(false, "Only " + extraSelection + " passenger can be selected", "")
        } else {
            updatePassengerIcon(false, "Only " + extraSelection + " passengers can be selected", "")
        }
    }
}
