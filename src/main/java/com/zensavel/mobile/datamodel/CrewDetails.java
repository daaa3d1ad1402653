package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A crew member of the bus on a ticket (name and number), saved under the ticket. */
public class CrewDetails extends SugarRecord {
    private String name;
    private String contactNumber;
    private String ticket;
    private String type;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getContactNumber() { return contactNumber; }
    public void setContactNumber(String contactNumber) { this.contactNumber = contactNumber; }
    public String getTicket() { return ticket; }
    public void setTicket(String ticket) { this.ticket = ticket; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
