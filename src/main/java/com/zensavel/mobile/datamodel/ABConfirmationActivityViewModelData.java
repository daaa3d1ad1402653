/*
 * Keeps the confirmation screen's values in one mutable object: the booking (tickets, passengers,
 * search), the payment used (gateway, UPI, card, coupon) and the fares of the onward and return
 * legs. It has no logic of its own. Every method is a plain getter or setter over one field, so
 * any rule that links fields must be kept by the caller. Unlike the other data classes shown, it
 * is not Serializable.
 */
package com.zensavel.mobile.datamodel;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;

/** The state of the booking confirmation screen that its view model keeps: the booking, its payment and the fares. */
public class ABConfirmationActivityViewModelData {
    /**
     * Eight strings start out empty rather than null: feedbackToken, upiAppName, upiId,
     * couponCodeSource, usedGateWay, usedGateWayId, paymentRefId and primeId. For these, isEmpty
     * works before any set, unless a setter later passes null. Every other object field starts as
     * null.
     */
    private String feedbackToken = "";
    private GetTicket returnGetTicketChanged;
    /**
     * The Bundle is held by reference, so later changes the caller makes to it show here as well.
     */
    private Bundle bundle;
    private GetTicketResponse abPaymentOperatorBundle;
    /**
     * returnOperator_discount and operator_discount are boxed Float values that start as null,
     * unlike the primitive float fares, which start at 0.
     */
    private Float returnOperator_discount;
    private String cardMake;
    private String cardType;
    private String couponCode;
    private String upiAppName = "";
    private String upiId = "";
    private String upiUserName;
    private String couponCodeSource = "";
    private String usedGateWay = "";
    private String usedGateWayId = "";
    private String failure_case_id;
    /**
     * fare is a string while the leg fares are floats, so combining them needs a parse.
     */
    private String fare;
    private ABPaymentRequest abPaymentRequest;
    private ABPaymentResponse abPaymentResponse;
    private ABSearchBundle searchBundle;
    private String returnseatSelection;
    private float returnSingle_fare;
    /**
     * Both ticket ids are StringBuilders handed out as the same instance, so appending through a
     * getter changes the stored id without any setter call.
     */
    private StringBuilder returnTicketId;
    private StringBuilder ticketId;
    private String message1;
    private String message2;
    private User user;
    private float onward_fare;
    /**
     * Created together with the object, so it holds the current time in the default zone at
     * construction. It is mutable, and the getter hands out this same instance.
     */
    private Calendar calendar = Calendar.getInstance();
    private boolean fromQuickBooking;
    private String insurancePartnerName;
    private boolean savedCard;
    private boolean topUPIOption;
    private boolean netBank;
    private boolean firstPurchase;
    private boolean primeSwitch;
    private boolean generalInsurance;
    private boolean complementaryInsurance;
    private String onwardSeats;
    private String ttdDharshanTktDownload;
    /**
     * blockOffers and passengerDetailsList start as null, not as empty lists, so check for null
     * before iterating.
     */
    private ArrayList<ABDiscountTagModel> blockOffers;
    private float single_fare;
    private boolean backPressed;
    private boolean backPressedAtPaymentStatus;
    /**
     * Nothing here links couponCodeApplied to couponCode or couponCodeSource. Each one is set on
     * its own, so code that needs them to agree must set them together.
     */
    private boolean couponCodeApplied;
    private boolean enabledShareWhatsApp;
    private boolean enabledWhatsApp;
    private boolean enteredManualUPI;
    private double fastFilmAmount;
    /**
     * The accessors keep the field's leading underscore: get_fastFilm_selected and
     * set_fastFilm_selected.
     */
    private boolean _fastFilm_selected;
    private boolean contactNumberChanged;
    private GetTicket onwardTicketPassengerResponse;
    private Float operator_discount;
    private String originalFareReturnAndOnward;
    private ArrayList<ABPassengerInfo> passengerDetailsList;
    private String paymentModeName;
    private String paidAmount;
    private String paymentRefId = "";
    private String primeId = "";
    /**
     * rating starts at 0f, the same value as an explicit zero, so "never rated" and "rated zero"
     * cannot be told apart here.
     */
    private float rating;
    private float return_fare;
    /**
     * These two are boxed Boolean values that start as null, meaning unset as distinct from false.
     */
    private Boolean isFromAlternateDateCrossSell;
    private Boolean isFromAlternateRouteCrossSell;
    /**
     * shouldSave starts false, so getShouldSave returns false until setShouldSave(true) is called.
     */
    private boolean shouldSave;

