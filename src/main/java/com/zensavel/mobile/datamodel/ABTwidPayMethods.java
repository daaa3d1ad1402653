/*
 * Holds a list of payment method names as strings in a Serializable wrapper; the list stays null
 * until set and is returned uncopied.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The reward-points payment methods. */
public class ABTwidPayMethods implements Serializable {
    private ArrayList<String> methods;

    public ArrayList<String> getMethods() { return methods; }
    public void setMethods(ArrayList<String> methods) { this.methods = methods; }
}
