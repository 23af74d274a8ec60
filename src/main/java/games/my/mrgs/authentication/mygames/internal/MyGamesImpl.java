package games.my.mrgs.authentication.mygames.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.authentication.MRGSMyGamesAuthParams;
import games.my.mrgs.authentication.mygames.MRGSMyGames;

/**
 * MyGames sign-in for one app. The sign-in service is not rebuilt: this holds what it is given
 * and its settings only.
 */
public final class MyGamesImpl extends MRGSMyGames {
    private final String appId;
    private final String applications;
    private final MRGSMyGamesAuthParams params;
    private volatile boolean hideBrandOccurrences;
    private volatile boolean localisationEnabled;

    public MyGamesImpl(String appId, String applications, MRGSMyGamesAuthParams params) {
        this.appId = appId;
        this.applications = applications;
        this.params = params;
    }

    @Override
    public void setHideBrandOccurrences(boolean hide) {
        hideBrandOccurrences = hide;
    }

    void setLocalisationEnabled(boolean enabled) {
        localisationEnabled = enabled;
    }

    void onAppStart() {
        MRGSLog.d("MRGSMyGames onAppStart");
    }
}
