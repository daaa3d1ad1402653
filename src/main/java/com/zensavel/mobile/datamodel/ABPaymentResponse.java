/*
 * Returned after the seat block, it names the order in order_id and the booking calls of each leg
 * in api and rtn_api. Ticket keys and travel partner ids also come in onward and return pairs.
 * fareDetails and rtnfareDetails hold the fare breakup of each leg, and paymentOptions holds the
 * UPI apps and gateways.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The answer to a booking's seat block and payment: its order, the amount to pay and the gateways, the booking APIs of the onward and return legs and whether it is paid. */
public class ABPaymentResponse implements Serializable {
    private String order_id;
    /**
     * Of the two booking calls, only api has a setter; rtn_api and the return ticket key can be
     * read but not changed through this class.
     */
    private String api;
    private String rtn_api;
    private String paymentStatus;
    private String onwardTicketKey;
    private String returnTicketKey;
    /**
     * The amount is text. ABQuickBooking keeps its own finalPaymentAmount string, so a change made
     * through this setter does not reach that copy.
     */
    private String finalPaymentAmount;
    private String travelPartnerId;
    private String rtnTravelPartnerId;
    private String encryptionKey;
    private ArrayList<ABFareObjResponse> fareDetails;
    private ArrayList<ABFareObjResponse> rtnfareDetails;
    private String pgMode;
    private ABPaymentCardResponse paymentOptions;

    public String getOrder_id() { return order_id; }
    public String getApi() { return api; }
    public String getRtn_api() { return rtn_api; }
    public String getPaymentStatus() { return paymentStatus; }
    public String getOnwardTicketKey() { return onwardTicketKey; }
    public String getReturnTicketKey() { return returnTicketKey; }
    public String getFinalPaymentAmount() { return finalPaymentAmount; }
    public String getTravelPartnerId() { return travelPartnerId; }
    public String getRtnTravelPartnerId() { return rtnTravelPartnerId; }
    public String getEncryptionKey() { return encryptionKey; }
    public ArrayList<ABFareObjResponse> getFareDetails() { return fareDetails; }
    public ArrayList<ABFareObjResponse> getRtnfareDetails() { return rtnfareDetails; }
    public String getPgMode() { return pgMode; }
    public ABPaymentCardResponse getPaymentOptions() { return paymentOptions; }
    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public void setApi(String api) { this.api = api; }
    public void setFinalPaymentAmount(String finalPaymentAmount) { this.finalPaymentAmount = finalPaymentAmount; }
    public void setPaymentStatus(String paymentStatus) { this.paymentStatus = paymentStatus; }
}
