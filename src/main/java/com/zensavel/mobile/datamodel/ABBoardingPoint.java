/*
 * Plain serializable holder for one stop. Every field, time included, is a string that starts as
 * null, so sorting or comparing stops by time needs a parse first.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** A boarding or dropping point of a service, with its time, landmark and the state it lies in. */
public class ABBoardingPoint implements Serializable {
    private String name;
    private String time;
    private String landmark;
    private String pinCode;
    /**
     * stateName and stateCode are stored separately, and nothing here keeps the two consistent
     * with each other.
     */
    private String stateName;
    private String stateCode;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getLandmark() { return landmark; }
    public void setLandmark(String landmark) { this.landmark = landmark; }
    public String getPinCode() { return pinCode; }
    public void setPinCode(String pinCode) { this.pinCode = pinCode; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public String getStateCode() { return stateCode; }
    public void setStateCode(String stateCode) { this.stateCode = stateCode; }
}
