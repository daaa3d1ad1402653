/*
 * Holds a darshan slot's data as read-only strings plus three Section objects for the check list,
 * guide lines and things to remember. There are no setters and no value constructor, so the fields
 * are filled only by reflection and otherwise stay null. ABTTDSlotInfoResponse keeps the same
 * eighteen strings but turns each Section into a title string and a description string for
 * storage.
 */
package com.zensavel.mobile.datamodel;

import java.util.List;

/** A temple darshan slot that comes with a ticket, with its check list, guide lines and things to remember. */
public class TTDDarshanSlotInfo {
    private String upRoute;
    private String downRoute;
    private String noOfLaddu;
    private String darshanDate;
    private String ttdSlotName;
    private String ttdSlotTime;
    private String darshanAmount;
    private String ttdSlotAddress;
    /**
     * Charges and validity dates are text, so parse them before comparing or adding.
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
     * Any of the three sections can be null, and so can a section's title or list, so check each
     * level before displaying it.
     */
    private Section checkList;
    private Section guideLines;
    private Section thingsToRemember;

    public String getUpRoute() { return upRoute; }
    public String getDownRoute() { return downRoute; }
    public String getNoOfLaddu() { return noOfLaddu; }
    public String getDarshanDate() { return darshanDate; }
    public String getTtdSlotName() { return ttdSlotName; }
    public String getTtdSlotTime() { return ttdSlotTime; }
    public String getDarshanAmount() { return darshanAmount; }
    public String getTtdSlotAddress() { return ttdSlotAddress; }
    public String getTmlUpDownCharges() { return tmlUpDownCharges; }
    public String getTmlUpValidityToDate() { return tmlUpValidityToDate; }
    public String getTsrtcServiceCharges() { return tsrtcServiceCharges; }
    public String getTmlDownValidityToDate() { return tmlDownValidityToDate; }
    public String getTmlUpValidityFromDate() { return tmlUpValidityFromDate; }
    public String getTmlDownValidityFromDate() { return tmlDownValidityFromDate; }
    public String getTtdBoardingPoint() { return ttdBoardingPoint; }
    public String getTtdBoardingTxt() { return ttdBoardingTxt; }
    public String getTtdDroppingPoint() { return ttdDroppingPoint; }
    public String getTtdDharshanTktDownload() { return ttdDharshanTktDownload; }
    public Section getCheckList() { return checkList; }
    public Section getGuideLines() { return guideLines; }
    public Section getThingsToRemember() { return thingsToRemember; }

    /** A titled list of notes. */
    public static class Section {
        private String title;
        /**
         * A section's notes as a list of lines. getDescription returns this list itself, uncopied,
         * so changes made through it reach this object, and the list may be null.
         */
        private List<String> description;

        public String getTitle() { return title; }
        public List<String> getDescription() { return description; }
    }
}
