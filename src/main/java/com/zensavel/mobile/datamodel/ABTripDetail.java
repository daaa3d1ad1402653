package com.zensavel.mobile.datamodel;

import java.util.ArrayList;

/** A saved trip's details as the backend sends them: the operator's and crew's contacts. */
public class ABTripDetail {
    private ArrayList<BusContactDetails> busPartnerDetails;
    private ArrayList<CrewDetails> crewDetails;
    private String ticketNo;

    public ArrayList<BusContactDetails> getBusPartnerDetails() { return busPartnerDetails; }
    public ArrayList<CrewDetails> getCrewDetails() { return crewDetails; }
    public String getTicketNo() { return ticketNo; }
}