    /**
     * The accessors below store and return each field exactly as given, with no copying,
     * validation or change notification.
     */
    public String getFeedbackToken() { return feedbackToken; }
    public void setFeedbackToken(String feedbackToken) { this.feedbackToken = feedbackToken; }
    public GetTicket getReturnGetTicketChanged() { return returnGetTicketChanged; }
    public void setReturnGetTicketChanged(GetTicket returnGetTicketChanged) { this.returnGetTicketChanged = returnGetTicketChanged; }
    public Bundle getBundle() { return bundle; }
    public void setBundle(Bundle bundle) { this.bundle = bundle; }
    public GetTicketResponse getAbPaymentOperatorBundle() { return abPaymentOperatorBundle; }
    public void setAbPaymentOperatorBundle(GetTicketResponse abPaymentOperatorBundle) { this.abPaymentOperatorBundle = abPaymentOperatorBundle; }
    public Float getReturnOperator_discount() { return returnOperator_discount; }
    public void setReturnOperator_discount(Float returnOperator_discount) { this.returnOperator_discount = returnOperator_discount; }
    public String getCardMake() { return cardMake; }
    public void setCardMake(String cardMake) { this.cardMake = cardMake; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public String getUpiAppName() { return upiAppName; }
    public void setUpiAppName(String upiAppName) { this.upiAppName = upiAppName; }
    public String getUpiId() { return upiId; }
    public void setUpiId(String upiId) { this.upiId = upiId; }
    public String getUpiUserName() { return upiUserName; }
    public void setUpiUserName(String upiUserName) { this.upiUserName = upiUserName; }
    public String getCouponCodeSource() { return couponCodeSource; }
    public void setCouponCodeSource(String couponCodeSource) { this.couponCodeSource = couponCodeSource; }
    public String getUsedGateWay() { return usedGateWay; }
    public void setUsedGateWay(String usedGateWay) { this.usedGateWay = usedGateWay; }
    public String getUsedGateWayId() { return usedGateWayId; }
    public void setUsedGateWayId(String usedGateWayId) { this.usedGateWayId = usedGateWayId; }
    public String getFailure_case_id() { return failure_case_id; }
    public void setFailure_case_id(String failure_case_id) { this.failure_case_id = failure_case_id; }
    public String getFare() { return fare; }
    public void setFare(String fare) { this.fare = fare; }
    public ABPaymentRequest getAbPaymentRequest() { return abPaymentRequest; }
    public void setAbPaymentRequest(ABPaymentRequest abPaymentRequest) { this.abPaymentRequest = abPaymentRequest; }
    public ABPaymentResponse getAbPaymentResponse() { return abPaymentResponse; }
    public void setAbPaymentResponse(ABPaymentResponse abPaymentResponse) { this.abPaymentResponse = abPaymentResponse; }
    public ABSearchBundle getSearchBundle() { return searchBundle; }
    public void setSearchBundle(ABSearchBundle searchBundle) { this.searchBundle = searchBundle; }
    public String getReturnseatSelection() { return returnseatSelection; }
    public void setReturnseatSelection(String returnseatSelection) { this.returnseatSelection = returnseatSelection; }
    public float getReturnSingle_fare() { return returnSingle_fare; }
    public void setReturnSingle_fare(float returnSingle_fare) { this.returnSingle_fare = returnSingle_fare; }
    public StringBuilder getReturnTicketId() { return returnTicketId; }
    public void setReturnTicketId(StringBuilder returnTicketId) { this.returnTicketId = returnTicketId; }
    public StringBuilder getTicketId() { return ticketId; }
    public void setTicketId(StringBuilder ticketId) { this.ticketId = ticketId; }
    public String getMessage1() { return message1; }
    public void setMessage1(String message1) { this.message1 = message1; }
    public String getMessage2() { return message2; }
    public void setMessage2(String message2) { this.message2 = message2; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public float getOnward_fare() { return onward_fare; }
    public void setOnward_fare(float onward_fare) { this.onward_fare = onward_fare; }
    /**
     * setCalendar replaces the instance, so anyone still holding the old one from getCalendar
     * keeps the old time.
     */
    public Calendar getCalendar() { return calendar; }
    public void setCalendar(Calendar calendar) { this.calendar = calendar; }
    /**
     * Boolean accessors use both naming forms. Most use the is prefix, but getFromQuickBooking,
     * getNetBank and getShouldSave use get, so call each by its exact name.
     */
    public boolean getFromQuickBooking() { return fromQuickBooking; }
    public void setFromQuickBooking(boolean fromQuickBooking) { this.fromQuickBooking = fromQuickBooking; }
    public String getInsurancePartnerName() { return insurancePartnerName; }
    public void setInsurancePartnerName(String insurancePartnerName) { this.insurancePartnerName = insurancePartnerName; }
    public boolean isSavedCard() { return savedCard; }
    public void setSavedCard(boolean savedCard) { this.savedCard = savedCard; }
    public boolean isTopUPIOption() { return topUPIOption; }
    public void setTopUPIOption(boolean topUPIOption) { this.topUPIOption = topUPIOption; }
    public boolean getNetBank() { return netBank; }
    public void setNetBank(boolean netBank) { this.netBank = netBank; }
    public boolean isFirstPurchase() { return firstPurchase; }
    public void setFirstPurchase(boolean firstPurchase) { this.firstPurchase = firstPurchase; }
    public boolean isPrimeSwitch() { return primeSwitch; }
    public void setPrimeSwitch(boolean primeSwitch) { this.primeSwitch = primeSwitch; }
    public boolean isGeneralInsurance() { return generalInsurance; }
    public void setGeneralInsurance(boolean generalInsurance) { this.generalInsurance = generalInsurance; }
    public boolean isComplementaryInsurance() { return complementaryInsurance; }
    public void setComplementaryInsurance(boolean complementaryInsurance) { this.complementaryInsurance = complementaryInsurance; }
    public String getOnwardSeats() { return onwardSeats; }
    public void setOnwardSeats(String onwardSeats) { this.onwardSeats = onwardSeats; }
    public String getTtdDharshanTktDownload() { return ttdDharshanTktDownload; }
    public void setTtdDharshanTktDownload(String ttdDharshanTktDownload) { this.ttdDharshanTktDownload = ttdDharshanTktDownload; }
    public ArrayList<ABDiscountTagModel> getBlockOffers() { return blockOffers; }
    public void setBlockOffers(ArrayList<ABDiscountTagModel> blockOffers) { this.blockOffers = blockOffers; }
    public float getSingle_fare() { return single_fare; }
    public void setSingle_fare(float single_fare) { this.single_fare = single_fare; }
    public boolean isBackPressed() { return backPressed; }
    public void setBackPressed(boolean backPressed) { this.backPressed = backPressed; }
    public boolean isBackPressedAtPaymentStatus() { return backPressedAtPaymentStatus; }
    public void setBackPressedAtPaymentStatus(boolean backPressedAtPaymentStatus) { this.backPressedAtPaymentStatus = backPressedAtPaymentStatus; }
    public boolean isCouponCodeApplied() { return couponCodeApplied; }
    public void setCouponCodeApplied(boolean couponCodeApplied) { this.couponCodeApplied = couponCodeApplied; }
    public boolean isEnabledShareWhatsApp() { return enabledShareWhatsApp; }
    public void setEnabledShareWhatsApp(boolean enabledShareWhatsApp) { this.enabledShareWhatsApp = enabledShareWhatsApp; }
    public boolean isEnabledWhatsApp() { return enabledWhatsApp; }
    public void setEnabledWhatsApp(boolean enabledWhatsApp) { this.enabledWhatsApp = enabledWhatsApp; }
    public boolean isEnteredManualUPI() { return enteredManualUPI; }
    public void setEnteredManualUPI(boolean enteredManualUPI) { this.enteredManualUPI = enteredManualUPI; }
    public double getFastFilmAmount() { return fastFilmAmount; }
    public void setFastFilmAmount(double fastFilmAmount) { this.fastFilmAmount = fastFilmAmount; }
    public boolean get_fastFilm_selected() { return _fastFilm_selected; }
    public void set_fastFilm_selected(boolean _fastFilm_selected) { this._fastFilm_selected = _fastFilm_selected; }
    public boolean isContactNumberChanged() { return contactNumberChanged; }
    public void setContactNumberChanged(boolean contactNumberChanged) { this.contactNumberChanged = contactNumberChanged; }
    public GetTicket getOnwardTicketPassengerResponse() { return onwardTicketPassengerResponse; }
    public void setOnwardTicketPassengerResponse(GetTicket onwardTicketPassengerResponse) { this.onwardTicketPassengerResponse = onwardTicketPassengerResponse; }
    /**
     * Unboxing the null default throws: for example, float f = getOperator_discount() before any
     * set throws NullPointerException, while after setOperator_discount(5f) it yields 5.0.
     */
    public Float getOperator_discount() { return operator_discount; }
    public void setOperator_discount(Float operator_discount) { this.operator_discount = operator_discount; }
    public String getOriginalFareReturnAndOnward() { return originalFareReturnAndOnward; }
    public void setOriginalFareReturnAndOnward(String originalFareReturnAndOnward) { this.originalFareReturnAndOnward = originalFareReturnAndOnward; }
    /**
     * Returns the stored list itself, so adding or removing passengers through it changes this
     * object.
     */
    public ArrayList<ABPassengerInfo> getPassengerDetailsList() { return passengerDetailsList; }
    public void setPassengerDetailsList(ArrayList<ABPassengerInfo> passengerDetailsList) { this.passengerDetailsList = passengerDetailsList; }
    public String getPaymentModeName() { return paymentModeName; }
    public void setPaymentModeName(String paymentModeName) { this.paymentModeName = paymentModeName; }
    public String getPaidAmount() { return paidAmount; }
    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }
    public String getPaymentRefId() { return paymentRefId; }
    public void setPaymentRefId(String paymentRefId) { this.paymentRefId = paymentRefId; }
    public String getPrimeId() { return primeId; }
    public void setPrimeId(String primeId) { this.primeId = primeId; }
    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }
    public float getReturn_fare() { return return_fare; }
    public void setReturn_fare(float return_fare) { this.return_fare = return_fare; }
    /**
     * For example, while the field is unset, if (getIsFromAlternateDateCrossSell()) unboxes null
     * and throws NullPointerException, but Boolean.TRUE.equals(getIsFromAlternateDateCrossSell())
     * yields false.
     */
    public Boolean getIsFromAlternateDateCrossSell() { return isFromAlternateDateCrossSell; }
    public void setIsFromAlternateDateCrossSell(Boolean isFromAlternateDateCrossSell) { this.isFromAlternateDateCrossSell = isFromAlternateDateCrossSell; }
    public Boolean getIsFromAlternateRouteCrossSell() { return isFromAlternateRouteCrossSell; }
    public void setIsFromAlternateRouteCrossSell(Boolean isFromAlternateRouteCrossSell) { this.isFromAlternateRouteCrossSell = isFromAlternateRouteCrossSell; }
    public boolean getShouldSave() { return shouldSave; }
    public void setShouldSave(boolean shouldSave) { this.shouldSave = shouldSave; }
}
