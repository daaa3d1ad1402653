/*
 * Holds one backend reply whose fields are read through getters; only status, message and
 * wallet_check have setters. Besides the token and the user, it carries the wallet balance split
 * into promo and non-promo parts, each with its own title and message. It also carries the
 * gateways, discount and cashback, and ABQuickBooking keeps a reply of this type as the result of
 * its coupon check.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
/** The backend's answer to a login, sign-up or account update: its message, the session token and the user. */
public class ABLoginResponse implements Serializable {
    private String status;
    private String message;
    private String token;
    /**
     * Serializing this reply also writes the User object, which must itself be Serializable or
     * writing fails with NotSerializableException.
     */
    private User user;
    /**
     * Every balance is text, so parse it before any arithmetic. A balance that was never filled
     * stays null.
     */
    private String wallet_balance;
    private String eligible_balance;
    private String promo_enabled;
    private String promo_title;
    private String promo_balance;
    private String promo_title_message;
    private String nonpromo_title_message;
    private String nonpromo_balance;
    private String nonpromo_title;
    private String wallet_check;
    private String promo_message;
    /**
     * The getter returns the stored list itself, so a caller that edits it also edits this reply.
     */
    private ArrayList<String> gateways;
    private String discount;
    private String cashback;
    private String isLoginRequired;
    private String getewaySuccessMessage;
    private String nonRelatedPaymentOptionMessage;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getToken() { return token; }
    public User getUser() { return user; }
    public String getWallet_balance() { return wallet_balance; }
    public String getEligible_balance() { return eligible_balance; }
    public String getPromo_enabled() { return promo_enabled; }
    public String getPromo_title() { return promo_title; }
    public String getPromo_balance() { return promo_balance; }
    public String getPromo_title_message() { return promo_title_message; }
    public String getNonpromo_title_message() { return nonpromo_title_message; }
    public String getNonpromo_balance() { return nonpromo_balance; }
    public String getNonpromo_title() { return nonpromo_title; }
    public String getWallet_check() { return wallet_check; }
    /**
     * wallet_check is the only balance-related field with a setter. It can be changed after the
     * reply arrives, while the other balance fields stay as received.
     */
    public void setWallet_check(String wallet_check) { this.wallet_check = wallet_check; }
    public String getPromo_message() { return promo_message; }
    public ArrayList<String> getGateways() { return gateways; }
    public String getDiscount() { return discount; }
    public String getCashback() { return cashback; }
    public String getIsLoginRequired() { return isLoginRequired; }
    public String getGetewaySuccessMessage() { return getewaySuccessMessage; }
    public String getNonRelatedPaymentOptionMessage() { return nonRelatedPaymentOptionMessage; }
    public void setStatus(String status) { this.status = status; }
    public void setMessage(String message) { this.message = message; }
}
