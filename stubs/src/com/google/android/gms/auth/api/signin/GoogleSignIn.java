// Stand-in for the Google sign-in service (a sign-in service is not rebuilt here): it hands over the
// Google account of the phone, which the device stand-in sets; a phone without one hands over null.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount phoneAccount;

    private GoogleSignIn() {
    }

    /** The device stand-in puts the phone's Google account here. */
    public static void setPhoneAccount(GoogleSignInAccount account) {
        phoneAccount = account;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return phoneAccount;
    }
}
