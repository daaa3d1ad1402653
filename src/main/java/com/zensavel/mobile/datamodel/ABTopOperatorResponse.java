package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The recommended operators of a search, with the kind of recommendation. */
public class ABTopOperatorResponse implements Serializable {
    private String rec_type;

    public String getRec_type() { return rec_type; }
}
