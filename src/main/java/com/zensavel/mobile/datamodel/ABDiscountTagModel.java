package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** An offer applied when the seats were blocked, sent with the booking events as an attribute. */
public class ABDiscountTagModel implements Serializable {
    private String tag;
    private String value;

    public String getTag() { return tag; }
    public String getValue() { return value; }
}
