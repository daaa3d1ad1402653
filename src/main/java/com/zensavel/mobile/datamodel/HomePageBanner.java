package com.zensavel.mobile.datamodel;

/** A banner of the home page; its link opens the help chat. */
public class HomePageBanner {
    private String redirectUrl;

    public String getRedirectUrl() { return redirectUrl; }
}
