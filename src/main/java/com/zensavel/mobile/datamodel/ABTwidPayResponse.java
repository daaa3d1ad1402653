/*
 * Pairs a status string with an ABTwidPayMethods payload; data is null until set, so check it
 * before reading its method list.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The reward-points payment answer. */
public class ABTwidPayResponse implements Serializable {
    private String status;
    private ABTwidPayMethods data;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public ABTwidPayMethods getData() { return data; }
    public void setData(ABTwidPayMethods data) { this.data = data; }
}
