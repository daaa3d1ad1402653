/*
 * It is both a Sugar ORM record, so a plan can be saved as a table row, and Serializable, so it
 * can be passed around whole. The price and the membership flag are both held as text.
 */
package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;
import java.io.Serializable;

/** A travel insurance plan offered with the booking: texts, type, price per seat and whether membership pays it. */
public class ABInsuranceDetailsSugarRecord extends SugarRecord implements Serializable {
    private String text;
    private String subText;
    private String insuranceType;
    /**
     * The price is per seat and held as text, so a booking total must be parsed and multiplied by
     * the caller. For example, a text of 15 for 3 seats gives 45.
     */
    private String amount;
    private String isPrimeInsurance;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getSubText() { return subText; }
    public void setSubText(String subText) { this.subText = subText; }
    public String getInsuranceType() { return insuranceType; }
    public void setInsuranceType(String insuranceType) { this.insuranceType = insuranceType; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getIsPrimeInsurance() { return isPrimeInsurance; }
    public void setIsPrimeInsurance(String isPrimeInsurance) { this.isPrimeInsurance = isPrimeInsurance; }
}
