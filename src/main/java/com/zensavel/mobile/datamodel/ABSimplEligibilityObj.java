/*
 * Holds one payment method's pay-later status text and eligibility flag as a Serializable bean.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The pay-later eligibility of one payment method. */
public class ABSimplEligibilityObj implements Serializable {
    private String status;
    /**
     * A primitive boolean, so it reads false until set, and an unset value looks the same as an
     * explicit no.
     */
    private boolean is_eligible;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public boolean isIs_eligible() { return is_eligible; }
    public void setIs_eligible(boolean is_eligible) { this.is_eligible = is_eligible; }
}
