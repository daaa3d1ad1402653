package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The film offer sold with a ticket: its popup picture and message. */
public class ABFastFilmz implements Serializable {
    private String popup_img;
    private String message;

    public String getPopup_img() { return popup_img; }
    public void setPopup_img(String popup_img) { this.popup_img = popup_img; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
