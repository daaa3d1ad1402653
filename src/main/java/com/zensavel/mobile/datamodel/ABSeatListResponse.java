/*
 * Holds what the seat and passenger screens need for one service: its ABServiceDetails, the seats
 * still free, the boarding and dropping points, the minimum age and journey date, and the
 * free-cancellation, assured-partner, FastFilmz and insurance add-on data. It is a plain
 * Serializable holder whose accessors store and return references without copying or checking.
 * ABSearchBundle keeps one of these per direction.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The service's booking details that the seat and passenger screens read: seats, points, minimum age, add-ons. */
public class ABSeatListResponse implements Serializable {
    private ABServiceDetails serviceDetails;
    /**
     * The list is shared with callers, so a removal made through the getter changes this response
     * for every later reader; the field is null when nothing set it.
     */
    private ArrayList<String> availableSeats;
    /**
     * Boarding and dropping points share the ABBoardingPoint type but sit in separate lists, so a
     * point object alone does not show which list it came from.
     */
    private ArrayList<ABBoardingPoint> boardingPoints;
    private ArrayList<ABBoardingPoint> droppingPoints;
    /**
     * A string, so an age check must parse it, and null or non-numeric text must be handled before
     * comparing.
     */
    private String minAge;
    private String journeyDate;
    /**
     * The enable flags for free cancellation and FastFilmz are strings held apart from their
     * detail objects, so a flag can be set while the matching object is null, or the reverse.
     */
    private String enableFreeCancellation;
    private ABFreeCancellationInfo freeCancellation;
    private ABAssuredPartnerInfo assuredPartnerInfo;
    private String enable_fastFilmz;
    private ABFastFilmz abFastFimz;
    private String childFareInfo;
    private ArrayList<ABInsuranceDetailsSugarRecord> insuranceDetails;

    public ABServiceDetails getServiceDetails() { return serviceDetails; }
    public void setServiceDetails(ABServiceDetails serviceDetails) { this.serviceDetails = serviceDetails; }
    public ArrayList<String> getAvailableSeats() { return availableSeats; }
    public void setAvailableSeats(ArrayList<String> availableSeats) { this.availableSeats = availableSeats; }
    public ArrayList<ABBoardingPoint> getBoardingPoints() { return boardingPoints; }
    public void setBoardingPoints(ArrayList<ABBoardingPoint> boardingPoints) { this.boardingPoints = boardingPoints; }
    public ArrayList<ABBoardingPoint> getDroppingPoints() { return droppingPoints; }
    public void setDroppingPoints(ArrayList<ABBoardingPoint> droppingPoints) { this.droppingPoints = droppingPoints; }
    public String getMinAge() { return minAge; }
    public void setMinAge(String minAge) { this.minAge = minAge; }
    public String getJourneyDate() { return journeyDate; }
    public void setJourneyDate(String journeyDate) { this.journeyDate = journeyDate; }
    public String getEnableFreeCancellation() { return enableFreeCancellation; }
    public void setEnableFreeCancellation(String enableFreeCancellation) { this.enableFreeCancellation = enableFreeCancellation; }
    public ABFreeCancellationInfo getFreeCancellation() { return freeCancellation; }
    public void setFreeCancellation(ABFreeCancellationInfo freeCancellation) { this.freeCancellation = freeCancellation; }
    public ABAssuredPartnerInfo getAssuredPartnerInfo() { return assuredPartnerInfo; }
    public void setAssuredPartnerInfo(ABAssuredPartnerInfo assuredPartnerInfo) { this.assuredPartnerInfo = assuredPartnerInfo; }
    public String getEnable_fastFilmz() { return enable_fastFilmz; }
    public void setEnable_fastFilmz(String enable_fastFilmz) { this.enable_fastFilmz = enable_fastFilmz; }
    public ABFastFilmz getAbFastFimz() { return abFastFimz; }
    public void setAbFastFimz(ABFastFilmz abFastFimz) { this.abFastFimz = abFastFimz; }
    public String getChildFareInfo() { return childFareInfo; }
    public void setChildFareInfo(String childFareInfo) { this.childFareInfo = childFareInfo; }
    public ArrayList<ABInsuranceDetailsSugarRecord> getInsuranceDetails() { return insuranceDetails; }
    public void setInsuranceDetails(ArrayList<ABInsuranceDetailsSugarRecord> insuranceDetails) { this.insuranceDetails = insuranceDetails; }
}
