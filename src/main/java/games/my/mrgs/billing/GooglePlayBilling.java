/*
 * Builds one BillingClient per instance, with this object as the purchase listener.
 * startConnection begins the library's asynchronous connect, whose outcome arrives in
 * onBillingSetupFinished. A later drop arrives in onBillingServiceDisconnected, where nothing
 * reconnects.
 */
package games.my.mrgs.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import games.my.mrgs.billing.internal.MRGSPayLog;

import java.util.List;

/**
 * The Google Play backend, on the Play Billing library: it connects to the store and logs the
 * store's answers. No purchase flow is in this code.
 */
final class GooglePlayBilling extends MRGSBilling implements BillingClientStateListener, PurchasesUpdatedListener {
    private final BillingClient client;

    GooglePlayBilling(Context context) {
        // The library requires pending purchases to be enabled before build, and here only
        // one-time products are; setListener routes purchase updates to onPurchasesUpdated.
        client = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    @Override
    public void startConnection() {
        client.startConnection(this);
    }

    @Override
    public void onStart() {
        MRGSPayLog.log("onStart", getBillingName());
    }

    @Override
    public String getBillingName() {
        return "google-play";
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Logs the numeric response code, for example 0 for OK, with the library's debug text; the
        // connection state is not stored.
        MRGSPayLog.log("onBillingSetupFinished", getBillingName() + ": " + result.getResponseCode() + " " + result.getDebugMessage());
    }

    @Override
    public void onBillingServiceDisconnected() {
        MRGSPayLog.log("onBillingServiceDisconnected", getBillingName());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // purchases may be null on errors and is never read; only the response code is logged.
        MRGSPayLog.log("onPurchasesUpdated", getBillingName() + ": " + result.getResponseCode());
    }
}
