package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** An ID proof type a darshan booking accepts (code, name and the pattern of its number), with the number a passenger gave. */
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
