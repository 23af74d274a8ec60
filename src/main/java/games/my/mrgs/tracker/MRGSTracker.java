package games.my.mrgs.tracker;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

import org.json.JSONObject;

public final class MRGSTracker {

    private MRGSTracker() {
    }

    /**
     * Enriches the event with the device, session, user and app fields and queues it to the
     * server.
     */
    public static void trackEvent(JSONObject event) {
        EventEnrichment.enrich(event, enriched -> {
            final MRGSMap params = new MRGSMap("GET", new MRGSMap("action", "trackEvent"));
            params.put("POST", new MRGSMap("event", enriched.toString()));
            MRGSTransferManager.addToSendingBuffer(params);
        });
    }
}
