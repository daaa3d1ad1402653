package com.zensavel.mobile.datamodel;

/** A request about the logged-in user's account, such as a new mobile number. */
public class ABRequest {
    private String mobile;

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
}
