package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.io.Serializable;

/** A bus search (route and dates), saved as a recent search. */
public class ABSearchData extends SugarRecord implements Serializable {
    @Column(name = "sourcename")
    private String sourceName;
    private String sourceId;
    @Column(name = "destinationname")
    private String destinationName;
    private String destinationId;
    private String jDate;
    private String rdate;
    private String stateName;
    private String stateCode;
    private String stateDestinationName;
    private String stateDestinationCode;
    private boolean refine;
    private String catCardDiscount;
    private String couponCode;
    private boolean insuranceCheck;
    private String insuranceAmount;
    private boolean assuredChargesChecked;
    private String boardingName;
    private String boardingTime;
    private String droppingName;
    private String endTime;
    private String deckName;

    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public String getDestinationName() { return destinationName; }
    public void setDestinationName(String destinationName) { this.destinationName = destinationName; }
    public String getDestinationId() { return destinationId; }
    public void setDestinationId(String destinationId) { this.destinationId = destinationId; }
    public String getJDate() { return jDate; }
    public void setJDate(String jDate) { this.jDate = jDate; }
    public String getRdate() { return rdate; }
    public void setRdate(String rdate) { this.rdate = rdate; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public String getStateCode() { return stateCode; }
    public void setStateCode(String stateCode) { this.stateCode = stateCode; }
    public String getStateDestinationName() { return stateDestinationName; }
    public void setStateDestinationName(String stateDestinationName) { this.stateDestinationName = stateDestinationName; }
    public String getStateDestinationCode() { return stateDestinationCode; }
    public void setStateDestinationCode(String stateDestinationCode) { this.stateDestinationCode = stateDestinationCode; }
    public boolean isRefine() { return refine; }
    public void setRefine(boolean refine) { this.refine = refine; }
    public String getCatCardDiscount() { return catCardDiscount; }
    public String getCouponCode() { return couponCode; }
    public boolean isInsuranceCheck() { return insuranceCheck; }
    public String getInsuranceAmount() { return insuranceAmount; }
    public boolean isAssuredChargesChecked() { return assuredChargesChecked; }
    public String getBoardingName() { return boardingName; }
    public String getBoardingTime() { return boardingTime; }
    public String getDroppingName() { return droppingName; }
    public String getEndTime() { return endTime; }
    public String getDeckName() { return deckName; }
}
