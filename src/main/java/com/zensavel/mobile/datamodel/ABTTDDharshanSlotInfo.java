package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The darshan slot held with a temple booking: its date and time, and the note for children travelling. */
public class ABTTDDharshanSlotInfo implements Serializable {
    private String slotDate;
    private String slotTime;
    private String ttdChildTravelerMsg;

    public String getSlotDate() { return slotDate; }
    public void setSlotDate(String slotDate) { this.slotDate = slotDate; }
    public String getSlotTime() { return slotTime; }
    public void setSlotTime(String slotTime) { this.slotTime = slotTime; }
    public String getTtdChildTravelerMsg() { return ttdChildTravelerMsg; }
    public void setTtdChildTravelerMsg(String ttdChildTravelerMsg) { this.ttdChildTravelerMsg = ttdChildTravelerMsg; }
}
