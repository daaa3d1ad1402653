/*
 * Persists a darshan slot as a Sugar ORM row whose columns are all strings. It repeats the
 * eighteen scalar fields of TTDDarshanSlotInfo. Each of that class's three Section objects becomes
 * a title string and a description string here, because a Sugar record holds simple column values
 * rather than nested objects or lists. The ticketNo and isLoggedIn columns sit beside the slot
 * data as values a query can filter on. Values go in and out through plain setters and getters,
 * and SugarRecord's save() writes the row.
 */
package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A temple darshan slot booked with a ticket, saved under the ticket. */
public class ABTTDSlotInfoResponse extends SugarRecord {
    private String upRoute;
    private String downRoute;
    /**
     * A count held as text, for example "2"; arithmetic needs parsing first, and null means it was
     * never set.
     */
    private String noOfLaddu;
    private String darshanDate;
    private String ttdSlotName;
    private String ttdSlotTime;
    /**
     * Text, not a number: "300" and "300.00" are unequal as strings, so compare amounts only after
     * parsing them.
     */
    private String darshanAmount;
    private String ttdSlotAddress;
    /**
     * The charges and the four validity dates below are all strings, so sorting the dates as text
     * works only if every value uses one fixed-width format.
     */
    private String tmlUpDownCharges;
    private String tmlUpValidityToDate;
    private String tsrtcServiceCharges;
    private String tmlDownValidityToDate;
    private String tmlUpValidityFromDate;
    private String tmlDownValidityFromDate;
    private String ttdBoardingPoint;
    private String ttdBoardingTxt;
    private String ttdDroppingPoint;
    private String ttdDharshanTktDownload;
    /**
     * From here down the fields have setters but no getters. They still become columns of the
     * stored row, so a Sugar query can filter on them, for example by ticket number.
     */
    private String ticketNo;
    /**
     * Stored as a string rather than a boolean, so a query must match exactly the text that was
     * written.
     */
    private String isLoggedIn;
    private String checkListTitle;
    /**
     * Holds what TTDDarshanSlotInfo.Section keeps as a list of lines in a single string. Whatever
     * joining is used when writing must be undone when reading, and the same holds for the other
     * two description fields.
     */
    private String checkListDescription;
    private String guideLinesTitle;
    private String guideLinesDescription;
    private String thingsToRememberTitle;
    private String thingsToRememberDescription;

    public String getUpRoute() { return upRoute; }
    public void setUpRoute(String upRoute) { this.upRoute = upRoute; }
    public String getDownRoute() { return downRoute; }
    public void setDownRoute(String downRoute) { this.downRoute = downRoute; }
    public String getNoOfLaddu() { return noOfLaddu; }
    public void setNoOfLaddu(String noOfLaddu) { this.noOfLaddu = noOfLaddu; }
    public String getDarshanDate() { return darshanDate; }
    public void setDarshanDate(String darshanDate) { this.darshanDate = darshanDate; }
    public String getTtdSlotName() { return ttdSlotName; }
    public void setTtdSlotName(String ttdSlotName) { this.ttdSlotName = ttdSlotName; }
    public String getTtdSlotTime() { return ttdSlotTime; }
    public void setTtdSlotTime(String ttdSlotTime) { this.ttdSlotTime = ttdSlotTime; }
    public String getDarshanAmount() { return darshanAmount; }
    public void setDarshanAmount(String darshanAmount) { this.darshanAmount = darshanAmount; }
    public String getTtdSlotAddress() { return ttdSlotAddress; }
    public void setTtdSlotAddress(String ttdSlotAddress) { this.ttdSlotAddress = ttdSlotAddress; }
    public String getTmlUpDownCharges() { return tmlUpDownCharges; }
    public void setTmlUpDownCharges(String tmlUpDownCharges) { this.tmlUpDownCharges = tmlUpDownCharges; }
    public String getTmlUpValidityToDate() { return tmlUpValidityToDate; }
    public void setTmlUpValidityToDate(String tmlUpValidityToDate) { this.tmlUpValidityToDate = tmlUpValidityToDate; }
    public String getTsrtcServiceCharges() { return tsrtcServiceCharges; }
    public void setTsrtcServiceCharges(String tsrtcServiceCharges) { this.tsrtcServiceCharges = tsrtcServiceCharges; }
    public String getTmlDownValidityToDate() { return tmlDownValidityToDate; }
    public void setTmlDownValidityToDate(String tmlDownValidityToDate) { this.tmlDownValidityToDate = tmlDownValidityToDate; }
    public String getTmlUpValidityFromDate() { return tmlUpValidityFromDate; }
    public void setTmlUpValidityFromDate(String tmlUpValidityFromDate) { this.tmlUpValidityFromDate = tmlUpValidityFromDate; }
    public String getTmlDownValidityFromDate() { return tmlDownValidityFromDate; }
    public void setTmlDownValidityFromDate(String tmlDownValidityFromDate) { this.tmlDownValidityFromDate = tmlDownValidityFromDate; }
    public String getTtdBoardingPoint() { return ttdBoardingPoint; }
    public void setTtdBoardingPoint(String ttdBoardingPoint) { this.ttdBoardingPoint = ttdBoardingPoint; }
    public String getTtdBoardingTxt() { return ttdBoardingTxt; }
    public void setTtdBoardingTxt(String ttdBoardingTxt) { this.ttdBoardingTxt = ttdBoardingTxt; }
    public String getTtdDroppingPoint() { return ttdDroppingPoint; }
    public void setTtdDroppingPoint(String ttdDroppingPoint) { this.ttdDroppingPoint = ttdDroppingPoint; }
    public String getTtdDharshanTktDownload() { return ttdDharshanTktDownload; }
    public void setTtdDharshanTktDownload(String ttdDharshanTktDownload) { this.ttdDharshanTktDownload = ttdDharshanTktDownload; }
    public void setTicketNo(String ticketNo) { this.ticketNo = ticketNo; }
    public void setIsLoggedIn(String isLoggedIn) { this.isLoggedIn = isLoggedIn; }
    public void setCheckListTitle(String checkListTitle) { this.checkListTitle = checkListTitle; }
    public void setCheckListDescription(String checkListDescription) { this.checkListDescription = checkListDescription; }
    public void setGuideLinesTitle(String guideLinesTitle) { this.guideLinesTitle = guideLinesTitle; }
    public void setGuideLinesDescription(String guideLinesDescription) { this.guideLinesDescription = guideLinesDescription; }
    public void setThingsToRememberTitle(String thingsToRememberTitle) { this.thingsToRememberTitle = thingsToRememberTitle; }
    public void setThingsToRememberDescription(String thingsToRememberDescription) { this.thingsToRememberDescription = thingsToRememberDescription; }
}
