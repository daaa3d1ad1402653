package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The searches of a journey, handed to the search screen. */
public class ABSearchBundle implements Serializable {
    private ABSearchData onwardJourneyAbSearchData;

    public ABSearchData getOnwardJourneyAbSearchData() { return onwardJourneyAbSearchData; }
    public void setOnwardJourneyAbSearchData(ABSearchData onwardJourneyAbSearchData) { this.onwardJourneyAbSearchData = onwardJourneyAbSearchData; }
}
