package games.my.mrgs.authentication.mygames;

import games.my.mrgs.authentication.mygames.internal.MyGamesWrapper;

/**
 * MyGames sign-in. The app's one instance is a wrapper that hands its settings on to the
 * implementation the module installs.
 */
public abstract class MRGSMyGames {
    private static final MRGSMyGames INSTANCE = new MyGamesWrapper();

    public static MRGSMyGames getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the MyGames brand is hidden from the user.
     */
    public abstract void setHideBrandOccurrences(boolean hide);
}
