package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The coupon popup's content: the saving, its texts and after how many seconds it closes. */
public class TransactionAbortCouponDataModel implements Serializable {
    private String cashbackAmt;
    private String couponPopupCloseTime;
    private String couponTitle;
    private String couponSubtitle;

    public String getCashbackAmt() { return cashbackAmt; }
    public void setCashbackAmt(String cashbackAmt) { this.cashbackAmt = cashbackAmt; }
    public String getCouponPopupCloseTime() { return couponPopupCloseTime; }
    public void setCouponPopupCloseTime(String couponPopupCloseTime) { this.couponPopupCloseTime = couponPopupCloseTime; }
    public String getCouponTitle() { return couponTitle; }
    public void setCouponTitle(String couponTitle) { this.couponTitle = couponTitle; }
    public String getCouponSubtitle() { return couponSubtitle; }
    public void setCouponSubtitle(String couponSubtitle) { this.couponSubtitle = couponSubtitle; }
}
