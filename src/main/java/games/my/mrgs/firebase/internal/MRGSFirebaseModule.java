/*
 * Reports server-validated Google purchases to Firebase Analytics. init sets up the
 * FirebaseAnalyticsImpl singleton and registers for "BankCheckReceipt" responses, plus a
 * PaymentCheckHandler for "payments_android_add". uploadFinished drops errors and responses that
 * isAlreadySent marks as reported. It then passes the purchase data, amount, quantity and
 * first/test flags to trackPurchase. firebaseAnalytics is shared between init, onAppStart and
 * uploadFinished, and a failed init leaves it null.
 */
package games.my.mrgs.firebase.internal;

import android.app.Activity;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.firebase.MRGSFirebaseAnalytics;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.Map;

import org.json.JSONObject;

final class MRGSFirebaseModule extends MRGSLifecycleModule implements MRGSTransferManager.MRGSTransferManagerDelegate {
    private static final String J_IS_TEST_PURCHASE = "isTestPurchase";
    private static final String J_FIRST_CLIENT_VALIDATION = "isFirstClientValidation";

    /**
     * Null until init succeeds and reset to null when init fails; onAppStart checks it before use.
     */
    private FirebaseAnalyticsImpl firebaseAnalytics;

    /**
     * All three Google fields must be non-empty. They are checked in order and only the first
     * missing one is logged.
     */
    private boolean checkGooglePurchaseParams(String skuDetails, String purchaseData, String dataSignature) {
        if (MRGSStringUtils.isEmpty(skuDetails)) {
            MRGSLog.vp("MRGSFirebaseModule:checkPurchaseParams error: skuDetails is empty");
            return false;
        } else if (MRGSStringUtils.isEmpty(purchaseData)) {
            MRGSLog.vp("MRGSFirebaseModule:checkPurchaseParams error: purchaseData is empty");
            return false;
        } else if (MRGSStringUtils.isEmpty(dataSignature)) {
            MRGSLog.vp("MRGSFirebaseModule:checkPurchaseParams error: dataSignature is empty");
            return false;
        }
        return true;
    }

    /**
     * A missing or negative status counts as already sent. If isFirstClientValidation is present
     * it decides alone. Otherwise only status 0 is new: status 0 gives false, status 1 with the
     * flag true gives false, and status 1 without the flag gives true.
     */
    private boolean isAlreadySent(MRGSMap resultInfo) {
        int status = (Integer) resultInfo.get("status", -1);
        MRGSLog.vp("MRGSFirebase status: " + status);
        if (status < 0) {
            return true;
        } else if (resultInfo.containsKey(J_FIRST_CLIENT_VALIDATION)) {
            boolean firstClientValidation = (boolean) resultInfo.get(J_FIRST_CLIENT_VALIDATION, false);
            MRGSLog.vp("MRGSFirebase isFirstClientValidation: " + firstClientValidation);
            return !firstClientValidation;
        } else {
            return status != 0;
        }
    }

    MRGSFirebaseModule() {
    }

    @Override
    public String getBuild() {
        return String.valueOf(11418);
    }

    @Override
    public String getName() {
        return MRGSModules.FIREBASE.moduleName;
    }

    @Override
    public String getVersion() {
        return "6.24.0";
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }

    @Override
    public boolean init(MRGService service, MRGServiceParams serviceParams, Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> appDefinedSettings) {
        FirebaseDiagnostic diagnosticInfo = MRGSIntegrationCheck.getDiagnosticInfo(FirebaseDiagnostic.class);
        // Any Throwable during setup disables the diagnostic, clears firebaseAnalytics and makes
        // init return false.
        try {
            diagnosticInfo.setEnabled(true);
            firebaseAnalytics = (FirebaseAnalyticsImpl) MRGSFirebaseAnalytics.getInstance();
            firebaseAnalytics.init(MRGService.getAppContext());

            MRGServiceImpl serviceImpl = (MRGServiceImpl) service;
            // Uses the same key the billing module validates receipts under.
            serviceImpl.registerTransferManagerDelegate("BankCheckReceipt", this);
            serviceImpl.registerTransferManagerDelegate("payments_android_add", new PaymentCheckHandler());
            return true;
        } catch (Throwable e) {
            diagnosticInfo.setEnabled(false);
            MRGSLog.d("MRGSFirebaseModule init failed: " + e);
            firebaseAnalytics = null;
            return false;
        }
    }

    @Override
    public void onAppStart(Activity activity) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.onAppStart();
        }
    }

    /**
     * Network failures are not tracked.
     */
    @Override
    public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
    }

    @Override
    public void uploadFinished(String responseData, MRGSMap userInfo) {
        if (userInfo == null)
            return;

        MRGSMap resultInfo = MRGSJson.mapWithString(responseData);

        if (resultInfo == null || resultInfo.valueForKey("action") == null) {
            return;
        }

        // Server rejections are never tracked.
        Object errorCode = resultInfo.valueForKey("errorText");
        if (errorCode != null) {
            return;
        }

        if (isAlreadySent(resultInfo)) {
            MRGSLog.vp("MRGSFirebase trackPurchase was sent before: " + resultInfo);
            return;
        }

        MRGSLog.d("MRGSFirebase trackPurchase " + resultInfo);
        // SENDING_PARAMS must hold GOOGLE_ITEM, GOOGLE_DATA and GOOGLE_SIGNATURE; without it
        // nothing is sent.
        MRGSMap sendingParams = (MRGSMap) userInfo.get("SENDING_PARAMS");
        if (sendingParams == null) {
            return;
        }

        String skuDetails = (String) sendingParams.get("GOOGLE_ITEM");
        String purchaseData = (String) sendingParams.get("GOOGLE_DATA");
        String dataSig = (String) sendingParams.get("GOOGLE_SIGNATURE");

        if (checkGooglePurchaseParams(skuDetails, purchaseData, dataSig)) {
            // Quantity defaults to 1. paymentAmount is used only if it is a Number, so 4.99 stays
            // 4.99 and a string becomes 0. firstPaymentUser 1 marks a first payment, and
            // isTestPurchase is read through MapUtils with default 0.
            int quantity = (int) sendingParams.get("quantity", 1);
            Object o = resultInfo.get("paymentAmount", 0);
            double paymentAmount = o instanceof Number ? ((Number) o).doubleValue() : 0;
            boolean paymentFirst = (int) resultInfo.get("firstPaymentUser", 0) == 1;
            boolean paymentTest = MapUtils.get(resultInfo, J_IS_TEST_PURCHASE, 0) == 1;

            firebaseAnalytics.trackPurchase(skuDetails, paymentAmount, quantity, paymentFirst, paymentTest);
        }
    }
}
