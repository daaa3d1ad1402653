/*
 * Carries one journey's state across the booking screens as a single Serializable object. It keeps
 * separate onward and return slots for the search, the chosen service, the seat list, the seat
 * type and counts, the concession and the selected seats. The setters store the references they
 * are given, and the getters hand back the same object or list, so a caller that edits a returned
 * value changes the bundle for every later reader. Fares, counts and most flags are kept as
 * strings, so readers must parse them and allow for null.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The searches of a journey with the chosen buses, handed from the search on to the booking screens. */
public class ABSearchBundle implements Serializable {
    /**
     * The onward search; the return search sits in its own field, so code reading any
     * return-journey value must first check that returnJourneyAbSearchData is non-null.
     */
    private ABSearchData onwardJourneyAbSearchData;
    private ABSearchData returnJourneyAbSearchData;
    /**
     * The chosen services per direction; ABSeatListResponse also holds an ABServiceDetails, so
     * each direction can carry two service-detail references that need not be the same object.
     */
    private ABServiceDetails onwardAbServiceDetails;
    private ABServiceDetails returnAbServiceDetails;
    private ABTopOperatorResponse onwardTopOperatorResponse;
    private ABTopOperatorResponse returnTopOperatorResponse;
    /**
     * onwardRecoShown, returnRecoShown and ttdEnabled are primitive booleans, so a bundle that
     * never had them set reads false for each.
     */
    private boolean onwardRecoShown;
    private boolean returnRecoShown;
    private boolean ttdEnabled;
    /**
     * Kept as a string rather than a boolean, so it has no false default and reads null until
     * something sets it.
     */
    private String enableWhatsApp;
    private String safetyImgMapID;
    private String concessionName;
    /**
     * The seat type and the seater, sleeper and semi-seater counts are strings per direction; an
     * unset count is null, not zero, so adding them up needs a null check before parsing.
     */
    private String onWardSeatType;
    private String onWardSeaterCount;
    private String onWardSleeperCount;
    private String onWardSemiSeaterCount;
    /**
     * A direction can hold a single ABConcessionDetails, a list in multiConcessionsListOnward or
     * multiConcessionsListReturn and the string flag isMultiConcessionOnward or
     * isMultiConcessionReturn; nothing in the class ties these together, so setting one leaves the
     * others as they were.
     */
    private ABConcessionDetails onwardConcessionDetails;
    private String onwardIsSingleLady;
    private String returnSeatType;
    private String returnSeaterCount;
    private String returnSleeperCount;
    private String returnSemiSeaterCount;
    private ABConcessionDetails returnConcessionDetails;
    private String returnIsSingleLady;
    /**
     * Seat-list answers per direction; the getters return the stored object itself, so changes
     * made through it show up in the bundle.
     */
    private ABSeatListResponse onwardAbSeatListResponse;
    private ABSeatListResponse returnAbSeatListResponse;
    /**
     * Seat selections per direction as lists of strings; the setter keeps the caller's own list,
     * so later changes the caller makes to that list also change the bundle's selection, and the
     * reverse.
     */
    private ArrayList<String> onwardSelectedArray;
    private ArrayList<String> returnSelectedArray;
    /**
     * Base fares are kept per direction, but onwardReturnServiceTax is one field shared by both
     * directions rather than a tax per direction.
     */
    private String onwardBaseFare;
    private String returnBaseFare;
    private String onwardReturnServiceTax;
    /**
     * Boarding and dropping date-times per direction, stored as strings in whatever form the
     * caller sets; the class neither parses nor checks them.
     */
    private String boardingPointDateTimeOnwardJourney;
    private String droppingPointDateTimeOnwardJourney;
    private String boardingPointDateTimeReturnJourney;
    private String droppingPointDateTimeReturnJourney;
    private ArrayList<String> selectedFiltersList;
    private String isMultiConcessionOnward;
    private String isMultiConcessionReturn;
    private ArrayList<ABConcessionDetails> multiConcessionsListOnward;
    private ArrayList<ABConcessionDetails> multiConcessionsListReturn;
    /**
     * Read and replaced through plain accessors; when the bundle goes through Java serialization,
     * this object, like every non-null object reachable from the fields, must itself be
     * Serializable, or writing fails with NotSerializableException.
     */
    private UserBillingAddressDetails userBillingAddressDetails;

