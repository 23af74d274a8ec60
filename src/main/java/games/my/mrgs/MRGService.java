package games.my.mrgs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import games.my.mrgs.internal.MRGServiceImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class MRGService {

    public static Context getAppContext() {
        return MRGServiceImpl.getAppContextImpl();
    }

    /**
     * The started service; before the start, one not yet started.
     */
    public static MRGService getInstance() {
        return MRGServiceImpl.getServiceImpl();
    }

    /**
     * Starts the service: every module present is loaded and initialised with the typed params
     * and its JSON settings (keyed by the module's name), and follows the app's activities.
     */
    public static void start(Application application, MRGServiceParams params,
                             List<MRGSModuleParams> moduleParams, Map<String, JSONObject> settings) {
        MRGServiceImpl.start(application, params, moduleParams, settings);
    }

    /**
     * The resumed activity, or null.
     */
    public abstract Activity getCurrentActivity();

    /**
     * Unix seconds, the device clock corrected by the Date of the last server answer.
     */
    public abstract long getServerTime();
}
