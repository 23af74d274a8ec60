package games.my.mrgs.firebase.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.firebase.MRGSFirebaseAnalytics;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;

/**
 * Reports the purchases that "payments_android_add" answers validate, by the rules
 * MRGSFirebaseModule.uploadFinished keeps for "BankCheckReceipt" (its rule methods are private
 * to it, so they are repeated here).
 */
final class PaymentCheckHandler implements MRGSTransferManager.MRGSTransferManagerDelegate {

    /**
     * A missing or negative status counts as already sent; isFirstClientValidation, when present,
     * decides alone; otherwise only status 0 is new.
     */
    private static boolean isAlreadySent(MRGSMap resultInfo) {
        int status = (Integer) resultInfo.get("status", -1);
        if (status < 0) {
            return true;
        } else if (resultInfo.containsKey("isFirstClientValidation")) {
            return !(boolean) resultInfo.get("isFirstClientValidation", false);
        }
        return status != 0;
    }

    @Override
    public void uploadFinished(String responseData, MRGSMap userInfo) {
        MRGSMap resultInfo = MRGSJson.mapWithString(responseData);
        if (userInfo == null || resultInfo == null || resultInfo.valueForKey("action") == null
                || resultInfo.valueForKey("errorText") != null || isAlreadySent(resultInfo)) {
            return;
        }
        MRGSMap sendingParams = (MRGSMap) userInfo.get("SENDING_PARAMS");
        if (sendingParams == null) {
            return;
        }
        String skuDetails = (String) sendingParams.get("GOOGLE_ITEM");
        if (MRGSStringUtils.isEmpty(skuDetails) || MRGSStringUtils.isEmpty((String) sendingParams.get("GOOGLE_DATA"))
                || MRGSStringUtils.isEmpty((String) sendingParams.get("GOOGLE_SIGNATURE"))) {
            MRGSLog.vp("PaymentCheckHandler error: a Google purchase field is empty");
            return;
        }
        Object o = resultInfo.get("paymentAmount", 0);
        ((FirebaseAnalyticsImpl) MRGSFirebaseAnalytics.getInstance()).trackPurchase(skuDetails,
                o instanceof Number ? ((Number) o).doubleValue() : 0,
                (int) sendingParams.get("quantity", 1),
                (int) resultInfo.get("firstPaymentUser", 0) == 1,
                MapUtils.get(resultInfo, "isTestPurchase", 0) == 1);
    }

    /**
     * Network failures are not tracked.
     */
    @Override
    public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
    }
}
