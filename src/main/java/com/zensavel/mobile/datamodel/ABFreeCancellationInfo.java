/*
 * Bundles everything shown for the free-cancellation add-on into one serializable object,
 * including a list of AssuredBenefits entries. Flags such as autoselect and isLoginRequired are
 * strings, like the time and prices, so callers compare text rather than test booleans.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The free-cancellation add-on of a service: minutes before departure it holds, price, texts and benefits. */
public class ABFreeCancellationInfo implements Serializable {
    /**
     * Holds the minutes as text, so parse them before comparing with any time. The field is null
     * when unset.
     */
    private String addTime;
    private String amount;
    private String text;
    private String subText;
    private String autoselect;
    private String termsLink;
    /**
     * Serializing this object also writes every AssuredBenefits element. That type must be
     * Serializable too, or writing fails with NotSerializableException.
     */
    private ArrayList<AssuredBenefits> benefits;
    private String isLoginRequired;
    /**
     * Stored apart from amount. Both are text, and this class derives neither from the other.
     */
    private String calculatedFare;

    public String getAddTime() { return addTime; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getSubText() { return subText; }
    public void setSubText(String subText) { this.subText = subText; }
    public String getAutoselect() { return autoselect; }
    public void setAutoselect(String autoselect) { this.autoselect = autoselect; }
    public String getTermsLink() { return termsLink; }
    public void setTermsLink(String termsLink) { this.termsLink = termsLink; }
    public ArrayList<AssuredBenefits> getBenefits() { return benefits; }
    public void setBenefits(ArrayList<AssuredBenefits> benefits) { this.benefits = benefits; }
    public String getIsLoginRequired() { return isLoginRequired; }
    public void setIsLoginRequired(String isLoginRequired) { this.isLoginRequired = isLoginRequired; }
    public String getCalculatedFare() { return calculatedFare; }
    public void setCalculatedFare(String calculatedFare) { this.calculatedFare = calculatedFare; }
}
