/*
 * Stores one passenger as a table row through Sugar ORM: extending SugarRecord gives the class its
 * save and query methods, and each private field becomes a column. Every value, age and seat
 * number included, is a String, so nothing here checks or converts them.
 */
package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A passenger of a ticket: saved with the trip under the ticket's PNR. */
public class TripPassengers extends SugarRecord {
    private String passengerName;
    /**
     * genderType and gender are separate columns, each set on its own; nothing in this class keeps
     * the two in step.
     */
    private String genderType;
    private String gender;
    private String age;
    private String seatNum;
    /**
     * Kept as text, so any ordering by date depends on the format the caller writes.
     */
    private String savedDate;
    /**
     * The only field in this class that ties a row to a ticket.
     */
    private String ticket;
    /**
     * The ID number and the name of its proof type are stored as two strings here, not as a
     * TTDIdProofType.
     */
    private String idProof;
    private String idProofTypeName;

    public String getPassengerName() { return passengerName; }
    public void setPassengerName(String passengerName) { this.passengerName = passengerName; }
    public String getGenderType() { return genderType; }
    public void setGenderType(String genderType) { this.genderType = genderType; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getSeatNum() { return seatNum; }
    public void setSeatNum(String seatNum) { this.seatNum = seatNum; }
    public String getSavedDate() { return savedDate; }
    public void setSavedDate(String savedDate) { this.savedDate = savedDate; }
    public String getTicket() { return ticket; }
    public void setTicket(String ticket) { this.ticket = ticket; }
    public String getIdProof() { return idProof; }
    public void setIdProof(String idProof) { this.idProof = idProof; }
    public String getIdProofTypeName() { return idProofTypeName; }
    public void setIdProofTypeName(String idProofTypeName) { this.idProofTypeName = idProofTypeName; }
}
