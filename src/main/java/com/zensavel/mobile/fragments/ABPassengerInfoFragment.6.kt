package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.datamodel.User
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.app.abhibus.R
import java.util.HashMap

// Passenger info screen: analytics parameter building, the assured add-on click
// handler and the login dialog handler.
class ABPassengerInfoFragment : BaseActivity(),
    AsyncLoadTask.AsyncLoadListener,
    OfferActionListener,
    HireBusListener,
    BusSelectionListener,
    HireBusCallback,
    OfferAdapterHost.OnOfferSelectedListener {

    private var loginRequestedForAssured: Boolean = false
    private var isAssuredSelected: Boolean = false
    private var currentUser: User? = null
    private var alertDialog: AlertDialog? = null
    private var discountAmount: Float = 0f
    private var baseFare: Float = 0f
    private var taxAmount: Float = 0f
    private var skipAddonClickEvent: Boolean = false
    private var isProcessing: Boolean = false
    private var isFirstLoad: Boolean = true
    private val pendingMessage: String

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
            loginRequestedForAssured = true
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
        if (dataBinding.editText2.text != null) {
            analyticsParams["contact_email"] = dataBinding.editText2.text.toString()
        }
        if (dataBinding.editText3.text != null) {
            // The number is sent with a +91 prefix. The change checks below compare the raw field
            // text, without the prefix.
            analyticsParams["contact_number"] = "+91" + dataBinding.editText3.text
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
                    .equals(dataBinding.editText3.text.toString(), ignoreCase = true)
            ) {
                analyticsParams["contact_number_change"] = true
            }
            if (currentUser?.email != null &&
                !currentUser?.email.equals(
                    dataBinding.editText2.text.toString(),
                    ignoreCase = true
                )
            ) {
                analyticsParams["contact_email_changed"] = true
            }
        } else {
            if (prefs.savedEmail() != null) {
                if (!prefs.savedEmail()
                        .equals(dataBinding.editText2.text.toString(), ignoreCase = true)
                ) {
                    analyticsParams["contact_email_changed"] = true
                }
            }
            if (prefs.savedMobile() != null) {
                if (!prefs.savedMobile()
                        .equals(dataBinding.editText3.text.toString(), ignoreCase = true)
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
        if (discountAmount != 0f) {
            analyticsParams["total_fare"] = discountAmount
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
}
