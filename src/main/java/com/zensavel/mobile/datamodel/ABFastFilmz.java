/*
 * A plain serializable holder whose four fields are all text and stay null until their setters
 * run.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The film pass add-on that a service offers: its price, pictures and message. */
public class ABFastFilmz implements Serializable {
    /**
     * The price is kept as text, so any fare arithmetic must parse it first.
     */
    private String amount;
    /**
     * The two image fields are set and read separately; filling one leaves the other null.
     */
    private String popup_img;
    private String psgr_info_img;
    private String message;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPopup_img() { return popup_img; }
    public void setPopup_img(String popup_img) { this.popup_img = popup_img; }
    public String getPsgr_info_img() { return psgr_info_img; }
    public void setPsgr_info_img(String psgr_info_img) { this.psgr_info_img = psgr_info_img; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
