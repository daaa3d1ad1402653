// Stand-in for the Branch SDK (an attribution service, not rebuilt here): an event with the members the
// app calls. Nothing is sent anywhere; logEvent writes the event to the log (tag BranchEvent).
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import io.branch.indexing.BranchUniversalObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BranchEvent {
    private final BRANCH_STANDARD_EVENT event;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final List<BranchUniversalObject> items = new ArrayList<>();

    public BranchEvent(BRANCH_STANDARD_EVENT event) {
        this.event = event;
    }

    private BranchEvent put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public BranchEvent setCoupon(String coupon) { return put("coupon", coupon); }
    public BranchEvent setCurrency(CurrencyType currency) { return put("currency", currency); }
    public BranchEvent setTransactionID(String transactionId) { return put("transaction_id", transactionId); }
    public BranchEvent setRevenue(double revenue) { return put("revenue", revenue); }
    public BranchEvent setDescription(String description) { return put("description", description); }
    /**
     * Custom properties share one map with the standard values here, so a custom key such as
     * "revenue" replaces the revenue; the Branch SDK keeps custom data apart from its standard
     * properties.
     */
    public BranchEvent addCustomDataProperty(String key, String value) { return put(key, value); }

    public BranchEvent addContentItems(BranchUniversalObject... contentItems) {
        items.addAll(Arrays.asList(contentItems));
        return this;
    }

    public boolean logEvent(Context context) {
        Log.i("BranchEvent", "event " + event + " " + values + " items " + items);
        return true;
    }
}
