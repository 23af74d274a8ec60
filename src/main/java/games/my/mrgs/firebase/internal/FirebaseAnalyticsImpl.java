package games.my.mrgs.firebase.internal;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.firebase.MRGSFirebaseAnalytics;
import games.my.mrgs.utils.MRGSJson;

/**
 * Logs the app-open and purchase events to the app's Firebase Analytics.
 */
public final class FirebaseAnalyticsImpl extends MRGSFirebaseAnalytics {
    private FirebaseAnalytics analytics;

    /**
     * Takes the app's FirebaseAnalytics; throws when Firebase Analytics can't be set up.
     */
    void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs the app-open event.
     */
    void onAppStart() {
        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
    }

    /**
     * Logs a purchase: item id, price currency and title from the skuDetails JSON, the paid
     * amount, the quantity and the first/test flags (1 or 0).
     */
    void trackPurchase(String skuDetails, double amount, int quantity, boolean first, boolean test) {
        MRGSMap sku = MRGSJson.mapWithString(skuDetails);
        if (sku == null) {
            MRGSLog.error("FirebaseAnalyticsImpl trackPurchase: skuDetails is not JSON");
            return;
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, (String) sku.get("productId"));
        params.putString(FirebaseAnalytics.Param.CURRENCY, (String) sku.get("price_currency_code"));
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, (String) sku.get("title"));
        params.putDouble(FirebaseAnalytics.Param.VALUE, amount);
        params.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
        params.putLong("first_purchase", first ? 1 : 0);
        params.putLong("test_purchase", test ? 1 : 0);
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
    }
}
