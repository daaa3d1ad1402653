package com.zensavel.mobile.datamodel;

import java.util.ArrayList;

/**
 * A request about the logged-in user's account, such as a new mobile number, the passengers to save
 * (method "add") or the UPI id; or a booking: the bus of a route and date (yyyy-MM-dd), its seats and passengers.
 */
public class ABRequest {
    private String mobile;
    private String key;
    private String method;
    private ArrayList<ABPassengerRequest> passengers_list;
    private String upiId;
    private String upiName;
    private String sourceId;
    private String destinationId;
    private String jDate;
    private String serviceName;
    private String selectedSeats;

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setKey(String key) { this.key = key; }
    public void setMethod(String method) { this.method = method; }
    public void setPassengers_list(ArrayList<ABPassengerRequest> passengers_list) { this.passengers_list = passengers_list; }
    public void setUpiId(String upiId) { this.upiId = upiId; }
    public void setUpiName(String upiName) { this.upiName = upiName; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public void setDestinationId(String destinationId) { this.destinationId = destinationId; }
    public void setJDate(String jDate) { this.jDate = jDate; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public void setSelectedSeats(String selectedSeats) { this.selectedSeats = selectedSeats; }
}
