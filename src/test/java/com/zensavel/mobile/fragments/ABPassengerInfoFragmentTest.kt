/*
 * Exercises the passenger details screen against the local backend through Robolectric. Each test
 * reaches the screen either through the seat selection screen or straight from a prebuilt search
 * bundle, then drives its views and checks the fare total, validation messages, dialogs and
 * started activities. The settle helper drains the main looper and polls, because server replies
 * arrive off the main thread. Activities started for a result (login, prime, billing address,
 * payment) are built from the captured intent, and their result or intent is handed back to the
 * screen by hand. The controller field keeps the last screen opened by open, so a later step can
 * pause it and deliver a new intent.
 */
package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import backend.BackendServer
import com.app.abhibus.R
import com.google.gson.Gson
import com.orm.SugarRecord
import com.squareup.picasso.PicassoProvider
import com.zensavel.mobile.ABConfirmationActivity
import com.zensavel.mobile.datamodel.ABLoginResponse
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.datamodel.ABSearchBundle
import com.zensavel.mobile.datamodel.ABSearchData
import com.zensavel.mobile.datamodel.LoginRequest
import com.zensavel.mobile.prime.ABPrimeActivity
import com.zensavel.mobile.utils.ABNetworkClient
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.sealedutil.Result
import com.zensavel.mobile.viewmodels.BookingConfirmationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import payments.PaymentGateway

@RunWith(RobolectricTestRunner::class)
class ABPassengerInfoFragmentTest {

    @Before
    fun startBackend() {
        // Runs before each test. It starts the backend and creates Picasso's content provider for
        // the screens' image loads. It also clears any user and token that an earlier test's login
        // left in the shared tracker singleton.
        BackendServer.start()
        Robolectric.buildContentProvider(PicassoProvider::class.java).create()
        AnalyticsTracker.getInstance().setUser(null)
        AnalyticsTracker.getInstance().setAccessToken(null)
    }

