/*
 * Holds twelve display strings for a membership summary in a Serializable bean, each with a getter
 * and setter and each null until set. Head and text fields come in pairs for the
 * free-cancellation, insurance and exhausted-membership blocks, while the remaining counts and the
 * offer amount are also kept as text.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The membership texts of the logged-in user: welcome, free cancellations and insurance left, and the exhausted-membership offer. */
public class ABprimeInfoDetails implements Serializable {
    private String welcomeName;
    private String freeCancelHead;
    private String freeCancelText;
    private String insuranceHead;
    private String insuranceText;
    /**
     * Counts are strings, and as text "10" sorts before "9", so parse them before any comparison
     * or arithmetic and expect null when unset.
     */
    private String remainingFreeCancels;
    /**
     * A second remaining count beside remainingFreeCancels; the two are independent fields, and
     * nothing here keeps them consistent.
     */
    private String remainingFreeCancelsSeats;
    /**
     * Spelled "remaing" in the field and both accessors; callers must use that spelling, and
     * renaming it changes the Java API.
     */
    private String remaingInsurance;
    private String exhaustPrimeHead;
    private String exhaustPrimeText;
    /**
     * An amount held as text, so any currency symbol or decimals are part of the string; parse it
     * before using it in a sum.
     */
    private String exhaustPrimeAmount;
    private String exhaustPrimeSubText;

    public String getWelcomeName() { return welcomeName; }
    public void setWelcomeName(String welcomeName) { this.welcomeName = welcomeName; }
    public String getFreeCancelHead() { return freeCancelHead; }
    public void setFreeCancelHead(String freeCancelHead) { this.freeCancelHead = freeCancelHead; }
    public String getFreeCancelText() { return freeCancelText; }
    public void setFreeCancelText(String freeCancelText) { this.freeCancelText = freeCancelText; }
    public String getInsuranceHead() { return insuranceHead; }
    public void setInsuranceHead(String insuranceHead) { this.insuranceHead = insuranceHead; }
    public String getInsuranceText() { return insuranceText; }
    public void setInsuranceText(String insuranceText) { this.insuranceText = insuranceText; }
    public String getRemainingFreeCancels() { return remainingFreeCancels; }
    public void setRemainingFreeCancels(String remainingFreeCancels) { this.remainingFreeCancels = remainingFreeCancels; }
    public String getRemainingFreeCancelsSeats() { return remainingFreeCancelsSeats; }
    public void setRemainingFreeCancelsSeats(String remainingFreeCancelsSeats) { this.remainingFreeCancelsSeats = remainingFreeCancelsSeats; }
    public String getRemaingInsurance() { return remaingInsurance; }
    public void setRemaingInsurance(String remaingInsurance) { this.remaingInsurance = remaingInsurance; }
    public String getExhaustPrimeHead() { return exhaustPrimeHead; }
    public void setExhaustPrimeHead(String exhaustPrimeHead) { this.exhaustPrimeHead = exhaustPrimeHead; }
    public String getExhaustPrimeText() { return exhaustPrimeText; }
    public void setExhaustPrimeText(String exhaustPrimeText) { this.exhaustPrimeText = exhaustPrimeText; }
    public String getExhaustPrimeAmount() { return exhaustPrimeAmount; }
    public void setExhaustPrimeAmount(String exhaustPrimeAmount) { this.exhaustPrimeAmount = exhaustPrimeAmount; }
    public String getExhaustPrimeSubText() { return exhaustPrimeSubText; }
    public void setExhaustPrimeSubText(String exhaustPrimeSubText) { this.exhaustPrimeSubText = exhaustPrimeSubText; }
}
