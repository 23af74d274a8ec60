/*
 * Each setting is stored in its own field and then passed to the installed MyGamesImpl, so
 * shouldHideBrandOccurrences answers even with no implementation. Calls made while base is null
 * reach only the wrapper, and setBase passes nothing on.
 */
package games.my.mrgs.authentication.mygames.internal;

import games.my.mrgs.authentication.mygames.MRGSMyGames;

/**
 * The instance the app gets: it keeps the settings and hands each call on to the installed
 * MyGamesImpl, when there is one.
 */
public final class MyGamesWrapper extends MRGSMyGames {
    private volatile MyGamesImpl base;
    private volatile boolean hideBrandOccurrences;
    private volatile boolean localisationEnabled;

    public void setBase(MyGamesImpl base) {
        this.base = base;
    }

    @Override
    public void setHideBrandOccurrences(boolean hide) {
        hideBrandOccurrences = hide;
        // The volatile field is read once, so a concurrent setBase cannot turn it null between the
        // check and the call; setLocalisationEnabled and onAppStart do the same.
        final MyGamesImpl current = base;
        if (current != null) {
            current.setHideBrandOccurrences(hide);
        }
    }

    public boolean shouldHideBrandOccurrences() {
        return hideBrandOccurrences;
    }

    public void setLocalisationEnabled(boolean enabled) {
        localisationEnabled = enabled;
        final MyGamesImpl current = base;
        if (current != null) {
            current.setLocalisationEnabled(enabled);
        }
    }

    public void onAppStart() {
        final MyGamesImpl current = base;
        if (current != null) {
            current.onAppStart();
        }
    }
}
