package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** An offer the booking can take: its coupon, texts and picture, and whether it is the chosen one. */
public class ABPassengerOffers implements Serializable {
    private String coupon;
    private String couponCode;
    private String title;
    private String subTitle;
    private String description;
    private String imageUrl;
    private boolean offerSelected;

    public String getCoupon() { return coupon; }
    public void setCoupon(String coupon) { this.coupon = coupon; }
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public boolean isOfferSelected() { return offerSelected; }
    public void setOfferSelected(boolean offerSelected) { this.offerSelected = offerSelected; }
}
