/*
 * Carries the wallets as one list of strings; the getter hands back the stored list itself, not a
 * copy.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The user's gateway wallets. */
public class ABCustomerPGWalletsResponse implements Serializable {
    private ArrayList<String> list;

    public ArrayList<String> getList() { return list; }
    public void setList(ArrayList<String> list) { this.list = list; }
}
