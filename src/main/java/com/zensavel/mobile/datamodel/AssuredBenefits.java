package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** One benefit of an add-on (assured cancellation, free cancellation), as its benefits dialog lists it. */
public class AssuredBenefits implements Serializable {
    private String title;
    private String subTitle;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
}
