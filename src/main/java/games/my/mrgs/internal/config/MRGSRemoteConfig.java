package games.my.mrgs.internal.config;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the server's config answer, keeps it as the latest config, in memory and in the user
 * defaults for the next start, and tells the listeners.
 */
public final class MRGSRemoteConfig implements MRGSTransferManager.MRGSTransferManagerDelegate {
    public static final String ACTION = "config";
    private static final String KEY_CONFIG = "mrgs_remote_config";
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
     * Null until the server has answered, in this run or an earlier one.
     */
    public MRGSConfig getLatestConfig() {
        return latestConfig;
    }

    /**
     * Reads back the config answer kept by an earlier run, if any.
     */
    public void load() {
        final String kept = MRGS.getUserDefaults(KEY_CONFIG, null);
        if (kept != null) {
            latestConfig = read(kept);
        }
    }

    public void setListeners(List<OnUpdateConfigListener> listeners) {
        this.listeners = new ArrayList<>(listeners);
    }

    @Override
    public void uploadFinished(String responseData, MRGSMap userInfo) {
        final MRGSConfig config = read(responseData);
        if (config == null) {
            return;
        }
        latestConfig = config;
        MRGS.setUserDefaults(KEY_CONFIG, responseData);
        for (OnUpdateConfigListener listener : listeners) {
            listener.onConfigUpdated(config);
        }
    }

    private static MRGSConfig read(String json) {
        try {
            return new MRGSConfig(new JSONObject(json));
        } catch (JSONException e) {
            MRGSLog.error("MRGSRemoteConfig could not read the config: " + e);
            return null;
        }
    }

    @Override
    public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
        MRGSLog.error("MRGSRemoteConfig request failed: " + errorText);
    }
}
