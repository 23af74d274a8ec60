package games.my.mrgs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared helpers of the service: the data encoding of its files, the unix clock and the user
 * defaults kept in the app's SharedPreferences.
 */
public final class MRGS {
    private static final String USER_DEFAULTS = "games.my.mrgs.user_defaults";

    private MRGS() {
    }

    /**
     * Symmetric: each byte is XORed with the key byte at its position, so decode(encode(x, k), k)
     * gives x back. Returns null when data or key is null or the key is empty.
     */
    public static byte[] encode(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        final byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    public static byte[] decode(byte[] data, byte[] key) {
        return encode(data, key);
    }

    public static long timeUnix() {
        return System.currentTimeMillis() / 1000L;
    }

    public static boolean getUserDefaults(String key, boolean def) {
        return userDefaults().getBoolean(key, def);
    }

    public static void setUserDefaults(String key, boolean value) {
        userDefaults().edit().putBoolean(key, value).apply();
    }

    public static String getUserDefaults(String key, String def) {
        return userDefaults().getString(key, def);
    }

    public static void setUserDefaults(String key, String value) {
        userDefaults().edit().putString(key, value).apply();
    }

    static SharedPreferences userDefaults() {
        return MRGService.getAppContext().getSharedPreferences(USER_DEFAULTS, Context.MODE_PRIVATE);
    }
}
