/*
 * Holds one process-wide session object, created by init from the application context. It stores
 * the user, token, feature switches and saved details in a private SharedPreferences file named
 * session, and keeps a few flags only in memory. Network code reads the token and context from it,
 * login code writes the user and token, and other callers read settings, log events and show small
 * dialogs through it. getInstance returns null until init has run, so init must come first. Many
 * getters are second names for the same stored value, so changing one key changes every alias.
 */
package com.zensavel.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.zensavel.mobile.datamodel.TransactionAbortCouponDataModel;
import com.zensavel.mobile.datamodel.User;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The app's session: the logged-in user and token, app settings, analytics events and date helpers. */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    /**
     * Set only by init; each init call replaces the previous object, and the in-memory flags with
     * it.
     */
    private static AnalyticsTracker instance;

    /**
     * Always the application context, since init unwraps whatever context it is given.
     */
    private final Context context;
    private final SharedPreferences preferences;
    /**
     * These four live only on this object, not in preferences, so they start as null, zero or
     * false each time init runs.
     */
    private String journeyType;
    private long lastSearchTime;
    private boolean fromShopRef;
    private boolean chargeEventTriggered;

    private AnalyticsTracker(Context context) {
        this.context = context;
        // All stored values share the private file named session, keyed by the strings used in the
        // methods below.
        this.preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Any context passed in is reduced to the application context; calling init again replaces
        // the session object.
        instance = new AnalyticsTracker(context.getApplicationContext());
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public User getUser() {
        // The user is stored as Gson JSON under the key user; no entry means logged out, which
        // isLoggedIn relies on.
        String json = preferences.getString("user", null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void setUser(User user) {
        // A null user writes a null string, which SharedPreferences treats as removing the key, so
        // getUser then returns null.
        preferences.edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public String getAccessToken() {
        // Null until a login stores one; ABNetworkClient adds it as a bearer header only when it
        // is non-null.
        return preferences.getString("accessToken", null);
    }

    public void setAccessToken(String token) {
        preferences.edit().putString("accessToken", token).apply();
    }

    /** The app's configuration, from its settings. */
    public AppConfig getAppConfig() {
        // Built fresh on each call from a string resource, not from preferences.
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
        // The -1 limit keeps empty trailing items, so "1,,0," gives four items, the last one
        // empty, and index 3 still exists.
        return settings == null ? null : Arrays.asList(settings.split(",", -1));
    }

    public String getWhatsAppSetting(int index) {
        List<String> settings = getWhatsAppSettings();
        // An index past the end gives null, as does a setting that was never stored.
        return settings == null || index >= settings.size() ? null : settings.get(index);
    }

    /** Whether the app was opened from a shop's referral link (its shop id and link are kept with it). */
    public boolean isFromShopRef() {
        // Memory only: after a new init this is false even when a shop id is stored.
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
        // Defaults to true, so a fresh install counts as a first booking until
        // setFirstBooking(false) is stored.
        return preferences.getBoolean("firstBooking", true);
    }

    public void setFirstBooking(boolean firstBooking) {
        preferences.edit().putBoolean("firstBooking", firstBooking).apply();
    }

    /** The bus type of a seat layout code: 1 seater, 2 sleeper, 3 seater and sleeper; another code as it is. */
    public String getBusTypeFromLayout(String layoutType) {
        // The code must not be null, because a switch on a null string throws
        // NullPointerException.
        switch (layoutType) {
            case "1": return "Seater";
            case "2": return "Sleeper";
            case "3": return "Seater / Sleeper";
            default: return layoutType;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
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
        // This method and logFirebaseEvent send to an analytics SDK; the other event, screen and
        // property methods here only write to logcat.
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
            // Only parameters with a value are kept; a key repeated in the link keeps its first
            // value, which is what getQueryParameter returns.
            String value = uri.getQueryParameter(key);
            if (value != null) map.put(key, value);
        }
        return map;
    }

    /** "new_delhi" or "new+delhi" becomes "New Delhi". */
    public String formatStationName(String name) {
        StringBuilder out = new StringBuilder();
        // Underscores and plus signs become spaces, and runs of spaces split words. For example, "
        // MUMBAI+central " gives "Mumbai Central": each word gets its first letter upper-cased and
        // the rest lower-cased.
        for (String word : name.replace('_', ' ').replace('+', ' ').trim().split("\\s+")) {
            // After trimming, an empty word can only come from empty input, where split returns
            // one empty string; the result is then empty.
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase(Locale.ENGLISH));
        }
        return out.toString();
    }

    public String convertBase64ToString(String encoded) {
        // Base64.DEFAULT accepts standard Base64 with line breaks; malformed input makes
        // Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public String getCurrentDate() {
        // Today's date in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    public String convertDateFormat(String fromPattern, String toPattern, String date) {
        // A null date or an unreadable one gives null instead of throwing.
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
            // toDays truncates toward zero and drops part days, so a date three days ahead gives 3
            // and yesterday gives -1.
            return TimeUnit.MILLISECONDS.toDays(format.parse(date).getTime() - format.parse(today).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    // The passenger screen's session members.

    private String sourceOfSelection;
    /**
     * Kept in memory like the flags above; the setters and getters below are its only access, with
     * no stored copy.
     */
    private String sourceOfSelectionTwo;

    /** Sets the tracker up when the application has not done it yet. */
    public void initialize(Context context) {
        // Leaves an existing session alone, unlike init, which always replaces it.
        if (instance == null) init(context);
    }

    /** The logged-in account under the names the screens read it by; null when nobody is logged in. */
    public User getLoggedInUser() {
        // All six of these names return the same stored user, so a change to how getUser stores it
        // changes them all.
        return getUser();
    }

    public User loggedInUser() {
        return getUser();
    }

    public User getLoginDetails() {
        return getUser();
    }

    public User getUserProfile() {
        return getUser();
    }

    public User getUserDetails() {
        return getUser();
    }

    public User getLoginResponse() {
        return getUser();
    }

    public String getUserEmail() {
        User user = getUser();
        // Null when logged out, so callers need not check the user first.
        return user == null ? null : user.getEmail();
    }

    public String getUserMobile() {
        User user = getUser();
        return user == null ? null : user.getMobile();
    }

    /** Marks the session logged in or out; logging out drops the account and its token. */
    public void setUserLoggedIn(boolean loggedIn) {
        // The userLoggedIn flag is stored, but isLoggedIn reads only the user, so this call with
        // true does not by itself make isLoggedIn true.
        preferences.edit().putBoolean("userLoggedIn", loggedIn).apply();
        if (!loggedIn) {
            // Both are cleared, so ABNetworkClient sends no bearer header from the next request
            // on.
            setUser(null);
            setAccessToken(null);
        }
    }

    public boolean isPrimeUser() {
        return preferences.getBoolean("primeUser", false);
    }

    public boolean isPrimeMember() {
        return isPrimeUser();
    }

    public String savedEmail() {
        return getSavedEmail();
    }

    public String savedMobile() {
        return getSavedMobileNumber();
    }

    public String getPassengerEmail() {
        return preferences.getString("passengerEmail", null);
    }

    public void setPassengerEmail(String email) {
        // Writes the same value under both keys, so savedEmail and getSavedEmail return it too.
        preferences.edit().putString("passengerEmail", email).putString("savedEmail", email).apply();
    }

    public String getPassengerMobile() {
        return preferences.getString("passengerMobile", null);
    }

    public void setPassengerMobile(String mobile) {
        // The same double write applies here: getSavedMobileNumber and savedMobile return the new
        // number.
        preferences.edit().putString("passengerMobile", mobile).putString("savedMobileNumber", mobile).apply();
    }

    public boolean isInternetAvailable() {
        return isNetworkAvailable();
    }

    /** Onward or return (the journey_type strings): the journey being booked, under the names the screens read it by. */
    public String journeyType() {
        // Reads the in-memory journeyType, so all three names give null until setJourneyType has
        // run.
        return getJourneyType();
    }

    public String getJourneyFrom() {
        return getJourneyType();
    }

    public String getBookingType() {
        return getJourneyType();
    }

    public String getSourceOfSelection() {
        return sourceOfSelection;
    }

    public void setSourceOfSelection(String source) {
        sourceOfSelection = source;
    }

    public String getSourceOfSelectionTwo() {
        return sourceOfSelectionTwo;
    }

    public void setSourceOfSelectionTwo(String source) {
        sourceOfSelectionTwo = source;
    }

    /** The screens that show the offers list, e.g. "home_screen,passenger_screen". */
    public String getOfferPosition() {
        // Read as one comma-separated string; the default shows offers only on the passenger
        // screen.
        return preferences.getString("offerPosition", "passenger_screen");
    }

    /** The WhatsApp settings (getWhatsAppSettings) as stored, and one of them. */
    public String getPrefString() {
        return preferences.getString("whatsAppSettings", null);
    }

    public String getPrefFlag(int index) {
        return getWhatsAppSetting(index);
    }

    private String listItem(String key, int index) {
        // The stored comma lists all go through item, so a missing key or a short list gives null
        // instead of throwing.
        return item(preferences.getString(key, null), index);
    }

    private static String item(String value, int index) {
        if (value == null) return null;
        // With limit -1, "1,0," has three items and index 2 is the empty string, while index 3
        // gives null.
        String[] items = value.split(",", -1);
        return index < items.length ? items[index] : null;
    }

    /** The prime membership's launch settings, comma-separated; [3] is the membership's price. */
    public String getInauguralStrings() {
        return preferences.getString("inauguralStrings", context.getString(R.string.inaugural_strings));
    }

    public String getInauguralStringFromIndex(int index) {
        return item(getInauguralStrings(), index);
    }

    /** Feature switches, comma-separated "1"/"0": [4] prime pre-selected, [5] the optional features shown. */
    public String getFeatureFlag(int index) {
        // Reads featureFlags through item, so a flag past the end of the list is null rather than
        // "0".
        return listItem("featureFlags", index);
    }

    /** The prime card's texts, "|"-separated: [1] title, [2] note; empty when not set. */
    public String getDisplayText(int index) {
        // The pipe is escaped because split takes a regex; an unset key splits into one empty
        // item, so every index then gives the empty string.
        String[] texts = preferences.getString("primeDisplayTexts", "").split("\\|", -1);
        return index < texts.length ? texts[index] : "";
    }

    public String getPrimeBannerType() {
        return preferences.getString("primeBannerType", "1");
    }

    public void setPrimeSource(String source) {
        preferences.edit().putString("primeSource", source).apply();
    }

    public String getBillingAddressFlag() {
        // Defaults to a string resource when never stored, as getInfoBannerFlag does.
        return preferences.getString("billingAddressFlag", context.getString(R.string.billing_address_flag));
    }

    public String getBillingDetailsFlag() {
        return preferences.getString("billingDetailsFlag", "0");
    }

    public String getCardHighlightFlag() {
        return preferences.getString("cardHighlightFlag", "0");
    }

    public String getInfoBannerFlag() {
        return preferences.getString("infoBannerFlag", context.getString(R.string.info_banner_flag));
    }

    public String getWalletCheckPreference() {
        return preferences.getString("walletCheck", null);
    }

    public String getShowSavedPassengers() {
        return preferences.getString("showSavedPassengers", "1");
    }

    public String savedPassengersFlag() {
        return getShowSavedPassengers();
    }

    public String getGstRegex() {
        return preferences.getString("gstRegex", null);
    }

    public String getThemeColor() {
        return preferences.getString("themeColor", null);
    }

    public String getServerDate() {
        return preferences.getString("serverDate", null);
    }

    public String getLastJourneyDate() {
        return preferences.getString("lastJourneyDate", null);
    }

    public String getSessionId() {
        // Created on first use from the current time in base 36 and stored, so later calls return
        // the same id until the preference is cleared.
        String id = preferences.getString("sessionId", null);
        if (id == null) {
            // Base 36 uses digits and lower-case letters; for example, 1295 milliseconds would
            // give "zz".
            id = Long.toString(getCurrentTime(), 36);
            preferences.edit().putString("sessionId", id).apply();
        }
        return id;
    }

    public boolean isCardSyncEnabled() {
        return preferences.getBoolean("cardSyncEnabled", false);
    }

    public boolean isCredInitiated() {
        return preferences.getBoolean("credInitiated", false);
    }

    public boolean isImageLoadingEnabled() {
        return preferences.getBoolean("imageLoadingEnabled", true);
    }

    public boolean isInsuranceCountBased() {
        return preferences.getBoolean("insuranceCountBased", false);
    }

    public boolean isInsuranceDisabled() {
        return preferences.getBoolean("insuranceDisabled", false);
    }

    public boolean isProceedLockEnabled() {
        return preferences.getBoolean("proceedLockEnabled", false);
    }

    public boolean isQuickBookingEnabled() {
        return preferences.getBoolean("quickBookingEnabled", true);
    }

    public boolean isResumeBookingEnabled() {
        return preferences.getBoolean("resumeBookingEnabled", true);
    }

    /** The last booking's details, for booking again in one step. */
    public void setQuickBooking(Object booking) {
        // Gson serializes whatever object is passed, so reading it back needs the same class.
        preferences.edit().putString("quickBooking", new Gson().toJson(booking)).apply();
    }

    /** The booking left at payment, for resuming it. */
    public void saveResumeBookingData(Object booking) {
        preferences.edit().putString("resumeBooking", new Gson().toJson(booking)).apply();
    }

    public void setLoginSource(String source) {
        preferences.edit().putString("loginSource", source).apply();
    }

    public void setLoginTrigger(String trigger) {
        preferences.edit().putString("loginTrigger", trigger).apply();
    }

    public void setOnwardTimestamp(long timestamp) {
        preferences.edit().putLong("onwardTimestamp", timestamp).apply();
    }

    public void setReturnTimestamp(long timestamp) {
        preferences.edit().putLong("returnTimestamp", timestamp).apply();
    }

    public void setSelectedFilters(List<?> filters) {
        preferences.edit().putString("selectedFilters", new Gson().toJson(filters)).apply();
    }

    public void setFilterAppliedDate(String date) {
        preferences.edit().putString("filterAppliedDate", date).apply();
    }

    public void savePreference(String key, String value) {
        // Any key can be written here, including ones the typed getters read, such as themeColor.
        preferences.edit().putString(key, value).apply();
    }

    public void saveString(String key, String value) {
        savePreference(key, value);
    }

    public boolean isValidEmail(String email) {
        // Null is rejected before the pattern runs, and the pattern must match the whole string as
        // an address.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getTitleTypeface() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public Typeface getRegularTypeface() {
        return Typeface.DEFAULT;
    }

    public String convertDate(String fromPattern, String toPattern, String date) {
        return convertDateFormat(fromPattern, toPattern, date);
    }

    /** The date in the pattern as a calendar; now when it cannot be read. */
    public Calendar parseCalendar(String date, String pattern) {
        // Starts at now, so a failed parse still returns a usable calendar.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date));
        } catch (ParseException | NullPointerException e) {
            // Also reached for NullPointerException, so a null date or pattern leaves the current
            // time in place instead of throwing.
            Log.w(TAG, "unreadable date " + date);
        }
        return calendar;
    }

    public Calendar parseToCalendar(String date, String pattern) {
        return parseCalendar(date, pattern);
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // No clipboard service means nothing is copied and no error is raised; the clip's label is
        // coupon for every text.
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("coupon", text));
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (view != null && manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Leaving a screen with its back arrow: the keyboard goes away. */
    public void onNavigateBack(Activity activity) {
        hideKeyboard(activity);
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void printLog(String tag, String message) {
        Log.d(tag, message);
    }

    public void trackEvent(String name) {
        // The overloads build a map and pass it on, so a single string arrives as the entry value
        // mapped to that string.
        trackEvent(name, new HashMap<String, Object>());
    }

    public void trackEvent(String name, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", value);
        trackEvent(name, params);
    }

    public void logEvent(String name, String value) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("value", value);
        logEvent(name, properties);
    }

    public void logScreenEvent(String screen, String category, String action) {
        Log.i(TAG, "screen event " + screen + " " + category + " " + action);
    }

    public void trackScreen(String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public void trackScreenView(String screen, Bundle params) {
        Log.i(TAG, "screen view " + screen + " " + params);
    }

    private AlertDialog.Builder dialog(Activity activity, String title, String message) {
        // Every dialog here shares this builder: the given title and message, and an OK button
        // that only closes the dialog.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.alert_ok, null);
    }

    public void showInfoPopup(Activity activity, String message) {
        dialog(activity, null, message).show();
    }

    /** The coupon's saving, closed by itself after its close time in seconds. */
    public void showCouponPopup(Activity activity, TransactionAbortCouponDataModel coupon) {
        AlertDialog popup = dialog(activity, coupon.getCouponTitle(), coupon.getCouponSubtitle()).show();
        // Three seconds is the fallback; Long.parseLong also throws NumberFormatException for
        // null, so a missing close time uses it too.
        long seconds = 3;
        try {
            seconds = Long.parseLong(coupon.getCouponPopupCloseTime());
        } catch (NumberFormatException e) {
            Log.w(TAG, "close time " + coupon.getCouponPopupCloseTime());
        }
        // seconds * 1000 gives the milliseconds postDelayed expects, so 5 becomes 5000. The check
        // inside skips a popup the user already closed or one whose activity is finishing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (popup.isShowing() && !activity.isFinishing()) popup.dismiss();
        }, seconds * 1000);
    }

    /** The wallet's balance and how much of it this booking may use. */
    public void showAbhicashDetails(Activity activity, float balance, float usable, String title,
                                    String message, String subMessage, String note) {
        StringBuilder text = new StringBuilder();
        // Amounts are shown with two decimals and English digits inside the rupee string resource;
        // for example, 12.5 becomes 12.50.
        text.append(activity.getString(R.string.rupee_string_with_value, String.format(Locale.ENGLISH, "%.2f", balance)));
        if (message != null) text.append("\n").append(message);
        // The usable amount goes on its own line after the optional message; null parts are left
        // out together with their separators.
        text.append("\n").append(activity.getString(R.string.rupee_string_with_value, String.format(Locale.ENGLISH, "%.2f", usable)));
        if (subMessage != null) text.append(" ").append(subMessage);
        if (note != null) text.append("\n\n").append(note);
        dialog(activity, title, text.toString()).show();
    }

    /** The promo code typed so far, to copy or keep. */
    public void showPromoCodes(Activity activity, String code) {
        // A null or empty code shows the invalid coupon text in place of a code.
        dialog(activity, activity.getString(R.string.apply), code == null || code.isEmpty()
                ? activity.getString(R.string.invalid_coupon) : code).show();
    }
}
