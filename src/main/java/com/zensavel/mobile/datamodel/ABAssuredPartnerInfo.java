/*
 * Carries the assured add-on's settings as received. Flags and amounts are kept as strings, so
 * callers must parse isEnable, autoSelect, isLoginRequired and amount themselves. Java
 * serialization lets the object travel in a Bundle or Intent, but only if every AssuredBenefits in
 * benefits is serializable too.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The assured add-on of a service: whether it is on, its price per seat, texts and benefits. */
public class ABAssuredPartnerInfo implements Serializable {
    /**
     * Every field starts as null until it is set, and this includes the flags.
     */
    private String isEnable;
    private String amount;
    private String calculatedFare;
    private ArrayList<String> assuredSubTitles;
    private String autoSelect;
    private String text;
    private ArrayList<AssuredBenefits> benefits;
    private String isLoginRequired;

    public String getIsEnable() { return isEnable; }
    public void setIsEnable(String isEnable) { this.isEnable = isEnable; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCalculatedFare() { return calculatedFare; }
    public void setCalculatedFare(String calculatedFare) { this.calculatedFare = calculatedFare; }
    /**
     * The list getters return the stored list itself and not a copy, so any edit made through the
     * returned list changes this object.
     */
    public ArrayList<String> getAssuredSubTitles() { return assuredSubTitles; }
    public void setAssuredSubTitles(ArrayList<String> assuredSubTitles) { this.assuredSubTitles = assuredSubTitles; }
    public String getAutoSelect() { return autoSelect; }
    public void setAutoSelect(String autoSelect) { this.autoSelect = autoSelect; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public ArrayList<AssuredBenefits> getBenefits() { return benefits; }
    public void setBenefits(ArrayList<AssuredBenefits> benefits) { this.benefits = benefits; }
    public String getIsLoginRequired() { return isLoginRequired; }
    public void setIsLoginRequired(String isLoginRequired) { this.isLoginRequired = isLoginRequired; }
}
