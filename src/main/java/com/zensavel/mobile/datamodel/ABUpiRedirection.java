/*
 * Holds the package name and URL used to open a UPI app, both plain strings that stay null until
 * their setters are called.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** How a UPI app is opened for payment. */
public class ABUpiRedirection implements Serializable {
    private String packageName;
    private String url;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
