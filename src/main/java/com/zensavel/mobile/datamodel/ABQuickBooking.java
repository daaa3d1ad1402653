/*
 * A mutable holder that collects the booking state: every field has a plain getter and setter, and
 * nothing is derived or checked. It links the other models: the search bundle, the
 * ABPassengerDetail rows, the ABFareObjResponse lines of each leg, the ABPaymentCardResponse
 * options, a coupon request with its ABLoginResponse reply, and the seat block request with its
 * ABPaymentResponse. Booleans start false and references start null, so a new instance has no
 * add-ons, no coupon and no block yet. Unlike most of the models it holds, it is not Serializable.
 */
package com.zensavel.mobile.datamodel;

import java.util.ArrayList;
import java.util.Map;

/** The booking in progress as the payment screen resumes it: the search, passengers, fares, coupon, add-on switches, payment eligibility and the seat block. */
public class ABQuickBooking {
    /**
     * The getter returns the held bundle itself, so edits made through it change this booking.
     */
    private ABSearchBundle searchBundle;
    /**
     * One ABPassengerDetail per seat, each tied to its seat by seatNo. The list is held by
     * reference, not copied.
     */
    private ArrayList<ABPassengerDetail> passengerDetailsList;
    /**
     * Fare lines of the onward leg. rtnFareDetails below holds the return leg's lines separately
     * and can stay null for a one-way booking.
     */
    private ArrayList<ABFareObjResponse> fareDetails;
    private ArrayList<ABFareObjResponse> rtnFareDetails;
    /**
     * The onward and return operator discounts are held as text. Any arithmetic needs both parsed
     * first, and a leg that was never set gives null.
     */
    private String operatorDiscount;
    private String returnOperatorDiscount;
    /**
     * An ABPaymentCardResponse, whose UPI list has a setter while its gateways list can only be
     * read.
     */
    private ABPaymentCardResponse abPaymentCardResponse;
    /**
     * Saved cards are kept apart from the options offered in abPaymentCardResponse; both lists are
     * stored by reference.
     */
    private ArrayList<ABSavedCardType> savedPaymentCardTypeList;
    /**
     * The film pass switch starts false. insuranceType beside it names the chosen plan as text and
     * starts null.
     */
    private boolean fastFilmSelected;
    private String insuranceType;
    /**
     * Coupon state is spread across six fields: the applied flag, the source, two messages, the
     * gateways and the code. Nothing here keeps them consistent, so clearing a coupon means
     * resetting each field.
     */
    private boolean couponCodeApplied;
    private String couponCodeSource;
    private String couponGatewaySuccessMessage;
    private String couponNonRelatedPaymentOptionMessage;
    private ArrayList<String> couponGateways;
    private String couponCode;
    /**
     * complementaryInsurance and generalInsurance are separate booleans, and nothing here stops
     * both from being true. insurancePartnerName is free text.
     */
    private boolean complementaryInsurance;
    private boolean generalInsurance;
    private String insurancePartnerName;
    private boolean contactNumberChanged;
    /**
     * Free cancellation, assured cancellation and membership each have their own independent
     * switch, and each is false until set.
     */
    private boolean freeCancellationSwitch;
    private boolean assuredCancellationSwitch;
    private boolean primeSwitch;
    private boolean enabledWhatsApp;
    /**
     * These eligibility flags start false, so a payment option reads as not eligible until a
     * setter marks it. Each flag is independent of the others.
     */
    private boolean olaPostEligible;
    private boolean lazyPayEligible;
    /**
     * The two cross-sell fields after this one are strings rather than booleans, so checking them
     * means comparing text.
     */
    private String serviceKey;
    private String fromAlternateRouteCrossSell;
    private String fromAlternateDateCrossSell;
    private String passengerMobile;
    private String passengerEmail;
    /**
     * This is the same map type that ABPaymentCardType carries, so an option's map can be stored
     * here without conversion.
     */
    private Map<String,ABUpiRedirection> upiRedirection;
    /**
     * The amount is text. ABPaymentResponse has its own finalPaymentAmount, and the two strings
     * change independently.
     */
    private String finalPaymentAmount;
    /**
     * Each ABPassengerOffers carries its own offerSelected flag, and offerSelectedPos below
     * records a position as well. Nothing here keeps the two in step.
     */
    private ArrayList<ABPassengerOffers> offersList;
    /**
     * Address, company name and registration number are three free-text fields. None of them is
     * checked here, and both empty and null are accepted.
     */
    private String addressData;
    private String companyNameData;
    private String registrationNumberData;
    /**
     * A position in offersList kept as text, so it must be parsed before it can index the list.
     * For example, a text of 2 picks the third offer. A value outside the list's range is not
     * caught here.
     */
    private String offerSelectedPos;
    /**
     * The coupon request and the ABLoginResponse it returned are stored side by side, and either
     * can be null on its own.
     */
    private ABRequest abCouponRequest;
    private ABLoginResponse onCouponValidateResponse;
    /**
     * The initiated flag further down is a separate boolean, and neither flag is set from the
     * other.
     */
    private boolean credEligible;
    private ABTTDDharshanSlotInfo ttdDharshanREquestForBooking;
    private String darshanDate;
    private String passengers;
    private boolean credInitiated;
    private String upiTxnString;
    /**
     * The order id and both ticket keys from the seat block are kept in their own strings.
     * seatBlockResponse also carries order_id and both keys, and this class does not keep the two
     * sets in step.
     */
    private String orderIdAtSeatBlock;
    private String onwardTicketKeyAtSeatBlock;
    private String returnTicketKeyAtSeatBlock;
    /**
     * Each offer is an ABDiscountTagModel whose tag and value have getters only.
     */
    private ArrayList<ABDiscountTagModel> blockOffers;
    /**
     * Kept with seatBlockResponse so that both the request and the reply of the seat block sit on
     * this booking.
     */
    private ABRequest seatBlockRequestGlobalForPaymentSDK;
    private ABPaymentResponse seatBlockResponse;
    /**
     * Values are of an unknown type, so readers must cast each one themselves, and a wrong cast
     * fails at run time. Because of the wildcard, nothing but null can be put into the map through
     * this type.
     */
    private Map<String,?> searchInfoMap;

