/*
 * Wraps a list of per-method eligibility entries, each an ABSimplEligibilityObj, in a Serializable
 * holder.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** The pay-later eligibility answer. */
public class ABSimplEligibilityResponse implements Serializable {
    /**
     * Null until set; the getter hands back this same list uncopied, so changes made through it
     * show here.
     */
    private ArrayList<ABSimplEligibilityObj> payment_methods_eligibility;

    public ArrayList<ABSimplEligibilityObj> getPayment_methods_eligibility() { return payment_methods_eligibility; }
    public void setPayment_methods_eligibility(ArrayList<ABSimplEligibilityObj> payment_methods_eligibility) { this.payment_methods_eligibility = payment_methods_eligibility; }
}
