/*
 * Holds a single title, amount and type. The same shape fills both the onward and return fare
 * lists of ABPaymentResponse and ABQuickBooking.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** One line of a fare breakup. */
public class ABFareObjResponse implements Serializable {
    private String title;
    private String amount;
    private String type;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
