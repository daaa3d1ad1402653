// Stand-in for PhonePe's intent SDK: the answer to a UPI-registration check.
package com.phonepe.intent.sdk.api;

public interface ShowPhonePeCallback {
    void onResponse(boolean isRegistered);
}
