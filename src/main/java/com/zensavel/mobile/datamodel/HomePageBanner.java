package com.zensavel.mobile.datamodel;

/** A banner of the home page; its link opens the help chat. */
public class HomePageBanner {
    private String title;
    private String redirectUrl;

    public String getTitle() { return title; }
    public String getRedirectUrl() { return redirectUrl; }
}
