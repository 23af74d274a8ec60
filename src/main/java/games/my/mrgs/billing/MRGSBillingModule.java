/*
 * Connects billing to the service lifecycle. init either substitutes the MyGames billing or builds
 * a backend and installs it in the shared BillingWrapper singleton. As the delegate for
 * "BankCheckReceipt" transfers, the module turns server replies and network failures into
 * requestSuccess or requestFail calls on that same wrapper. onStart also goes through the wrapper,
 * so every path depends on MRGSBilling.getInstance() being a BillingWrapper.
 */
package games.my.mrgs.billing;

import android.app.Activity;
import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.billing.internal.BillingDiagnostic;
import games.my.mrgs.billing.internal.MRGSPayLog;
import games.my.mrgs.billing.internal.ValidationResultV2;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.config.MRGSConfig;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.CheckIntegrationRequest;
import games.my.mrgs.internal.integration.CheckIntegrationResult;
import games.my.mrgs.internal.integration.CoreDiagnostic;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.integration.OnIntegrationInterceptor;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * MRGS module realisation
 */
@SuppressWarnings("Unused")
final class MRGSBillingModule extends MRGSLifecycleModule implements MRGSTransferManager.MRGSTransferManagerDelegate, OnIntegrationInterceptor {
    private static final String LOG_TAG = "MRGSBilling";
    /**
     * Key that onInterceptRequest adds, with value 1, to every integration-check request.
     */
    private static final String USING_MRGS_BANK_PARAM = "is_using_mrgs_bank";
    /**
     * Used only when no remote config has been fetched yet, and compared with the billing version
     * recorded at first run.
     */
    private static final int BILLING_VERSION_2 = 2;

    MRGSBillingModule() {
    }

    /**
     * The cast needs MRGSMyGamesBilling.getInstance() to return a MyGamesBillingImpl, or a
     * ClassCastException is thrown before the listener is attached.
     */
    private void registerBillingListener() {
        MyGamesBillingImpl myGamesBilling = (MyGamesBillingImpl) MRGSMyGamesBilling.getInstance();
        myGamesBilling.addListener(new BillingListener());
    }

    @Override
    public String getBuild() {
        return String.valueOf(11418);
    }

    @Override
    public String getName() {
        return MRGSModules.BILLING.moduleName;
    }

    @Override
    public String getVersion() {
        return "6.24.0";
    }

    @Override
    public String getVersionString() {
        // Joins version and build with a colon, giving "6.24.0:11418".
        return getVersion() + ":" + getBuild();
    }

    @Override
    public boolean init(MRGService service, MRGServiceParams serviceParams, Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> appDefinedSettings) {
        MRGSIntegrationCheck.getDiagnosticInfo(BillingDiagnostic.class);
        // Marks billing as enabled in the core diagnostic info.
        MRGSIntegrationCheck.getDiagnosticInfo(CoreDiagnostic.class).billingEnabled();
        MRGServiceImpl serviceImpl = (MRGServiceImpl) service;
        // Routes receipt-check responses to uploadFinished and uploadFailed below; the Firebase
        // module registers under the same key.
        serviceImpl.registerTransferManagerDelegate("BankCheckReceipt", this);
        registerBillingListener();

        BillingWrapper billingWrapper = (BillingWrapper) MRGSBilling.getInstance();
        // A non-empty substitution returns true without building a backend or calling
        // startConnection. Only "my-games" replaces the base; any other value leaves the wrapper
        // unchanged.
        if (MRGSStringUtils.isNotEmpty(serviceParams.getBillingSubstitution())) {
            if (serviceParams.getBillingSubstitution().equals("my-games")) {
                MRGSLog.d("MRGSBilling: Use MRGSMyGames billing as default.");
                MRGSBilling myGamesBilling = MRGSMyGamesBilling.getInstance();
                billingWrapper.setBase(myGamesBilling);
            }

            return true;
        }

        // A backend is built only when the wrapper has none yet, so one set earlier is kept and
        // just logged.
        if (!billingWrapper.isInitialised()) {
            MRGSLog.d("MRGSBilling: use default billing behaviour.");
            Context applicationContext = serviceImpl.getContext();
            MRGSSamsungBillingParams samsungParams = SamsungBillingParamsFactory.create(moduleParams, appDefinedSettings);
            MRGSConfig lastConfig = MRGSRemoteConfig.getInstance().getLatestConfig();

            // Remote config decides when it exists. Otherwise a first-run billing version of 2
            // gives true and any other value gives false.
            boolean isNewBillingAvailable = lastConfig != null ? lastConfig.isNewBillingAvailable()
                    : serviceParams.getBillingVersionAtFirstRun() == BILLING_VERSION_2;

            MRGSBilling base = BillingFactory.create(applicationContext, serviceParams, samsungParams, isNewBillingAvailable);
            billingWrapper.setBase(base);
            // The connection is started only on this path, right after the new base is set.
            billingWrapper.startConnection();
        } else {
            MRGSLog.d("MRGSBilling: already have an initialized billing: " + billingWrapper.getBillingName());
        }

        return true;
    }

