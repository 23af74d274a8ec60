/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer), which no registry here serves whole.
 * Only the members the analytics module calls. Nothing leaves the device: it keeps in memory what
 * it is given, one line per call in order, and logs each line, so a run or a test can read what was
 * sent. Like the SDK, it drops start, events and ad revenue until init has given it a dev key. The
 * AppsFlyer id is made once, on the first ask.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStandIn";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<String> calls = new ArrayList<>();
    private String devKey;
    private String uid;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String devKey, Context context) {
        this.devKey = devKey;
        keep("init " + devKey);
        return this;
    }

    public void start(Context context) {
        send("start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        send(eventName + " " + new TreeMap<>(values));
    }

    public void logAdRevenue(String network, String unit, String currencyIso, double revenue, Map<String, String> extra) {
        send("adRevenue " + network + " " + unit + " " + currencyIso + " " + revenue + " " + extra);
    }

    public void setCustomerUserId(String userId) {
        keep("customerUserId " + userId);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }

    /** What it was given, one line per call, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private synchronized void send(String line) {
        if (devKey == null) {
            Log.w(TAG, "not initialised, dropped: " + line);
            return;
        }
        keep(line);
    }

    private synchronized void keep(String line) {
        calls.add(line);
        Log.d(TAG, line);
    }
}
