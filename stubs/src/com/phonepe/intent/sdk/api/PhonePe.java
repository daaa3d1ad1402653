// Stand-in for PhonePe's intent SDK (a payment service is not rebuilt here): it can be initialised and
// always answers that the phone has no UPI account registered, so nothing is paid through it.
package com.phonepe.intent.sdk.api;

import android.content.Context;

public final class PhonePe {
    private static boolean initialised;

    private PhonePe() {
    }

    public static void init(Context context) {
        initialised = true;
    }

    public static void isUPIAccountRegistered(ShowPhonePeCallback callback) throws PhonePeInitException {
        if (!initialised) throw new PhonePeInitException("PhonePe.init was not called");
        callback.onResponse(false);
    }
}
