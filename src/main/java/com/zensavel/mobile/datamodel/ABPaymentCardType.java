/*
 * It is a Sugar ORM record and Serializable at once. Serializing it needs both the map
 * implementation and every ABUpiRedirection value to be Serializable.
 */
package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;
import java.io.Serializable;
import java.util.Map;

/** A payment option (card type, UPI) with its gateway code and UPI redirections. */
public class ABPaymentCardType extends SugarRecord implements Serializable {
    /**
     * The gateway code is held as text and is null until set.
     */
    private String citi_PG_Code;
    private String name;
    private Map<String,ABUpiRedirection> redirection;

    public String getCiti_PG_Code() { return citi_PG_Code; }
    public void setCiti_PG_Code(String citi_PG_Code) { this.citi_PG_Code = citi_PG_Code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Map<String,ABUpiRedirection> getRedirection() { return redirection; }
    public void setRedirection(Map<String,ABUpiRedirection> redirection) { this.redirection = redirection; }
}
