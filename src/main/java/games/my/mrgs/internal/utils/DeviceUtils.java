/*
 * Gives facts about the device. The advertising id is fetched once in the background and cached;
 * the debuggable flag, Android id and target SDK are read from the app's context on each call.
 */
package games.my.mrgs.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

public final class DeviceUtils {
    /**
     * Volatile so getAdvertisingId on any thread sees the background write; a null id leaves the
     * previous value in place.
     */
    private static volatile String advertisingId = "";

    private DeviceUtils() {
    }

    /**
     * Fetched once off the main thread at the service start; stays "" where Google Play services
     * cannot give it.
     */
    public static void fetchAdvertisingId(final Context context) {
        ThreadUtils.invokeInBackground(() -> {
            try {
                // getAdvertisingIdInfo blocks and must not run on the main thread, which is why it
                // runs in the background pool.
                final String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                if (id != null) {
                    advertisingId = id;
                }
            } catch (Throwable e) {
                MRGSLog.d("DeviceUtils could not get the advertising id: " + e);
            }
        });
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * A debuggable app counts as running on a test device.
     */
    public static boolean isTestDevice() {
        return (MRGService.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVendorId() {
        // Read again from Settings.Secure on each call, not cached.
        return Settings.Secure.getString(MRGService.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getTargetVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
