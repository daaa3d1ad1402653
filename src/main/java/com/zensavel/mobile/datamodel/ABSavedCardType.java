/*
 * Holds one saved card as two strings, its card type and masked number; the setters store each
 * value as given and the getters return it unchanged.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** A card saved for the user. */
public class ABSavedCardType implements Serializable {
    private String cardType;
    private String maskedNumber;

    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getMaskedNumber() { return maskedNumber; }
    public void setMaskedNumber(String maskedNumber) { this.maskedNumber = maskedNumber; }
}
