package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** One seat's passenger as entered on the passenger screen. */
public class ABPassengerDetail implements Serializable {
    private String id;
    private String seatNo;
    private String fullname;
    private String age;
    private String gender;
    private String mandatoryGender;
    private boolean checkedStatus;
    private int localPos;
    private TTDIdProofType idProofTTD;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSeatNo() { return seatNo; }
    public void setSeatNo(String seatNo) { this.seatNo = seatNo; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    /** "F" for a seat kept for women, "M" for men; null or empty when either may take it. */
    public String getMandatoryGender() { return mandatoryGender; }
    public void setMandatoryGender(String mandatoryGender) { this.mandatoryGender = mandatoryGender; }
    public boolean isCheckedStatus() { return checkedStatus; }
    public void setCheckedStatus(boolean checkedStatus) { this.checkedStatus = checkedStatus; }
    public int getLocalPos() { return localPos; }
    public void setLocalPos(int localPos) { this.localPos = localPos; }
    public TTDIdProofType getIdProofTTD() { return idProofTTD; }
    public void setIdProofTTD(TTDIdProofType idProofTTD) { this.idProofTTD = idProofTTD; }
}