    /**
     * Polls for up to 250 rounds, each one draining the main looper and then sleeping 20 ms, so
     * about five seconds in all. It returns as soon as done is true, but it never fails on its
     * own; the assertion after it reports a timeout. For the same reason, settle { false } always
     * spends the full time.
     */
    private fun settle(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** The seat selection of the 21:30 bus with its first two seats (2 × 1250, 5 % GST, free cancellation 2 × 63: 2751) and both points chosen; Proceed opens the passenger screen. */
    private fun openFromSeats(): ABPassengerInfoFragment {
        // Only the route ids, city names and journey date are given. The seat screen fills in the
        // bus, its seats and its points itself.
        val search = ABSearchData().apply {
            sourceId = "3"; sourceName = "Hyderabad"; destinationId = "7"; destinationName = "Bangalore"; jDate = "2027-12-23"
        }
        val searchInfo = Bundle().apply { putSerializable("searchBundle", ABSearchBundle().apply { onwardJourneyAbSearchData = search }) }
        val seats = Robolectric.buildActivity(ABBoardingDroppingSeatSelectionFragment::class.java,
            Intent().putExtra("searchInfo", searchInfo).putExtra("serviceName", "Deccan Line Travels")).setup().get()
        val grid = seats.findViewById<LinearLayout>(R.id.seat_grid)!!
        // The seat grid fills asynchronously, so the first two seat check boxes exist only once
        // the grid has children.
        settle { grid.childCount > 0 }
        (grid.getChildAt(0) as CheckBox).isChecked = true
        (grid.getChildAt(1) as CheckBox).isChecked = true
        seats.findViewById<Button>(R.id.seat_proceed)!!.performClick()
        // A first Proceed with seats but no points must not go on. It shows the message asking for
        // boarding and dropping points.
        assertEquals(seats.getString(R.string.seat_choose_points), seats.findViewById<android.widget.TextView>(R.id.seat_message)!!.text)
        // Clicking the first radio button of each group picks the first boarding point and the
        // first dropping point.
        for (points in listOf(R.id.seat_boarding, R.id.seat_dropping)) seats.findViewById<RadioGroup>(points)!!.getChildAt(0).performClick()
        seats.findViewById<Button>(R.id.seat_proceed)!!.performClick()

        // The intent the seat screen started carries the booking into the passenger screen.
        val screen = Robolectric.buildActivity(ABPassengerInfoFragment::class.java, shadowOf(seats).nextStartedActivity).setup().get()
        // Waits for one passenger row per seat and for the full fare. Two seats cost 2 × 1250 =
        // 2500, 5 % GST adds 125 for 2625, and free cancellation 2 × 63 adds 126 for 2751.
        settle { screen.dataBinding.passengerLayoutRecyclerView.adapter?.itemCount == 2 && screen.total() == "₹2751.00" }
        return screen
    }

    @Test
    fun seatsAndPointsChosenForABusOpenThePassengerScreenOnTheBooking() {
        val screen = openFromSeats()
        assertEquals("Hyderabad → Bangalore", screen.dataBinding.onwardSourceHeaderText.text.toString())
        assertEquals("Thu 23 Dec 2027, 21:30 | Deccan Line Travels", screen.dataBinding.serviceProviderDateTextView.text.toString())
        // Each onward seat entry is the seat number and its fare joined by a hyphen.
        assertEquals(listOf("L1-1250", "U1-1250"), screen.viewModel.getOnwardSeats())
        assertEquals(2, screen.dataBinding.passengerLayoutRecyclerView.adapter!!.itemCount)
        assertEquals("₹2751.00", screen.dataBinding.totalPriceTextView.text.toString())
    }

    /**
     * Set by open and used by the payment-failure test, which pauses this same screen and delivers
     * a new intent to it.
     */
    private lateinit var controller: ActivityController<ABPassengerInfoFragment>

    /** The passenger screen on a booking of the given seats, as the seat selection starts it. */
    private fun open(vararg seats: String): ABPassengerInfoFragment {
        // Gson builds the bundle from JSON. The chosen seats are then added as seat-fare entries,
        // and the base fare is set to 1250 per seat, so two seats give 2500.
        val bundle = Gson().fromJson("""{"onwardJourneyAbSearchData": {"sourceId": "3", "sourceName": "Hyderabad",
            "destinationId": "7", "destinationName": "Bangalore", "jDate": "2027-12-23", "boardingName": "Hyderabad bus station",
            "boardingTime": "21:30", "droppingName": "Bangalore bus station", "endTime": "06:30"},
            "onwardAbServiceDetails": {"travelerAgentName": "Deccan Line Travels", "busTypeName": "AC Sleeper", "fare": "1250", "startTime": "09:30 PM"},
            "boardingPointDateTimeOnwardJourney": "2027-12-23 21:30", "droppingPointDateTimeOnwardJourney": "2027-12-24 06:30"}""",
            ABSearchBundle::class.java).apply { onwardSelectedArray = ArrayList(seats.map { "$it-1250" }); onwardBaseFare = "${1250 * seats.size}" }
        // The service key joins the source id, destination id, operator name and journey date with
        // hyphens.
        val searchInfo = Bundle().apply { putSerializable("searchBundle", bundle); putString("serviceKey", "3-7-Deccan Line Travels-2027-12-23") }
        controller = Robolectric.buildActivity(ABPassengerInfoFragment::class.java,
            Intent().putExtra("searchInfo", searchInfo).putExtra("autoSavePassengerDetails", "0")).setup()
        val screen = controller.get()
        // Waits until the passenger list has one row per requested seat.
        settle { screen.dataBinding.passengerLayoutRecyclerView.adapter?.itemCount == seats.size }
        return screen
    }

    private fun ABPassengerInfoFragment.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
    private fun ABPassengerInfoFragment.tap(id: Int) = findViewById<View>(id)!!.performClick()
    /**
     * Drains the looper so the latest dialog is showing, then clicks one of its buttons. It drains
     * again so the click's effects have run before the caller checks them.
     */
    private fun dialogButton(which: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun contactDetailsAreCheckedOnProceedAndTheirErrorsCleared() {
        // Proceed checks the contact fields one at a time. A bad email sets only the email error.
        // Once the email is valid, Proceed clears that error and flags the short mobile number,
        // and a ten-digit number clears that error too.
        val screen = open("L7")
        screen.type(R.id.emailEditText, "asha@")
        screen.tap(R.id.proceedButton)
        assertEquals("Enter a valid email ID", screen.dataBinding.emailEditText.error)
        screen.type(R.id.emailEditText, "asha@example.com")
        screen.type(R.id.mobileEditText, "98765")
        screen.tap(R.id.proceedButton)
        assertNull(screen.dataBinding.emailEditText.error)
        assertEquals("Please enter a valid mobile number", screen.dataBinding.mobileEditText.error)
        screen.type(R.id.mobileEditText, "9876543210")
        screen.tap(R.id.proceedButton)
        assertNull(screen.dataBinding.mobileEditText.error)
    }

    @Test
    fun aPassengerWithoutAnAgeIsNamedInTheMessageUntilTheDetailsAreComplete() {
        // With valid contacts, the missing age is the error shown, and passengers are numbered
        // from 1. Filling the age and a gender hides the shared error layout.
        val screen = open("L7")
        screen.type(R.id.emailEditText, "asha@example.com")
        screen.type(R.id.mobileEditText, "9876543210")
        screen.type(R.id.passengerNameEditText, "Asha Rao")
        screen.tap(R.id.proceedButton)
        assertEquals(View.VISIBLE, screen.dataBinding.commonErrorLayout.visibility)
        assertEquals("Enter a valid age for passenger 1", screen.dataBinding.commonErrorTextView.text.toString())
        screen.type(R.id.passengerAgeEditText, "34")
        screen.tap(R.id.passengerFemaleTextView)
        screen.tap(R.id.proceedButton)
        assertEquals(View.GONE, screen.dataBinding.commonErrorLayout.visibility)
    }

    @Test
    fun twoSavedPassengersChosenFromTheListFillTwoSeatsAndDeleteTakesOneOff() {
        // Both passengers are saved under the route made of the source and destination ids used by
        // open, before the screen starts. This way the saved list can offer them.
        for (name in listOf("Asha Rao", "Ravi Rao")) ABPassengerInfo().apply { fullname = name; age = "34"; gender = "F"; route = "3-7" }.save()
        val screen = open("L7", "L8")
        screen.tap(R.id.addPassengerButton)
        val list = screen.findViewById<android.widget.ListView>(R.id.passengerListView)!!
        fun row(i: Int) = list.adapter.getView(i, null, list)
        // Copying list rows 0 and 1 and then tapping Add fills the two seat rows in that same
        // order.
        row(0).findViewById<View>(R.id.passengerCopyImageButton).performClick()
        row(1).findViewById<View>(R.id.passengerCopyImageButton).performClick()
        screen.tap(R.id.addButton)
        val rows = (screen.dataBinding.passengerLayoutRecyclerView.adapter as com.zensavel.mobile.adapter.PassengerInfoAdapter).passengers
        assertEquals(listOf("Asha Rao", "Ravi Rao"), rows.map { it.fullname })
        // Deleting a row from the saved list removes that passenger from the store, not only from
        // the adapter.
        row(0).findViewById<View>(R.id.passengerDeleteImageButton).performClick()
        assertEquals(listOf("Ravi Rao"), SugarRecord.listAll(ABPassengerInfo::class.java).map { it.fullname })
        assertEquals(1, list.adapter.count)
    }

    @Test
    fun theLoginPromptOpensTheLoginWhoseUserComesBackToTheScreen() {
        val screen = open("L7")
        // Opening the screen shows a login prompt. Its positive button starts the login screen for
        // a result, with request code 1001.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(1001, request.requestCode)
        val login = Robolectric.buildActivity(ABLoginActivity::class.java, request.intent).create()
        // The login activity is created first and given the passenger screen as its calling
        // activity. Only then does it go through start, resume and visible.
        shadowOf(login.get()).setCallingActivity(screen.componentName)
        login.start().resume().visible()
        login.get().findViewById<EditText>(R.id.login_mobile)!!.setText("9000000001")
        login.get().findViewById<Button>(R.id.login_submit)!!.performClick()
        // The login request goes to the backend off the main thread, and the login screen finishes
        // once it has an answer.
        settle { login.get().isFinishing }
        // Robolectric does not deliver the result by itself. The login's result code and intent
        // are passed to the screen, which then fills the email and mobile fields from the returned
        // user.
        shadowOf(screen).receiveResult(request.intent, shadowOf(login.get()).resultCode, shadowOf(login.get()).resultIntent)
        settle { screen.dataBinding.emailEditText.text.isNotEmpty() }
        assertEquals("asha@example.com", screen.dataBinding.emailEditText.text.toString())
        assertEquals("9000000001", screen.dataBinding.mobileEditText.text.toString())
    }

    @Test
    fun backToTheSeatsAsksAndConfirmedReturnsToTheSeatSelection() {
        val screen = open("L7")
        screen.tap(R.id.backToSeatLayout)
        // The back button asks first. Confirming the dialog starts the seat selection and finishes
        // this screen.
        assertEquals(screen.getString(R.string.back_to_seat_title), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(ABBoardingDroppingSeatSelectionFragment::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    private fun ABPassengerInfoFragment.total() = dataBinding.totalPriceTextView.text.toString()

    @Test
    fun aCouponIsCheckedByTheServer_anUnknownOneShowsItsMessage_andRemovingRestoresTheFare() {
        val screen = openFromSeats()
        val coupon = screen.dataBinding.couponLayout
        // The payment options load when the screen starts. The coupon entry and the line of offer
        // codes show only once they have arrived.
        settle { coupon.offerCodesText.isShown && coupon.offerCodesText.text.isNotEmpty() }
        assertTrue("the payment options loaded at start show the coupon entry", coupon.couponCodeEditText.isShown)
        assertEquals("FIRST50 and NIGHT10", coupon.offerCodesText.text.toString())
        screen.dataBinding.emailEditText.setText("asha@example.com")
        screen.dataBinding.mobileEditText.setText("9000000001")

        coupon.couponCodeEditText.setText("SAVE99")
        coupon.couponActionTextView.performClick()
        // An unknown code is rejected by the server. Its message is shown and the total stays at
        // 2751.
        settle { coupon.couponErrorTextView.text.isNotEmpty() }
        assertEquals("Coupon SAVE99 is not valid", coupon.couponErrorTextView.text.toString())
        assertEquals("₹2751.00", screen.total())

        coupon.couponCodeEditText.setText("NIGHT10")
        coupon.couponActionTextView.performClick()
        // A valid code lowers the total by 275, from 2751 to 2476, and turns the action into
        // Remove.
        settle { screen.total() != "₹2751.00" }
        assertEquals("₹2476.00", screen.total())
        assertEquals("Remove", coupon.couponActionTextView.text.toString())

        // Pressing Remove clears the code field and brings the total back to 2751.
        coupon.couponActionTextView.performClick()
        settle { screen.total() == "₹2751.00" }
        assertEquals("₹2751.00", screen.total())
        assertEquals("", coupon.couponCodeEditText.text.toString())
    }

    private fun logInTheKnownUser() {
        // Logs in through the backend with a fixed mobile number. The returned user and token go
        // into the shared tracker, and startBackend clears them again before the next test.
        val login = ABNetworkClient.post("login/otp", LoginRequest("9000000001"), ABLoginResponse::class.java)
        AnalyticsTracker.getInstance().setUser(login.user)
        AnalyticsTracker.getInstance().setAccessToken(login.token)
    }

    @Test
    fun tickingTheWalletOfALoggedInUserTakesItsEligibleAmountOffTheFare() {
        logInTheKnownUser()
        val screen = openFromSeats()
        val wallet = screen.dataBinding.commonAbhicash
        // Each wallet answer unticks the box, so the tick waits for the last of the screen's start-up wallet requests.
        val answered = { wallet.abhicashAmountText.text.isNotEmpty() && screen.viewModel.getWalletDetails().value is Result.Success }
        // Settling, waiting 300 ms and settling again gives any later wallet answer time to land
        // before the box is ticked.
        settle(answered)
        Thread.sleep(300)
        settle(answered)
        assertEquals("₹250.00", wallet.abhicashAmountText.text.toString())

        wallet.abhicashCheckBox.performClick()
        // settle { false } never ends early, so it spends its full five seconds letting the fare
        // update. Ticking the wallet takes its 250 off, from 2751 to 2501, and unticking restores
        // 2751.
        settle { false }
        assertEquals("₹2501.00", screen.total())
        wallet.abhicashCheckBox.performClick()
        settle { false }
        assertEquals("₹2751.00", screen.total())
    }

    @Test
    fun freeCancellationTappedOffAndOnChangesTheFareByItsPricePerSeat() {
        val screen = openFromSeats()
        // Tapping free cancellation off removes its 126 (2 × 63), from 2751 to 2625. Tapping it
        // again adds the 126 back.
        screen.dataBinding.freeCancellationLayout.performClick()
        settle { screen.total() == "₹2625.00" }
        assertEquals("₹2625.00", screen.total())
        screen.dataBinding.freeCancellationLayout.performClick()
        settle { screen.total() == "₹2751.00" }
        assertEquals("₹2751.00", screen.total())
    }

    /**
     * Waits until the shown total equals the expected fare, then asserts it so a timeout fails
     * with both values.
     */
    private fun ABPassengerInfoFragment.expectTotal(fare: String) {
        settle { total() == fare }
        assertEquals(fare, total())
    }

    @Test
    fun insuranceFilmsAndAssuredTickedOnAndOffChangeTheFare() {
        val screen = openFromSeats()
        // Insurance adds 24 (2775), and films add 87 on top (2862). Removing insurance leaves
        // 2838, and removing films returns to 2751.
        screen.tap(R.id.insuranceCheckImageView)
        screen.expectTotal("₹2775.00")
        screen.tap(R.id.fastFilmzCheckImageView)
        screen.expectTotal("₹2862.00")
        screen.tap(R.id.insuranceCheckImageView)
        screen.expectTotal("₹2838.00")
        screen.tap(R.id.fastFilmzCheckImageView)
        screen.expectTotal("₹2751.00")
        // Assured adds 76, from 2751 to 2827.
        screen.tap(R.id.assuredSwitchImageView)
        screen.expectTotal("₹2827.00")
        screen.tap(R.id.assuredSwitchImageView)
        // Turning assured off asks for confirmation, and only the positive button takes it off the
        // fare.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        screen.expectTotal("₹2751.00")
    }

    @Test
    fun primeTakenOnItsScreenAddsItsPriceAndClearsFreeCancellation_andItsSwitchTakesItOff() {
        logInTheKnownUser()
        val screen = openFromSeats()
        // Prime opens its own screen for a result. Choosing it there and passing the result back
        // adds prime and drops free cancellation: 2751 − 126 + 99 = 2724.
        screen.tap(R.id.primeFareLayout)
        val request = shadowOf(screen).nextStartedActivityForResult
        val prime = Robolectric.buildActivity(ABPrimeActivity::class.java, request.intent).setup().get()
        prime.findViewById<Button>(R.id.prime_select)!!.performClick()
        shadowOf(screen).receiveResult(request.intent, shadowOf(prime).resultCode, shadowOf(prime).resultIntent)
        screen.expectTotal("₹2724.00")
        assertTrue(!screen.viewModel.isFreeCancellationSelected())
        // The prime switch removes the 99, leaving 2625, and free cancellation stays off.
        screen.tap(R.id.primeSwitchImageView)
        screen.expectTotal("₹2625.00")
    }

    @Test
    fun gstDetailsNeedAValidGstin_thenShowOnTheirCardUntilDeleted() {
        val screen = open("L7")
        // The GST card opens a dialog. Sending a too-short number sets an error on the number
        // field, leaves the details card hidden, and keeps the dialog open so a corrected number
        // can be sent.
        screen.tap(R.id.gstLayout)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val number = dialog.findViewById<EditText>(R.id.gst_number)!!
        number.setText("36AABCT1234")
        dialog.findViewById<EditText>(R.id.gst_company_name)!!.setText("Rao Traders")
        dialog.findViewById<EditText>(R.id.gst_company_address)!!.setText("12 MG Road, Hyderabad")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(screen.getString(R.string.invalid_gstin), number.error)
        assertEquals(View.GONE, screen.dataBinding.gstDetailsViewLayout.visibility)

        number.setText("36AABCT1234C1Z5")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, screen.dataBinding.gstDetailsViewLayout.visibility)
        assertEquals("36AABCT1234C1Z5 Rao Traders", "${screen.dataBinding.registrationNumberDetailTextView.text} ${screen.dataBinding.companyNameDetailTextView.text}")
        // Deleting the details hides their card and shows the GST entry again.
        screen.tap(R.id.deleteGstDetailsImageView)
        assertEquals(View.GONE, screen.dataBinding.gstDetailsViewLayout.visibility)
        assertEquals(View.VISIBLE, screen.dataBinding.gstLayout.visibility)
    }

    @Test
    fun theBillingAddressEnteredOnItsScreenComesBackToTheBillingCard() {
        val screen = open("L7")
        screen.tap(R.id.billingAddressLayout)
        val request = shadowOf(screen).nextStartedActivityForResult
        val billing = Robolectric.buildActivity(ABBillingAddressActivity::class.java, request.intent).setup().get()
        billing.findViewById<EditText>(R.id.billing_name)!!.setText("Asha Rao")
        billing.findViewById<EditText>(R.id.billing_address)!!.setText("12 MG Road")
        billing.findViewById<Button>(R.id.billing_save)!!.performClick()
        shadowOf(screen).receiveResult(request.intent, shadowOf(billing).resultCode, shadowOf(billing).resultIntent)
        // Only a name and a street are typed on the billing screen. The card shows the street
        // followed by a city, state and pin code that were not entered there.
        assertEquals("12 MG Road,  Hyderabad, Telangana, 500001", screen.dataBinding.existingAddress.text.toString())
    }

    /** Valid details for the seat, then Proceed: without the terms ticked nothing is sent; ticked, the seat is held and the payment screen opens. */
    private fun proceedToPayment(seat: String): ABFinalPaymentFragment {
        // Fills complete details for one seat. Without accepting the terms, Proceed shows the
        // accept error and no seat-block request exists. After accepting, Proceed blocks the seat
        // and starts the payment screen, whose amount must equal this screen's total.
        val screen = open(seat)
        screen.type(R.id.emailEditText, "asha@example.com")
        screen.type(R.id.mobileEditText, "9876543210")
        screen.type(R.id.passengerNameEditText, "Asha Rao")
        screen.type(R.id.passengerAgeEditText, "34")
        screen.tap(R.id.passengerFemaleTextView)
        screen.tap(R.id.proceedButton)
        assertEquals(View.VISIBLE, screen.dataBinding.acceptErrorLayout.visibility)
        assertNull(screen.viewModel.getSeatBlockRequestGlobal())
        screen.tap(R.id.termsConditionsLayout)
        screen.tap(R.id.proceedButton)
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        val payment = Robolectric.buildActivity(ABFinalPaymentFragment::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals(screen.total(), payment.findViewById<android.widget.TextView>(R.id.payment_amount)!!.text.toString())
        return payment
    }

    /**
     * Clicks the gateway button whose label matches and returns the intent that click started.
     * first throws if no button has that label.
     */
    private fun ABFinalPaymentFragment.payBy(gateway: String): Intent {
        val gateways = findViewById<LinearLayout>(R.id.payment_gateways)!!
        (0 until gateways.childCount).map { gateways.getChildAt(it) as Button }.first { it.text == gateway }.performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun proceedingHoldsTheSeatAndOpensThePaymentScreen_aPaidGatewayOpensTheConfirmationWithTheTicket() {
        val payment = proceedToPayment("L9")
        // A stub gateway reports a successful payment at once. The finally block puts a default
        // gateway back so that later tests are not affected.
        PaymentGateway.set(object : PaymentGateway() {
            override fun pay(gateway: String, orderId: String, amount: String, callback: Callback) = callback.onResult(true, "")
        })
        try {
            val confirmation = Robolectric.buildActivity(ABConfirmationActivity::class.java, payment.payBy("UPI")).setup().get()
            val pnr = confirmation.findViewById<android.widget.TextView>(R.id.confirmation_pnr)!!
            settle { pnr.text.isNotEmpty() }
            // The confirmation shows a PNR label, then the seat-block order id with its ORD prefix
            // replaced by PNR.
            assertEquals("PNR PNR" + payment.intent.getStringExtra("orderIdAtSeatBlock")!!.removePrefix("ORD"), pnr.text.toString())
            val paid = ViewModelProvider(confirmation).get(BookingConfirmationViewModel::class.java)
            // The confirmation's view model records the chosen gateway name and, as the paid
            // amount, the payment screen's final amount.
            assertEquals("UPI" to payment.intent.getStringExtra("finalPaymentAmount"), paid.paymentModeName to paid.getPaidAmount())
        } finally {
            PaymentGateway.set(PaymentGateway())
        }
    }

    @Test
    fun anUnpaidBookingComesBackWithThePaymentFailedDialogWhoseRetryStartsThePaymentAgain() {
        val payment = proceedToPayment("L10")
        // With the default gateway the Card payment comes back unpaid. Its returned intent is
        // delivered to the paused passenger screen as a new intent, which then shows the failure
        // dialog with the mode, amount and order.
        controller.pause().newIntent(payment.payBy("Card")).resume()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.startsWith("The CC payment of 1313.00 for order ORD"))
        // Retry on the failure dialog starts the payment screen again.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        settle { shadowOf(controller.get()).peekNextStartedActivity() != null }
        assertEquals(ABFinalPaymentFragment::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }
}
