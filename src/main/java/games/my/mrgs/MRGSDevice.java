/*
 * Reports the device's time zone id, language, country and OS release from the JVM defaults and
 * Build, and hands out a random id made once and kept in the user defaults.
 */
package games.my.mrgs;

import android.os.Build;

import games.my.mrgs.utils.optional.Consumer;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class MRGSDevice {
    private static final String KEY_OPEN_UDID = "games.my.mrgs.open_udid";
    private static final MRGSDevice INSTANCE = new MRGSDevice();

    private MRGSDevice() {
    }

    public static MRGSDevice getInstance() {
        return INSTANCE;
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The id is made once per install and kept in the user defaults.
     */
    public synchronized void getOpenUDID(Consumer<String> callback) {
        // The first call makes a random UUID and stores it, and later calls read the stored one
        // back; synchronized, so two first calls on different threads cannot store two ids.
        String udid = MRGS.userDefaults().getString(KEY_OPEN_UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            MRGS.userDefaults().edit().putString(KEY_OPEN_UDID, udid).apply();
        }
        callback.accept(udid);
    }
}
