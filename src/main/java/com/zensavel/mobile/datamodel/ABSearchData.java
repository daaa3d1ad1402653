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
}
