/*
 * Holds one journey search, with route ids and names, journey and return dates and state codes,
 * together with the choices made on it: coupon and cat card, insurance, free and assured
 * cancellation, prime amounts and the chosen boarding and dropping points. Extending Sugar ORM's
 * SugarRecord lets an instance be saved to and loaded from the local SQLite database, one row per
 * record, through save() and the static finders. Being Serializable lets the same object travel
 * inside ABSearchBundle, which keeps one for the onward journey and one for the return journey.
 * The accessors do no checking, so nulls pass through untouched.
 */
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
    /**
     * Journey and return dates are independent strings; the class neither parses them nor checks
     * that rdate falls on or after jDate.
     */
    private String jDate;
    private String rdate;
    private String stateName;
    private String stateCode;
    private String stateDestinationName;
    private String stateDestinationCode;
    /**
     * refine, insuranceCheck and assuredChargesChecked are primitive booleans, so they read false
     * until set and can never be null, unlike string flags such as isPrimeInsurance.
     */
    private boolean refine;
    /**
     * Discounts, amounts and cashback are strings, so callers must parse them; an unset amount
     * reads null rather than zero, and parsing null or non-numeric text throws.
     */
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
    private String catCardNo;
    private String couponDiscount;
    private String couponcashback;
    private String isPrimeInsurance;
    private String prime_account_amount;
    private String freeCancellationAmount;
    private String assuredCancellationAmount;
    private String boardingLandmark;
    private String onwardSingleLadyVisible;
    private String returnSingleLadyVisible;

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
    public String getCatCardNo() { return catCardNo; }
    public void setCatCardNo(String catCardNo) { this.catCardNo = catCardNo; }
    public String getCouponDiscount() { return couponDiscount; }
    public void setCouponDiscount(String couponDiscount) { this.couponDiscount = couponDiscount; }
    public String getCouponcashback() { return couponcashback; }
    public void setCouponcashback(String couponcashback) { this.couponcashback = couponcashback; }
    public String getIsPrimeInsurance() { return isPrimeInsurance; }
    public void setIsPrimeInsurance(String isPrimeInsurance) { this.isPrimeInsurance = isPrimeInsurance; }
    public String getPrime_account_amount() { return prime_account_amount; }
    public void setPrime_account_amount(String prime_account_amount) { this.prime_account_amount = prime_account_amount; }
    public String getFreeCancellationAmount() { return freeCancellationAmount; }
    public void setFreeCancellationAmount(String freeCancellationAmount) { this.freeCancellationAmount = freeCancellationAmount; }
    public String getAssuredCancellationAmount() { return assuredCancellationAmount; }
    public void setAssuredCancellationAmount(String assuredCancellationAmount) { this.assuredCancellationAmount = assuredCancellationAmount; }
    public String getBoardingLandmark() { return boardingLandmark; }
    public void setBoardingLandmark(String boardingLandmark) { this.boardingLandmark = boardingLandmark; }
    public String getOnwardSingleLadyVisible() { return onwardSingleLadyVisible; }
    public String getReturnSingleLadyVisible() { return returnSingleLadyVisible; }
    public void setCatCardDiscount(String catCardDiscount) { this.catCardDiscount = catCardDiscount; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public void setInsuranceCheck(boolean insuranceCheck) { this.insuranceCheck = insuranceCheck; }
    public void setInsuranceAmount(String insuranceAmount) { this.insuranceAmount = insuranceAmount; }
    /**
     * Reads the same field as isAssuredChargesChecked, so either name gives the same value.
     */
    public boolean getAssuredChargesChecked() { return assuredChargesChecked; }
    public void setAssuredChargesChecked(boolean assuredChargesChecked) { this.assuredChargesChecked = assuredChargesChecked; }
    public void setBoardingName(String boardingName) { this.boardingName = boardingName; }
    public void setBoardingTime(String boardingTime) { this.boardingTime = boardingTime; }
    public void setDroppingName(String droppingName) { this.droppingName = droppingName; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
