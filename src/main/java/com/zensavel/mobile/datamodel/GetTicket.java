/*
 * Holds an issued ticket as read-only data: the journey, the passenger list, the operator and crew
 * contact lists, the fare parts and the links, each exposed by a getter alone. With private
 * fields, no setters and no constructor taking values, the fields can only be filled by
 * reflection. A reflective reader that matches names therefore depends on the exact spellings
 * here, such as PNR and boarding_At. Every getter returns its field directly, so the lists come
 * back uncopied and are null until filled.
 */
package com.zensavel.mobile.datamodel;

import java.util.ArrayList;

/** A ticket the backend issued: the journey, its passengers and seats, the fares and the operator's contacts. */
public class GetTicket {
    private String PNR;
    private ArrayList<TripPassengers> passengerdetails;
    /**
     * Elements are BusContactDetails records, each of which can be saved as its own Sugar row; the
     * CrewDetails list that follows works the same way.
     */
    private ArrayList<BusContactDetails> busPartnerDetails;
    private ArrayList<CrewDetails> crewDetails;
    private String journeyDate;
    private String from;
    private String to;
    private String boarding_At;
    /**
     * Two forms of the departure time sit side by side, departure_Time and departureTimeTwfFormat,
     * and the reporting time is kept the same way. Each getter returns only its own form, so pick
     * the one the display needs.
     */
    private String departure_Time;
    private String departureTimeTwfFormat;
    private String reporting_Time;
    private String reportingTimeTwfFormat;
    private String boardingDateTime;
    private String droppingDateTime;
    /**
     * Each point's coordinates arrive as one string, and splitting them into latitude and
     * longitude is left to the reader.
     */
    private String bpLatLong;
    private String dpLatLong;
    private String landmark;
    private String droppingLandmark;
    private String layouttype;
    private String passenger1;
    private String operator_Name;
    private String operator_PNR;
    private String service_Name;
    private String service_Number;
    private String vehicleNumber;
    private String selectedSeats;
    private String custPhoneNumber;
    private String sourceid;
    private String destinationid;
    private String tripType;
    /**
     * Every fare part below is text, so a total built from them needs each part parsed, and a null
     * part means that value was never set.
     */
    private String fare;
    private String baseFare;
    private String discount;
    private String abhicash;
    private String serviceTaxAmt;
    private String insuranceAmt;
    private String serviceCharge;
    private String serviceFee;
    private String levyFee;
    private String tollFee;
    private String operatorDiscount;
    private String otherDiscount;
    private String assuredCancelAmount;
    private String history_id;
    /**
     * Two download links, downloadTicket and downloadTicketNew, are kept apart, and neither falls
     * back to the other in this class.
     */
    private String downloadTicket;
    private String downloadTicketNew;
    private String shareWhatsappText;
    private String overallRating;
    private String feedbackUrl;
    /**
     * Flags such as enableEdit are strings rather than booleans, so callers must compare against
     * the exact text they expect.
     */
    private String enableEdit;
    private String enableConfirmationProb;
    private String rescheduleEnabled;

    public String getPNR() { return PNR; }
    public ArrayList<TripPassengers> getPassengerdetails() { return passengerdetails; }
    public ArrayList<BusContactDetails> getBusPartnerDetails() { return busPartnerDetails; }
    public ArrayList<CrewDetails> getCrewDetails() { return crewDetails; }
    public String getJourneyDate() { return journeyDate; }
    public String getFrom() { return from; }
    public String getTo() { return to; }
    public String getBoarding_At() { return boarding_At; }
    public String getDeparture_Time() { return departure_Time; }
    public String getDepartureTimeTwfFormat() { return departureTimeTwfFormat; }
    public String getReporting_Time() { return reporting_Time; }
    public String getReportingTimeTwfFormat() { return reportingTimeTwfFormat; }
    public String getBoardingDateTime() { return boardingDateTime; }
    public String getDroppingDateTime() { return droppingDateTime; }
    public String getBpLatLong() { return bpLatLong; }
    public String getDpLatLong() { return dpLatLong; }
    public String getLandmark() { return landmark; }
    public String getDroppingLandmark() { return droppingLandmark; }
    public String getLayouttype() { return layouttype; }
    public String getPassenger1() { return passenger1; }
    public String getOperator_Name() { return operator_Name; }
    public String getOperator_PNR() { return operator_PNR; }
    public String getService_Name() { return service_Name; }
    public String getService_Number() { return service_Number; }
    public String getVehicleNumber() { return vehicleNumber; }
    public String getSelectedSeats() { return selectedSeats; }
    public String getCustPhoneNumber() { return custPhoneNumber; }
    public String getSourceid() { return sourceid; }
    public String getDestinationid() { return destinationid; }
    public String getTripType() { return tripType; }
    public String getFare() { return fare; }
    public String getBaseFare() { return baseFare; }
    public String getDiscount() { return discount; }
    public String getAbhicash() { return abhicash; }
    public String getServiceTaxAmt() { return serviceTaxAmt; }
    public String getInsuranceAmt() { return insuranceAmt; }
    public String getServiceCharge() { return serviceCharge; }
    public String getServiceFee() { return serviceFee; }
    public String getLevyFee() { return levyFee; }
    public String getTollFee() { return tollFee; }
    public String getOperatorDiscount() { return operatorDiscount; }
    public String getOtherDiscount() { return otherDiscount; }
    public String getAssuredCancelAmount() { return assuredCancelAmount; }
    public String getHistory_id() { return history_id; }
    public String getDownloadTicket() { return downloadTicket; }
    public String getDownloadTicketNew() { return downloadTicketNew; }
    public String getShareWhatsappText() { return shareWhatsappText; }
    public String getOverallRating() { return overallRating; }
    public String getFeedbackUrl() { return feedbackUrl; }
    public String getEnableEdit() { return enableEdit; }
    public String getEnableConfirmationProb() { return enableConfirmationProb; }
    public String getRescheduleEnabled() { return rescheduleEnabled; }
}
