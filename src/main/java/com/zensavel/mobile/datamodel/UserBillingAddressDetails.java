package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The billing address (with the GST number) a booking's invoice is made out to. */
public class UserBillingAddressDetails implements Serializable {
    private String name;
    private String postalAddress;
    private String postalCode;
    private String city;
    private String state;
    private String stateCode;
    private String gstin;

    public UserBillingAddressDetails(String name, String postalAddress, String postalCode, String city, String state, String stateCode, String gstin) {
        this.name = name;
        this.postalAddress = postalAddress;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.stateCode = stateCode;
        this.gstin = gstin;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPostalAddress() { return postalAddress; }
    public String getPostalCode() { return postalCode; }
    public String getCity() { return city; }
    public String getState() { return state; }
    public String getStateCode() { return stateCode; }
    public String getGstin() { return gstin; }
}
