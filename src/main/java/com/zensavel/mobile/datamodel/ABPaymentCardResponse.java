package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The payment options of the booking: its UPI apps and the gateways that take its payment. */
public class ABPaymentCardResponse implements Serializable {
    private ArrayList<ABPaymentCardType> UPI;
    private ArrayList<ABPaymentCardType> gateways;

    public ArrayList<ABPaymentCardType> getUPI() { return UPI; }
    public void setUPI(ArrayList<ABPaymentCardType> UPI) { this.UPI = UPI; }
    public ArrayList<ABPaymentCardType> getGateways() { return gateways; }
}
