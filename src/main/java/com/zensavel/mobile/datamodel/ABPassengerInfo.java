package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A passenger saved on the phone for later bookings. */
public class ABPassengerInfo extends SugarRecord {
    private String passengerid;
    private String fullname;
    private String age;
    private String gender;

    public String getPassengerid() { return passengerid; }
    public void setPassengerid(String passengerid) { this.passengerid = passengerid; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
}
