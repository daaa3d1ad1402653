// Stand-in for the CleverTap SDK (an analytics service, not rebuilt here): the members the app calls.
// Nothing is sent anywhere; each profile update and event is written to the log (tag CleverTap).
package com.clevertap.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class CleverTapAPI {
    private static CleverTapAPI instance;
    private final String attributionId = "__" + UUID.randomUUID().toString().replace("-", "");

    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (instance == null) instance = new CleverTapAPI();
        return instance;
    }

    public void incrementValue(String key, Number value) {
        Log.i("CleverTap", "increment " + key + " by " + value);
    }

    public void pushProfile(Map<String, Object> profile) {
        Log.i("CleverTap", "profile " + profile);
    }

    public void pushEvent(String eventName, Map<String, Object> eventActions) {
        Log.i("CleverTap", "event " + eventName + " " + eventActions);
    }

    public String getCleverTapAttributionIdentifier() {
        return attributionId;
    }
}
