package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.TTDIdProofType
import com.zensavel.mobile.extensions.hasValue
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusListener
import com.app.abhibus.R
import java.util.Arrays

class ABPassengerInfoFragment : BaseActivity(), AsyncLoadTask.AsyncLoadListener,
    OfferActionListener, HireBusListener, BusSelectionListener, HireBusCallback,
    OfferAdapterHost.OnOfferSelectedListener {

    private var alertDialog2: AlertDialog? = null

    private var offersAdapter: OfferAdapterHost? = null
    private lateinit var offers: ArrayList<ABPassengerOffers>

    private var isRescheduleBooking = false

    private var ttdChildTravelerMessage: String = ""

    private var assuredDetailsResponse: ABAssuredDetailsResponse? = null
    private var amountValue = 0f
    private var infoText: String? = null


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
            assuredSelected = false
            viewModel.loadAssuredDetails()
            updateAssuredView()
        }
    }





    private fun updateOffers() {
        if (!prefs.offerPosition.isNullOrEmpty() && prefs.offerPosition.hasValue("passenger_screen")
        ) {
            dataBinding.offersLayout.visibility = View.VISIBLE
        } else {
            dataBinding.offersLayout.visibility = View.GONE
        }

        // only offers that carry a coupon code are listed
        offers = ArrayList(offers.toList().filter {
            it.couponCode != null
        }.toMutableList())
        if (offers.size > 0) {
            dataBinding.offersSection.offersListLayout.visibility = View.VISIBLE
        } else {
            // The no-offers layout is only made visible here, never hidden again.
            dataBinding.offersSection.offersListLayout.visibility = View.GONE
            dataBinding.offersSection.noOffersLayout.visibility = View.VISIBLE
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
        dataBinding.offersSection.offerCodesText.text = offerString
        offersAdapter = OfferAdapterHost(this, offers, this)
        dataBinding.offersSection.offersRecyclerView.adapter = offersAdapter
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
            ) dataBinding.insuranceTitle.text =
                viewModel.getInsuranceDetails().get(0).text
            if (viewModel.getInsuranceDetails()
                    .get(0).subText != null
            ) dataBinding.insuranceSubtitle.text =
                viewModel.getInsuranceDetails().get(0).subText
            val fillList = BooleanArray(
                viewModel.getInsuranceDetails().size
            )
            Arrays.fill(fillList, false)
        }
    }

    private var assuredSelected = false
    private fun updateDiscountBanner() {
        var discountAmount = ""
        // The rupee sign is stripped before parsing, e.g. "₹120.50" gives 120.5. Without the sign
        // the amount stays empty and parses as "0f", which is 0.
        if (viewModel.getDiscountAmount()
                .contains(resources.getString(R.string.rupee_string))
        ) discountAmount =
            viewModel.getDiscountAmount()
                .replace(resources.getString(R.string.rupee_string), "")
        var discountValue = 0f
        // A parse failure leaves discountValue at 0, which hides both discount banners.
        try {
            discountValue = discountAmount.ifEmpty {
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
            var discount1String = viewModel.getDiscountMessage()
            if(!viewModel.getDiscountMessage().isNullOrEmpty()){
                // Turns "Save {discount} with !" into "Save {discount} on this journey!" before
                // the amount is filled in.
                if(discount1String!!.contains("{discount} with !")){
                    discount1String = viewModel.getDiscountMessage()!!.replace("{discount} with !", "{discount} on this journey!")
                }
            }

            if (!discount1String.isNullOrEmpty() && discount1String.contains("{discount}")) {
                // The amount always has two decimals, e.g. 120.5 becomes "120.50". String.format
                // uses the device locale for the separator.
                dataBinding.discountMessageText.text =discount1String.replace("{discount}",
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
                dataBinding.discountMessageText.text = viewModel.getDiscountMessage() + getString(R.string.party_popper_string)

                dataBinding.discountMessageLayout.visibility = View.VISIBLE
            }
            else {
                dataBinding.discountMessageLayout.visibility = View.GONE
            }
        } else {
            dataBinding.discountMessageLayout.visibility = View.GONE
        }
        if (discountValue > 0) {
            var disString =
                viewModel.getSavedDiscountMessage()

            if(!viewModel.getSavedDiscountMessage().isNullOrEmpty()){
                if(disString!!.contains("{discount} with !")){
                    disString = viewModel.getSavedDiscountMessage()!!.replace("{discount} with !", "{discount} on this journey!")
                }
            }
            // Without a {discount} placeholder, the saved message is replaced by the
            // you_saved_discount resource.
            val finalStringValue: String =if (!disString.isNullOrEmpty() && disString.contains("{discount}")
                )
                disString
            else  getString(
                    R.string.you_saved_discount)       ;

            dataBinding.savedDiscountText.text=
                finalStringValue.replace("{discount}",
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

    private var bookingFlowHelper: BottomSheetHelper? = null
    private var backImageView: ImageView? = null
    private var addButtonLayout: LinearLayout? = null
}
