/*
 * A Sugar ORM record, so each instance is a table row and every field except checkedStatus is a
 * column. route keeps both ids in one text, so matching stored passengers by route is a string
 * comparison. isRecent, age and the contact fields are text as well.
 */
package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

/** A passenger saved on the phone, with the route (source id - destination id) of the booking it came from. */
public class ABPassengerInfo extends SugarRecord {
    /**
     * passengerid is separate from the numeric id that SugarRecord assigns when the record is
     * saved.
     */
    private String passengerid;
    private String isRecent;
    /**
     * One text holds both ids. For example, source id 12 and destination id 45 give 12-45.
     */
    private String route;
    private String fullname;
    private String age;
    private String gender;
    private String email;
    private String mobilenumber;
    /** Ticked in the saved-passenger list; not stored. */
    @Ignore
    private boolean checkedStatus;

    public String getPassengerid() { return passengerid; }
    public void setPassengerid(String passengerid) { this.passengerid = passengerid; }
    public String getIsRecent() { return isRecent; }
    public void setIsRecent(String isRecent) { this.isRecent = isRecent; }
    public String getRoute() { return route; }
    public void setRoute(String route) { this.route = route; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getMobilenumber() { return mobilenumber; }
    public void setMobilenumber(String mobilenumber) { this.mobilenumber = mobilenumber; }
    public boolean isCheckedStatus() { return checkedStatus; }
    public void setCheckedStatus(boolean checkedStatus) { this.checkedStatus = checkedStatus; }
}
