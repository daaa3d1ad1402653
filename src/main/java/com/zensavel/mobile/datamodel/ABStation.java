/*
 * Stores one bus station, with its id, name and state, as a Sugar ORM record, so each instance
 * maps to a table row that SugarRecord saves and queries.
 */
package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A bus station with its state. */
public class ABStation extends SugarRecord {
    /**
     * Kept as text like every field here, and separate from the numeric row id that SugarRecord
     * manages.
     */
    private String stationId;
    private String stationName;
    private String stateName;
    private String stateCode;

    public String getStationId() { return stationId; }
    public void setStationId(String stationId) { this.stationId = stationId; }
    public String getStationName() { return stationName; }
    public void setStationName(String stationName) { this.stationName = stationName; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public String getStateCode() { return stateCode; }
    public void setStateCode(String stateCode) { this.stateCode = stateCode; }
}
