package com.zensavel.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.app.abhibus.R;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.zensavel.mobile.datamodel.ABSearchData;
import com.zensavel.mobile.datamodel.AppConfig;
import com.zensavel.mobile.datamodel.User;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The app's session: the logged-in user and token, app settings, analytics events and date helpers. */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker instance;

    private final Context context;
    private final SharedPreferences preferences;
    private String journeyType;
    private long lastSearchTime;
    private boolean fromShopRef;
    private boolean chargeEventTriggered;

    private AnalyticsTracker(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AnalyticsTracker(context.getApplicationContext());
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public User getUser() {
        String json = preferences.getString("user", null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void setUser(User user) {
        preferences.edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public String getAccessToken() {
        return preferences.getString("accessToken", null);
    }

    public void setAccessToken(String token) {
        preferences.edit().putString("accessToken", token).apply();
    }

    /** The app's configuration, from its settings. */
    public AppConfig getAppConfig() {
        return new AppConfig(context.getString(R.string.tara_client_id));
    }

    public String getSearchScreenVersion() {
        return preferences.getString("searchScreenVersion", "1");
    }

    public String getReferralEnabled() {
        return preferences.getString("referralEnabled", "1");
    }

    public String getFirebaseToken() {
        return preferences.getString("firebaseToken", "");
    }

    public boolean isTrackingDisabled() {
        return preferences.getBoolean("trackingDisabled", false);
    }

    public boolean isRecoEnabled() {
        return preferences.getBoolean("recoEnabled", false);
    }

    /** The business the events are about, the prefix of their keys. */
    public String getBusinessMode() {
        return "bus";
    }

    public String getSelectedPaymentKey() {
        return preferences.getString("selectedPaymentKey", null);
    }

    public String getSavedEmail() {
        return preferences.getString("savedEmail", null);
    }

    public String getSavedMobileNumber() {
        return preferences.getString("savedMobileNumber", null);
    }

    /** The WhatsApp settings, comma-separated: [0] "1" offers WhatsApp, [2] "1" shares the ticket there; null when not set. */
    public List<String> getWhatsAppSettings() {
        String settings = preferences.getString("whatsAppSettings", null);
        return settings == null ? null : Arrays.asList(settings.split(",", -1));
    }

    public String getWhatsAppSetting(int index) {
        List<String> settings = getWhatsAppSettings();
        return settings == null || index >= settings.size() ? null : settings.get(index);
    }

    /** Whether the app was opened from a shop's referral link (its shop id and link are kept with it). */
    public boolean isFromShopRef() {
        return fromShopRef;
    }

    public void setFromShopRef(boolean fromShopRef) {
        this.fromShopRef = fromShopRef;
    }

    public String getShopId() {
        return preferences.getString("shopId", "");
    }

    public String getReferringLink() {
        return preferences.getString("referringLink", "");
    }

    public void setChargeEventTriggered(boolean chargeEventTriggered) {
        this.chargeEventTriggered = chargeEventTriggered;
    }

    /** Until the first booking's purchase is logged. */
    public boolean isFirstBooking() {
        return preferences.getBoolean("firstBooking", true);
    }

    public void setFirstBooking(boolean firstBooking) {
        preferences.edit().putBoolean("firstBooking", firstBooking).apply();
    }

    /** The bus type of a seat layout code: 1 seater, 2 sleeper, 3 seater and sleeper; another code as it is. */
    public String getBusTypeFromLayout(String layoutType) {
        switch (layoutType) {
            case "1": return "Seater";
            case "2": return "Sleeper";
            case "3": return "Seater / Sleeper";
            default: return layoutType;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getJourneyType() {
        return journeyType;
    }

    public void setJourneyType(String journeyType) {
        this.journeyType = journeyType;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public void setLastSearchTime(long time) {
        lastSearchTime = time;
    }

    public void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public void trackEvent(String name, Map<String, ?> params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    public void logEvent(String name, HashMap<String, Object> properties) {
        Log.i(TAG, "event " + name + " " + properties);
    }

    /** An event with its attributes, to CleverTap. */
    public void logEventWithAttributes(String name, HashMap<String, Object> attributes) {
        CleverTapAPI.getDefaultInstance(context).pushEvent(name, attributes);
    }

    public void logRevenueEvent(String name, HashMap<String, String> properties, long revenue) {
        Log.i(TAG, "event " + name + " revenue " + revenue + " " + properties);
    }

    public void logFirebaseEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    /** The search's route and date, which the purchase events start from. */
    public Bundle getBasicAnalyticsData(ABSearchData searchData) {
        Bundle bundle = new Bundle();
        bundle.putString("source", searchData.getSourceName());
        bundle.putString("destination", searchData.getDestinationName());
        bundle.putString("journey_date", searchData.getJDate());
        return bundle;
    }

    public void setProperty(String name, String value) {
        Log.i(TAG, "property " + name + " = " + value);
    }

    public void logData(Map<String, Object> data, String title) {
        Log.d(TAG, title + " " + data);
    }

    /** The query parameters of a link, as the attribution properties of the events it leads to. */
    public HashMap<String, Object> getClevertapHashmap(String url) {
        HashMap<String, Object> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (value != null) map.put(key, value);
        }
        return map;
    }

    /** "new_delhi" or "new+delhi" becomes "New Delhi". */
    public String formatStationName(String name) {
        StringBuilder out = new StringBuilder();
        for (String word : name.replace('_', ' ').replace('+', ' ').trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase(Locale.ENGLISH));
        }
        return out.toString();
    }

    public String convertBase64ToString(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    public String convertDateFormat(String fromPattern, String toPattern, String date) {
        if (date == null) return null;
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole days from today to the date, both yyyy-MM-dd; null when either cannot be read. */
    public Long getDaysDifference(String date, String today) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            return TimeUnit.MILLISECONDS.toDays(format.parse(date).getTime() - format.parse(today).getTime());
        } catch (ParseException e) {
            return null;
        }
    }
}
