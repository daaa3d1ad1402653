package com.zensavel.mobile.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import com.zensavel.mobile.Async.AsyncLoadTask
import com.zensavel.mobile.BaseActivity
import com.zensavel.mobile.adapter.OfferActionListener
import com.zensavel.mobile.adapter.OfferAdapterHost
import com.zensavel.mobile.datamodel.ABAssuredDetailsResponse
import com.zensavel.mobile.datamodel.ABFastFilmz
import com.zensavel.mobile.datamodel.ABPassengerOffers
import com.zensavel.mobile.datamodel.ABPaymentResponse
import com.zensavel.mobile.datamodel.ABSavedCardType
import com.zensavel.mobile.datamodel.ABprimeInfoDetails
import com.zensavel.mobile.hireBus.BusSelectionListener
import com.zensavel.mobile.hireBus.HireBusCallback
import com.zensavel.mobile.hireBus.HireBusListener
import com.zensavel.mobile.utils.ABCustomTextView
import com.zensavel.mobile.utils.AnalyticsTracker
import com.app.abhibus.R
import com.squareup.picasso.Picasso

/**
 * Activity that implements the async load, offer, hire bus, bus selection and offer selection
 * callbacks. The members here drive the prime info views, offer dialogs, savings summary and
 * contact input filtering.
 */
