/*
 * Turns JSON text into the library's own map and list types. It walks nested values recursively,
 * so no org.json container types remain in the result. mapWithString is the entry point, and toMap
 * and convert call each other for nested objects and arrays.
 */
package games.my.mrgs.utils;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MRGSJson {

    private MRGSJson() {
    }

    /**
     * Nested objects become MRGSMaps and arrays MRGSLists; null when the text is not a JSON
     * object.
     */
    public static MRGSMap mapWithString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    private static MRGSMap toMap(JSONObject json) throws JSONException {
        final MRGSMap map = new MRGSMap();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            map.put(key, convert(json.get(key)));
        }
        return map;
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            final JSONArray array = (JSONArray) value;
            final MRGSList list = new MRGSList();
            for (int i = 0; i < array.length(); i++) {
                // Array elements go through convert as well, so an array of objects becomes a list
                // of maps.
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a real null, while strings, numbers and booleans pass through as
        // org.json parsed them.
        return value == JSONObject.NULL ? null : value;
    }
}
