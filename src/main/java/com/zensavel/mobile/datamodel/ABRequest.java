package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A request about the logged-in user's account, such as a new mobile number, the passengers to save
 * (method "add") or the UPI id; or a booking: the bus of a route and date (yyyy-MM-dd), its seats and passengers
 * (the seat block, with the contact and the darshan slot); or a coupon to check against the amount and seats.
 */
public class ABRequest implements Serializable {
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
    private String amount;
    private String couponCode;
    private String seatNos;
    private String seatCount;
    private String email;
    private String boardingPoint;
    private String droppingPoint;
    private ABTTDDharshanSlotInfo ttdDharshanSlotInfo;
    private String darshanDate;
    private String precancelcheck;
    private String assuredCheck;
    private String walletCheck;
    private String insuranceCheck;
    private String fastFilmzCheck;
    private String primeCheck;
    private String gstin;
    private String companyName;
    private String companyAddress;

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
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public String getSeatNos() { return seatNos; }
    public void setSeatNos(String seatNos) { this.seatNos = seatNos; }
    public String getSeatCount() { return seatCount; }
    public void setSeatCount(String seatCount) { this.seatCount = seatCount; }
    public void setEmail(String email) { this.email = email; }
    public void setBoardingPoint(String boardingPoint) { this.boardingPoint = boardingPoint; }
    public void setDroppingPoint(String droppingPoint) { this.droppingPoint = droppingPoint; }
    public ABTTDDharshanSlotInfo getTtdDharshanSlotInfo() { return ttdDharshanSlotInfo; }
    public void setTtdDharshanSlotInfo(ABTTDDharshanSlotInfo ttdDharshanSlotInfo) { this.ttdDharshanSlotInfo = ttdDharshanSlotInfo; }
    public String getDarshanDate() { return darshanDate; }
    public void setDarshanDate(String darshanDate) { this.darshanDate = darshanDate; }
    public ArrayList<ABPassengerRequest> getPassengers() { return passengers_list; }
    /** The seat block's add-ons, "1" when taken: free cancellation, assured, the wallet balance, insurance, films, prime. */
    public void setAddOns(String precancelcheck, String assuredCheck, String walletCheck, String insuranceCheck, String fastFilmzCheck, String primeCheck) {
        this.precancelcheck = precancelcheck; this.assuredCheck = assuredCheck; this.walletCheck = walletCheck;
        this.insuranceCheck = insuranceCheck; this.fastFilmzCheck = fastFilmzCheck; this.primeCheck = primeCheck;
    }
    /** The invoice's GST details, when the booking has them. */
    public void setGstDetails(String gstin, String companyName, String companyAddress) {
        this.gstin = gstin; this.companyName = companyName; this.companyAddress = companyAddress;
    }
}