class ABPassengerInfoFragment: BaseActivity(), AsyncLoadTask.AsyncLoadListener, OfferActionListener, HireBusListener,
    BusSelectionListener, HireBusCallback, OfferAdapterHost.OnOfferSelectedListener {
    private var isRescheduleBooking: Boolean = false
    private var fastFilmz: ABFastFilmz? = null
    private var rescheduleToken: String? = null
    private var savedCards: ArrayList<ABSavedCardType>? = null
    private var flagR = false
    private var isCouponApplied2 = false
    private var couponCode: String? = null
    private var insuranceCount: Int = 0
    private var primeInfoDetails: ABprimeInfoDetails? = null
    private var alertDialog: android.app.AlertDialog? = null
    private var bookingFlowHelper: BottomSheetHelper? = null
    private var autoFillEnabled: Boolean = false
    private var discountAmount = 0.0f
    private var serviceFee = 0.0f
    private var assuredDetails: ABAssuredDetailsResponse? = null
    private var convenienceFee2 = 0.0f
    private var isBookingInProgress: Boolean = false
    private var backImageView: ImageView? = null
    private var isAbhicashChecked: Boolean = false
    private var amountPaid: Double = 0.0
    private var isFirstLoad = true
    private var contactBuilder: StringBuilder = StringBuilder()
    private val pendingMessage = ""


    /**
     * Swaps the primary container and footer for the alternate ones together, so they never show
     * at the same time.
     */
    private fun toggleLayoutVisibility() {
        getDataBinding().primaryContainer.visibility = View.GONE
        getDataBinding().footerLayout.primaryFooterView.visibility = View.GONE
        getDataBinding().alternateContainer.visibility = View.VISIBLE
        getDataBinding().footerLayout.alternateFooterView.visibility = View.VISIBLE
    }

    private fun onDrawerToggleClicked(view: View) {
        // The drawer opens from the end edge, which is the right side in left-to-right layouts.
        if (getDataBinding().drawerLayout.isDrawerOpen(GravityCompat.END)) {
            getDataBinding().drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            getDataBinding().drawerLayout.openDrawer(GravityCompat.END)
        }
    }

    private fun updatePrimeInfo() {
        if (!getPrefs().isPrimeUser()) {
            if (getPrefs().getUserDetails() != null) {
                getDataBinding().nonPrimeLayout.visibility = View.VISIBLE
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
                        getDataBinding().optionalFeatureLayout.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // A prime user without primeInfoDetails gets no prime views updated.
            if (primeInfoDetails != null) {
                getDataBinding().primeInfoLayout.visibility = View.VISIBLE
                getDataBinding().primeWelcomeTextView.text = primeInfoDetails!!.welcomeName

                getDataBinding().freeCancelHeadTextView.text = primeInfoDetails!!.freeCancelHead
                getDataBinding().freeCancelTextView.text = primeInfoDetails!!.freeCancelText

                getDataBinding().insuranceHeadTextView.text = primeInfoDetails!!.insuranceHead
                getDataBinding().insuranceTextView.text = primeInfoDetails!!.insuranceText


                getDataBinding().remainingFreeCancelsTextView.text = primeInfoDetails!!.remainingFreeCancels
                // With no remaining insurance value, insuranceCount keeps its previous value and
                // the insurance views are left as they were.
                if (primeInfoDetails!!.remaingInsurance != null) {
                    insuranceCount = primeInfoDetails!!.remaingInsurance!!.toInt()
                    // At zero, the count turns the exhausted colour. The details layout shows the
                    // first entry of the insurance details list, or stays hidden when the list is
                    // empty.
                    if (insuranceCount == 0) {
                        getDataBinding().remainingInsuranceTextView.setTextColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.exuast_text_color,
                                null
                            )
                        )

                        if (getViewModel().getInsuranceDetailsList().size > 0) {
                            getDataBinding().insuranceDetailsLayout.visibility = View.VISIBLE
                        } else {
                            getDataBinding().insuranceDetailsLayout.visibility = View.GONE
                        }

                        if (getViewModel().getInsuranceDetailsList().size > 0) {
                            getDataBinding().insuranceDetailsTextView.text =
                                (getViewModel().getInsuranceDetailsList().get(0).text)
                            getDataBinding().insuranceDetailsSubTextView.text =
                                (getViewModel().getInsuranceDetailsList().get(0).subText)
                        }
                    } else {
                        getDataBinding().insuranceDetailsLayout.visibility = View.GONE
                    }

                    getDataBinding().remainingInsuranceTextView.text = primeInfoDetails!!.remaingInsurance
                }
                getDataBinding().nonPrimeInfoLayout.visibility = View.GONE
                // The exhausted state is shown once either the free cancels or the free cancel seats run out
                if (
                    primeInfoDetails!!.remainingFreeCancels.equals("0", ignoreCase = true)
                    || primeInfoDetails!!.remainingFreeCancelsSeats.equals("0", ignoreCase = true)
                ) {
                    getDataBinding().remainingFreeCancelsTextView.text = "0"
                    getDataBinding().freeCancelHeadTextView.text = primeInfoDetails!!.exhaustPrimeHead
                    getDataBinding().freeCancelHeadTextView.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.exuast_text_color,
                            null
                        )
                    )

                    getDataBinding().remainingFreeCancelsTextView.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.exuast_text_color,
                            null
                        )
                    )

                    // Built by joining three parts, e.g. exhaustPrimeText "Renew at ", then the
                    // rupee string resource, then exhaustPrimeAmount "99".
                    getDataBinding().exhaustPrimeTextView.text =
                        primeInfoDetails!!.exhaustPrimeText + resources.getString(R.string.rupee_string) + primeInfoDetails!!.exhaustPrimeAmount

                    if (primeInfoDetails!!.exhaustPrimeSubText != null) {
                        getDataBinding().exhaustPrimeSubTextView.text = primeInfoDetails!!.exhaustPrimeSubText
                    } else {
                        getDataBinding().exhaustPrimeSubTextView.text = ""
                    }
                    // Free cancellation is only offered again when its info is available and it is
                    // not already applied.
                    if (getViewModel().getFreeCancellationInfo() != null && !getViewModel().isFreeCancellationApplied()) {
                        updateFreeCancellation()
                    }
                }
            }
        }
    }

    private fun onActionClicked(view: View) {
        handleActionClick()
    }

    private val savingsSummary: String
        get() {
            val savings = ArrayList<String>()
            // A null or empty operator discount counts as 0.
            if ((if (getViewModel().getOperatorDiscount() != null && getViewModel().getOperatorDiscount().isNotEmpty()) getViewModel().getOperatorDiscount().toFloat() else 0.00f) > 0) {
                savings.add("operator_discount")
            }
            if (getViewModel().isWalletApplied() && getViewModel().getWalletAmount() > 0) {
                savings.add("wallet")
            }
            if (getViewModel().getCouponDiscount() > 0) {
                savings.add("other_coupons")
            }
            // Joins the savings that apply in a fixed order. An operator discount of "12.5" plus a
            // coupon discount gives "operator_discount, other_coupons". The wallet counts only
            // when it is applied and its amount is above 0.
            var savingsSummary =
                savings.joinToString(separator = ", ")

            // With no savings the summary is "no_savings" instead of an empty string.
            if (savings.size == 0) {
                savingsSummary =
                    "no_savings"
            }
            return savingsSummary
        }

    private fun completePayment(response: ABPaymentResponse) {
        // The completed flag is set before pushPaymentFinal runs, so that call sees the payment as
        // done.
        getViewModel().setPaymentCompleted(true)
        pushPaymentFinal(response)
    }

    private fun showOfferDialog(offers: ABPassengerOffers?, i: Int) {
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
            val btnClose: Button = offerDialog.findViewById(R.id.closebtn_popoffer)
            val offerDescriptionLayout: RelativeLayout =
                offerDialog.findViewById(R.id.offerDescriptionLayout)
            val homeScreenOffersLayout: RelativeLayout =
                offerDialog.findViewById(R.id.homeScreenOffersLayout)
            val couponCodeTitleTextView: ABCustomTextView =
                offerDialog.findViewById(R.id.couponCodeTitleTextView)
            val backImageView: ImageView = offerDialog
                .findViewById(R.id.moreOfferBackImageView)
            // offers must be non-null here. The !! throws otherwise, and the code below relies on
            // it without further checks.
            couponCodeTitleTextView.setText(offers!!.coupon)
            btnClose.setText("Apply Coupon")

            btnClose.visibility = View.VISIBLE
            offerDescriptionLayout.visibility = View.VISIBLE
            homeScreenOffersLayout.visibility = View.GONE
            backImageView.setOnClickListener { view: View ->
                this.dismissOfferDialog(offerDialog, view)
            }
            btnClose.setOnClickListener { view: View ->
                this.applyOfferCoupon(
                    offerDialog,
                    view,
                    i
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
            if (offers.couponCode != null && !TextUtils.isEmpty(offers.couponCode)) {
                couponLayout.visibility = View.VISIBLE
                couponCodeTextView.text = "Coupon Code: " + offers.couponCode
            } else {
                couponLayout.visibility = View.GONE
            }
            copyOfferImageView.setOnClickListener { view: View? ->
                this.copyOfferCode(
                    offers,
                    view
                )
            }

            if (offers.description != null) {
                var offerDescriptions: Array<String>? = null
                // Only a description with a newline is split into rows. A single-line description
                // goes to the plain text view below.
                if (offers.description.contains("\n")) {
                    // dropLastWhile removes only trailing empty lines. Inner empty lines stay so
                    // the section-title rule can see them. For "Valid today\n\nTerms\nMin fare
                    // 200" the rows are a bullet "Valid today", a hidden blank row, the title
                    // "Terms" and a bullet "Min fare 200".
                    offerDescriptions = offers.description.split("\n".toRegex())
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
                    offerDescriptionTextView.text = offers.description
                }
            }

            if (offers.title != null) {
                offerTitleTextView.text = offers.title
            }

            if (offers.subTitle != null) {
                offerSubTitleTextView.text = offers.subTitle
            }

            // The image is hidden when there is no URL or image loading is turned off.
            if (offers.imageUrl != null && offers.imageUrl != "") {
                if (!AnalyticsTracker.getInstance().isImageLoadingEnabled()) {
                    offerImageView.visibility = View.GONE
                } else {
                    Picasso.get()
                        .load(offers.imageUrl)
                        .c(R.drawable.abhibus_logo)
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


    private fun showAlertDialog2(message: String) {
        // Skipped while the activity is finishing, for the same window token reason. The field
        // keeps only the latest dialog.
        if (!isFinishing) {
            alertDialog = android.app.AlertDialog.Builder(this).create()
            alertDialog?.setMessage(message)
            alertDialog?.setButton(
                android.app.AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.alert_cancel),
                { dialog, which: Int ->
                    this.onAlertCancel(
                        dialog,
                        which
                    )
                })
            alertDialog?.setButton(
                android.app.AlertDialog.BUTTON_POSITIVE,
                getString(R.string.alert_retry),
                { dialog, which: Int ->
                    this.onAlertRetry(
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

}
