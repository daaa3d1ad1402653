package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The payment options of the booking, UPI first. */
public class ABPaymentCardResponse implements Serializable {
    private ArrayList<ABPaymentCardType> UPI;

    public ArrayList<ABPaymentCardType> getUPI() { return UPI; }
    public void setUPI(ArrayList<ABPaymentCardType> UPI) { this.UPI = UPI; }
}
