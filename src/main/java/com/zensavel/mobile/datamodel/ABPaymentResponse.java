package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The answer to a booking's payment: its order, the booking APIs of the onward and return legs and whether it is paid. */
public class ABPaymentResponse implements Serializable {
    private String order_id;
    private String api;
    private String rtn_api;
    private String paymentStatus;

    public String getOrder_id() { return order_id; }
    public String getApi() { return api; }
    public String getRtn_api() { return rtn_api; }
    public String getPaymentStatus() { return paymentStatus; }
}
