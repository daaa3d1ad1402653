/*
 * Holds a user's profile as strings in a Serializable object, so a whole User can go into an
 * Intent extra, as the login screen does with its "user" result. The first ten fields have both
 * getters and setters. The fields from upiId through stateCode have only getters, so nothing in
 * this class assigns them.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/**
 * mobile and mobileNumber are separate fields; setting one does not change what the other returns.
 */
public class User implements Serializable {
    private String profileId;
    private String accountId;
    private String mobile;
    private String name;
    private String displayImgeURL;
    private String email;
    private String firstName;
    private String lastName;
    private String gender;
    private String dob;
    /**
     * From here on the fields are read-only and mirror those of UserBillingAddressDetails (GSTIN,
     * state, postal address, city, postal code, state code).
     */
    private String upiId;
    private String mobileNumber;
    private String gstin;
    private String state;
    private String postalAddress;
    private String city;
    private String postalCode;
    private String stateCode;

    public String getProfileId() { return profileId; }
    public void setProfileId(String profileId) { this.profileId = profileId; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayImgeURL() { return displayImgeURL; }
    public void setDisplayImgeURL(String displayImgeURL) { this.displayImgeURL = displayImgeURL; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public String getUpiId() { return upiId; }
    public String getMobileNumber() { return mobileNumber; }
    public String getGstin() { return gstin; }
    public String getState() { return state; }
    public String getPostalAddress() { return postalAddress; }
    public String getCity() { return city; }
    public String getPostalCode() { return postalCode; }
    public String getStateCode() { return stateCode; }
}
