package games.my.mrgs;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {

    public MRGSMap() {
    }

    public MRGSMap(Object key, Object value) {
        put(key, value);
    }

    public Object get(Object key, Object def) {
        final Object value = get(key);
        return value != null ? value : def;
    }

    public Object valueForKey(Object key) {
        return get(key);
    }

    public void addObject(Object key, Object value) {
        put(key, value);
    }

    /**
     * Walks nested maps key by key; null when a level is missing or is not a map.
     */
    public Object getFromPath(Object... keys) {
        Object current = this;
        for (Object key : keys) {
            if (!(current instanceof MRGSMap)) {
                return null;
            }
            current = ((MRGSMap) current).get(key);
        }
        return current;
    }
}
