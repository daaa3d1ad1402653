package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** An ID proof kind a darshan booking accepts (code, name, the number's pattern) and a passenger's number of it. */
public class TTDIdProofType implements Serializable {
    private String categoryCode;
    private String categoryValue;
    private String regex;
    private String idProofNo;

    public TTDIdProofType(String categoryCode, String categoryValue, String regex) {
        this.categoryCode = categoryCode;
        this.categoryValue = categoryValue;
        this.regex = regex;
    }

    public String getCategoryCode() { return categoryCode; }
    public String getCategoryValue() { return categoryValue; }
    public String getRegex() { return regex; }
    public String getIdProofNo() { return idProofNo; }
    public void setIdProofNo(String idProofNo) { this.idProofNo = idProofNo; }
}
