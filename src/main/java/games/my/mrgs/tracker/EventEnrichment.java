/*
 * Fills a tracker event JSON object in place with device, session, user, app, system and SDK
 * fields, then passes that same object to the handler. All writes happen inside the getOpenUDID
 * callback, so the handler runs only from there, after the device id has arrived. Keys already in
 * the event with the same names are overwritten by JSONObject.put.
 */
package games.my.mrgs.tracker;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGSApplicationImpl;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.mygames.MyGamesUtils;
import games.my.mrgs.internal.utils.DeviceUtils;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

final class EventEnrichment {
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_APP_BUILD = "appBuild";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_IDFV = "idfv";
    private static final String KEY_IDFA = "idfa";
    private static final String KEY_EVENT_TIME = "eventTime";
    private static final String KEY_MRGS_SDK_VERSION = "mrgsSDKVersion";
    private static final String KEY_MY_GAMES_USER_ID = "mygamesUserId";
    private static final String KEY_SYSTEM_VERSION = "systemVersion";

    /**
     * Written under mrgsSDKVersion into every enriched event.
     */
    private static final String SDK_VERSION = "6.24.0:11418";

    public static void enrich(final JSONObject event, final Consumer<JSONObject> handler) {
        MRGSDevice.getInstance().getOpenUDID(openUDID -> {
            try {
                // With org.json, putting a null value removes the key, so a missing id or user
                // leaves that field out of the event instead of storing null.
                event.put(KEY_DEVICE_ID, openUDID);
                event.put(KEY_SESSION_ID, ((MRGSApplicationImpl) MRGSApplication.getInstance()).getSessionId());
                event.put(KEY_USER_ID, MRGSUsers.getInstance().getCurrentUserId());
                event.put(KEY_MY_GAMES_USER_ID, MyGamesUtils.retrieveUserId());
                event.put(KEY_IDFA, DeviceUtils.getAdvertisingId());
                event.put(KEY_IDFV, DeviceUtils.getVendorId());
                event.put(KEY_COUNTRY, MRGSDevice.getInstance().getCountry());
                event.put(KEY_LANGUAGE, MRGSDevice.getInstance().getLanguage());
                event.put(KEY_APP_VERSION, MRGSApplication.getInstance().getApplicationVersion());
                event.put(KEY_APP_BUILD, MRGSApplication.getInstance().getApplicationBuild());
                event.put(KEY_EVENT_TIME, MRGS.timeUnix());
                event.put(KEY_SYSTEM_VERSION, MRGSDevice.getInstance().getSystemVersion());
                event.put(KEY_MRGS_SDK_VERSION, SDK_VERSION);
                String appsflyerId = ((MRGServiceImpl)MRGService.getInstance()).getAppsFlyerId();
                // The AppsFlyer id is the only field that is checked first. An empty string is
                // skipped here, while the other fields are written as returned.
                if (MRGSStringUtils.isNotEmpty(appsflyerId)) {
                    event.put("appsflyerId", appsflyerId);
                }

                // The handler is reached only if every put succeeds. On a JSONException the error
                // is logged and the caller gets no callback at all.
                handler.accept(event);
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker#enrich event failed, cause: " + e);
            }
        });
    }
}
