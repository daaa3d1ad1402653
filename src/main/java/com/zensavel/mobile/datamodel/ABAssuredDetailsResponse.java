package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The assured-cancellation partner's details: whether it is offered, its message and its terms page. */
public class ABAssuredDetailsResponse implements Serializable {
    private String status;
    private String message;
    private String temsUrl;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getTemsUrl() { return temsUrl; }
    public void setTemsUrl(String temsUrl) { this.temsUrl = temsUrl; }
}