    @Override
    public void onStart(Activity activity) {
        ((BillingWrapper) MRGSBilling.getInstance()).onStart();
    }

    @Override
    public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
        MRGSLog.error("MRGSBillingModule uploadFailed error = " + errorText);

        // Walks request.params.GET.action. If any level is missing, the method returns after the
        // log line and requestFail is never called.
        if (request == null) {
            return;
        }

        MRGSMap params = (MRGSMap) request.valueForKey("params");
        if (params == null) {
            return;
        }

        MRGSMap GET = (MRGSMap) params.valueForKey("GET");
        if (GET == null) {
            return;
        }

        String receiptAction = (String) GET.valueForKey("action");
        MRGSPayLog.log("uploadFailed", receiptAction + " - " + errorText);

        String errorStr;
        if (errorText != null) {
            // For action "check" and error "timeout" this gives "[NetProblem] check - timeout". A
            // null action appears as "null".
            errorStr = "[NetProblem] " + receiptAction + " - " + errorText;
        } else {
            errorStr = "[NetProblem] " + receiptAction + " - unknown";
        }

        BillingWrapper billing = (BillingWrapper) MRGSBilling.getInstance();
        // Passes code 6 with a null sq, because the server returned no response.
        billing.requestFail(6, errorStr, null, userInfo);
    }

    @Override
    public void uploadFinished(String responseData, MRGSMap userInfo) {
        MRGSLog.d("MRGSBillingModule uploadFinished");

        MRGSMap resultInfo = MRGSJson.mapWithString(responseData);

        // Unparsable responses, or ones with no "action", are dropped with no success or failure
        // reported.
        if (resultInfo == null || resultInfo.valueForKey("action") == null) {
            return;
        }

        // Payment statistics requests are not validated
        Object paymentStatOnly = userInfo.getFromPath("SENDING_PARAMS", "PAYMENT_STAT_ONLY");
        if (paymentStatOnly != null && (Boolean) paymentStatOnly)
            return;

        Object errorCode = resultInfo.valueForKey("errorText");
        Object sqObject = resultInfo.valueForKey("sq");
        // sq falls back to "" so server-answer failures always pass a non-null sq.
        String sq = sqObject != null ? sqObject.toString() : "";

        BillingWrapper billing = (BillingWrapper) MRGSBilling.getInstance();

        // An "errorText" field means the server rejected the receipt, for example "bad receipt"
        // becomes "[SrvAns]bad receipt" with code 5.
        if (errorCode != null) {
            billing.requestFail(5, "[SrvAns]" + errorCode, sq, userInfo);
        } else {
            try {
                // Re-parses the raw text rather than using resultInfo. Any exception from parsing
                // or from building ValidationResultV2 becomes requestFail with code 1 and the
                // exception message.
                JSONObject json = new JSONObject(responseData);
                ValidationResultV2 result = new ValidationResultV2(json, false);
                billing.requestSuccess(result, userInfo);
            } catch (Exception e) {
                billing.requestFail(1, e.getMessage(), sq, userInfo);
            }
        }
    }

    @Override
    public void onInterceptRequest(CheckIntegrationRequest request) {
        request.addPostParam(USING_MRGS_BANK_PARAM, 1);
    }

    /**
     * Integration-check results are ignored.
     */
    @Override
    public void onIntegrationResult(CheckIntegrationResult result) {

    }
}
