package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

import java.io.Serializable;

/** A travel insurance plan kept on the phone: its title and description. */
public class ABInsuranceDetailsSugarRecord extends SugarRecord implements Serializable {
    private String text;
    private String subText;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getSubText() { return subText; }
    public void setSubText(String subText) { this.subText = subText; }
}
