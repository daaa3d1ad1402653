package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A payment option kept on the phone, by its gateway code (e.g. "phonepe", "tez", "SIMPL"). */
public class ABPaymentCardType extends SugarRecord {
    private String citi_PG_Code;

    public String getCiti_PG_Code() { return citi_PG_Code; }
    public void setCiti_PG_Code(String citi_PG_Code) { this.citi_PG_Code = citi_PG_Code; }
}