    public ABSearchBundle getSearchBundle() { return searchBundle; }
    public void setSearchBundle(ABSearchBundle searchBundle) { this.searchBundle = searchBundle; }
    public ArrayList<ABPassengerDetail> getPassengerDetailsList() { return passengerDetailsList; }
    public void setPassengerDetailsList(ArrayList<ABPassengerDetail> passengerDetailsList) { this.passengerDetailsList = passengerDetailsList; }
    public ArrayList<ABFareObjResponse> getFareDetails() { return fareDetails; }
    public void setFareDetails(ArrayList<ABFareObjResponse> fareDetails) { this.fareDetails = fareDetails; }
    public ArrayList<ABFareObjResponse> getRtnFareDetails() { return rtnFareDetails; }
    public void setRtnFareDetails(ArrayList<ABFareObjResponse> rtnFareDetails) { this.rtnFareDetails = rtnFareDetails; }
    public String getOperatorDiscount() { return operatorDiscount; }
    public void setOperatorDiscount(String operatorDiscount) { this.operatorDiscount = operatorDiscount; }
    public String getReturnOperatorDiscount() { return returnOperatorDiscount; }
    public void setReturnOperatorDiscount(String returnOperatorDiscount) { this.returnOperatorDiscount = returnOperatorDiscount; }
    public ABPaymentCardResponse getAbPaymentCardResponse() { return abPaymentCardResponse; }
    public void setAbPaymentCardResponse(ABPaymentCardResponse abPaymentCardResponse) { this.abPaymentCardResponse = abPaymentCardResponse; }
    public ArrayList<ABSavedCardType> getSavedPaymentCardTypeList() { return savedPaymentCardTypeList; }
    public void setSavedPaymentCardTypeList(ArrayList<ABSavedCardType> savedPaymentCardTypeList) { this.savedPaymentCardTypeList = savedPaymentCardTypeList; }
    public boolean getFastFilmSelected() { return fastFilmSelected; }
    public void setFastFilmSelected(boolean fastFilmSelected) { this.fastFilmSelected = fastFilmSelected; }
    public String getInsuranceType() { return insuranceType; }
    public void setInsuranceType(String insuranceType) { this.insuranceType = insuranceType; }
    public boolean getCouponCodeApplied() { return couponCodeApplied; }
    public void setCouponCodeApplied(boolean couponCodeApplied) { this.couponCodeApplied = couponCodeApplied; }
    public String getCouponCodeSource() { return couponCodeSource; }
    public void setCouponCodeSource(String couponCodeSource) { this.couponCodeSource = couponCodeSource; }
    public String getCouponGatewaySuccessMessage() { return couponGatewaySuccessMessage; }
    public void setCouponGatewaySuccessMessage(String couponGatewaySuccessMessage) { this.couponGatewaySuccessMessage = couponGatewaySuccessMessage; }
    public String getCouponNonRelatedPaymentOptionMessage() { return couponNonRelatedPaymentOptionMessage; }
    public void setCouponNonRelatedPaymentOptionMessage(String couponNonRelatedPaymentOptionMessage) { this.couponNonRelatedPaymentOptionMessage = couponNonRelatedPaymentOptionMessage; }
    public ArrayList<String> getCouponGateways() { return couponGateways; }
    public void setCouponGateways(ArrayList<String> couponGateways) { this.couponGateways = couponGateways; }
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public boolean getComplementaryInsurance() { return complementaryInsurance; }
    public void setComplementaryInsurance(boolean complementaryInsurance) { this.complementaryInsurance = complementaryInsurance; }
    public boolean getGeneralInsurance() { return generalInsurance; }
    public void setGeneralInsurance(boolean generalInsurance) { this.generalInsurance = generalInsurance; }
    public String getInsurancePartnerName() { return insurancePartnerName; }
    public void setInsurancePartnerName(String insurancePartnerName) { this.insurancePartnerName = insurancePartnerName; }
    public boolean getContactNumberChanged() { return contactNumberChanged; }
    public void setContactNumberChanged(boolean contactNumberChanged) { this.contactNumberChanged = contactNumberChanged; }
    public boolean getFreeCancellationSwitch() { return freeCancellationSwitch; }
    public void setFreeCancellationSwitch(boolean freeCancellationSwitch) { this.freeCancellationSwitch = freeCancellationSwitch; }
    public boolean getAssuredCancellationSwitch() { return assuredCancellationSwitch; }
    public void setAssuredCancellationSwitch(boolean assuredCancellationSwitch) { this.assuredCancellationSwitch = assuredCancellationSwitch; }
    public boolean getPrimeSwitch() { return primeSwitch; }
    public void setPrimeSwitch(boolean primeSwitch) { this.primeSwitch = primeSwitch; }
    public boolean getEnabledWhatsApp() { return enabledWhatsApp; }
    public void setEnabledWhatsApp(boolean enabledWhatsApp) { this.enabledWhatsApp = enabledWhatsApp; }
    public boolean getOlaPostEligible() { return olaPostEligible; }
    public void setOlaPostEligible(boolean olaPostEligible) { this.olaPostEligible = olaPostEligible; }
    public boolean getLazyPayEligible() { return lazyPayEligible; }
    public void setLazyPayEligible(boolean lazyPayEligible) { this.lazyPayEligible = lazyPayEligible; }
    public String getServiceKey() { return serviceKey; }
    public void setServiceKey(String serviceKey) { this.serviceKey = serviceKey; }
    public String getFromAlternateRouteCrossSell() { return fromAlternateRouteCrossSell; }
    public void setFromAlternateRouteCrossSell(String fromAlternateRouteCrossSell) { this.fromAlternateRouteCrossSell = fromAlternateRouteCrossSell; }
    public String getFromAlternateDateCrossSell() { return fromAlternateDateCrossSell; }
    public void setFromAlternateDateCrossSell(String fromAlternateDateCrossSell) { this.fromAlternateDateCrossSell = fromAlternateDateCrossSell; }
    public String getPassengerMobile() { return passengerMobile; }
    public void setPassengerMobile(String passengerMobile) { this.passengerMobile = passengerMobile; }
    public String getPassengerEmail() { return passengerEmail; }
    public void setPassengerEmail(String passengerEmail) { this.passengerEmail = passengerEmail; }
    public Map<String,ABUpiRedirection> getUpiRedirection() { return upiRedirection; }
    public void setUpiRedirection(Map<String,ABUpiRedirection> upiRedirection) { this.upiRedirection = upiRedirection; }
    public String getFinalPaymentAmount() { return finalPaymentAmount; }
    public void setFinalPaymentAmount(String finalPaymentAmount) { this.finalPaymentAmount = finalPaymentAmount; }
    public ArrayList<ABPassengerOffers> getOffersList() { return offersList; }
    public void setOffersList(ArrayList<ABPassengerOffers> offersList) { this.offersList = offersList; }
    public String getAddressData() { return addressData; }
    public void setAddressData(String addressData) { this.addressData = addressData; }
    public String getCompanyNameData() { return companyNameData; }
    public void setCompanyNameData(String companyNameData) { this.companyNameData = companyNameData; }
    public String getRegistrationNumberData() { return registrationNumberData; }
    public void setRegistrationNumberData(String registrationNumberData) { this.registrationNumberData = registrationNumberData; }
    public String getOfferSelectedPos() { return offerSelectedPos; }
    public void setOfferSelectedPos(String offerSelectedPos) { this.offerSelectedPos = offerSelectedPos; }
    public ABRequest getAbCouponRequest() { return abCouponRequest; }
    public void setAbCouponRequest(ABRequest abCouponRequest) { this.abCouponRequest = abCouponRequest; }
    public ABLoginResponse getOnCouponValidateResponse() { return onCouponValidateResponse; }
    public void setOnCouponValidateResponse(ABLoginResponse onCouponValidateResponse) { this.onCouponValidateResponse = onCouponValidateResponse; }
    public boolean getCredEligible() { return credEligible; }
    public void setCredEligible(boolean credEligible) { this.credEligible = credEligible; }
    public ABTTDDharshanSlotInfo getTtdDharshanREquestForBooking() { return ttdDharshanREquestForBooking; }
    public void setTtdDharshanREquestForBooking(ABTTDDharshanSlotInfo ttdDharshanREquestForBooking) { this.ttdDharshanREquestForBooking = ttdDharshanREquestForBooking; }
    public String getDarshanDate() { return darshanDate; }
    public void setDarshanDate(String darshanDate) { this.darshanDate = darshanDate; }
    public String getPassengers() { return passengers; }
    public void setPassengers(String passengers) { this.passengers = passengers; }
    public boolean getCredInitiated() { return credInitiated; }
    public void setCredInitiated(boolean credInitiated) { this.credInitiated = credInitiated; }
    public String getUpiTxnString() { return upiTxnString; }
    public void setUpiTxnString(String upiTxnString) { this.upiTxnString = upiTxnString; }
    public String getOrderIdAtSeatBlock() { return orderIdAtSeatBlock; }
    public void setOrderIdAtSeatBlock(String orderIdAtSeatBlock) { this.orderIdAtSeatBlock = orderIdAtSeatBlock; }
    public String getOnwardTicketKeyAtSeatBlock() { return onwardTicketKeyAtSeatBlock; }
    public void setOnwardTicketKeyAtSeatBlock(String onwardTicketKeyAtSeatBlock) { this.onwardTicketKeyAtSeatBlock = onwardTicketKeyAtSeatBlock; }
    public String getReturnTicketKeyAtSeatBlock() { return returnTicketKeyAtSeatBlock; }
    public void setReturnTicketKeyAtSeatBlock(String returnTicketKeyAtSeatBlock) { this.returnTicketKeyAtSeatBlock = returnTicketKeyAtSeatBlock; }
    public ArrayList<ABDiscountTagModel> getBlockOffers() { return blockOffers; }
    public void setBlockOffers(ArrayList<ABDiscountTagModel> blockOffers) { this.blockOffers = blockOffers; }
    public ABRequest getSeatBlockRequestGlobalForPaymentSDK() { return seatBlockRequestGlobalForPaymentSDK; }
    public void setSeatBlockRequestGlobalForPaymentSDK(ABRequest seatBlockRequestGlobalForPaymentSDK) { this.seatBlockRequestGlobalForPaymentSDK = seatBlockRequestGlobalForPaymentSDK; }
    public ABPaymentResponse getSeatBlockResponse() { return seatBlockResponse; }
    public void setSeatBlockResponse(ABPaymentResponse seatBlockResponse) { this.seatBlockResponse = seatBlockResponse; }
    public Map<String,?> getSearchInfoMap() { return searchInfoMap; }
    public void setSearchInfoMap(Map<String,?> searchInfoMap) { this.searchInfoMap = searchInfoMap; }
}