    public ABSearchData getOnwardJourneyAbSearchData() { return onwardJourneyAbSearchData; }
    public void setOnwardJourneyAbSearchData(ABSearchData onwardJourneyAbSearchData) { this.onwardJourneyAbSearchData = onwardJourneyAbSearchData; }
    public ABSearchData getReturnJourneyAbSearchData() { return returnJourneyAbSearchData; }
    public ABServiceDetails getOnwardAbServiceDetails() { return onwardAbServiceDetails; }
    public ABServiceDetails getReturnAbServiceDetails() { return returnAbServiceDetails; }
    public ABTopOperatorResponse getOnwardTopOperatorResponse() { return onwardTopOperatorResponse; }
    public ABTopOperatorResponse getReturnTopOperatorResponse() { return returnTopOperatorResponse; }
    public boolean isOnwardRecoShown() { return onwardRecoShown; }
    public boolean isReturnRecoShown() { return returnRecoShown; }
    public boolean isTTDEnabled() { return ttdEnabled; }
    public String getEnableWhatsApp() { return enableWhatsApp; }
    public String getSafetyImgMapID() { return safetyImgMapID; }
    public String getConcessionName() { return concessionName; }
    public String getOnWardSeatType() { return onWardSeatType; }
    public String getOnWardSeaterCount() { return onWardSeaterCount; }
    public String getOnWardSleeperCount() { return onWardSleeperCount; }
    public String getOnWardSemiSeaterCount() { return onWardSemiSeaterCount; }
    public ABConcessionDetails getOnwardConcessionDetails() { return onwardConcessionDetails; }
    public void setOnwardConcessionDetails(ABConcessionDetails onwardConcessionDetails) { this.onwardConcessionDetails = onwardConcessionDetails; }
    public String getOnwardIsSingleLady() { return onwardIsSingleLady; }
    public String getReturnSeatType() { return returnSeatType; }
    public String getReturnSeaterCount() { return returnSeaterCount; }
    public String getReturnSleeperCount() { return returnSleeperCount; }
    public String getReturnSemiSeaterCount() { return returnSemiSeaterCount; }
    public ABConcessionDetails getReturnConcessionDetails() { return returnConcessionDetails; }
    public void setReturnConcessionDetails(ABConcessionDetails returnConcessionDetails) { this.returnConcessionDetails = returnConcessionDetails; }
    public String getReturnIsSingleLady() { return returnIsSingleLady; }

    public ABSeatListResponse getOnwardAbSeatListResponse() { return onwardAbSeatListResponse; }
    public void setOnwardAbSeatListResponse(ABSeatListResponse onwardAbSeatListResponse) { this.onwardAbSeatListResponse = onwardAbSeatListResponse; }
    public ABSeatListResponse getReturnAbSeatListResponse() { return returnAbSeatListResponse; }
    public void setReturnAbSeatListResponse(ABSeatListResponse returnAbSeatListResponse) { this.returnAbSeatListResponse = returnAbSeatListResponse; }
    public ArrayList<String> getOnwardSelectedArray() { return onwardSelectedArray; }
    public void setOnwardSelectedArray(ArrayList<String> onwardSelectedArray) { this.onwardSelectedArray = onwardSelectedArray; }
    public ArrayList<String> getReturnSelectedArray() { return returnSelectedArray; }
    public void setReturnSelectedArray(ArrayList<String> returnSelectedArray) { this.returnSelectedArray = returnSelectedArray; }
    public String getOnwardBaseFare() { return onwardBaseFare; }
    public void setOnwardBaseFare(String onwardBaseFare) { this.onwardBaseFare = onwardBaseFare; }
    public String getReturnBaseFare() { return returnBaseFare; }
    public void setReturnBaseFare(String returnBaseFare) { this.returnBaseFare = returnBaseFare; }
    public String getOnwardReturnServiceTax() { return onwardReturnServiceTax; }
    public void setOnwardReturnServiceTax(String onwardReturnServiceTax) { this.onwardReturnServiceTax = onwardReturnServiceTax; }
    public String getBoardingPointDateTimeOnwardJourney() { return boardingPointDateTimeOnwardJourney; }
    public void setBoardingPointDateTimeOnwardJourney(String boardingPointDateTimeOnwardJourney) { this.boardingPointDateTimeOnwardJourney = boardingPointDateTimeOnwardJourney; }
    public String getDroppingPointDateTimeOnwardJourney() { return droppingPointDateTimeOnwardJourney; }
    public void setDroppingPointDateTimeOnwardJourney(String droppingPointDateTimeOnwardJourney) { this.droppingPointDateTimeOnwardJourney = droppingPointDateTimeOnwardJourney; }
    public String getBoardingPointDateTimeReturnJourney() { return boardingPointDateTimeReturnJourney; }
    public void setBoardingPointDateTimeReturnJourney(String boardingPointDateTimeReturnJourney) { this.boardingPointDateTimeReturnJourney = boardingPointDateTimeReturnJourney; }
    public String getDroppingPointDateTimeReturnJourney() { return droppingPointDateTimeReturnJourney; }
    public void setDroppingPointDateTimeReturnJourney(String droppingPointDateTimeReturnJourney) { this.droppingPointDateTimeReturnJourney = droppingPointDateTimeReturnJourney; }
    public ArrayList<String> getSelectedFiltersList() { return selectedFiltersList; }
    public String getIsMultiConcessionOnward() { return isMultiConcessionOnward; }
    public String getIsMultiConcessionReturn() { return isMultiConcessionReturn; }
    public ArrayList<ABConcessionDetails> getMultiConcessionsListOnward() { return multiConcessionsListOnward; }
    public ArrayList<ABConcessionDetails> getMultiConcessionsListReturn() { return multiConcessionsListReturn; }
    public UserBillingAddressDetails getUserBillingAddressDetails() { return userBillingAddressDetails; }
    public void setUserBillingAddressDetails(UserBillingAddressDetails userBillingAddressDetails) { this.userBillingAddressDetails = userBillingAddressDetails; }
    /**
     * Replaces only the onward service; the ABServiceDetails held inside the onward seat-list
     * response is not updated with it.
     */
    public void setOnwardAbServiceDetails(ABServiceDetails onwardAbServiceDetails) { this.onwardAbServiceDetails = onwardAbServiceDetails; }
}
