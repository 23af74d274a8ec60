package games.my.mrgs.internal.config;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the server's config answer, keeps it as the latest config and tells the listeners.
 */
public final class MRGSRemoteConfig implements MRGSTransferManager.MRGSTransferManagerDelegate {
    public static final String ACTION = "config";
    private static final MRGSRemoteConfig INSTANCE = new MRGSRemoteConfig();

    private volatile MRGSConfig latestConfig;
    private volatile List<OnUpdateConfigListener> listeners = new ArrayList<>();

    public interface OnUpdateConfigListener {
        void onConfigUpdated(MRGSConfig config);
    }

    private MRGSRemoteConfig() {
    }

    public static MRGSRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the server has answered.
     */
    public MRGSConfig getLatestConfig() {
        return latestConfig;
    }

    public void setListeners(List<OnUpdateConfigListener> listeners) {
        this.listeners = new ArrayList<>(listeners);
    }

    @Override
    public void uploadFinished(String responseData, MRGSMap userInfo) {
        final MRGSConfig config;
        try {
            config = new MRGSConfig(new JSONObject(responseData));
        } catch (JSONException e) {
            MRGSLog.error("MRGSRemoteConfig could not read the config: " + e);
            return;
        }
        latestConfig = config;
        for (OnUpdateConfigListener listener : listeners) {
            listener.onConfigUpdated(config);
        }
    }

    @Override
    public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
        MRGSLog.error("MRGSRemoteConfig request failed: " + errorText);
    }
}
