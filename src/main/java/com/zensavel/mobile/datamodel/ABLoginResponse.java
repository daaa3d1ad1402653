package com.zensavel.mobile.datamodel;

/** The backend's answer to a login, sign-up or account update: its message, the session token and the user. */
public class ABLoginResponse {
    private String status;
    private String message;
    private String token;
    private User user;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getToken() { return token; }
    public User getUser() { return user; }
}
