package com.zensavel.mobile.datamodel;

/** The app's configuration: the help chat's client id. */
public class AppConfig {
    public final String taraClientId;

    public AppConfig(String taraClientId) {
        this.taraClientId = taraClientId;
    }
}
