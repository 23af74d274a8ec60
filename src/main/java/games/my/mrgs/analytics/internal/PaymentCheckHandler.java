package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.utils.MRGSJson;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one AppsFlyer purchase event for each validated purchase answer: the answer's
 * paymentAmount and currency and the item sent (SENDING_PARAMS GOOGLE_ITEM), tagged with the store.
 * Answers with errorText, or already reported, send nothing.
 */
class PaymentCheckHandler implements MRGSTransferManager.MRGSTransferManagerDelegate {
    private final String store;

    PaymentCheckHandler(String store) {
        this.store = store;
    }

    /**
     * A missing or negative status counts as reported; else isFirstClientValidation, when present,
     * decides alone (true is new); else only status 0 is new.
     */
    static boolean isAlreadySent(MRGSMap resultInfo) {
        final int status = MapUtils.get(resultInfo, "status", -1);
        if (status < 0) {
            return true;
        } else if (resultInfo.containsKey("isFirstClientValidation")) {
            return !Boolean.TRUE.equals(resultInfo.get("isFirstClientValidation"));
        }
        return status != 0;
    }

    @Override
    public void uploadFinished(String responseData, MRGSMap userInfo) {
        final MRGSMap resultInfo = MRGSJson.mapWithString(responseData);
        if (userInfo == null || resultInfo == null || resultInfo.valueForKey("action") == null
                || resultInfo.valueForKey("errorText") != null || isAlreadySent(resultInfo)) {
            return;
        }
        final Object amount = resultInfo.get("paymentAmount", 0);
        final Map<String, String> values = new HashMap<>();
        values.put("af_revenue", String.valueOf(amount instanceof Number ? ((Number) amount).doubleValue() : 0));
        values.put("af_currency", String.valueOf(resultInfo.get("currency")));
        values.put("af_content_id", String.valueOf(userInfo.getFromPath("SENDING_PARAMS", "GOOGLE_ITEM")));
        if (store != null) {
            values.put("store", store);
        }
        MRGSLog.d("MRGSAnalytics purchase " + values);
        MRGSAnalytics.getInstance().getAppsFlyer().sendEvent("af_purchase", values);
    }

    /**
     * Network failures are not tracked.
     */
    @Override
    public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
    }
}
