package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** One benefit line of an add-on (assured or free cancellation). */
public class AssuredBenefits implements Serializable {
    private String title;
    private String description;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
