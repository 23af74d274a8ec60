/*
 * Reads an MRGSMap value as an int, using the default unless the value is a Number.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

public final class MapUtils {

    private MapUtils() {
    }

    public static int get(MRGSMap map, String key, int def) {
        final Object value = map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }
}
