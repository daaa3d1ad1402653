/*
 * Because it extends Sugar ORM's SugarRecord, each instance maps to a table row and its private
 * fields map to columns. ticketNo links each fare line to its ticket, so one ticket can own
 * several rows. Every value, amounts and flags alike, is stored as text.
 */
package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A fare line of a ticket (base fare, taxes, ...), saved under the ticket. */
public class ABFareInfoResponse extends SugarRecord {
    private String ticketNo;
    private String title;
    /**
     * The amount is text, not a number, so parse it before adding fare lines together. It is null
     * until set.
     */
    private String amount;
    private String type;
    private String isInclusiveFare;
    private String fareType;
    private String loginStatus;

    public String getTicketNo() { return ticketNo; }
    public void setTicketNo(String ticketNo) { this.ticketNo = ticketNo; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIsInclusiveFare() { return isInclusiveFare; }
    public void setIsInclusiveFare(String isInclusiveFare) { this.isInclusiveFare = isInclusiveFare; }
    public String getFareType() { return fareType; }
    public void setFareType(String fareType) { this.fareType = fareType; }
    public String getLoginStatus() { return loginStatus; }
    public void setLoginStatus(String loginStatus) { this.loginStatus = loginStatus; }
}
