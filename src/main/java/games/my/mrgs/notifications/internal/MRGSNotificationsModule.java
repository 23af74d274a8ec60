/*
 * Registers the notifications feature as a lifecycle module and reports its state to the
 * integration check. init stores the tray-clearing setting and initializes the notification center
 * unless the platform is RSTORE. onAppStart acts only once that center is initialized: it requests
 * permission if needed and, when enabled, clears grouped notifications. As an integration
 * interceptor, the module adds a 0/1 initialized flag to outgoing check requests and passes the
 * check's raw response to the shared NotificationDiagnostic instance.
 */
package games.my.mrgs.notifications.internal;

import android.app.Activity;
import android.content.Context;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.integration.CheckIntegrationRequest;
import games.my.mrgs.internal.integration.CheckIntegrationResult;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.integration.OnIntegrationInterceptor;

import java.util.Map;

import org.json.JSONObject;

final class MRGSNotificationsModule extends MRGSLifecycleModule implements OnIntegrationInterceptor {

    private static final String KEY_USING_NOTIFICATIONS = "is_using_mrgs_notifications";

    /**
     * Stays true until init copies it from the service params; onAppStart reads it, so it reflects
     * the params only after init has run.
     */
    private boolean isClearNotificationTrayEnabled = true;

    @Override
    public String getBuild() {
        return String.valueOf(11418);
    }

    @Override
    public String getName() {
        return MRGSModules.NOTIFICATIONS.moduleName;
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
    public boolean init(MRGService service,
                        MRGServiceParams params,
                        Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> modulesSettings,
                        Map<String, JSONObject> localModuleFeatures) {

        MRGSIntegrationCheck.getDiagnosticInfo(NotificationDiagnostic.class);

        final Context appC = MRGService.getAppContext();
        isClearNotificationTrayEnabled = params.isClearNotificationTrayEnabled();

        // On RSTORE the center setup is skipped here and init returns false.
        if (params.getPlatform() != MRGSPlatform.RSTORE) {
            return NotificationCenterImpl.initialize(appC,
                    params,
                    NotificationDiagnostic.class,
                    null);
        }
        return false;
    }

    @Override
    public void onAppStart(Activity activity) {
        if (NotificationCenterImpl.isInitialized()) {
            NotificationCenterImpl.requestNotificationPermissionsIfNeed();
            // Clearing uses the application context for the grouping instance but the activity for
            // clearAll.
            if (isClearNotificationTrayEnabled) {
                MRGSPushNotificationGrouping.instance(activity.getApplicationContext())
                        .clearAll(activity);
            }
        }
    }

    @Override
    public void onIntegrationResult(CheckIntegrationResult result) {
        NotificationDiagnostic info = MRGSIntegrationCheck
                .getDiagnosticInfo(NotificationDiagnostic.class);
        info.onIntegrationResult(result.getOriginalResponse());
    }

    @Override
    public void onInterceptRequest(CheckIntegrationRequest request) {

        // Sent as an int: 1 when initialized, 0 otherwise, for example 0 after init returned false
        // and nothing has initialized the center since.
        int using = NotificationCenterImpl.isInitialized() ? 1 : 0;
        request.addPostParam(KEY_USING_NOTIFICATIONS, using);
    }
}
