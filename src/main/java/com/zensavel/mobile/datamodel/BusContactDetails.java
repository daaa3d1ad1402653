package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A contact of the bus operator on a ticket (title and number), saved under the ticket. */
public class BusContactDetails extends SugarRecord {
    private String title;
    private String value;
    private String ticket;
    private String type;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getTicket() { return ticket; }
    public void setTicket(String ticket) { this.ticket = ticket; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
