/*
 * Builds an explicit bind intent for the store's billing action and asks Android to bind it, with
 * this object as the connection. The start, connect and disconnect callbacks only log, and the
 * bound binder is never kept.
 */
package games.my.mrgs.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import games.my.mrgs.billing.internal.MRGSPayLog;

/**
 * The older Google backend: it binds the store's in-app billing service and logs the outcome.
 * No purchase flow is in this code.
 */
final class GoogleBilling extends MRGSBilling implements ServiceConnection {
    static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;

    GoogleBilling(Context context) {
        this.context = context;
    }

    @Override
    public void startConnection() {
        // setPackage pins the intent to the store app, since Android refuses to bind services from
        // implicit intents.
        final Intent intent = new Intent(ACTION_BIND).setPackage(STORE_PACKAGE);
        // bindService returns false when no matching service can be bound, and then no connection
        // callback follows.
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            MRGSPayLog.log("startConnection", getBillingName() + ": the in-app billing service could not be bound");
        }
    }

    @Override
    public void onStart() {
        MRGSPayLog.log("onStart", getBillingName());
    }

    @Override
    public String getBillingName() {
        return "google";
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MRGSPayLog.log("onServiceConnected", getBillingName() + ": " + name);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MRGSPayLog.log("onServiceDisconnected", getBillingName() + ": " + name);
    }
}
