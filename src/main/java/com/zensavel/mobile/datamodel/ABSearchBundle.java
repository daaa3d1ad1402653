package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The searches of a journey with the chosen buses, handed from the search on to the booking screens. */
public class ABSearchBundle implements Serializable {
    private ABSearchData onwardJourneyAbSearchData;
    private ABSearchData returnJourneyAbSearchData;
    private ABServiceDetails onwardAbServiceDetails;
    private ABServiceDetails returnAbServiceDetails;
    private ABTopOperatorResponse onwardTopOperatorResponse;
    private ABTopOperatorResponse returnTopOperatorResponse;
    private boolean onwardRecoShown;
    private boolean returnRecoShown;
    private boolean ttdEnabled;
    private String enableWhatsApp;
    private String safetyImgMapID;
    private String concessionName;
    private String onWardSeatType;
    private String onWardSeaterCount;
    private String onWardSleeperCount;
    private String onWardSemiSeaterCount;
    private ConcessionDetails onwardConcessionDetails;
    private String onwardIsSingleLady;
    private String returnSeatType;
    private String returnSeaterCount;
    private String returnSleeperCount;
    private String returnSemiSeaterCount;
    private ConcessionDetails returnConcessionDetails;
    private String returnIsSingleLady;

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
    public ConcessionDetails getOnwardConcessionDetails() { return onwardConcessionDetails; }
    public String getOnwardIsSingleLady() { return onwardIsSingleLady; }
    public String getReturnSeatType() { return returnSeatType; }
    public String getReturnSeaterCount() { return returnSeaterCount; }
    public String getReturnSleeperCount() { return returnSleeperCount; }
    public String getReturnSemiSeaterCount() { return returnSemiSeaterCount; }
    public ConcessionDetails getReturnConcessionDetails() { return returnConcessionDetails; }
    public String getReturnIsSingleLady() { return returnIsSingleLady; }

    /** A concession (student, senior citizen, ...) chosen for a leg. */
    public static class ConcessionDetails implements Serializable {
        private String concessionName;

        public String getConcessionName() { return concessionName; }
    }
}
