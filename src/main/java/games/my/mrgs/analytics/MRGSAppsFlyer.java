package games.my.mrgs.analytics;

import java.util.Map;

/**
 * Sends the app's own events to AppsFlyer.
 */
public interface MRGSAppsFlyer {

    void sendEvent(String eventName, Map<String, String> values);
}
