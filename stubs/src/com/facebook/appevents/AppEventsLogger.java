// Stand-in for Facebook app events (an analytics service, not rebuilt here): the members the app calls.
// Nothing is sent anywhere; each purchase is written to the log (tag AppEventsLogger).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i("AppEventsLogger", "purchase " + amount + " " + currency + " " + parameters);
    }
}
