/*
 * Describes one leg's seat block and payment in text fields, and nests a second ABPaymentRequest
 * in rtn for the return leg, so a round trip is one object holding another. The add-on choices are
 * string checks rather than booleans. Only seats, coupon, payment mode, intent and the
 * free-cancellation flag have setters.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The seat block and payment request of a booking: seats, coupon, add-ons and payment mode; rtn is the return leg's. */
public class ABPaymentRequest implements Serializable {
    private String selectedSeats;
    private String couponCode;
    /**
     * rtn has the same type as the outer request, so reading the return leg means calling getRtn
     * and checking the result for null first. Nothing here stops a nested rtn from holding yet
     * another request.
     */
    private ABPaymentRequest rtn;
    private String abhiprimecheck;
    private String precancelcheck;
    private String insuranceCheck;
    private String assuredCheck;
    private String walletCheck;
    private String insuranceType;
    private String paymentMode;
    private String abhicash;
    private String cardtype;
    private String intent;
    /**
     * This is the only boolean here; it starts false, while the string checks start null.
     */
    private boolean showFreeCancellation;

    public String getSelectedSeats() { return selectedSeats; }
    public String getCouponCode() { return couponCode; }
    public ABPaymentRequest getRtn() { return rtn; }
    public String getAbhiprimecheck() { return abhiprimecheck; }
    public String getPrecancelcheck() { return precancelcheck; }
    public String getInsuranceCheck() { return insuranceCheck; }
    public String getAssuredCheck() { return assuredCheck; }
    public String getWalletCheck() { return walletCheck; }
    public String getInsuranceType() { return insuranceType; }
    public String getPaymentMode() { return paymentMode; }
    public String getAbhicash() { return abhicash; }
    public String getCardtype() { return cardtype; }
    public void setSelectedSeats(String selectedSeats) { this.selectedSeats = selectedSeats; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }
    public String getIntent() { return intent; }
    public void setIntent(String intent) { this.intent = intent; }
    public boolean isShowFreeCancellation() { return showFreeCancellation; }
    public void setShowFreeCancellation(boolean showFreeCancellation) { this.showFreeCancellation = showFreeCancellation; }
}
