package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The answer to a booking's payment: its order, the booking APIs of the onward and return legs and whether it is paid. */
public class ABPaymentResponse implements Serializable {
    private String order_id;
    private String api;
    private String rtn_api;
    private String paymentStatus;
    private String onwardTicketKey;
    private String returnTicketKey;
    private String finalPaymentAmount;
    private String travelPartnerId;
    private String rtnTravelPartnerId;
    private String encryptionKey;
    private ArrayList<ABFareObjResponse> fareDetails;
    private ArrayList<ABFareObjResponse> rtnfareDetails;
    private String pgMode;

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
}
