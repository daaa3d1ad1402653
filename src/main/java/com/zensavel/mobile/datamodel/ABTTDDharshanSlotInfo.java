/*
 * Carries a darshan slot's date, time and a child-traveller message as three strings in a
 * Serializable bean that can travel in an Intent or Bundle.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The darshan slot booked with the journey. */
public class ABTTDDharshanSlotInfo implements Serializable {
    /**
     * Date and time are plain text, so any format check or parsing falls to the reader.
     */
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
