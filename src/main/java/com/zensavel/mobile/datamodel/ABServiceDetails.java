/*
 * Describes one bus service: its operator, bus type, fare, times, service key and number, deal and
 * safety-image data, and several string flags. setTravelTime is the only setter, so every other
 * field can only be read from outside the class. ABSearchBundle and ABSeatListResponse each hold
 * instances of it.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** A bus service of the search: its operator, bus type and the flags the booking screens read. */
public class ABServiceDetails implements Serializable {
    private String isRTC;
    private String busTypeName;
    private String travelerAgentName;
    /**
     * A boxed Integer, so it can be null, and unboxing an absent value into an int throws
     * NullPointerException; recommendedBindStatus below is a primitive that reads false when
     * unset.
     */
    private Integer recommendedBindPosition;
    private boolean recommendedBindStatus;
    private String uniqueOperatorName;
    private String journeyDate;
    private String edgeDealType;
    private String safetyImgMapID;
    /**
     * Two start-time strings are kept side by side, and the class does not derive one from the
     * other, so each holds only what was set into it.
     */
    private String startTimeTwfFormat;
    private String isAssuredOperator;
    private ArrayList<String> edgeDeals;
    private String operatorId;
    private String serviceKey;
    private String fare;
    private String busType;
    private String operatorDiscount;
    private String isCATAvail;
    private String travelTime;
    private String startTime;
    private String serviceNumber;

    public String getIsRTC() { return isRTC; }
    public String getBusTypeName() { return busTypeName; }
    public String getTravelerAgentName() { return travelerAgentName; }
    public Integer getRecommendedBindPosition() { return recommendedBindPosition; }
    public boolean isRecommendedBindStatus() { return recommendedBindStatus; }
    public String getUniqueOperatorName() { return uniqueOperatorName; }
    public String getJourneyDate() { return journeyDate; }
    public String getEdgeDealType() { return edgeDealType; }
    public String getSafetyImgMapID() { return safetyImgMapID; }
    public String getStartTimeTwfFormat() { return startTimeTwfFormat; }
    public String getIsAssuredOperator() { return isAssuredOperator; }
    public ArrayList<String> getEdgeDeals() { return edgeDeals; }
    public String getOperatorId() { return operatorId; }
    public String getServiceKey() { return serviceKey; }
    public String getFare() { return fare; }
    public String getBusType() { return busType; }
    public String getOperatorDiscount() { return operatorDiscount; }
    public String getIsCATAvail() { return isCATAvail; }
    public String getTravelTime() { return travelTime; }
    public void setTravelTime(String travelTime) { this.travelTime = travelTime; }
    public String getStartTime() { return startTime; }
    public String getServiceNumber() { return serviceNumber; }
}
